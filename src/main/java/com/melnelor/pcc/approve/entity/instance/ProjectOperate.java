/*
 * Record of one operation on a project: when it started, its type, the activity and task it
 * happened in, the acting user, a reason and content, and the approving user. The ID can only be
 * read and the apply ID can only be set.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 事项操作记录
 */
public interface ProjectOperate {

	Integer getId();

	Date getStartTime();
	void setStartTime(Date startTime);

	String getOptType();
	void setOptType(String optType);

	String getActivityName();
	void setActivityName(String activityName);

	String getContent();
	void setContent(String content);

	Integer getUserId();
	void setUserId(Integer userId);

	Integer getProjectId();
	void setProjectId(Integer projectId);

	String getUserName();
	void setUserName(String userName);

	Integer getTaskId();
	void setTaskId(Integer taskId);

	String getOptReason();
	void setOptReason(String optReason);

	Integer getApproveUserId();
	void setApproveUserId(Integer approveUserId);

	String getApproveUserName();
	void setApproveUserName(String approveUserName);

	void setApplyId(Integer applyId);
}
