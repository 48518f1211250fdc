package com.melnelor.pcc.approve.service;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.pcc.approve.dto.DealUserInfo;
import com.melnelor.pcc.approve.entity.instance.TaskLog;

import java.util.List;

/**
 * 任务轨迹服务
 */
public interface TaskLogService {

	/** 保存任务轨迹 */
	TaskLog saveTaskLog(Integer projectId, String fromActivityName, Integer fromTaskId, Integer fromUserId, String fromUserLoginName, Integer userId, String userLoginName, String userLoginNameRemark, Integer taskId, String startType, Integer operateId, String taskState, Boolean subActivity, BusinessActivityDTO businessActivity);

	/** 保存任务轨迹（endType 不记录） */
	TaskLog saveTaskLog(Integer projectId, String fromActivityName, Integer fromTaskId, Integer fromUserId, String fromUserLoginName, Integer userId, String userLoginName, String userLoginNameRemark, Integer taskId, String endType, String startType, Integer operateId, String taskState, Boolean subActivity, BusinessActivityDTO businessActivity);

	/** 记录任务的办理人 */
	Boolean saveTaskAssignUser(Integer processInstId, String activityName, String userLoginName, Integer taskId);

	/** 结束任务轨迹，记录结束时间与用时 */
	TaskLog updateTaskTime(Integer taskId, String endType, String state);

	/** 重算任务期限 */
	void updateTaskDueTime(Integer taskId);

	/** 按任务取任务轨迹 */
	TaskLog getTaskLog(Integer taskId);

	/** 事项的任务轨迹 */
	List<TaskLog> getTaskLogList(Integer projectId, Integer excludeTaskLogId, Integer fromTaskId, String... taskStates);

	/** 用户在事项中的任务轨迹 */
	List<TaskLog> getTaskLogList(Integer projectId, String userLoginName);

	/** 办理过这些活动的人员 */
	List<String> getProjectDealUserListByActivityName(Integer projectId, String... activityNames);

	/** 事项的办理人员 */
	List<DealUserInfo> getProjectDealUserList(Integer projectId, String... endType);

	/** 任务轨迹的总用时 */
	Long sumSpendTime(List<TaskLog> taskLogList);

	/** 保存任务轨迹 */
	TaskLog save(TaskLog taskLog);
}
