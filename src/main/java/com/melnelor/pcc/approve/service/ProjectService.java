package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.dto.StartProjectParameterDTO;
import com.melnelor.pcc.approve.dto.StartProjectResultDTO;
import com.melnelor.pcc.approve.entity.instance.HeadProject;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.strategy.IProjectDataEngine;
import com.melnelor.pcc.query.vo.QueryResultDTO;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;

/**
 * 事项服务
 */
public interface ProjectService {

	/** 保存事项数据，如果流程实例还没有对应的事项，则创建事项 */
	int saveProject(String userLoginName, Integer parentProjectId, String processId, String processInstanceId, Integer taskId, String activityName, Integer createType, String data) throws Exception;

	/** 创建事项。 */
	StartProjectResultDTO startProject(Integer parentProjectId, String userLoginName, Integer createType, String processId, String processAppId, String snapshotId, Map<String, Object> params) throws Exception;

	/** 创建事项。 */
	StartProjectResultDTO startProject(StartProjectParameterDTO startParam) throws Exception;

	/** 得到事项对象 */
	Project getProject(int projectId);

	/** 取得事项。 */
	Project getProject(String processInstanceId);

	/** 获取事项 */
	Project getProject(Integer projectId, String processInstanceId);

	/** 获取事项信息 */
	Map<String, Object> getProjectInfoByProjectId(Integer projectId);

	/** 获取事项信息 */
	Map<String, Object> getProjectInfoByProjectId(Integer projectId, UserDTO userDTO);

	/** 通过事项的id取得事项的当前执行人 */
	List<String> getCurrentUserByProjectId(Integer projectId);

	/** 得到建设单位的联系电话 */
	String getBuildUnitMobilePhone(Integer projectId);

	/** 获取项目的完整内容。先打包，在返回压缩包文件。 */
	File getFullProjectContent(Project project);

	/** 保存事项 */
	void saveProject(Project project);

	/** 删除事项 */
	String deleteProject(Integer projectId, String reason, Integer taskId, String activityName, UserDTO userDTO);

	/** 作废事项 */
	String blankOutProject(Integer projectId, String reason, Integer taskId, String activityName, UserDTO user);

	/** 恢复作废事项 */
	String recoveryBlankOutProject(Integer projectId, String reason, Integer taskId, String activityName, UserDTO user);

	/** 以退出、发证、补证、注销结束事项：设置生命状态，流程状态为结案 */
	String processEnd(String operationType, Integer projectId, String reason, Integer taskId, String activityName, UserDTO user);

	/** 结束事项,填了原因,结束的时候保存。 */
	String endProject(Integer projectId, String reason, Integer taskId, String activityName, UserDTO userDTO);

	/** 获取当前经办人的 任务 处理意见 */
	Map<String, Object> getProcessingInfoByTaskId(Integer projectId, UserDTO userDTO);

	/** 更新事项流程任务的截止时间 */
	void updateProjectDueTime(Project project);

	/** 保存字段值 */
	void saveProjectProperty(Project project, String objectName, String propertyName, String propertyValue);

	/** 按模板填充事项数据 */
	String getData(Project project, String dataTemplate, String standardDateString);

	/** 获取数据。 */
	Map<String, List<Object>> getData(Project project);

	/** 事项指定数据对象的数据 */
	Map<String, List<Object>> getData(Project project, String... objectNames);

	/** 取得项目树形信息。 */
	Document getProjectTreeData(String parts, List<HeadProject> headProjectList);

	/** 保存事项数据 */
	Map<String, List<Object>> saveData(Project project, Map<String, List<Map<String, Object>>> data);

	/** 保存事项数据 */
	void saveUnionData(Project project, Map<String, List<Map<String, Object>>> dataMap);

	/** 保存事项数据修订内容 */
	void saveDataRevision(Integer projectId, UserDTO user, String activityName);

	/** 保存事项数据修改历史 */
	void saveDataRevision(Project project, UserDTO user, String activityId, String activityInstId, String activityName);

	/** 获取业务数据。 */
	String getBusinessData(List<Project> projectList);

	/** 获取事项数据。 */
	String getBusinessData(Project project);

	/** 获取事项的数据引擎对象 */
	IProjectDataEngine getProjectDataEngine(Project project);

	/** 取得事项实体 */
	List<Project> getProjectList(String projectIds, String processInstIds, String caseCodes);

	/** 获取接续案件列表。 */
	QueryResultDTO getContinueList(Integer pageIndex, Integer pageSize, Integer businessId, Integer baseId, String queryFilter);

	/** 执行归档材料，为PDF */
	void archiveReport2Pdf(Integer projectId, String categoryName, UserDTO userDTO);

	/** 取得项目树形列表。 */
	List<ProjectResourceDTO> getProjectTree(Integer projectId, String projectTreeType);

	/** 获取项目资源列表。 */
	List<ProjectResourceDTO> getProjectResourceList(Integer projectId, Integer taskId, String listType, Boolean loadForm, Boolean loadReport, Boolean loadMaterial, Boolean filterNullNode, UserDTO userDTO);

	/** 事项图及事项父树 查询 */
	List<Map<String, Object>> getProjectAndParents(int projectId);
}
