/*
 * Plain holder of one user and task pair; each property is set and read through its accessors
 * without checks, and every field starts as null.
 */
package com.melnelor.pcc.approve.dto;

/**
 * A user who dealt with a task of a project.
 */
public class DealUserInfo {

	private Integer taskId;
	private String activityName;
	/**
	 * userId is an Integer while userLoginName and userName are text; nothing here keeps the three
	 * in step.
	 */
	private Integer userId;
	private String userLoginName;
	private String userName;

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

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
