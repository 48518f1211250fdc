package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's business DTO: one business (approval item type) of table DAP_BUSINESS.
 */
public class BusinessDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String businessName;

	private String businessCode;

	/** resource id by which other systems name the business */
	private String resourceId;

	private Integer businessGroupId;

	/** time limit in work days, null when the business has none */
	private Integer timeLimit;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getBusinessGroupId() {
		return businessGroupId;
	}

	public void setBusinessGroupId(Integer businessGroupId) {
		this.businessGroupId = businessGroupId;
	}

	public Integer getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(Integer timeLimit) {
		this.timeLimit = timeLimit;
	}
}
