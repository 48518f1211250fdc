/*
 * Record of a suspension request on a project: the applicant and reason, the task and activity it
 * was raised at, the requested start and end, the suspend type, and the approver with remark. Only
 * the project ID, task ID, activity name and suspend type can be read back.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 事项暂停记录
 */
public interface ProjectSuspend {

	Integer getProjectId();
	void setProjectId(Integer projectId);

	/** 审批人ID */
	void setActiveUserId(Integer activeUserId);

	/** 审批人名称 */
	void setActiveUserName(String activeUserName);

	/** 审批意见 */
	void setActiveRemark(String activeRemark);

	/** 申请开始时间 */
	void setStartTime(Date starttime);

	/** 申请结束时间 */
	void setEndTime(Date endtime);

	/** 申请节点ID */
	Integer getTaskId();
	void setTaskId(Integer taskid);

	/** 申请节点名称 */
	String getActivityName();
	void setActivityName(String activityName);

	/** 申请ID */
	void setApplyId(Integer applyId);

	/** 申请人ID */
	void setApplyUserId(Integer applyUserId);

	/** 申请人名称 */
	void setApplyUserName(String applyUserName);

	/** 申请原因 */
	void setReason(String reason);

	/** 停工类型 */
	String getSuspendType();
	void setSuspendType(String suspendType);
}
