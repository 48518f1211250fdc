/*
 * Contract for one material review entry on a project. Most values are read and written, but task
 * id and activity name can only be set here and the id can only be read.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 材料审核结果
 */
public interface MaterialCheckResult {

	/** 材料审核Id */
	Integer getId();

	/** 审核人ID */
	Integer getUserId();
	void setUserId(Integer userId);

	/** 审核人名称 */
	String getUserName();
	void setUserName(String userName);

	/** 审核时间 */
	Date getCreateDate();
	void setCreateDate(Date createDate);

	/** 内容 */
	String getContent();
	void setContent(String content);

	/** 项目ID */
	Integer getProjectId();
	void setProjectId(Integer projectId);

	String getRemark();
	void setRemark(String remark);

	/** 任务ID */
	void setTaskId(Integer taskId);

	/** 环节名称 */
	void setActivityName(String activityName);
}
