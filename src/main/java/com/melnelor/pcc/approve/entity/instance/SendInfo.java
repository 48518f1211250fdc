/*
 * Records which users were selected when a project task was sent on from an activity, and when;
 * the selection is held as one string.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 发送信息：活动发送时选择的人员
 */
public interface SendInfo {

	/** 主键 */
	Integer getId();

	/** 项目ID */
	Integer getProjectId();
	void setProjectId(Integer projectId);

	/** 任务ID */
	void setTaskId(Integer taskId);

	/** 节点名称 */
	String getActivityName();
	void setActivityName(String activityName);

	/** 发送时间 */
	Date getSendTime();
	void setSendTime(Date sendTime);

	/** 选择人员 */
	String getSelectUsers();
	void setSelectUsers(String selectUsers);
}
