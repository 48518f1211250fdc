package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.HeadProject;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationLog;

import java.util.List;
import java.util.Map;

/**
 * 事项关联服务
 */
public interface ProjectRelationService {

	/** 在头项目下保存事项关联关系 */
	ProjectRelation createProjectRelation(Project project, Integer headProjectId, String relationType);

	/** 保存事项关联关系 */
	ProjectRelation createProjectRelation(Project project, Project parentProject, String relationType);

	/** 获取事项的关联关系 */
	ProjectRelation getProjectRelation(Integer projectId);

	/** 事项的关联变更日志 */
	List<Map<String, Object>> getProjectRelationLogList(Integer projectId);

	/** 建立关联关系 */
	ProjectRelationLog relationProject(Integer sourcePrjId, Integer targetPrjId, Integer taskId, String activityName, UserDTO userDTO);

	/** 撤销项目关联关系 */
	ProjectRelation cancelProjectRelation(Integer relationLogId, UserDTO userDTO);

	/** 查找头项目 */
	List<HeadProject> getHeadProjectList(String ids, String processInstIds, String caseCodes, String queryArgs);

	/** 头项目下的事项 */
	List<Project> getProjectListByHeadProjectId(int headProjectId);
}
