/*
 * Answer to a start-project call: the new project id, its process instance id, the task and
 * activity it stands at, and optionally the full ProjectDTO.
 */
package com.melnelor.pcc.approve.dto;

/**
 * Result of starting a project.
 */
public class StartProjectResultDTO {

	private Integer projectId;
	private String processInstanceId;
	private Integer taskId;
	private String activityName;
	/**
	 * Set apart from projectId, so nothing here checks that both describe the same project; it may
	 * stay null when only the ids are filled.
	 */
	private ProjectDTO project;

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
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

	public ProjectDTO getProject() {
		return project;
	}

	public void setProject(ProjectDTO project) {
		this.project = project;
	}
}
