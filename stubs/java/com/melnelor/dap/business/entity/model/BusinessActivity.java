package com.melnelor.dap.business.entity.model;

/**
 * Stand-in for the platform's business activity model: the settings of one BPM step of a business process.
 */
public interface BusinessActivity {

	Integer getId();

	Integer getBusinessProcessId();

	Integer getProcessRevisionId();

	String getWfActivityId();

	String getActivityName();

	String getGroupName();

	String getRoleGuid();

	Integer getTimeLimit();

	String getUserSelectionType();

	Integer getStartActivity();

	Integer getGroupByDept();

	Integer getOverride();

	String getOrgFilter();

	String getSqlSelectUser();

	Integer getStateId();
}
