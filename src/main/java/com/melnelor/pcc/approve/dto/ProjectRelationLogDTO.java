/*
 * Mutable bean for one log row: plain fields with getters and setters, every field null until set
 * and nothing validated.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;

/**
 * Log of a manual project relation, with the parent and head before it.
 */
public class ProjectRelationLogDTO {

	private Integer id;
	/**
	 * An Integer, while ProjectDTO keeps user ids as Long, so compare by numeric value across the
	 * two.
	 */
	private Integer operateUserId;
	private String operateUserName;
	/**
	 * The getter returns the stored Date object itself, so a caller changing it changes this log
	 * entry.
	 */
	private Date operateTime;
	private Integer operateId;
	private Integer projectId;
	/**
	 * oldHeadProjectId and oldParentProjectId are Integer like ProjectRelationDTO.headProjectId
	 * and parentProjectId, so the values can be compared with equals directly.
	 */
	private Integer oldHeadProjectId;
	private Integer oldParentProjectId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOperateUserId() {
		return operateUserId;
	}

	public void setOperateUserId(Integer operateUserId) {
		this.operateUserId = operateUserId;
	}

	public String getOperateUserName() {
		return operateUserName;
	}

	public void setOperateUserName(String operateUserName) {
		this.operateUserName = operateUserName;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public Integer getOperateId() {
		return operateId;
	}

	public void setOperateId(Integer operateId) {
		this.operateId = operateId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getOldHeadProjectId() {
		return oldHeadProjectId;
	}

	public void setOldHeadProjectId(Integer oldHeadProjectId) {
		this.oldHeadProjectId = oldHeadProjectId;
	}

	public Integer getOldParentProjectId() {
		return oldParentProjectId;
	}

	public void setOldParentProjectId(Integer oldParentProjectId) {
		this.oldParentProjectId = oldParentProjectId;
	}
}
