package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ProjectReportDTO;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;

import java.util.List;
import java.util.Map;

/**
 * 事项树服务
 */
public interface ProjectTreeService {

	/** 按配置取事项树 */
	ProjectResourceDTO getProjectTreeByCfg(Integer projectId, String cfgId, String listType, UserDTO user);

	/** 取得项目树形列表 */
	List<ProjectResourceDTO> getProjectTree(Integer projectId, String projectTreeType);

	/** 按时间排列的事项树 */
	List<ProjectResourceDTO> getProjectTreeTimeFirst(Integer projectId);

	/** 获取项目资源列表 */
	List<ProjectResourceDTO> getProjectResourceList(Integer projectId, Integer taskId, String listType, Boolean loadForm, Boolean loadReport, Boolean loadMaterial, Boolean filterNullNode, UserDTO userDTO);

	/** 报表按分组挂到资源列表 */
	void assembleByGroup(List<ProjectResourceDTO> result, List<ProjectReportDTO> projectReportDTOS);

	/** 事项及其上级事项 */
	List<Map<String, Object>> getProjectAndParents(int projectId);

	/** 按配置的 SQL 取事项树节点 */
	List<ProjectResourceDTO> getProjectTreeList(Integer projectId, String path, String fileName, String configName);

	/** 从列表中为节点逐级挂上子节点 */
	ProjectResourceDTO findChildren(ProjectResourceDTO projectTreeDTO, List<ProjectResourceDTO> projectList);
}
