/*
 * Starts and advances project approval processes on the Activiti engine and lists the next steps a
 * task can be submitted to. createProcessInstance starts an instance from a definition id with the
 * caller's id as variable userId and returns the instance's properties as strings.
 * getSubmitActivityInfoDTO reads the task's activity in its process definition, follows each
 * outgoing transition one hop, and maps the destination id to a business activity record through
 * wfActivityId, attaching the selectable users for that step. submitTask then completes the task
 * with userId as a completion variable. The ProcessEngine holds all process state; the DAO is used
 * only for the wfActivityId lookup.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessDTOConverter;
import com.melnelor.dap.business.entity.model.BusinessActivity;
import com.melnelor.dap.business.entity.model.BusinessActivityEntity;
import com.melnelor.dcc.activiti.ActivitiCoreService;
import com.melnelor.dcc.bpm.adapter.ExecutionNode;
import com.melnelor.dcc.bpm.adapter.Step;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.assembler.ProcessAssembler;
import com.melnelor.pcc.approve.constant.ActivityInfoType;
import com.melnelor.pcc.approve.dto.ActivityInfoDTO;
import com.melnelor.pcc.approve.dto.ReassignActivityInfoDTO;
import com.melnelor.pcc.approve.dto.RetrievedResultDTO;
import com.melnelor.pcc.approve.dto.RouteStepResultDTO;
import com.melnelor.pcc.approve.dto.SelectableActivityInfoDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.privilege.dto.PageButtonDTO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.PvmTransition;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as projectActivitiService; projectService and
 * getActivitySelectableUsersFilterByCondition are not declared here and are inherited from
 * AbstractProcessService.
 */
@Service("projectActivitiService")
public class ProjectActivitiServiceImpl extends AbstractProcessService {
    /**
     * Used only by getBusinessActivityByActivityId to find business activity rows.
     */
    @Resource
    private HibernateDao baseDao;

    /**
     * Gives the runtime, task and repository services behind every engine call in this class.
     */
    @Autowired
    protected ProcessEngine processEngine;

    @Autowired
    protected ActivitiCoreService activitiCoreService;

    /**
     * processAppId is handed to startProcessInstanceById, so it must be a process definition id
     * rather than a key.
     */
    @Override
    public Map<String, String> createProcessInstance(UserDTO user, String processAppId, String processId, String snapshotId,
                                                     Map<String, Object> params) throws Exception {
        Map<String, String> resultMap = new HashMap<String, String>();

        // A null or empty map is replaced with a fresh one; a non-empty map from the caller is
        // used as is, so the userId entry below is written into the caller's own map.
        if (null == params || params.isEmpty()){
            params = new HashMap<String, Object>();
        }
        // Map.put replaces any userId the caller put in params, so the started process always sees
        // the id of the user passed in.
        params.put("userId", user.getId());
        ProcessInstance processInstance = processEngine.getRuntimeService()
                .startProcessInstanceById(processAppId, params);
        resultMap.put("name",processInstance.getName());
        resultMap.put("businessKey",processInstance.getBusinessKey());
        resultMap.put("deploymentId",processInstance.getDeploymentId());
        resultMap.put("description",processInstance.getDescription());
        resultMap.put("processDefinitionId",processInstance.getProcessDefinitionId());
        resultMap.put("processDefinitionKey",processInstance.getProcessDefinitionKey());
        resultMap.put("processDefinitionVersion",processInstance.getProcessDefinitionVersion().toString());
        resultMap.put("processDefinitionName",processInstance.getProcessDefinitionName());
        resultMap.put("processInstanceId",processInstance.getProcessInstanceId());
        // Process variables are stored as the map's toString text, not as separate entries.
        resultMap.put("processVariables",processInstance.getProcessVariables().toString());
        resultMap.put("tenantId",processInstance.getTenantId());
        resultMap.put("activityId",processInstance.getActivityId());
        resultMap.put("parentId",processInstance.getParentId());
        resultMap.put("superExecutionId",processInstance.getSuperExecutionId());
        // The status is always success here; a failure to start the instance leaves as an
        // exception, because nothing in this method catches it.
        resultMap.put("status","success");
        return resultMap;
    }

    public List<ActivityInfoDTO> getProcessingActivityList(Project project, List<ExecutionNode> executionNodes, List<com.melnelor.dcc.bpm.adapter.Task> tasks, String selectionType) {
        return null;
    }

    public RouteStepResultDTO routeStep(UserDTO user, Project project, Integer taskId, String outType, String inType, ProjectOperate projectOperate, List<ActivityInfoDTO> activityList) throws Exception {
        return null;
    }

    public ActivityInfoDTO getReturnActivityDTO(List<BusinessActivityDTO> businessActivities,
                                                Step step, List<com.melnelor.dcc.bpm.adapter.Task> tasks) {
        return null;
    }

    public List<ActivityInfoDTO> getProcessedUserByActivityName(List<com.melnelor.dcc.bpm.adapter.Task> tasks, String activityName, String state) {
        return null;
    }

    /**
     * Builds a two-level tree: the root's children are the reachable business activities, and each
     * activity's children are its selectable users.
     */
    @Override
    public SelectableActivityInfoDTO getSubmitActivityInfoDTO(Integer projectId, Integer taskId, Integer userId) {
        SelectableActivityInfoDTO dto = new SelectableActivityInfoDTO();// 可选的步骤HEAD
        // 获取项目基本信息
        Project project = projectService.getProject(projectId);

        // 获取当前到了哪个节点

        Task task = processEngine.getTaskService().createTaskQuery().taskId(taskId.toString()).singleResult();

        // The definition id comes from the task, so the lookup uses the definition version this
        // instance actually runs, not the latest deployed one; the cast gives access to
        // findActivity.
        String processDefinitionId = task.getProcessDefinitionId();
        //获取当前活动节点定义的下一个连接线
        ProcessDefinitionEntity processDefinitionEntity = (ProcessDefinitionEntity) processEngine.getRepositoryService().getProcessDefinition(processDefinitionId);



        // 取得任务所属的流程实例ID
        String processInstanceId = task.getProcessInstanceId();
        // 获取流程中当前的活动节点
        ProcessInstance pi = processEngine.getRuntimeService()
                .createProcessInstanceQuery()// 创建流程实例查询
                .processInstanceId(
                        processInstanceId)// 使用流程实例ID查询
                .singleResult();
        // The task's own activity: on a parallel branch or in a subprocess the instance has no
        // single current activity.
        String activityId = task.getTaskDefinitionKey();
        // 获取任务提交活动
        ActivityImpl activityImpl = processDefinitionEntity.findActivity(activityId);
        // Only the direct transitions are read, with no recursion, so a step that lies behind an
        // intermediate node is not listed.
        List<PvmTransition> pvms = activityImpl.getOutgoingTransitions();// 获取节点所有流向线路信息
        // 获取输出节点列表
        List<ActivityInfoDTO> infoDtos = new ArrayList<ActivityInfoDTO>();
        // Children keep the order of the transitions in the definition; sortNo is copied from
        // getOverride, and the list itself is not sorted here.
        for (PvmTransition tr : pvms) {
            // Destination ids map to business activities by wfActivityId; a destination with no
            // record (an end event or a gateway) is no step to choose.
            BusinessActivity businessActivity = getBusinessActivityByActivityId(tr.getDestination().getId());
            if (businessActivity == null) {
                continue;
            }
            ActivityInfoDTO infoDto = new ActivityInfoDTO();
            infoDto.setId(businessActivity.getId());
            infoDto.setName(businessActivity.getActivityName());
            // Every entry is typed as an activity with selected, multiInstance, aggregationNode
            // and subActivity false and an empty stepId, whatever the definition says about the
            // destination.
            infoDto.setType(ActivityInfoType.activity.toString());
            infoDto.setSelected(false);
            infoDto.setSortNo(businessActivity.getOverride());
            infoDto.setStepId("");
            infoDto.setGroupName(businessActivity.getGroupName());
            infoDto.setStartActivity(businessActivity.getStartActivity());
            infoDto.setMultiInstance(false);
            infoDto.setAggregationNode(false);
            // True only when the stored value equals 1; any other value, such as 0 or 2, gives
            // false.
            infoDto.setGroupByDept(businessActivity.getGroupByDept() == 1);
            infoDto.setSelectionType(businessActivity.getUserSelectionType());
            infoDto.setSubActivity(false);

            // The entry is added before its users are resolved, so an activity with no selectable
            // users still appears, with its children left unset.
            infoDtos.add(infoDto);

            // Candidates are filtered per destination activity, using the submitting user, the
            // project and the task as conditions; the business activity is converted to its DTO
            // form for that call.
            List<UserDTO> userList = getActivitySelectableUsersFilterByCondition(userId, project,taskId, BusinessDTOConverter.toDTO(businessActivity));
            // The children list is created only when there are users; with an empty list the loop
            // below never runs, so getChildren() is never called on an unset list.
            if (!userList.isEmpty()) {
                infoDto.setChildren(new ArrayList<ActivityInfoDTO>());
            }
                for (UserDTO user : userList) {
                    // Each user becomes a child node carrying id, user name, login name and mobile
                    // phone; the remaining arguments are an empty string and nulls.
                    ActivityInfoDTO activityUserDTO = ProcessAssembler.assemblerActivityUserInfoDTO(user.getId(), user.getUserName(),
                            user.getLoginName(), user.getMobilephone(), "", null, null, null);
                    infoDto.getChildren().add(activityUserDTO);
                }

        }

        // Only the children list is set on the root; no other field of it is filled here.
        dto.setChildren(infoDtos);
        return dto;
    }

    /**
     * Looks up the task by id, sets the user's name as assignee on the loaded task object, then
     * completes the task through the task service.
     */
    @Override
    public void submitTask(Integer projectId, UserDTO user,Integer taskId, String activityName, List<ActivityInfoDTO> activityList) throws Exception {
        // 提交

        Task task=processEngine.getTaskService().createTaskQuery().taskId(taskId.toString()).singleResult();
        // userId is the same variable name createProcessInstance sets when the instance starts.
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("userId", user.getId());
        // An id with no matching task makes singleResult return null, so this line throws before
        // anything is completed.
        task.setAssignee(user.getUserName());
        processEngine.getTaskService().complete(taskId.toString(),map);
    }

    @Override
    public List<PageButtonDTO> getTaskPrivileges(Integer projectId, Integer taskId, String groupName) {
        return null;
    }

    public Boolean compareUsers(String logUsers, com.melnelor.dcc.bpm.adapter.Task task) {
        return null;
    }

    public void getReturnStepList(List<Step> steps, String currentStepId,
                                  List<Step> stepList) {
    }

    public void getReturnStepList(Integer projectId, List<Step> steps, String currentStepId,
                                  String currentStepName, List<Step> stepList) {
    }

    public List<Map<String, Object>> getRetrievableList(UserDTO user) {
        return null;
    }

    @Override
    public List<Map<String, Object>> getRetrievableList(Integer projectId, UserDTO user) {
        return null;
    }

    @Override
    public RetrievedResultDTO retrieveTask(Integer projectId, Integer processedTaskId, UserDTO user) throws ParseException {
        return null;
    }

    @Override
    public RetrievedResultDTO retrieveSingleTask(Integer projectId,
                                                 Integer processedTaskId, Integer taskLogId, UserDTO user) throws ParseException {
        return null;
    }

    @Override
    public SelectableActivityInfoDTO getAllReturnList(Integer projectId, Integer taskId) {
        return null;
    }

    @Override
    public SelectableActivityInfoDTO getReturnList(Integer projectId, Integer taskId) {
        return null;
    }

    @Override
    public RouteStepResultDTO returnTask(UserDTO user, Integer projectId, Integer taskId,
                                         String activityName, String opinion, List<ActivityInfoDTO> activityList) throws Exception {
        return null;
    }

    public void saveAssignTask(Integer taskId, String activityName, Integer projectId, UserDTO user, String userNameWithProxyName) {
    }

    @Override
    public ReassignActivityInfoDTO getReassignList(Integer userId, Integer projectId) {
        return null;
    }

    @Override
    public String getDiagramURL(Integer processInstId) {
        return null;
    }

    @Override
    public RouteStepResultDTO reassignTask(UserDTO user, Integer projectId, String activityName,
                                           String userLoginName, List<ActivityInfoDTO> activityList) throws Exception {
        return null;
    }
    
    
    /**
     * Queries BusinessActivityEntity for rows whose wfActivityId equals the given Activiti
     * activity id; the first row is returned when several match, and null when none do.
     */
    private BusinessActivity getBusinessActivityByActivityId(String activityId){
        Criterion criterion = Restrictions.eq("wfActivityId", activityId);
        List<BusinessActivity> businessActivitys = baseDao.criteria(BusinessActivityEntity.class, criterion);
        if (!businessActivitys.isEmpty()) {
                return businessActivitys.get(0);
        }
        return null;
    }
}
