package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.dto.ProjectFormDTO;
import com.melnelor.pcc.approve.entity.instance.ProjectForm;

import java.util.List;
import java.util.Map;

/**
 * 事项表单服务
 */
public interface ProjectFormService {

	/** 事项表单列表 */
	List<ProjectFormDTO> getProjectFormList(Integer projectId, Integer taskId, String listType);

	/** 按当前活动创建事项表单 */
	List<ProjectForm> createProjectForm(Integer projectId, Integer taskId);

	/** 已办事项的 BPM 表单地址 */
	String getProcessedCoachFormUrl(Integer projectId, String editType);

	/** 移动端表单内容 */
	Map<String, Object> getProjectMobileFormContent(Integer projectId, Integer roleId, Integer formId, Integer taskId) throws Exception;
}
