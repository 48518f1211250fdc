/*
 * One step in a project's task trail: the task and user it came from, the task, activity and user
 * it reached, and its create, receive, end and due times. It also carries spent time and time
 * limit as Long values, how the step started and ended, a state, an operation ID, a parent ID and
 * a sub-process flag. The origin activity and user, due time, spent time, end type and operation
 * ID can only be set.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 任务轨迹
 */
public interface TaskLog {

	Integer getId();

	Integer getParentId();
	void setParentId(Integer parentId);

	Integer getFromTaskId();
	void setFromTaskId(Integer fromTaskId);

	void setFromActivityName(String fromActivityName);

	void setFromUserId(Integer fromUserId);

	void setFromUserLoginName(String fromUserLoginName);

	Integer getTaskId();
	void setTaskId(Integer taskId);

	String getActivityName();
	void setActivityName(String activityName);

	Integer getUserId();
	void setUserId(Integer userId);

	String getUserLoginName();
	void setUserLoginName(String userLoginName);

	/** 备份签收用户 */
	String getUserLoginNameRemark();
	void setUserLoginNameRemark(String userLoginNameRemark);

	Date getCreateTime();
	void setCreateTime(Date createTime);

	Date getReceiveTime();
	void setReceiveTime(Date receiveTime);

	Date getEndTime();
	void setEndTime(Date endTime);

	void setDueTime(Date dueTime);

	void setSpendTime(Long spendTime);

	Long getTimeLimit();
	void setTimeLimit(Long timeLimit);

	/** 开始方式 */
	String getStartType();
	void setStartType(String startType);

	/** 结束方式 */
	void setEndType(String endType);

	/** 操作id */
	void setOperateId(Integer operateId);

	Integer getProjectId();
	void setProjectId(Integer projectId);

	String getState();
	void setState(String state);

	/** 是否子流程 */
	Boolean getSubActivity();
	void setSubActivity(Boolean subActivity);
}
