/*
 * Mutable bean for one check result: plain fields with getters and setters, nothing validated,
 * every field null until set.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;

/**
 * Material check result of a project.
 */
public class MaterialCheckResultDTO {

	private Integer id;
	private Integer userId;
	private String userName;
	/**
	 * The getter hands out the stored Date object, not a copy, so changes to it reach this DTO.
	 */
	private Date createDate;
	private String content;
	/**
	 * Integer, the same type as ProjectDTO.getId(), so the two can be compared with equals
	 * directly.
	 */
	private Integer projectId;
	private String remark;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
