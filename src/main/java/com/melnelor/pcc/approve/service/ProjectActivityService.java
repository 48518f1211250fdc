package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.entity.instance.ActivityTime;

/**
 * 事项活动用时服务
 */
public interface ProjectActivityService {

	/** 按任务更新活动用时 */
	ActivityTime updateActivityTime(Integer projectId, Integer taskId, String activityName);

	/** 按任务轨迹更新活动用时 */
	ActivityTime updateActivityTime(Integer taskLogId, String activityName);

	/** 新增活动用时 */
	ActivityTime addActivityTime(Integer projectId, String activityName, Long spendTimes, Long timeLimits);
}
