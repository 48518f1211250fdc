/*
 * Mutable bean for one apply record: every property is a plain field read and written through its
 * getter and setter, with no validation or defaults, so each starts as null.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;

/**
 * Apply for a controlled operation on a resource.
 */
public class ApplyDTO {

	private Integer id;
	/**
	 * Text, not an enum; ApplyType lists the values with their own handling, and ApplyType.valueOf
	 * throws IllegalArgumentException for any other text.
	 */
	private String applyType;
	private Integer resourceId;
	/**
	 * Stored code of the resource kind; ResourceType.Project.getValue() is 0, and both are
	 * Integer, so compare them with equals.
	 */
	private Integer resourceType;
	private Integer applyUserId;
	private String applyUserName;
	private Integer approveUserId;
	private String approveUserName;
	private String reason;
	private String replyOpinion;
	/**
	 * ApplyState names the states Applying, Approved and Refuse; this field holds such text as a
	 * String, and nothing here checks it.
	 */
	private String state;
	/**
	 * getCreateTime and getEndTime return the stored Date object itself, so changing it through
	 * the getter changes this DTO too.
	 */
	private Date createTime;
	private Date endTime;
	private Integer taskId;
	private String activityName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getResourceType() {
		return resourceType;
	}

	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
	}

	public Integer getApplyUserId() {
		return applyUserId;
	}

	public void setApplyUserId(Integer applyUserId) {
		this.applyUserId = applyUserId;
	}

	public String getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReplyOpinion() {
		return replyOpinion;
	}

	public void setReplyOpinion(String replyOpinion) {
		this.replyOpinion = replyOpinion;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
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
}
