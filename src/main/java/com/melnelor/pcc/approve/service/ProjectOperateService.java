package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.dto.ProjectOperateDTO;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;

import java.util.List;

/**
 * 事项操作记录服务
 */
public interface ProjectOperateService {

	/** 记录一次事项操作 */
	ProjectOperate saveProjectOperate(Integer projectId, Integer optUserId, String optUserName, Integer taskId, String activityName, String optType, String content, String reason);

	/** 记录一次事项操作，含审批人 */
	ProjectOperate saveProjectOperate(Integer projectId, Integer optUserId, String optUserName, Integer taskId, String activityName, String optType, String optReason, String content, Integer approveUserId, String approveUserName);

	/** 保存事项操作记录 */
	void saveProjectOperate(ProjectOperate operate);

	/** 删除事项操作记录 */
	void deleteProjectOperate(ProjectOperate operate);

	/** 新建事项操作记录 */
	ProjectOperate createProjectOperate(int projectId);

	/** 按流程实例新建事项操作记录 */
	ProjectOperate createProjectOperate(String processInstanceId);

	/** 事项操作明细 */
	List<ProjectOperateDTO> getProjectOperateDetail(Integer projectId, Integer userId, Integer taskId, String... optTypeArray);
}
