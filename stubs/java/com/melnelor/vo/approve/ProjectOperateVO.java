package com.melnelor.vo.approve;

import java.util.Date;

/**
 * Stand-in for the platform's operation-log view object that the BPM side sends to
 * IProjectDataWebService.saveProjectOperate.
 */
public class ProjectOperateVO {

	/** BPM process instance id of the project */
	private String processInstanceId;

	private Integer taskId;

	private String activityName;

	private String optType;

	private String content;

	/** true: content is kept as sent; false: a "projectSend:" content is rewritten into a sentence */
	private boolean enableCustomContent;

	private Date endTime;

	/** user id; null or not positive means: look the user up by userLoginName */
	private Integer userid;

	private String userLoginName;

	private String userName;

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

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getEnableCustomContent() {
		return enableCustomContent;
	}

	public void setEnableCustomContent(boolean enableCustomContent) {
		this.enableCustomContent = enableCustomContent;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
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
