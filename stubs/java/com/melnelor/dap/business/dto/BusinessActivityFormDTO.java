package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's activity form DTO (table DAP_BUSINESSACTIVITYFORM): a business form shown
 * at one business activity.
 */
public class BusinessActivityFormDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessActivityId;

	private Integer businessFormId;

	/** JS rule, replaces the business form's rule at this activity */
	private String filter;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBusinessActivityId() {
		return businessActivityId;
	}

	public void setBusinessActivityId(Integer businessActivityId) {
		this.businessActivityId = businessActivityId;
	}

	public Integer getBusinessFormId() {
		return businessFormId;
	}

	public void setBusinessFormId(Integer businessFormId) {
		this.businessFormId = businessFormId;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
