package com.melnelor.dap.business.entity.model;

/**
 * Stand-in for the platform's business report model: a report attached to a business.
 */
public interface BusinessReport {

	Integer getId();

	Integer getBusinessId();

	Integer getReportId();

	Integer getSortNo();

	String getFilter();

	Boolean getArchive();
}
