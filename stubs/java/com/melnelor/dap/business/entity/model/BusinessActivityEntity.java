package com.melnelor.dap.business.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's business activity table: the settings of the BPM steps of a business
 * process, per process revision.
 */
@Entity
@Table(name = "DAP_BUSINESSACTIVITY")
@DataBase("instances")
public class BusinessActivityEntity implements Serializable, BusinessActivity {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessProcessId;

	private Integer processRevisionId;

	private String wfActivityId;

	private String activityName;

	private String groupName;

	private String roleGuid;

	/** work days */
	private Integer timeLimit;

	private String userSelectionType;

	private Integer startActivity;

	private Integer groupByDept;

	private Integer override;

	private String orgFilter;

	private String sqlSelectUser;

	private Integer stateId;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DAP_BUSINESSACTIVITY", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_BUSINESSPROCESS_ID")
	@Override
	public Integer getBusinessProcessId() {
		return businessProcessId;
	}

	public void setBusinessProcessId(Integer businessProcessId) {
		this.businessProcessId = businessProcessId;
	}

	@Column(name = "FK_PROCESSREVISION_ID")
	@Override
	public Integer getProcessRevisionId() {
		return processRevisionId;
	}

	public void setProcessRevisionId(Integer processRevisionId) {
		this.processRevisionId = processRevisionId;
	}

	@Column(name = "WFACTIVITYID", length = 100)
	@Override
	public String getWfActivityId() {
		return wfActivityId;
	}

	public void setWfActivityId(String wfActivityId) {
		this.wfActivityId = wfActivityId;
	}

	@Column(name = "ACTIVITYNAME", length = 100)
	@Override
	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	@Column(name = "GROUPNAME", length = 100)
	@Override
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Column(name = "ROLEGUID", length = 64)
	@Override
	public String getRoleGuid() {
		return roleGuid;
	}

	public void setRoleGuid(String roleGuid) {
		this.roleGuid = roleGuid;
	}

	@Column(name = "TIMELIMIT")
	@Override
	public Integer getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(Integer timeLimit) {
		this.timeLimit = timeLimit;
	}

	@Column(name = "USERSELECTIONTYPE", length = 32)
	@Override
	public String getUserSelectionType() {
		return userSelectionType;
	}

	public void setUserSelectionType(String userSelectionType) {
		this.userSelectionType = userSelectionType;
	}

	@Column(name = "STARTACTIVITY")
	@Override
	public Integer getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(Integer startActivity) {
		this.startActivity = startActivity;
	}

	@Column(name = "GROUPBYDEPT")
	@Override
	public Integer getGroupByDept() {
		return groupByDept;
	}

	public void setGroupByDept(Integer groupByDept) {
		this.groupByDept = groupByDept;
	}

	@Column(name = "OVERRIDE")
	@Override
	public Integer getOverride() {
		return override;
	}

	public void setOverride(Integer override) {
		this.override = override;
	}

	@Column(name = "ORGFILTER", length = 32)
	@Override
	public String getOrgFilter() {
		return orgFilter;
	}

	public void setOrgFilter(String orgFilter) {
		this.orgFilter = orgFilter;
	}

	@Column(name = "SQLSELECTUSER", length = 2000)
	@Override
	public String getSqlSelectUser() {
		return sqlSelectUser;
	}

	public void setSqlSelectUser(String sqlSelectUser) {
		this.sqlSelectUser = sqlSelectUser;
	}

	@Column(name = "FK_STATE_ID")
	@Override
	public Integer getStateId() {
		return stateId;
	}

	public void setStateId(Integer stateId) {
		this.stateId = stateId;
	}
}
