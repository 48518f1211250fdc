package com.melnelor.dcc.material.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the platform's material log DTO: one material operation of a project for the UI
 * (activity, user, content, extra field, time).
 */
public class MaterialLogDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityname;

	private String username;

	private String content;

	private String extfield01;

	private Date createTime;

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtfield01() {
		return extfield01;
	}

	public void setExtfield01(String extfield01) {
		this.extfield01 = extfield01;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
