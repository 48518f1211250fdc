package com.melnelor.pcc.approve.service;

import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ActivityInfoDTO;
import com.melnelor.pcc.approve.dto.ReassignActivityInfoDTO;
import com.melnelor.pcc.approve.dto.RetrievedResultDTO;
import com.melnelor.pcc.approve.dto.RouteStepResultDTO;
import com.melnelor.pcc.approve.dto.SelectableActivityInfoDTO;
import com.melnelor.pcc.approve.entity.instance.SendInfo;
import com.melnelor.pcc.privilege.dto.PageButtonDTO;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * 事项流程服务：创建流程实例、提交、回退、取回、改派等
 */
public interface ProjectProcessService {

	/** 创建流程实例 */
	Map<String, String> createProcessInstance(UserDTO user, String processAppId, String processId, String snapshotId, Map<String, Object> params) throws Exception;

	/** 提交时可选的后续活动 */
	SelectableActivityInfoDTO getSubmitActivityInfoDTO(Integer projectId, Integer taskId, Integer userId);

	/** 提交任务 */
	void submitTask(Integer projectId, UserDTO user, Integer taskId, String activityName, List<ActivityInfoDTO> acInfoList) throws Exception;

	/** 可取回的任务 */
	List<Map<String, Object>> getRetrievableList(Integer projectId, UserDTO user);

	/** 取回任务 */
	RetrievedResultDTO retrieveTask(Integer projectId, Integer processedTaskId, UserDTO user) throws ParseException;

	/** 取回一个已发出的任务 */
	RetrievedResultDTO retrieveSingleTask(Integer projectId, Integer processedTaskId, Integer taskLogId, UserDTO user) throws ParseException;

	/** 可回退到的全部活动 */
	SelectableActivityInfoDTO getAllReturnList(Integer projectId, Integer taskId);

	/** 可回退到的活动 */
	SelectableActivityInfoDTO getReturnList(Integer projectId, Integer taskId);

	/** 回退任务 */
	RouteStepResultDTO returnTask(UserDTO user, Integer projectId, Integer taskId, String activityName, String opinion, List<ActivityInfoDTO> activityList) throws Exception;

	/** 可改派的活动与人员 */
	ReassignActivityInfoDTO getReassignList(Integer userId, Integer projectId);

	/** 改派任务 */
	RouteStepResultDTO reassignTask(UserDTO user, Integer projectId, String activityName, String userLoginName, List<ActivityInfoDTO> activityList) throws Exception;

	/** 流程图地址 */
	String getDiagramURL(Integer processInstId);

	/** 获取项目任务相关的权限 */
	List<PageButtonDTO> getTaskPrivileges(Integer projectId, Integer taskId, String groupName);

	/** 活动发送时选择的人员 */
	String getSendUsers(String processInstanceId, String activityName);

	/** 保存活动发送时选择的人员 */
	void saveSelectUsers(String processInstanceId, Integer taskId, String activityName, String selectUsers);

	/** 任务的发送信息 */
	List<SendInfo> getSendInfo(Integer taskId);

	/** 获取任务所在环节的状态 */
	StateDTO getActivityStateByTaskId(Integer taskId, Integer projectId);
}
