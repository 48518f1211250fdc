/*
 * Runs the project approval workflow on a BPM engine, reached through bpmRestService and
 * bpmTokenOperationService, and keeps local records in step with it: project state, operation
 * entries (ProjectOperate), task logs, activity times and SMS notices. Submitting goes through
 * createProcessInstance, then getSubmitActivityInfoDTO to offer targets and users, then submitTask
 * to record the send. Retrieving, returning and reassigning first look up the live BPM tasks. They
 * match those tasks to task logs by activity name and assignee through compareUsers, then move or
 * route the token. Each of them writes an operation entry whose text is finished only after the
 * outcome is known. Selection trees for the UI are SelectableActivityInfoDTO roots: their children
 * are activities and the activities' children are users.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.privilege.BasePrivilege;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dcc.bpm.adapter.Diagram;
import com.melnelor.dcc.bpm.adapter.ExecutionNode;
import com.melnelor.dcc.bpm.adapter.ExecutionToken;
import com.melnelor.dcc.bpm.adapter.Group;
import com.melnelor.dcc.bpm.adapter.Line;
import com.melnelor.dcc.bpm.adapter.ProcessInstance;
import com.melnelor.dcc.bpm.adapter.Step;
import com.melnelor.dcc.bpm.adapter.Target;
import com.melnelor.dcc.bpm.adapter.TargetActivity;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BpmTokenOperationService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.system.service.SystemScriptService;
import com.melnelor.pcc.approve.assembler.ProcessAssembler;
import com.melnelor.pcc.approve.constant.ActivityInfoType;
import com.melnelor.pcc.approve.constant.ProcessState;
import com.melnelor.pcc.approve.constant.ProjectOperateType;
import com.melnelor.pcc.approve.constant.UserSelectionType;
import com.melnelor.pcc.approve.dto.ActivityInfoDTO;
import com.melnelor.pcc.approve.dto.DealUserInfo;
import com.melnelor.pcc.approve.dto.ReassignActivityInfoDTO;
import com.melnelor.pcc.approve.dto.RetrievedResultDTO;
import com.melnelor.pcc.approve.dto.RouteStepResultDTO;
import com.melnelor.pcc.approve.dto.SelectableActivityInfoDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.TaskLogEntity;
import com.melnelor.pcc.privilege.dto.PageButtonDTO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *项目流程服务实现
 *
 */
@Service("projectProcessService")
public class ProjectProcessServiceImpl extends AbstractProcessService{


    /**
     * Routes a task's token to a chosen step for one login name; routeStep reads the "result",
     * "currentActivityName" and "newTaskId" entries of the map it returns.
     */
    @Resource
    private BpmTokenOperationService bpmTokenOperationService;

    @Resource
    private SystemScriptService systemScriptService;

    /**
     * Starts a BPM process as the given user, passing the login name and password to startProcess.
     * It returns the new instance id, the first task id and the first activity name under the keys
     * "processInstanceId", "taskId" and "activityName". A null instance from the engine becomes a
     * BaseException rather than an empty map.
     */
    @Override
    public Map<String, String> createProcessInstance(UserDTO user, String processAppId, String processId, String snapshotId, Map<String, Object> params){
        Map<String, String> result = new HashMap<String, String>();

        ProcessInstance bpmProcessInstance  = bpmRestService.startProcess(user.getLoginName(), user.getLoginPwd(),
                processAppId, processId, snapshotId, params);

        if(bpmProcessInstance == null){
            throw new BaseException("创建BPM流程失败!");
        }

        String pkProcessInst = bpmProcessInstance.getPiid();

        String taskID = bpmProcessInstance.getFirstTaskId();

        String activityName = bpmProcessInstance.getFirstActivityName();

        result.put("processInstanceId", pkProcessInst);
        result.put("taskId", taskID);
        result.put("activityName", activityName);

        return result;
    }

    /**
     * Builds the submit-target tree for a task. The root takes the BPM target's activity selection
     * type. Its children are first the business send activities with their selectable users, then
     * any target activity whose name contains 结束, added without users. A null activity list from
     * the target is logged and raised as an error.
     */
    @Override
    public SelectableActivityInfoDTO getSubmitActivityInfoDTO(Integer projectId, Integer taskId, Integer userId) {

        Target target = bpmRestService.getTarget(taskId.toString());

        if(target == null){
            throw new BaseException("获取目标target信息出错");
        }

        SelectableActivityInfoDTO result = new SelectableActivityInfoDTO();

        result.setType("root");

        result.setActivitySelectType(target.getActivitySelectType());

        result.setChildren(new ArrayList<ActivityInfoDTO>());

        List<TargetActivity> activities = target.getActivities();

        if(activities == null){
            Loggers.info(this, target);
            throw new BaseException("BPM没有返回任何Activity信息");
        }

        // The project selects the send activities. Its earlier handlers, read from logs of type
        // 被发送, are passed to getActivitySelectableUsers for each activity.
        Project project = projectService.getProject(projectId);

        //获取普通提交环节,需要选择接收人员
        List<BusinessActivityDTO> businessActivities = this.getSendActivities(project, activities);

        //获取上次提交人员
        List<DealUserInfo> dealUserNames = taskLogService.getProjectDealUserList(projectId, new String[]{"被发送"});

        // The business process definition is read once here and shared by every activity's user
        // lookup in the loop below.
        BusinessProcessDTO businessProcess = businessPubService.getBusinessProcessDTO(project.getBusinessProcessId());

        for(BusinessActivityDTO businessActivity : businessActivities){
            // Pairs each business activity with the BPM target activity of the same name, so the
            // assembled DTO carries both the configured data and the engine's activity.
            TargetActivity activity = target.getActivityByName(businessActivity.getActivityName());

            //经办人
            List<ActivityInfoDTO> userList = this.getActivitySelectableUsers(project,
                    taskId, userId, businessProcess, businessActivity, activity, dealUserNames);

            ActivityInfoDTO activityDTO = this.assemblerActivityDTO(businessActivity, activity,
                    businessActivity.getActivityName(), userList);

            result.getChildren().add(activityDTO);
        }

        //处理结束环节
        for(TargetActivity targetActivity : activities){
            // indexOf above -1 means the word appears anywhere in the name, not only as the whole
            // name. These entries get type activity and the sub-activity value but no user
            // children.
            if(targetActivity.getName().indexOf("结束")  >-1){
                ActivityInfoDTO activityDTO = new ActivityInfoDTO();
                activityDTO.setName(targetActivity.getName());
                activityDTO.setSubActivity(targetActivity.getSubActivity());
                activityDTO.setType(ActivityInfoType.activity.toString());
                result.getChildren().add(activityDTO);
            }
        }

        return result;
    }

    /**
     * Records a send in a fixed order. The operation entry must exist before the task log, because
     * the log stores projectOperate.getId(). A data revision is saved only when
     * approve.send.saveDataRevision.enable is exactly "true" (default "false"). The SMS is sent
     * last, after the records are written.
     */
    @Override
    public void submitTask(Integer projectId, UserDTO user, Integer taskId, String activityName, List<ActivityInfoDTO> acInfoList) throws Exception{
        //保存待发项
        saveSendInfo(projectId, activityName, taskId, acInfoList, user);

        //保存提交人信息
        ProjectOperate projectOperate = saveSendProjectOperate(projectId, user, taskId, activityName, acInfoList);

        //保存任务日志信息
        this.saveSendTaskLog(projectId, projectOperate.getId(), taskId, activityName, user, acInfoList);

        if(GlobalProperties.getProperty("approve.send.saveDataRevision.enable", "false").equals("true")) {
            //保存项目数据版次
            projectService.saveDataRevision(projectId, user, activityName);
        }
        //发送短信通知
        this.sendSms(projectId, activityName, user, acInfoList);
    }

    /**
     * Passes a null project id, so the query is bound only to the caller as sender and spans all
     * projects.
     */
    public List<Map<String, Object>> getRetrievableList(UserDTO user){
        return getRetrievableList(null, user);
    }

    /**
     * Runs the named query getRetrievableList from database.xml. fromUserId is always bound to the
     * caller's id, and projectId only when it is given. The SQL text is built from the bound keys,
     * so it differs depending on whether projectId is present.
     */
    @Override
    public List<Map<String, Object>> getRetrievableList(Integer projectId, UserDTO user){
        //条件参数
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo(null, "database.xml", "getRetrievableList");

        Map<String, Object> args = new HashMap<String, Object>();

        args.put("fromUserId", user.getId());

        if(projectId != null){
            args.put("projectId", projectId);
        }

        String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());

        return baseDao.sqlAsMap(config.getDbName(), sql, args);
    }

    /**
     * Pulls back work the caller sent from task processedTaskId while no receiver has claimed it.
     * Each NEW send log is matched to a live unowned BPM task, and one matched task's token is
     * moved back to the processed step. The other matched tasks are terminated, and a single
     * operation entry lists them all. Every early return gives success false with a message and
     * leaves the BPM instance untouched.
     */
    @Override
    public RetrievedResultDTO retrieveTask(Integer projectId, Integer processedTaskId, UserDTO user) throws ParseException{
        RetrievedResultDTO retrievedResultDTO = new RetrievedResultDTO();

        retrievedResultDTO.setRetrievedUsers(new HashMap<String, String>());
        retrievedResultDTO.setUnRetrievedUsers(new HashMap<String, String>());

        //项目唯一标识
        Project project = projectService.getProject(projectId);

        String processInstanceId = project.getProcessInstanceId().toString();

        if(StringUtil.isEmpty(processInstanceId)){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("流程实例获取失败");
            return retrievedResultDTO;
        }

        //首先获取该任务所在BPM环节的所有新建状态的发送日志
        List<TaskLog> taskLogs = taskLogService.getTaskLogList(projectId, null, processedTaskId, new String[]{"NEW"});

        // With no NEW send log left for that task, the call reports the same "already claimed"
        // message used after matching.
        if(taskLogs.size() == 0){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("任务已经被领取不能取回");
            return retrievedResultDTO;
        }

        //获取该项目的任务信息
        ProcessInstance processInstance = bpmRestService.queryInstanceInfo(processInstanceId);

        List<Task> tasks = processInstance.getTasks();

        Map<TaskLog, Task> unReceivedTask = new HashMap<TaskLog, Task>();

        for(TaskLog taskLog : taskLogs){

            for(int i=0; i < tasks.size(); i++){

                Task task = tasks.get(i);

                // A log and a task belong together when the activity names are equal and
                // compareUsers finds the log's users equal to the task's assignee. The log's users
                // are its login name, or for group sends its comma-separated remark list.
                if(taskLog.getActivityName().equals(task.getName())){

                    String logUsers = StringUtil.isEmpty(taskLog.getUserLoginName()) ? taskLog.getUserLoginNameRemark() : taskLog.getUserLoginName();

                    if(!compareUsers(logUsers, task)){
                        continue;
                    }

                    String owner = task.getOwner();

                    // A task with no owner has not been claimed, so it can be pulled back. Its
                    // live BPM task id is written into the log. The map is keyed by log, so a
                    // second unowned match for the same log replaces the first. Owned tasks only
                    // feed the unretrieved report.
                    if(StringUtil.isEmpty(owner)){
                        unReceivedTask.put(taskLog, task);

                        retrievedResultDTO.getRetrievedUsers().put(taskLog.getActivityName(), logUsers);

                        //更新当前任务日志的任务ID
                        taskLog.setTaskId(Integer.parseInt(task.getTaskId()));

                        taskLogService.save(taskLog);
                    }else{
                        retrievedResultDTO.getUnRetrievedUsers().put(taskLog.getActivityName(), logUsers);
                    }
                }
            }
        }

        if(unReceivedTask.size() == 0){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("任务已经被领取不能取回");
            return retrievedResultDTO;
        }

        //获取被取回任务的移动目标位置
        Task processedTask = processInstance.getTask(processedTaskId.toString());

        String processedActivityName = processedTask.getName();

        String processedStepId = processedTask.getFlowObjectID();

        //记录项目操作流水
        StringBuilder logContent = new StringBuilder(String.format("[%s][取回]了", user.getUserName()));

        ProjectOperate projectOperate = null;

        Boolean hasRetrieved = false;

        // Only one token is moved back. The loop breaks after the first task whose token move
        // succeeds. Tasks whose token is missing or whose move fails are skipped and left to the
        // termination pass below; none is moved when the processed activity has no business
        // activity.
        for(TaskLog taskLog : unReceivedTask.keySet()){
            // unReceivedTask is a HashMap, so the candidate tried first does not follow the order
            // of the logs or the BPM tasks.
            Task bpmTask = unReceivedTask.get(taskLog);

            // The BPM task id is a numeric string. Its parsed value is the id stored in the
            // operation entry and the task logs.
            Integer tkiid = Integer.parseInt(bpmTask.getTaskId());

            //获取要取回环节的token
            ExecutionToken token = processInstance.getExecutionToken(bpmTask.getTaskId());

            if(token == null){
                continue;
            }

            // The activity name is split on commas and the first configured hit is used. The
            // lookup is the same for every candidate, so a miss makes every iteration skip.
            List<BusinessActivityDTO> activities = businessPubService.listBusinessActivityDTOByNames(project.getBusinessProcessId(), project.getProcessRevisionId(), processedActivityName.split(","));

            if(activities == null || activities.size() == 0) {
                continue;
            }

            BusinessActivityDTO activity = activities.get(0);

            //将该环节的token移动到被取回环节
            ProcessInstance moveResult = bpmRestService.moveToken(processInstanceId, token.getTokenId(), processedStepId);

            if(moveResult == null){
                continue;
            }

            hasRetrieved = true;

            // The log text names the original receivers by display name, and unknown logins are
            // dropped. One login name gives one name. A remark list gives each found name followed
            // by a comma, so "a,b" gives "NameA,NameB,".
            String logUsers = "";

            if(!StringUtil.isEmpty(taskLog.getUserLoginName())) {
                UserDTO userDTO = orupAdapter.getUser(taskLog.getUserLoginName());

                if(userDTO != null){
                    logUsers = userDTO.getUserName();
                }

            }else{
                String[] userNames = taskLog.getUserLoginNameRemark().split(",");

                for(String userLoginName : userNames){
                    UserDTO userDTO = orupAdapter.getUser(userLoginName);

                    if(userDTO != null){
                        logUsers += userDTO.getUserName()+",";
                    }

                }
            }

            logContent.append(String.format("[%s:%s]", taskLog.getActivityName(), logUsers));


            // The entry is saved with empty content now so that its id can go into the new task
            // log. Its text is filled in and saved again after the termination pass.
            projectOperate = projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(), tkiid,
                    taskLog.getActivityName(), ProjectOperateType.取回.toString(), null, null);

            //记录任务日志
            taskLogService.updateTaskTime(tkiid, "被取回", "CLOSED");

            // First the moved task's logs are closed with type 被取回 and state CLOSED. Then a NEW
            // log of type 取回 is written from the original receiver to the caller, linked to the
            // operation entry and the processed business activity.
            taskLogService.saveTaskLog(projectId, taskLog.getActivityName(), tkiid, taskLog.getUserId(), taskLog.getUserLoginName(),
                    user.getId(), user.getLoginName(), user.getLoginName(), null, "被取回", "取回",
                    projectOperate.getId(), "NEW", false, activity);

            projectActivityService.updateActivityTime(taskLog.getId(), taskLog.getActivityName());

            // This flag on the BPM task object is how the termination pass below recognises the
            // one task whose token was moved.
            bpmTask.getExtMap().put("retrieved", "true");

            // Notifies the moved activity's group, by its group name, and the receiver whose task
            // was pulled back.
            sendJsdwSms(projectId, activity.getGroupName(), "projectRetrieveJswdMsg", activity.getActivityName(), user);

            sendUserSms(projectId, "projectRetrieveUserMsg", "", user, taskLog.getUserId());

            break;
        }

        // No token was moved for any candidate, so the call reports failure.
        if(!hasRetrieved){
            if(projectOperate != null){
                projectOperateService.deleteProjectOperate(projectOperate);
            }

            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("取回失败");
            return retrievedResultDTO;
        }

        // Every other unclaimed matched task is terminated in BPM, its activity time is updated
        // and its receiver gets an SMS. Its activity and raw login names, not display names, are
        // appended to the log text after a full-width comma.
        for(TaskLog taskLog : unReceivedTask.keySet()){
            Task bpmTask = unReceivedTask.get(taskLog);

            String retrieved = (String)bpmTask.getExtMap().get("retrieved");

            if("true".equals(retrieved)){
                continue;
            }

            Integer tkiid = Integer.parseInt(bpmTask.getTaskId());

            this.projectTaskService.terminateTask(tkiid, user.getUserName());

            projectActivityService.updateActivityTime(taskLog.getId(), taskLog.getActivityName());

            String logUsers = StringUtil.isEmpty(taskLog.getUserLoginName()) ? taskLog.getUserLoginNameRemark() : taskLog.getUserLoginName();

            logContent.append(String.format("，[%s:%s]", taskLog.getActivityName(), logUsers));

            this.sendUserSms(projectId, "projectRetrieveUserMsg", "", user, taskLog.getUserId());
        }

        logContent.append("的任务");

        // Reaching here means the move loop reached its break, which only follows the assignment
        // of projectOperate. Example text: "[U][取回]了[A:NameA]，[B:b]的任务".
        projectOperate.setContent(logContent.toString());

        projectOperateService.saveProjectOperate(projectOperate);

        retrievedResultDTO.setSuccess(true);
        retrievedResultDTO.setMessage("取回成功");

        return retrievedResultDTO;
    }

    /**
     * Retrieves one send, chosen by task log id, instead of every NEW log of the processed task.
     * The log must be in state NEW and must match an unowned live BPM task by activity name and
     * users; the first such task is used. Unlike retrieveTask, any failure returns at once, no
     * other task is terminated, and the operation text is complete before the first save.
     */
    @Override
    public RetrievedResultDTO retrieveSingleTask(Integer projectId, Integer processedTaskId, Integer taskLogId, UserDTO user) throws ParseException {
        RetrievedResultDTO retrievedResultDTO = new RetrievedResultDTO();

        //项目唯一标识
        Project project = projectService.getProject(projectId);

        String processInstanceId = project.getProcessInstanceId().toString();

        if(StringUtil.isEmpty(processInstanceId)){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("流程实例获取失败");
            return retrievedResultDTO;
        }

        //首先获取单个的任务发送日志
        TaskLog taskLog = baseDao.get(TaskLogEntity.class, taskLogId);

        if(!"NEW".equals(taskLog.getState())){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("任务已经被领取不能取回");
            return retrievedResultDTO;
        }

        //获取该项目的任务信息
        ProcessInstance processInstance = bpmRestService.queryInstanceInfo(processInstanceId);

        List<Task> tasks = processInstance.getTasks();

        Task retrieveTask = null;

        for(int i=0; i < tasks.size(); i++){

            Task task = tasks.get(i);

            if(taskLog.getActivityName().equals(task.getName())){

                String logUsers = StringUtil.isEmpty(taskLog.getUserLoginName()) ? taskLog.getUserLoginNameRemark() : taskLog.getUserLoginName();

                if(!compareUsers(logUsers, task)){
                    continue;
                }

                String owner = task.getOwner();

                if(StringUtil.isEmpty(owner)){
                    retrieveTask = task;

                    //更新当前任务日志的任务ID
                    taskLog.setTaskId(Integer.parseInt(task.getTaskId()));

                    taskLogService.save(taskLog);

                    break;
                }
            }
        }

        if(retrieveTask == null){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("任务已经被领取不能取回");
            return retrievedResultDTO;
        }

        //获取被取回任务的移动目标位置
        Task processedTask = processInstance.getTask(processedTaskId.toString());

        String processedActivityName = processedTask.getName();

        String processedStepId = processedTask.getFlowObjectID();

        //记录项目操作流水
        StringBuilder logContent = new StringBuilder(String.format("[%s][取回]了", user.getUserName()));

        ProjectOperate projectOperate = null;

        Integer tkiid = Integer.parseInt(retrieveTask.getTaskId());

        //获取要取回环节的token
        ExecutionToken token = processInstance.getExecutionToken(retrieveTask.getTaskId());

        // Only this one task is involved, so a missing token, a missing business activity or a
        // failed move each fails the whole call.
        if(token == null){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("取回失败");
            return retrievedResultDTO;
        }

        List<BusinessActivityDTO> activities = businessPubService.listBusinessActivityDTOByNames(project.getBusinessProcessId(), project.getProcessRevisionId(), processedActivityName.split(","));

        if(activities == null || activities.size() == 0) {
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("取回失败");
            return retrievedResultDTO;
        }

        BusinessActivityDTO activity = activities.get(0);

        //将该环节的token移动到被取回环节
        ProcessInstance moveResult = bpmRestService.moveToken(processInstanceId, token.getTokenId(), processedStepId);

        if(moveResult == null){
            retrievedResultDTO.setSuccess(false);
            retrievedResultDTO.setMessage("取回失败");
            return retrievedResultDTO;
        }

        String logUsers = "";

        if(!StringUtil.isEmpty(taskLog.getUserLoginName())) {
            UserDTO userDTO = orupAdapter.getUser(taskLog.getUserLoginName());

            if(userDTO != null){
                logUsers = userDTO.getUserName();
            }

        }else{
            String[] userNames = taskLog.getUserLoginNameRemark().split(",");

            for(String userLoginName : userNames){
                UserDTO userDTO = orupAdapter.getUser(userLoginName);

                if(userDTO != null){
                    logUsers += userDTO.getUserName()+",";
                }
            }
        }

        // Example: activity A with remark "a,b" resolving to NameA and NameB gives
        // "[U][取回]了[A:NameA,NameB,]的任务".
        logContent.append(String.format("[%s:%s]的任务", taskLog.getActivityName(), logUsers));


        projectOperate = projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(),  tkiid,
                taskLog.getActivityName(), ProjectOperateType.取回.toString(), logContent.toString(), null);

        projectOperateService.saveProjectOperate(projectOperate);

        //记录任务日志
        taskLogService.updateTaskTime(tkiid, "被取回", "CLOSED");

        taskLogService.saveTaskLog(projectId, taskLog.getActivityName(), tkiid, taskLog.getUserId(), taskLog.getUserLoginName(),
                user.getId(), user.getLoginName(), user.getLoginName(), null, "被取回", "取回",
                projectOperate.getId(), "NEW", false, activity);

        projectActivityService.updateActivityTime(taskLog.getId(), taskLog.getActivityName());

        // Sets the same retrieved marker that retrieveTask uses on the moved BPM task.
        retrieveTask.getExtMap().put("retrieved", "true");

        sendJsdwSms(projectId, activity.getGroupName(), "projectRetrieveJswdMsg", activity.getActivityName(), user);

        sendUserSms(projectId, "projectRetrieveUserMsg", "", user, taskLog.getUserId());

        retrievedResultDTO.setSuccess(true);
        retrievedResultDTO.setMessage("取回成功");

        return retrievedResultDTO;
    }

    /**
     * Lists the activities earlier in this task's send chain as single-select return targets. They
     * are built by getProcessedTask walking the parent logs of taskId's own log.
     */
    @Override
    public SelectableActivityInfoDTO getAllReturnList(Integer projectId, Integer taskId){
        SelectableActivityInfoDTO result = new SelectableActivityInfoDTO();

        Project project = projectService.getProject(projectId);

        result.setType("root");
        result.setActivitySelectType("single");
        List<ActivityInfoDTO> activities = new ArrayList<ActivityInfoDTO>();

        TaskLog taskLog = taskLogService.getTaskLog(taskId);

        getProcessedTask(project, activities, taskLog);

        result.setChildren(activities);

        return result;
    }

    /**
     * Walks up the task-log parent chain and collects each ancestor's activity and handler as
     * return targets. Each activity met for the first time is prepended to the list, so older
     * ancestors come nearer the front; one met again only gains the handler. A null parentId ends
     * the walk. An ancestor whose activity is not configured in the business process stops the
     * walk there.
     */
    private void getProcessedTask(Project project, List<ActivityInfoDTO> activities, TaskLog taskLog){
        if(taskLog.getParentId() != null){
            TaskLog parentLog = this.baseDao.get(TaskLogEntity.class, taskLog.getParentId());

            BusinessActivityDTO businessActivity = businessPubService.getBusinessActivityDTOByName(project.getBusinessProcessId(), project.getProcessRevisionId(), parentLog.getActivityName());

            if(businessActivity == null){
                return;
            }

            ActivityInfoDTO curActivity = null;

            for(ActivityInfoDTO activity : activities){
                if(activity.getName().equals(parentLog.getActivityName())){
                    curActivity = activity;
                }
            }

            if(curActivity == null){
                curActivity = ProcessAssembler.assemblerActivityDTO(businessActivity.getId(), parentLog.getActivityName(), false,
                        businessActivity.getOverride(), businessActivity.getWfActivityId(), businessActivity.getGroupName(), businessActivity.getStartActivity(),
                        false, false, parentLog.getSubActivity(), UserSelectionType.single.toString(), false, null);

                activities.add(0, curActivity);
            }

            // If this handler is already listed under the activity, the whole walk ends here and
            // older ancestors are not visited.
            for(ActivityInfoDTO activityInfo : curActivity.getChildren()){
                if(activityInfo.getLoginName().equals(parentLog.getUserLoginName())){
                    return;
                }
            }

            //添加该用户
            ActivityInfoDTO userVO = new ActivityInfoDTO();

            // The handler's id, name, login name and mobile number come from the user directory,
            // looked up by the parent log's login name.
            UserDTO user = orupAdapter.getUser(parentLog.getUserLoginName());
            userVO.setId(user.getId());
            userVO.setName(user.getUserName());
            userVO.setLoginName(user.getLoginName());
            userVO.setMobilephone(user.getMobilephone());
            userVO.setType("user");

            curActivity.getChildren().add(userVO);


            // Recurses one level up, starting from the parent log.
            getProcessedTask(project, activities, parentLog);
        }
    }

    /**
     * Builds the return targets from the process diagram rather than from task logs. The targets
     * are steps upstream of the current task, each with the users who closed tasks there.
     * Activities with no such user are left out of the tree.
     */
    @Override
    public SelectableActivityInfoDTO getReturnList(Integer projectId, Integer taskId){
        SelectableActivityInfoDTO result = new SelectableActivityInfoDTO();

        List<ActivityInfoDTO> activities = new ArrayList<ActivityInfoDTO>();

        Project project = projectService.getProject(projectId);

        ProcessInstance processInstance = bpmRestService.queryInstanceInfo(project.getProcessInstanceId());

        String snapshotId = processInstance.getSnapshotID();

        List<Step> steps = new ArrayList<Step>();

        List<Task> tasks = processInstance.getTasks();

        Task currentTaskInfo = processInstance.getTask(taskId.toString());
        String currentStepId = currentTaskInfo.getFlowObjectID();

        // Steps inside embedded sub-processes, and inside linked external diagrams fetched by
        // external id and the instance's snapshot, are gathered first. The top-level steps follow,
        // so the backward search can cross sub-process boundaries.
        for (Step step : processInstance.getDiagram().getSteps()) {
            if (step.getActivityType().equals("subProcess")) {
                steps.addAll(step.getDiagram().getSteps());
            }else if (step.getActivityType().equals("subBpd")){
                String bpdId = step.getExternalID();//BPDID
                Diagram diagram = bpmRestService.getDiagram(bpdId, snapshotId);
                steps.addAll(diagram.getSteps());
            }
        }
        steps.addAll(processInstance.getDiagram().getSteps());

        List<Step> processedStepList = new ArrayList<Step>();
        // Fills processedStepList with the steps that lead into the current step, and recursively
        // into those, as long as checkSendLog accepts each pair of activity names.
        getReturnStepList(projectId, steps, currentStepId, currentTaskInfo.getActivityName(), processedStepList);

        if(processedStepList.size() > 0){
            // The revision's business activities are matched to the found steps by workflow
            // activity id inside getReturnActivityDTO.
            List<BusinessActivityDTO> businessActivities = businessPubService.listBusinessActivityDTOByProcessRevisionId(project.getProcessRevisionId());

            for(Step step : processedStepList){
                ActivityInfoDTO activityDTO = getReturnActivityDTO(businessActivities, step, tasks);

                if(activityDTO != null && activityDTO.getChildren() != null && activityDTO.getChildren().size() != 0){
                    activities.add(activityDTO);
                }
            }
        }

        result.setType("root");
        result.setActivitySelectType("single");
        result.setChildren(activities);

        return result;
    }

    /**
     * Sends the task back to the chosen earlier activities and users. A project in state 挂起
     * returns at once with success set and a message, and nothing is recorded. Otherwise the
     * operation entry is saved first so that routeStep can link task logs to it. Its text is then
     * completed from routeStep's succeed list.
     */
    @Override
    @Transactional
    public RouteStepResultDTO returnTask(UserDTO user, Integer projectId, Integer taskId, String activityName, String opinion, List<ActivityInfoDTO> activityList) throws Exception{
        RouteStepResultDTO result = new RouteStepResultDTO();

        result.setSucceedList(new ArrayList<ActivityInfoDTO>());
        result.setFailList(new ArrayList<ActivityInfoDTO>());

        Project project = projectService.getProject(projectId);

        //挂起的项目不能回退
        if(project != null && project.getProcessState().equals(ProcessState.挂起.toString())){
            result.setSuccess(true);
            result.setMessage("暂停项目无法回退！");
            return result;
        }

        //保存项目操作记录
        ProjectOperate projectOperate = projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(),
                taskId, activityName, ProjectOperateType.回退.toString(), "", opinion);

        // Placeholders are the current activity, the caller and the targets. Example:
        // "在[C]环节，[U]将任务[回退]至[A:N1、N2],[B:N3]".
        String content = "在[%s]环节，[%s]将任务[回退]至[%s]";

        result = this.routeStep(user, project, taskId, "被回退", "回退", projectOperate, activityList);

        StringBuilder activityNames = new StringBuilder();

        for(ActivityInfoDTO activityDTO : result.getSucceedList()){
            // Activities not found in the project's business process are skipped: no SMS is sent
            // and nothing is added to the log text.
            BusinessActivityDTO activity = getBusinessActivity(projectId, activityDTO.getName());

            if(activity == null){
                continue;
            }

            StringBuilder userNames = new StringBuilder();

            for(int i=0; i < activityDTO.getChildren().size(); i++){
                ActivityInfoDTO userInfo = activityDTO.getChildren().get(i);

                userNames.append(userInfo.getName()).append("、");

                //发送短信通知
                sendUserSms(projectId, "projectReturnUserMsg", "", user, userInfo.getId());
            }

            // Drops the trailing 、 so the users read "N1、N2". An activity with no users adds no
            // text but still triggers the group SMS.
            if(userNames.length() > 0) {
                userNames.deleteCharAt(userNames.length() - 1);

                activityNames.append("[").append(activityDTO.getName()).append(":").append(userNames).append("]").append(",");
            }

            sendJsdwSms(projectId, activity.getGroupName(), "projectReturnJswdMsg", activity.getActivityName(), user);
        }

        if(activityNames.length() > 0) {
            activityNames.deleteCharAt(activityNames.length() - 1);
        }

        projectOperate.setContent(String.format(content, result.getCurrentActivityName(), user.getUserName(), activityNames));

        projectOperateService.saveProjectOperate(projectOperate);

        return result;
    }

    /**
     * Gives the reassignment dialog two trees. The sources are the activities now running, taken
     * from the children of the execution tree root, with the users holding Received tasks,
     * single-select. The targets are all activities from getAllActivityList, multi-select.
     */
    @Override
    public ReassignActivityInfoDTO getReassignList(Integer userId, Integer projectId){
        ReassignActivityInfoDTO result = new ReassignActivityInfoDTO();

        Project project = projectService.getProject(projectId);

        ProcessInstance processInstance = bpmRestService.queryInstanceInfo(project.getProcessInstanceId());

        List<Step> steps = processInstance.getDiagram().getSteps();

        List<Task> tasks = processInstance.getTasks();

        List<ExecutionNode> executionNodes = processInstance.getExecutionTree().getRoot().getChildren();

        //当前流程实例下未完成的环节
        String selectionType = UserSelectionType.single.toString();

        List<ActivityInfoDTO> sourceActivityList = getProcessingActivityList(project, executionNodes, tasks, selectionType);

        //获取所有环节
        selectionType = UserSelectionType.multiSelect.toString();

        List<ActivityInfoDTO> targetActivityList = getAllActivityList(userId, project, 0, steps, selectionType);

        result.setSourceActivityInfo(sourceActivityList);
        result.setTargetActivityInfo(targetActivityList);

        return result;
    }

    /**
     * Moves a received task held by userLoginName at activityName to the chosen activities and
     * users. The task is found fresh from BPM by equal name, a compareUsers match and status
     * "Received"; when several match, the last one wins. A value of 0 means none matched, so the
     * task changed since the list was shown and nothing is recorded.
     */
    @Override
    @Transactional
    public RouteStepResultDTO reassignTask(UserDTO user, Integer projectId, String activityName, String userLoginName, List<ActivityInfoDTO> activityList) throws Exception{
        RouteStepResultDTO result = new RouteStepResultDTO();

        result.setSucceedList(new ArrayList<ActivityInfoDTO>());
        result.setFailList(new ArrayList<ActivityInfoDTO>());

        Project project = projectService.getProject(projectId);

        ProcessInstance processInstance = bpmRestService.queryInstanceInfo(project.getProcessInstanceId());

        List<Task> tasks = processInstance.getTasks();

        Integer taskId = 0;

        for(Task task :tasks){
            if(task.getName().equals(activityName) && compareUsers(userLoginName, task) && task.getStatus().equals("Received")){
                taskId = task.getTaskInteger();
            }
        }

        if(taskId.intValue() == 0){
            result.setSuccess(false);
            result.setMessage("该任务状态已改变,无法改派！");
            return result;
        }

        //保存项目操作记录
        ProjectOperate projectOperate = projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(),
                taskId, activityName, ProjectOperateType.改派.toString(), "", null);

        // Placeholders are the current activity, the original handler and the targets. Example:
        // "将[C：N0]的任务[改派]至[A:N1]", with the full-width colon from the template.
        String content = "将[%s：%s]的任务[改派]至%s";

        result = this.routeStep(user, project, taskId, "被改派", "改派", projectOperate, activityList);

        StringBuilder activityNames = new StringBuilder();

        for(ActivityInfoDTO activityDTO : result.getSucceedList()){
            BusinessActivityDTO activity = getBusinessActivity(projectId, activityDTO.getName());

            if(activity == null){
                continue;
            }

            StringBuilder userNames = new StringBuilder();

            for(int i=0; i < activityDTO.getChildren().size(); i++){
                ActivityInfoDTO userInfo = activityDTO.getChildren().get(i);

                userNames.append(userInfo.getName()).append("、");

                //发送短信通知
                sendUserSms(projectId, "projectReassignUserMsg", "", user, userInfo.getId());
            }

            if(userNames.length() > 0) {
                userNames.deleteCharAt(userNames.length() - 1);

                activityNames.append("[").append(activityDTO.getName()).append(":").append(userNames).append("],");
            }

            sendJsdwSms(projectId, activity.getGroupName(), "projectReassignJswdMsg", activity.getActivityName(), user);
        }

        if(activityNames.length() > 0) {
            activityNames.deleteCharAt(activityNames.length() - 1);
        }

        // The log names the handler the task is taken from (a group task: its login names).
        UserDTO handler = orupAdapter.getUser(userLoginName);
        projectOperate.setContent(String.format(content, result.getCurrentActivityName(),
                handler == null ? userLoginName : handler.getUserName(), activityNames));

        projectOperateService.saveProjectOperate(projectOperate);

        return result;
    }

    /**
     * Records that a user claimed (领取) a task. When a task log exists it is reassigned to the
     * claimer, and its activity name replaces the argument. If the name is still empty it is asked
     * from BPM. userNameWithProxyName appears only in the log text, for example
     * "在[A]环节，[N][领取]了任务".
     */
    public void saveAssignTask(Integer taskId, String activityName, Integer projectId, UserDTO user, String userNameWithProxyName){
        //更新任务日志
        TaskLog taskLog = taskLogService.getTaskLog(taskId);

        if(taskLog != null){
            taskLog.setUserLoginName(user.getLoginName());
            taskLog.setUserId(user.getId());

            taskLogService.save(taskLog);

            activityName = taskLog.getActivityName();
        }

        if(StringUtil.isEmpty(activityName)){
            activityName = bpmRestService.getTaskActivityName(taskId.toString());
        }

        String content = String.format("在[%s]环节，[%s][%s]了任务", activityName, userNameWithProxyName, ProjectOperateType.领取.toString());

        projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(), taskId,
                activityName, ProjectOperateType.领取.toString(), content, null);
    }

    /**
     * Appends the instance id to the configured ibm.bpm.ProcessDiagramURL prefix: prefix P and id
     * 42 give P42.
     */
    @Override
    public String getDiagramURL(Integer processInstId) {
        String url = GlobalProperties.getProperty("ibm.bpm.ProcessDiagramURL");

        url = url + processInstId;

        return url;
    }

    /**
     * Shared by returnTask and reassignTask. For every target user it routes taskId to that
     * activity's step for the user's login, and each success yields a new task id. The first
     * success closes the source task's logs with outType and state TERMINATED and updates its
     * activity time; hasSucceed keeps this to once. Each success then writes a NEW log of inType
     * and sets the project state. success is always set true, and callers read the two lists.
     */
    public RouteStepResultDTO routeStep(UserDTO user, Project project, Integer taskId, String outType, String inType, ProjectOperate projectOperate, List<ActivityInfoDTO> activityList) throws Exception{
        RouteStepResultDTO result = new RouteStepResultDTO();

        Boolean hasSucceed = false;

        for(ActivityInfoDTO activityDTO : activityList){
            List<ActivityInfoDTO> succeedList = new ArrayList<ActivityInfoDTO>();
            List<ActivityInfoDTO> failList = new ArrayList<ActivityInfoDTO>();

            for(int i=0; i < activityDTO.getChildren().size(); i++){
                ActivityInfoDTO userInfo = activityDTO.getChildren().get(i);

                //调用接口，修改BPM流程中的任务状态
                Map<String, Object> moveResult = bpmTokenOperationService.routeStepToTargetStep(project.getProcessInstanceId(), activityDTO.getStepId(),
                        taskId.toString(), userInfo.getLoginName());

                for (String key : moveResult.keySet()) {
                    Loggers.error(moveResult.get(key));
                }

                // Only the exact string "success" counts as success; anything else puts the user
                // on the fail list. currentActivityName keeps the value from the latest success.
                if("success".equals(moveResult.get("result").toString())){
                    //提交成功
                    result.setCurrentActivityName(moveResult.get("currentActivityName").toString());

                    Integer newTaskId = Integer.valueOf(moveResult.get("newTaskId").toString());

                    succeedList.add(userInfo);

                    if(!hasSucceed){
                        this.taskLogService.updateTaskTime(taskId, outType, "TERMINATED");
                        this.projectActivityService.updateActivityTime(project.getId(), taskId, projectOperate.getActivityName());
                        hasSucceed = true;
                    }

                    BusinessActivityDTO businessActivityDTO = this.getBusinessActivity(project.getId(), activityDTO.getName());

                    // Without a business activity for the target name, the move still counts as a
                    // success, but no task log is written and the project state is left unchanged.
                    if(businessActivityDTO != null) {
                        taskLogService.saveTaskLog(project.getId(), projectOperate.getActivityName(), taskId,
                                user.getId(), user.getLoginName(), userInfo.getId(), userInfo.getLoginName(),
                                userInfo.getLoginName(), newTaskId, inType, projectOperate.getId(), "NEW",
                                activityDTO.getSubActivity(), businessActivityDTO);

                        // Targets whose group is named 子流程 set the project to 子流程在办, all others to
                        // 在办. The project is saved after every such success.
                        if((businessActivityDTO.getGroupName() != null && businessActivityDTO.getGroupName().equals("子流程"))){
                            project.setProcessState(ProcessState.子流程在办.toString());
                        }else {
                            project.setProcessState(ProcessState.在办.toString());
                        }

                        baseDao.save(project);
                    }
                }else{
                    failList.add(userInfo);
                }
            }

            // The failed entry is a copy of activityDTO, so each list keeps its own users when an
            // activity has both outcomes.
            if(failList.size() > 0){
                ActivityInfoDTO failVO = activityDTO.clone();
                failVO.setChildren(failList);
                result.getFailList().add(failVO);
            }

            // The caller's own activityDTO receives the succeed list, so the input DTO is changed
            // in place.
            if(succeedList.size() > 0){
                ActivityInfoDTO succeedVO = activityDTO;
                succeedVO.setChildren(succeedList);
                result.getSucceedList().add(succeedVO);
            }
        }

        result.setSuccess(true);

        return result;
    }

    /**
     * 获取当前正在处理的任务列表集合
     * @param tasks
     * @return
     */
    public List<ActivityInfoDTO> getProcessingActivityList(Project project, List<ExecutionNode> executionNodes, List<Task> tasks, String selectionType){
        List<ActivityInfoDTO> processingActivityList = new ArrayList<ActivityInfoDTO>();

        for(ExecutionNode activity : executionNodes){
            String activityName = activity.getName();

            // Execution node names may list several activities separated by commas. Only the first
            // configured business activity is used, and nodes with none are skipped. Users are the
            // assignees of tasks with that node name in status Received.
            List<BusinessActivityDTO> activities = businessPubService.listBusinessActivityDTOByNames(project.getBusinessProcessId(), project.getProcessRevisionId(),  activityName.split(","));

            if(activities.size() == 0){
                continue;
            }

            BusinessActivityDTO businessActivity = activities.get(0);

            ActivityInfoDTO activityDTO =  ProcessAssembler.assemblerActivityDTO(businessActivity.getId(), businessActivity.getActivityName(), false,
                    businessActivity.getOverride(), "", businessActivity.getGroupName(), businessActivity.getStartActivity(), false,
                    false, false, selectionType, false, null);

            List<ActivityInfoDTO> users = getProcessedUserByActivityName(tasks, activityName, "Received");

            for(ActivityInfoDTO user : users){
                activityDTO.getChildren().add(user);
            }

            processingActivityList.add(activityDTO);
        }

        return processingActivityList;
    }

    /**
     * 获取可回退环节及其已处理人员
     * @param businessActivities
     * @param step
     * @return
     */
    public ActivityInfoDTO getReturnActivityDTO(List<BusinessActivityDTO> businessActivities, Step step, List<Task> tasks){
        // Stays null when no business activity has this step's workflow id. If several share the
        // id, the last one's DTO is returned.
        ActivityInfoDTO activityDTO = null;

        for(BusinessActivityDTO businessActivity : businessActivities) {
            if (businessActivity.getWfActivityId().equals(step.getId())) {
                String selectionType = UserSelectionType.multiSelect.toString();

                activityDTO =  ProcessAssembler.assemblerActivityDTO(businessActivity.getId(), businessActivity.getActivityName(), false,
                        businessActivity.getOverride(), step.getId(), businessActivity.getGroupName(), businessActivity.getStartActivity(), false,
                        false, false, selectionType, false, null);

                // Users are the assignees of Closed tasks at this step name. A user already
                // listed, compared by id, is not added again, so two closed tasks by one person
                // give a single entry.
                List<ActivityInfoDTO> users = getProcessedUserByActivityName(tasks, step.getName(), "Closed");

                for(ActivityInfoDTO user : users){
                    Boolean inList = false;

                    if(activityDTO.getChildren() != null) {
                        for (ActivityInfoDTO inUser : activityDTO.getChildren()) {
                            if (inUser.getId().equals(user.getId())) {
                                inList = true;
                            }
                        }
                    }

                    if(!inList){
                        activityDTO.getChildren().add(user);
                    }
                }
            }

        }

        return activityDTO;
    }

    /**
     * Turns tasks with the given name, the exact status and a non-empty assignee into user
     * entries. A user assignee gives one entry; a group gives one per member listed by BPM, and a
     * group with no member list adds nothing. Other assignee types are ignored, and duplicates are
     * not removed here.
     */
    public List<ActivityInfoDTO> getProcessedUserByActivityName(List<Task> tasks, String activityName, String state){
        List<ActivityInfoDTO> result = new ArrayList<ActivityInfoDTO>();
        for(Task task : tasks){
            if(task.getName().equals(activityName) && task.getStatus().equals(state) && !StringUtil.isEmpty(task.getAssignedTo())){
                String assignedToType = task.getAssignedToType();

                if(assignedToType.equals("user")){
                    ActivityInfoDTO userVO = new ActivityInfoDTO();
                    UserDTO user = orupAdapter.getUser(task.getAssignedTo());
                    userVO.setId(user.getId());
                    userVO.setName(user.getUserName());
                    userVO.setLoginName(user.getLoginName());
                    userVO.setMobilephone(user.getMobilephone());
                    userVO.setType("user");
                    result.add(userVO);
                }else if(assignedToType.equals("group")){
                    String groupName = task.getAssignedTo();

                    Group group = bpmRestService.getGroupByName(groupName);

                    List<String> members = group.getMembers();

                    if(members == null){
                        continue;
                    }

                    for(String userLoginName : members){
                        ActivityInfoDTO userVO = new ActivityInfoDTO();
                        UserDTO user = orupAdapter.getUser(userLoginName);
                        userVO.setId(user.getId());
                        userVO.setName(user.getUserName());
                        userVO.setLoginName(user.getLoginName());
                        userVO.setMobilephone(user.getMobilephone());
                        userVO.setType("user");
                        result.add(userVO);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 该方法不建议再调用！
     * @param steps
     * @param currentStepId
     * @param stepList
     */
    @Deprecated
    public void getReturnStepList(List<Step> steps, String currentStepId, List<Step> stepList){
        // Passes a null project and an empty current activity name to the full search.
        getReturnStepList(null, steps, currentStepId, "", stepList);
    }

    /**
     * Searches backwards over the flattened steps. A step qualifies when it is not an event or
     * gateway, its raw JSON has a non-empty "lines" value, it has parsed lines and a task id, and
     * it is not yet in stepList. If a line leads to currentStepId and checkSendLog accepts, the
     * step is added and the search repeats from it. So A→B→C with C current gives B, then A.
     */
    public void getReturnStepList(Integer projectId, List<Step> steps, String currentStepId, String currentStepName, List<Step> stepList){
        for(Step step : steps){
            if(step.getType().equals("event") || step.getType().equals("gateway")
                    || step.getJo().get("lines") == null
                    || StringUtil.isEmpty(step.getJo().get("lines").toString())
                    || step.getJo().get("lines").toString().equals("null")){
                continue;
            }

            if(step.getLines() == null || step.getLines().size() == 0){
                continue;
            }

            // Skipping steps already in stepList keeps the recursion from going round a cycle of
            // lines.
            if(step.getTaskID() == null || isStepInList(step, stepList)){
                continue;
            }

            for(Line line : step.getLines()){
                if(line.getTo().equals(currentStepId)) {

                    if(checkSendLog(projectId, step.getActivityName(), currentStepName)) {
                        stepList.add(step);
                        getReturnStepList(projectId, steps, step.getId(), step.getActivityName(), stepList);
                    }
                }
            }
        }
    }

    /**
     * Checks whether a log's users equal a task's assignee. For a user task the login names must
     * be equal. For a group task the comma-separated list must have as many entries as the group
     * has members, each pairing with a distinct member in any order: "a,b" against [b,a] matches,
     * "a,a" against [a,b] does not. Other assignee types never match.
     */
    public Boolean compareUsers(String logUsers, Task task){
        String assignedToType = task.getAssignedToType();

        if(assignedToType.equals("user")){
            String userName = task.getAssignedTo();

            return userName.equals(logUsers);
        }else if(assignedToType.equals("group")){
            String groupName = task.getAssignedTo();

            Group group = bpmRestService.getGroupByName(groupName);

            List<String> members = group.getMembers();

            String[] users = logUsers.split(",");

            if(users.length != members.size()){
                return false;
            }

            for(int i =0; i <users.length; i++){
                Boolean matched = false;

                for(int j =0; j < members.size(); j++){
                    if(users[i].equals(members.get(j))){
                        matched = true;
                        // Removing the paired member stops a repeated name from pairing twice.
                        // This changes the list that group.getMembers() returned.
                        members.remove(j);
                        break;
                    }
                }

                if(!matched){
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * 获取项目任务相关的权限
     * @param projectId
     * @param taskId
     * @param groupName
     * @return
     */
    @Override
    public List<PageButtonDTO> getTaskPrivileges(Integer projectId, Integer taskId, String groupName){
        Project project = projectService.getProject(projectId);

        // The activity comes from the live BPM task, and its business activity's roleGuid selects
        // the role privileges. The buttons come from privilegeService for groupName, and an empty
        // list is returned when the role has no privileges.
        String activityName = bpmRestService.getTaskActivityName(String.valueOf(taskId));

        BusinessActivityDTO businessActivityDTO = businessPubService.getBusinessActivityDTOByName(project.getBusinessProcessId(), project.getProcessRevisionId(), activityName);

        //通过roleGuid获取角色权限
        String roleGuid = businessActivityDTO.getRoleGuid();

        List<BasePrivilege> privilegeList = orupAdapter.getRolePrivileges(roleGuid);

        List<PageButtonDTO> result = new ArrayList<PageButtonDTO>();

        if(privilegeList != null && privilegeList.size() > 0) {
            result = privilegeService.getPageButtonList(groupName, privilegeList);
        }

        return result;
    }

}
