/*
 * Contract for an application that needs approval. The id can only be read; every other value has
 * a getter and setter. One record holds the target resource, applicant, approver, reason and
 * reply, state, times, a task id and the reply activity.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 申请：暂停、中止等需要审批的申请
 */
public interface Apply {

	/** 主键 */
	Integer getId();

	/** 申请类型 */
	String getApplyType();
	void setApplyType(String applyType);

	/** 资源Id：中止和暂停等申请时，流程实例ID、独立项目ID、头项目项目ID */
	Integer getResourceId();
	/**
	 * Read together with resourceType: the same number names a different kind of record depending
	 * on that type.
	 */
	void setResourceId(Integer resourceId);

	/** 资源类型 -2 独立项目、-1头项目、0 任务、 >0活动实例的ID */
	Integer getResourceType();
	/**
	 * Boxed, so null is possible and matches none of the listed codes.
	 */
	void setResourceType(Integer resourceType);

	/** 提交人ID */
	Integer getApplyUserId();
	void setApplyUserId(Integer applyUserId);

	/** 提交人姓名 */
	String getApplyUserName();
	void setApplyUserName(String applyUserName);

	/** 审批人ID */
	Integer getApproveUserId();
	void setApproveUserId(Integer approveUserId);

	/** 审批人姓名 */
	String getApproveUserName();
	void setApproveUserName(String approveUserName);

	/** 申请原因：最多2000个中文字符 */
	String getReason();
	void setReason(String reason);

	/** 回复意见 */
	String getReplyOpinion();
	void setReplyOpinion(String replyOpinion);

	/** 状态: 新建、提交审批、审批通过、回复 */
	String getState();
	void setState(String state);

	/** 创建时间 */
	Date getCreateTime();
	void setCreateTime(Date createTime);

	/** 结束时间 */
	Date getEndTime();
	void setEndTime(Date endTime);

	/** 流程实例ID或者项目注销审批时的主键 */
	Integer getTaskId();
	void setTaskId(Integer taskId);

	/** 回复的活动类型 */
	String getActivityName();
	void setActivityName(String activityName);
}
