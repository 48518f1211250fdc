package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's activity report DTO (table DAP_BUSINESSACTIVITYREPORT): a business report
 * shown at one business activity.
 */
public class BusinessActivityReportDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessActivityId;

	private Integer businessReportId;

	/** JS rule, replaces the business report's rule at this activity */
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

	public Integer getBusinessReportId() {
		return businessReportId;
	}

	public void setBusinessReportId(Integer businessReportId) {
		this.businessReportId = businessReportId;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
