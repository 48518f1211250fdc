package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.ProjectSuspend;

/**
 * 事项暂停服务
 */
public interface ProjectSuspendService {

	/** 暂停事项 */
	String suspendProject(Integer projectId, String reason, String activityName, Integer taskId, String suspendType, UserDTO userDTO);

	/** 新建暂停记录 */
	ProjectSuspend createProjectSuspend(Integer projectId, Integer applyId, Integer applyUserId, String applyUserName, String reason, String activityName, Integer taskId, String suspendType);

	/** 恢复暂停的事项 */
	String activateProject(Integer projectId, String reason, String activityName, Integer taskId, UserDTO userDTO);

	/** 事项（或任务）暂停的总时长 */
	Long getProjectTotalSuspendTime(Integer projectId, Integer taskId);
}
