package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's business activity DTO (table DAP_BUSINESSACTIVITY): the settings of one BPM
 * step of a business process revision.
 */
public class BusinessActivityDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessProcessId;

	private Integer processRevisionId;

	/** BPM activity (step) id */
	private String wfActivityId;

	private String activityName;

	private String groupName;

	/** guid of the role whose users handle the step */
	private String roleGuid;

	/** time limit in work days */
	private Integer timeLimit;

	/** how users are chosen: single, multi or all */
	private String userSelectionType;

	/** 1 for the start activity, else 0 */
	private Integer startActivity;

	/** 1 to group the selectable users by department */
	private Integer groupByDept;

	/** sort number */
	private Integer override;

	/** createOffice, mainOffice, createUnit, mainUnit or empty */
	private String orgFilter;

	/** SQL choosing the users instead of the role */
	private String sqlSelectUser;

	/** activity state (DAP_STATE) */
	private Integer stateId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBusinessProcessId() {
		return businessProcessId;
	}

	public void setBusinessProcessId(Integer businessProcessId) {
		this.businessProcessId = businessProcessId;
	}

	public Integer getProcessRevisionId() {
		return processRevisionId;
	}

	public void setProcessRevisionId(Integer processRevisionId) {
		this.processRevisionId = processRevisionId;
	}

	public String getWfActivityId() {
		return wfActivityId;
	}

	public void setWfActivityId(String wfActivityId) {
		this.wfActivityId = wfActivityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRoleGuid() {
		return roleGuid;
	}

	public void setRoleGuid(String roleGuid) {
		this.roleGuid = roleGuid;
	}

	public Integer getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(Integer timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getUserSelectionType() {
		return userSelectionType;
	}

	public void setUserSelectionType(String userSelectionType) {
		this.userSelectionType = userSelectionType;
	}

	public Integer getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(Integer startActivity) {
		this.startActivity = startActivity;
	}

	public Integer getGroupByDept() {
		return groupByDept;
	}

	public void setGroupByDept(Integer groupByDept) {
		this.groupByDept = groupByDept;
	}

	public Integer getOverride() {
		return override;
	}

	public void setOverride(Integer override) {
		this.override = override;
	}

	public String getOrgFilter() {
		return orgFilter;
	}

	public void setOrgFilter(String orgFilter) {
		this.orgFilter = orgFilter;
	}

	public String getSqlSelectUser() {
		return sqlSelectUser;
	}

	public void setSqlSelectUser(String sqlSelectUser) {
		this.sqlSelectUser = sqlSelectUser;
	}

	public Integer getStateId() {
		return stateId;
	}

	public void setStateId(Integer stateId) {
		this.stateId = stateId;
	}
}
