/*
 * Mutable bean for one recorded operation: plain fields with getters and setters, no validation,
 * every field null until set.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;

/**
 * Operation recorded on a project, with the timing of its task.
 */
public class ProjectOperateDTO {

	private Integer id;
	/**
	 * startTime is a Date returned as the stored object, while taskCloseTime and taskDueTime are
	 * text, so those two need parsing before any date arithmetic.
	 */
	private Date startTime;
	/**
	 * Text form of ProjectOperateType. A create code maps through ProjectCreateType.fromValue and
	 * then ProjectOperateType.fromCreateType: code 2 gives Continue and then 续办, while a null code
	 * gives Create and then 新建.
	 */
	private String optType;
	private String activityName;
	private String content;
	private Integer userId;
	private Integer projectId;
	private String userName;
	private Integer taskId;
	private String optReason;
	/**
	 * approveUserId and approveUserName are set independently of userId and userName; nothing here
	 * links the two pairs.
	 */
	private Integer approveUserId;
	private String approveUserName;
	private String taskCloseTime;
	private String taskDueTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getOptReason() {
		return optReason;
	}

	public void setOptReason(String optReason) {
		this.optReason = optReason;
	}

	public Integer getApproveUserId() {
		return approveUserId;
	}

	public void setApproveUserId(Integer approveUserId) {
		this.approveUserId = approveUserId;
	}

	public String getApproveUserName() {
		return approveUserName;
	}

	public void setApproveUserName(String approveUserName) {
		this.approveUserName = approveUserName;
	}

	public String getTaskCloseTime() {
		return taskCloseTime;
	}

	public void setTaskCloseTime(String taskCloseTime) {
		this.taskCloseTime = taskCloseTime;
	}

	public String getTaskDueTime() {
		return taskDueTime;
	}

	public void setTaskDueTime(String taskDueTime) {
		this.taskDueTime = taskDueTime;
	}
}
