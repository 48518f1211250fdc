package com.melnelor.pcc.approve.service;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.TaskLog;

import java.util.Date;
import java.util.Map;

/**
 * 事项任务服务
 */
public interface ProjectTaskService {

	/** 任务状态 */
	String getTaskState(Integer taskId);

	/** 任务所在的业务活动 */
	BusinessActivityDTO getBusinessActivityDTOByTaskId(Project project, Integer taskId);

	/** 任务所在的业务活动 */
	BusinessActivityDTO getBusinessActivityDTOByTaskId(Integer bpId, Integer prId, Integer taskId);

	/** 终止任务 */
	void terminateTask(Integer taskId, String userName);

	/** 任务的回退轨迹，没有时为 null */
	TaskLog getTaskStateReturnBack(int taskId);

	/** 任务的办结时间或期限 */
	Map<String, String> getTaskTimeInfo(Integer pid, Integer taskId, Date startTime);
}
