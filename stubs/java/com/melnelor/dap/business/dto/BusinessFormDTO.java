package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's business form DTO (table DAP_BUSINESSFORM): a form attached to a business.
 */
public class BusinessFormDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessId;

	private Integer formId;

	private Integer sortNo;

	/** JS rule deciding whether the form is shown */
	private String filter;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	public Integer getFormId() {
		return formId;
	}

	public void setFormId(Integer formId) {
		this.formId = formId;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
