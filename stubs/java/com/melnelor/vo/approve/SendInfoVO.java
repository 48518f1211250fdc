package com.melnelor.vo.approve;

import java.util.Date;

/**
 * Stand-in for the platform's send (routing) view object: one saved choice of next handlers, as
 * SendWebService returns it.
 */
public class SendInfoVO {

	private Integer id;

	private Integer projectId;

	private String activityName;

	private String selectUser;

	private Date sendTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getSelectUser() {
		return selectUser;
	}

	public void setSelectUser(String selectUser) {
		this.selectUser = selectUser;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
}
