/*
 * Collects in one mutable bean what a caller passes to start a project. It holds the user, the
 * business process, and the process, app, snapshot and instance ids. It also holds the task and
 * activity, how the project is created and under which parent or head project, and how data is
 * copied, seeded or overridden. Object fields stay null until set, while the two primitive
 * booleans default to false.
 */
package com.melnelor.pcc.approve.dto;

import java.util.List;
import java.util.Map;

/**
 * Parameters for starting a project.
 */
public class StartProjectParameterDTO {

	private String userLoginName;
	private Integer businessProcessId;
	private String processId;
	private String processAppId;
	private String snapshotId;
	/**
	 * String id, matching the String processInstanceId returned in StartProjectResultDTO.
	 */
	private String processInstanceId;
	private Integer taskId;
	private String activityName;
	/**
	 * Integer here, while Project.getCreateType returns a String.
	 */
	private Integer createType;
	/**
	 * Parent and head project ids are both optional Integers here; this bean does no check between
	 * them or against createType.
	 */
	private Integer parentProjectId;
	private Integer headProjectId;
	private Integer childBusinessId;
	private String subType;
	/**
	 * Primitive, so false unless set. Its getter uses the get prefix, which java.beans
	 * introspection accepts for a boolean as well as is.
	 */
	private boolean useParentData;
	private Integer dataCopyType;
	/**
	 * Each String key maps to a list of String-to-Object maps, so one key with two maps carries
	 * two records under that key.
	 */
	private Map<String, List<Map<String, Object>>> initData;
	/**
	 * Primitive like useParentData: false by default, never null.
	 */
	private boolean dataOverride;
	/**
	 * Boxed, so it has three states: true, false, and null when unset. Unboxing a null value
	 * throws, so readers must check for null first.
	 */
	private Boolean initializeReport;
	private Boolean initializeMaterial;
	/**
	 * Values are typed only as Object, so whoever reads an entry casts it to the expected type.
	 */
	private Map<String, Object> bpmProcessArgs;

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public Integer getBusinessProcessId() {
		return businessProcessId;
	}

	public void setBusinessProcessId(Integer businessProcessId) {
		this.businessProcessId = businessProcessId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessAppId() {
		return processAppId;
	}

	public void setProcessAppId(String processAppId) {
		this.processAppId = processAppId;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public Integer getCreateType() {
		return createType;
	}

	public void setCreateType(Integer createType) {
		this.createType = createType;
	}

	public Integer getParentProjectId() {
		return parentProjectId;
	}

	public void setParentProjectId(Integer parentProjectId) {
		this.parentProjectId = parentProjectId;
	}

	public Integer getHeadProjectId() {
		return headProjectId;
	}

	public void setHeadProjectId(Integer headProjectId) {
		this.headProjectId = headProjectId;
	}

	public Integer getChildBusinessId() {
		return childBusinessId;
	}

	public void setChildBusinessId(Integer childBusinessId) {
		this.childBusinessId = childBusinessId;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public boolean getUseParentData() {
		return useParentData;
	}

	public void setUseParentData(boolean useParentData) {
		this.useParentData = useParentData;
	}

	public Integer getDataCopyType() {
		return dataCopyType;
	}

	public void setDataCopyType(Integer dataCopyType) {
		this.dataCopyType = dataCopyType;
	}

	public Map<String, List<Map<String, Object>>> getInitData() {
		return initData;
	}

	public void setInitData(Map<String, List<Map<String, Object>>> initData) {
		this.initData = initData;
	}

	public boolean getDataOverride() {
		return dataOverride;
	}

	public void setDataOverride(boolean dataOverride) {
		this.dataOverride = dataOverride;
	}

	public Boolean getInitializeReport() {
		return initializeReport;
	}

	public void setInitializeReport(Boolean initializeReport) {
		this.initializeReport = initializeReport;
	}

	public Boolean getInitializeMaterial() {
		return initializeMaterial;
	}

	public void setInitializeMaterial(Boolean initializeMaterial) {
		this.initializeMaterial = initializeMaterial;
	}

	public Map<String, Object> getBpmProcessArgs() {
		return bpmProcessArgs;
	}

	public void setBpmProcessArgs(Map<String, Object> bpmProcessArgs) {
		this.bpmProcessArgs = bpmProcessArgs;
	}
}
