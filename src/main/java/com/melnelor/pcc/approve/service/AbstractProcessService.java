/*
 * Base for BPM-driven approval services. It works out which users may be picked for each next
 * activity of a project, records what was sent, and sends SMS notices when a task moves on.
 * Candidate users come from one of three sources: an explicit list on the BPM target activity, a
 * configured SQL query, or the activity's role narrowed by role-filter scripts and organization
 * ids. Results are wrapped as ActivityInfoDTO trees, with activities as parents and users, or
 * departments holding users, as children. The send-time methods read those trees: saveSendInfo
 * stores each target's login names comma-joined for getSendUsers to read back, and saveSendTaskLog
 * writes task logs and activity time limits. Activities are matched by name within the project's
 * business process and revision, and a target name containing 结束 is treated as an end step
 * throughout.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.script.JSEngine;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.dto.BusinessRoleFilterDTO;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dap.business.entity.model.BusinessRoleFilter;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bpm.adapter.Step;
import com.melnelor.dcc.bpm.adapter.TargetActivity;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.setting.service.WorkDateLineService;
import com.melnelor.dcc.system.entity.SystemScript;
import com.melnelor.dcc.system.service.SystemScriptService;
import com.melnelor.pcc.approve.assembler.ProcessAssembler;
import com.melnelor.pcc.approve.constant.ActivityInfoType;
import com.melnelor.pcc.approve.constant.ProcessState;
import com.melnelor.pcc.approve.constant.ProjectOperateType;
import com.melnelor.pcc.approve.constant.ResourceType;
import com.melnelor.pcc.approve.dto.ActivityInfoDTO;
import com.melnelor.pcc.approve.dto.DealUserInfo;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.approve.entity.instance.SendInfo;
import com.melnelor.pcc.approve.entity.instance.SendInfoEntity;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.TaskLogEntity;
import com.melnelor.pcc.privilege.service.PrivilegeService;
import com.melnelor.pcc.sms.service.SMSService;
import com.melnelor.vo.orup.UserVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.script.ScriptException;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @描述:以bpm为基础的模式的基类
 */
@SuppressWarnings("unchecked")
public abstract class AbstractProcessService implements ProjectProcessService {
    /**
     * Used for criteria queries on TaskLogEntity and SendInfoEntity, raw SQL on the "instances"
     * data source, and direct saves and deletes of projects and SendInfo rows.
     */
    @Resource
    public HibernateDao baseDao;
    @Resource
    public ProjectService projectService;
    @Resource
    public BusinessPubService businessPubService;
    @Resource
    protected ProjectOperateService projectOperateService;
    @Resource
    protected TaskLogService taskLogService;
    @Resource
    protected ProjectTaskService projectTaskService;
    @Resource
    protected ProjectActivityService projectActivityService;
    @Resource
    protected WorkDateLineService workDateLineService;
    @Resource
    protected SMSService smsService;
    @Resource
    protected PrivilegeService privilegeService;

    /**
     * Resolves roles, users, sub-organizations and user units; every role-based user list in this
     * class ends in a call on this adapter.
     */
    @Resource
    protected ORUPAdapter orupAdapter;

    /**
     * Supplies the shared script text for role filters of the SystemScript type in
     * evalBusinessRoleFilter.
     */
    @Resource
    private SystemScriptService systemScriptService;

    /**
     * Used only by getActivityStateByTaskId, to load the BPM task and read its process instance
     * and flow object ids.
     */
    @Resource
    protected BPMRestService bpmRestService;

    /**
     * 获取当前步骤下用户选择信息
     * @param userId
     * @param project
     * @param taskId
     * @param steps
     * @param selectionType
     * @return List<ActivityInfoDTO>
     */
    public List<ActivityInfoDTO> getAllActivityList(Integer userId, Project project, Integer taskId, List<Step> steps, String selectionType) {
        List<ActivityInfoDTO> allActivityList = new ArrayList<>();
        // Steps whose type is not the activity type are skipped and add nothing to the result, so
        // the list can be shorter than steps.
        for (Step step : steps) {
            if (!ActivityInfoType.activity.toString().equals(step.getType())) {
                continue;
            }
            //步骤名称可能有以逗号隔开的多个环节名称，取环节用第一个找到的就行了
            String activityName = step.getName();
            // All comma-separated names are looked up in one call and the first match wins, so a
            // step named "A,B" maps to whichever of A or B the lookup returns first.
            List<BusinessActivityDTO> activities = businessPubService.listBusinessActivityDTOByNames(project.getBusinessProcessId(),
                project.getProcessRevisionId(), activityName.split(","));
            if (activities.size() == 0) {
                Loggers.error("环节未找到:" + activityName);
                continue;
            }
            BusinessActivityDTO businessActivity = activities.get(0);
            // The step id goes into the DTO so that users chosen later can be tied back to this
            // BPM step; selectionType is passed through unchanged.
            ActivityInfoDTO activityDTO = ProcessAssembler.assemblerActivityDTO(businessActivity.getId(), businessActivity.getActivityName(), false, businessActivity.getOverride(),
                step.getId(), businessActivity.getGroupName(), businessActivity.getStartActivity(), false, true, false, selectionType, false, null);

            // The single organization id derived from the activity's orgFilter, possibly null, is
            // handed on to narrow the candidate users.
            Integer filterOrgId = getFilterOrganizationId(businessActivity, project);
            List<UserDTO> users = this.getActivitySelectableUsersFilterByCondition(userId, project, taskId, businessActivity, filterOrgId);
            for (UserDTO user : users) {
                ActivityInfoDTO activityUserDTO = ProcessAssembler.assemblerActivityUserInfoDTO(user.getId(), user.getUserName(), user.getLoginName(),
                    user.getMobilephone(), "", null, null, null);
                activityDTO.getChildren().add(activityUserDTO);
            }
            allActivityList.add(activityDTO);
        }
        return allActivityList;
    }

    /**
     * 根据环节名称获取业务环节
     * @param projectId
     * @param activityName
     * @return BusinessActivityDTO
     */
    public BusinessActivityDTO getBusinessActivity(Integer projectId, String activityName) {
        // The project is loaded only for its process and revision ids. As in getAllActivityList, a
        // comma-separated name resolves to the first match, and no match returns null.
        Project project = projectService.getProject(projectId);
        List<BusinessActivityDTO> activities = businessPubService.listBusinessActivityDTOByNames(project.getBusinessProcessId(),
            project.getProcessRevisionId(), activityName.split(","));
        if (activities == null || activities.size() == 0) {
            return null;
        }
        return activities.get(0);
    }

    /**
     * 判断当前步骤是否在步骤集合中
     * @param step
     * @param stepList
     * @return Boolean
     */
    public Boolean isStepInList(Step step, List<Step> stepList) {
        // Matching is by name only, so two steps with different ids but the same name count as the
        // same step.
        for (Step listedStep : stepList) {
            if (listedStep.getName().equals(step.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 使用日志检查是否存在从来源环节发送至目标环节的记录
     * @param projectId
     * @param fromActivityName
     * @param toActivityName
     * @return Boolean
     */
    public Boolean checkSendLog(Integer projectId, String fromActivityName, String toActivityName) {
        // 参数不完整时不做检查
        if (projectId == null || StringUtil.isEmpty(fromActivityName) || StringUtil.isEmpty(toActivityName)) {
            // Returning true on incomplete input means callers treat a missing argument as if the
            // send had already happened.
            return true;
        }
        // Looks for task logs of this project with the given source and target activity names; a
        // single matching row is enough for true.
        ArrayList<Criterion> criterions = new ArrayList<>();
        criterions.add(Restrictions.eq("projectId", projectId));
        criterions.add(Restrictions.eq("fromActivityName", fromActivityName));
        criterions.add(Restrictions.eq("activityName", toActivityName));
        List<TaskLog> taskLogs = baseDao.criteria(TaskLogEntity.class, criterions);
        if (taskLogs == null || taskLogs.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取环节可选用户
     * @param userId
     * @param project
     * @param taskId
     * @param businessActivityDTO
     * @param filterOrgIds
     * @return List<UserDTO>
     */
    public List<UserDTO> getActivitySelectableUsersFilterByCondition(Integer userId, Project project, Integer taskId, BusinessActivityDTO businessActivityDTO,
        Integer... filterOrgIds) {
        // An activity-level SQL query takes precedence over role resolution. On that path the
        // role, the role filters and filterOrgIds are not consulted here.
        List<UserDTO> result = new ArrayList<UserDTO>();
        if (StringUtil.isNotEmpty(businessActivityDTO.getSqlSelectUser())) {
            result = getUsersBySql(businessActivityDTO.getSqlSelectUser(), userId, project.getId(), taskId);
        } else {
            RoleDTO role = orupAdapter.getRole(businessActivityDTO.getRoleGuid());
            // A missing role is logged and gives no users.
            if (role == null) {
                Loggers.warn(this, "没有配置角色：businessActivityId=" + businessActivityDTO.getId());
                return result;
            }
            //获取环节角色绑定的过滤器
            List<BusinessRoleFilterDTO> businessRoleFilterDTOS = businessPubService.listBusinessRoleFilterDTO(project.getBusinessId(),
                businessActivityDTO.getRoleGuid(), false);
            // With no role filters bound for the project's business and this role, users come
            // straight from the role narrowed by the organization ids. Otherwise the filter
            // scripts decide which roles count.
            if (businessRoleFilterDTOS.size() == 0) {
                //环节下没有绑定任何需要执行的过滤器时
                result = orupAdapter.listBusinessRoleUserFilterByOrganId(role.getRoleName(), Arrays.asList(role.getGuid()), filterOrgIds);
            } else {
                result = this.listBusinessRoleUserFilterByBusinessRoleScriptFilterOrganId(role, businessRoleFilterDTOS, project, businessActivityDTO, filterOrgIds);
            }
        }
        return result;
    }

    /**
     * 角色过滤在环节中含有属性过滤器的情况
     * @param role
     * @param businessRoleFilterDTOS
     * @param project
     * @param businessActivityDTO
     * @param filterOrgIds
     * @return List<UserDTO>
     */
    private List<UserDTO> listBusinessRoleUserFilterByBusinessRoleScriptFilterOrganId(RoleDTO role, List<BusinessRoleFilterDTO> businessRoleFilterDTOS,
        Project project, BusinessActivityDTO businessActivityDTO, Integer... filterOrgIds) {
        // This map is the shared state for the filter scripts. Each script run by
        // evalBusinessRoleFilter sees these objects and may add to the effect and exclude lists,
        // which are read back at the end. effectRoleIds and excludeRoleIds are not pre-filled, so
        // they stay null unless a script puts them.
        Map<String, Object> args = new HashMap<>();
        args.put("project", project);
        args.put("targetActivity", businessActivityDTO);
        args.put("filterOrgIds", filterOrgIds);
        args.put("effectRoleNames", new ArrayList<String>());
        args.put("effectRoleGuids", new ArrayList<String>());
        args.put("excludeRoleNames", new ArrayList<String>());
        args.put("excludeRoleGuids", new ArrayList<String>());

        //测试是否有环节指定不进行过滤
        BusinessRoleFilterDTO businessRoleFilter = null;
        // A filter with roleId 0 applies to the activity as a whole and takes the place of every
        // role-specific filter; the first such filter in list order is used.
        for (BusinessRoleFilterDTO businessRoleFilterDTO : businessRoleFilterDTOS) {
            if (businessRoleFilterDTO.getRoleId() == 0) {
                businessRoleFilter = businessRoleFilterDTO;
                break;
            }
        }
        // A whole-activity filter of type Not skips scripting and returns the plain role users,
        // exactly as when no filters are bound.
        if (businessRoleFilter != null && BusinessRoleFilter.FilterType_Not.equals(businessRoleFilter.getFilterType())) {
            return orupAdapter.listBusinessRoleUserFilterByOrganId(role.getRoleName(), Arrays.asList(role.getGuid()), filterOrgIds);
        } else if (businessRoleFilter != null) {
            //按环节单独配置
            args = this.evalBusinessRoleFilter(args, businessRoleFilter);
        } else {
            //按项目类型和业务类型配置
            for (BusinessRoleFilterDTO businessRoleFilterDTO : businessRoleFilterDTOS) {
                if (businessRoleFilterDTO.getRoleId() > 0) {
                    args = this.evalBusinessRoleFilter(args, businessRoleFilterDTO);
                }
            }
        }

        //返回筛选后角色对应的人员
        return this.orupAdapter.listBusinessRoleUserFilterByOrganId(
            businessActivityDTO.getRoleGuid(),
            (List<String>) args.get("effectRoleNames"), (List<Integer>) args.get("effectRoleIds"),
            (List<String>) args.get("excludeRoleNames"), (List<Integer>) args.get("excludeRoleIds"),
            filterOrgIds == null ? null : Arrays.asList(filterOrgIds));
    }

    /**
     * 执行筛选角色中的筛选脚本
     * @param args
     * @param businessRoleFilter
     * @return Map<String, Object>
     */
    private Map<String, Object> evalBusinessRoleFilter(Map<String, Object> args, BusinessRoleFilterDTO businessRoleFilter) {
        // A Script filter uses its inline script, and a SystemScript filter loads the shared
        // script by id. Any other type, or a system script that is not found, leaves script null,
        // so nothing runs and args come back changed only by the businessRoleFilter entry.
        String script = null;
        if (businessRoleFilter != null && BusinessRoleFilter.FilterType_Script.equals(businessRoleFilter.getFilterType())) {
            script = businessRoleFilter.getFilterScript();
        } else if (businessRoleFilter != null && BusinessRoleFilter.FilterType_SystemScript.equals(businessRoleFilter.getFilterType())) {
            SystemScript systemScript = systemScriptService.getSystemScriptById(businessRoleFilter.getSystemScriptId());
            if (systemScript != null) {
                script = systemScript.getScript();
            }
        }
        // The filter is exposed to the script under businessRoleFilter. It replaces the filter
        // left by an earlier call on the same map.
        args.put("businessRoleFilter", businessRoleFilter);
        if (StringUtil.isNotEmpty(script)) {
            JSEngine jsEngine = new JSEngine(args);
            try {
                jsEngine.eval(script);
            } catch (ScriptException e) {
                e.printStackTrace();
            }
        }
        return args;
    }

    /**
     * Records a return (归还) operation for the project found by id and process instance id. The
     * content text is built from the activity, the user name and the operation type: for example,
     * activity A and user U give 在[A]环节，[U][归还]了任务.
     */
    public ProjectOperate saveAssignBackLog(String processInstanceId, Integer projectId, String activityName, UserDTO user, Integer taskId) {
        Project project = projectService.getProject(projectId, processInstanceId);

        ProjectOperate projectOperate = projectOperateService.createProjectOperate(project.getId());
        projectOperate.setOptType(ProjectOperateType.归还.toString());
        projectOperate.setUserId(user.getId());
        projectOperate.setActivityName(activityName);
        projectOperate.setStartTime(new Date());
        projectOperate.setUserName(user.getUserName());
        projectOperate.setTaskId(taskId);
        projectOperate.setContent(String.format("在[%s]环节，[%s][%s]了任务", activityName, projectOperate.getUserName(), projectOperate.getOptType()));
        projectOperateService.saveProjectOperate(projectOperate);
        return projectOperate;
    }

    /**
     * 根据业务环节的设置、项目获取用户筛选机构唯一标识
     * @param businessActivity
     * @param project
     * @return Integer
     */
    public Integer getFilterOrganizationId(BusinessActivityDTO businessActivity, Project project) {
        String orgFilter = businessActivity.getOrgFilter();
        // createOffice resolves to the project's creating organization, createUnit to its creating
        // unit, and mainOffice uses the owner organization directly.
        if ("createOffice".equals(orgFilter)) {
            //创建机构
            return project.getCreateOrgId() == null ? null : project.getCreateOrgId().intValue();
        } else if ("mainOffice".equals(orgFilter)) {
            //项目的主办机构
            return project.getOwnerOrgId();
        } else if ("createUnit".equals(orgFilter)) {
            // Unit ids are converted with intValue, and a null id stays null.
            return project.getCreateUnitId() == null ? null : project.getCreateUnitId().intValue();
        } else if ("mainUnit".equals(orgFilter)) {
            return project.getOwnerUnitId() == null ? null : project.getOwnerUnitId().intValue();
        }
        // Any other orgFilter value, including null, means no organization id, and therefore no
        // narrowing by the activity setting.
        return null;
    }

    /**
     * Writes what a send means for each chosen target. An end target only closes the current
     * task's and activity's timing and saves the project. Any other target gets a time limit, then
     * either one log per user for multi-instance activities or one shared log for the rest.
     */
    public void saveSendTaskLog(Integer projectId, Integer operateId, Integer taskId, String activityName, UserDTO user, List<ActivityInfoDTO> activityList) {
        Project project = projectService.getProject(projectId);
        BusinessActivityDTO curActivityDTO = this.getBusinessActivity(projectId, activityName); // 存在业务环节有逗号连接的情况。
        for (ActivityInfoDTO activityDTO : activityList) {
            if (activityDTO.getName().indexOf("结束") > -1) {
                taskLogService.updateTaskTime(taskId, "被发送", "SUBMIT");
                //更新环节时间信息
                projectActivityService.updateActivityTime(projectId, taskId, activityName);
                baseDao.save(project);
                continue;
            }
            // A non-end target without children is skipped, with no time limit and no log.
            if (activityDTO.getChildren() == null) {
                continue;
            }
            BusinessActivityDTO businessActivityDTO = this.getBusinessActivity(projectId, activityDTO.getName());
            if (businessActivityDTO == null) {
                throw new BaseException("环节[" + activityDTO.getName() + "]未找到");
            }
            // The limit is the activity's time limit multiplied by getWorkdateSecond() and held as
            // a long; for example, 3 × 28800 gives 86400.
            Long limitTimes = businessActivityDTO.getTimeLimit().longValue() * workDateLineService.getWorkdateSecond();
            projectActivityService.addActivityTime(projectId, activityDTO.getName(), null, limitTimes);
            if (activityDTO.getMultiInstance() != null && activityDTO.getMultiInstance()) {
                for (ActivityInfoDTO targetUser : activityDTO.getChildren()) {
                    taskLogService.saveTaskLog(projectId, activityName, taskId, user.getId(), user.getLoginName(), targetUser.getId(), targetUser.getLoginName(),
                        targetUser.getLoginName(), null, "发送", operateId, "NEW",
                        activityDTO.getSubActivity(), businessActivityDTO);
                }
            } else {
                //汇聚节点的任务先挂起，其余为新建
                String state = activityDTO.getAggregationNode() == null ? "NEW" : activityDTO.getAggregationNode() ? "SUSPEND" : "NEW";
                // Several users of an ordinary activity share one log. Its handler field holds
                // their login names joined by commas, e.g. a,b,c, and it has no single target user
                // id or login.
                if (activityDTO.getChildren().size() > 1) {
                    StringBuilder users = new StringBuilder();
                    for (ActivityInfoDTO targetUser : activityDTO.getChildren()) {
                        users.append(targetUser.getLoginName() + ",");
                    }
                    // Drops the trailing comma added after the last login name.
                    if (users.length() > 0) {
                        users.deleteCharAt(users.length() - 1);
                    }
                    taskLogService.saveTaskLog(projectId, activityName, taskId, user.getId(), user.getLoginName(), null, null,
                        users.toString(), null, "发送", operateId, state,
                        activityDTO.getSubActivity(), businessActivityDTO);
                } else {
                    ActivityInfoDTO targetUser = activityDTO.getChildren().get(0);
                    taskLogService.saveTaskLog(projectId, activityName, taskId, user.getId(), user.getLoginName(), targetUser.getId(), targetUser.getLoginName(),
                        targetUser.getLoginName(), null, "发送", operateId, state,
                        activityDTO.getSubActivity(), businessActivityDTO);
                }
            }
            //当前环节有分组，且不是从主流程进入子流程时，更新任务及环节时间
            if (curActivityDTO.getGroupName() != null && (curActivityDTO.getGroupName().equals("子流程") || businessActivityDTO.getGroupName() == null ||
                !businessActivityDTO.getGroupName().equals("子流程"))) {
                // For example, a current group of 主流程 with a target group of 子流程 skips this
                // update, while a current group of 子流程 updates for any target. A current activity
                // without a group never updates here. The update repeats once for each qualifying
                // target.
                taskLogService.updateTaskTime(taskId, "被发送", "SUBMIT");
                projectActivityService.updateActivityTime(projectId, taskId, activityName);
            }

        }
    }

    /**
     * 保存项目操作信息：项目提交/发送
     * @param projectId
     * @param user
     * @param taskId
     * @param activityName
     * @param activityList
     * @return ProjectOperate
     */
    public ProjectOperate saveSendProjectOperate(Integer projectId, UserDTO user, Integer taskId, String activityName, List<ActivityInfoDTO> activityList) {
        // Builds one line that lists every target with its user names and saves it as a submit
        // (提交) operation. For example, activity A, user U, target B with users x and y, and an end
        // target named 结束 give 在[A]环节,[U][发送]了任务至[B：x、y]，[结束：].
        StringBuilder content = new StringBuilder();
        content.append(String.format("在[%s]环节,[%s][发送]了任务至", activityName, user.getUserName()));
        for (ActivityInfoDTO activityDTO : activityList) {
            content.append("[" + activityDTO.getName()); // 环节名称
            content.append("：");
            if (activityDTO.getName().indexOf("结束") == -1) {
                for (ActivityInfoDTO ai : activityDTO.getChildren()) {
                    content.append(ai.getName() + "、");
                }
                // This removes the last 、 after the user names. When the target has no children,
                // it removes the ： instead, giving [B].
                if (content.length() > 0) {
                    content.deleteCharAt(content.length() - 1);
                }
            }
            content.append("]");
            content.append("，");
        }
        // Drops the trailing ， that follows the last target.
        if (content.length() > 0) {
            content.deleteCharAt(content.length() - 1);
        }
        return projectOperateService.saveProjectOperate(projectId, user.getId(),
            user.getUserName(), taskId, activityName, ProjectOperateType.提交.toString(), content.toString(), null);
    }

    @Override
    public String getSendUsers(String processInstanceId, String activityName) {
        // A stored selection wins: the first SendInfo row for the project and activity supplies
        // its comma-joined login names. Otherwise users are computed from the activity's
        // configuration, with 0 as both user id and task id, and that is what :userid and :taskid
        // receive if the activity uses SQL. An unknown activity returns an empty string.
        String result = "";
        Project project = projectService.getProject(processInstanceId);
        List<SendInfo> sends = getSendInfos(project.getId(), activityName);
        if (sends.size() > 0) {
            result = sends.get(0).getSelectUsers();
        } else {
            //如果SendInfo表中没有数据，按环节配置获取可选用户
            BusinessActivityDTO activity = businessPubService.getBusinessActivityDTOByName(project.getBusinessProcessId(), project.getProcessRevisionId(), activityName);
            if (activity != null) {
                Integer filterOrgId = this.getFilterOrganizationId(activity, project);
                List<UserDTO> users = this.getActivitySelectableUsersFilterByCondition(0, project, 0, activity, filterOrgId);
                for (int i = 0; i < users.size(); i++) {
                    if (i == 0) {
                        result = result + users.get(i).getLoginName();
                    } else {
                        result = result + "," + users.get(i).getLoginName();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 发送短信
     * @param projectId
     * @param activityName
     * @param acInfoList
     * @param user
     * @throws Exception
     */
    @Transactional
    public void sendSms(Integer projectId, String activityName, UserDTO user, List<ActivityInfoDTO> acInfoList) throws Exception {
        // Exceptions anywhere in the loop are logged and swallowed. A failed notice stops the
        // notices that would follow it, but the failure does not reach the caller.
        try {
            BusinessActivityDTO curActivity = this.getBusinessActivity(projectId, activityName); // 当前步骤
            for (ActivityInfoDTO activityDTO : acInfoList) {
                // 判断是不是整合项目子流程结束时的短信
                if ("子流程".equals(curActivity.getGroupName()) && activityDTO.getName().indexOf("结束") > -1) {
                    // 发送短信给配置环节的办理人
                    String[] activityNames = GlobalProperties.getProperty("project.zlc.jb.activity.name", "").split(",");
                    if (activityNames != null && activityNames.length > 0) {
                        // Each handler recorded in the task logs for the configured activities
                        // gets the subProcessEndUserMsg notice, addressed by the id of the user
                        // looked up by that name.
                        List<String> users = taskLogService.getProjectDealUserListByActivityName(projectId, activityNames);
                        if (users != null && users.size() > 0) {
                            UserDTO dealUser;
                            for (String userName : users) {
                                dealUser = orupAdapter.getUser(userName);
                                // 调用接口发送短信
                                this.sendUserSms(projectId, "subProcessEndUserMsg", activityDTO.getName(), user, dealUser.getId());
                            }
                        }
                    }
                }

                BusinessActivityDTO activity = this.getBusinessActivity(projectId, activityDTO.getName()); // 下一步骤
                if (activity == null) {
                    continue;
                }
                // A start-activity flag of 1 on the current activity selects the receive template,
                // and any other value the send template. Both go through sendJsdwSms for each
                // target that resolves to a business activity.
                if (curActivity.getStartActivity() == 1) {
                    this.sendJsdwSms(projectId, activity.getGroupName(), "projectReceiveJswdMsg", activity.getActivityName(), user); // 接收短信
                } else {
                    this.sendJsdwSms(projectId, activity.getGroupName(), "projectSendJswdMsg", activity.getActivityName(), user); // 发送短信
                }
                if (activityDTO.getChildren() == null) {
                    continue;
                }
                // 发送短信给下一环节的办理人员
                for (int i = 0; i < activityDTO.getChildren().size(); i++) {
                    ActivityInfoDTO userInfo = activityDTO.getChildren().get(i);
                    this.sendUserSms(projectId, "projectSendUserMsg", activityDTO.getName(), user, userInfo.getId());
                }
            }
        } catch (Exception ex) {
            Loggers.error(ex);
        }
    }

    /**
     * 提交到建设单位的短信
     * @param projectId
     * @param groupName
     * @param configId
     * @param description
     * @param user
     */
    @Transactional
    public void sendJsdwSms(Integer projectId, String groupName, String configId, String description, UserDTO user) {
        // Only the exact value false in sms.send.jsdw turns this off. Otherwise the notice goes to
        // the project's build-unit mobile phone when checkInList accepts the target group against
        // sms.jsdw.activityGroupName.
        if (GlobalProperties.getProperty("sms.send.jsdw", "true").equals("false")) {
            return;
        }

        String[] groupNames = GlobalProperties.getProperty("sms.jsdw.activityGroupName", "").split(",");
        String mobilePhone = projectService.getBuildUnitMobilePhone(projectId);
        if (this.checkInList(groupNames, groupName)) {
            smsService.sendSmsWithConfByNo(configId, projectId, ResourceType.Project.getValue(), description, user.getId(), mobilePhone);
        }
    }

    /**
     * 发给用户的短信
     * @param projectId
     * @param configId
     * @param description
     * @param user
     * @param toUserId
     */
    @Transactional
    public void sendUserSms(Integer projectId, String configId, String description, UserDTO user, Integer toUserId) {
        // Only the exact value false in sms.send.user turns this off. Otherwise the configured
        // template goes from user to toUserId, with the project as the resource.
        if (GlobalProperties.getProperty("sms.send.user", "true").equals("false")) {
            return;
        }
        smsService.sendSmsWithConfByUser(configId, projectId, ResourceType.Project.getValue(), description, user.getId(), toUserId);
    }

    /**
     * @param processInstanceId
     * @param taskId
     * @param activityName
     * @param selectUsers
     */
    @Override
    public void saveSelectUsers(String processInstanceId, Integer taskId, String activityName, String selectUsers) {

        // Every stored SendInfo of the project and activity is overwritten with the new selection
        // and task id; if none exists, a new one is created.
        Project project = projectService.getProject(processInstanceId);
        List<SendInfo> sendInfos = getSendInfos(project.getId(), activityName);
        if (sendInfos == null || sendInfos.size() == 0) {
            updateSendInfo(null, activityName, project.getId(), taskId, selectUsers.toString());
        } else {
            for (SendInfo sendInfo : sendInfos) {
                updateSendInfo(sendInfo, activityName, project.getId(), taskId, selectUsers.toString());
            }
        }
    }

    /**
     * @param taskId
     * @return List<SendInfo>
     */
    @Override
    public List<SendInfo> getSendInfo(Integer taskId) {
        // Returns this task's send records, newest first by id.
        List<Criterion> condition = new ArrayList<>();
        condition.add(Restrictions.eq("taskId", taskId));
        return baseDao.criteria(SendInfoEntity.class, condition, Order.desc("id"));
    }

    /**
     * 保存环节用户选择信息
     * @param projectId
     * @param activityName
     * @param taskId
     * @param activityList
     * @param user
     */
    public void saveSendInfo(Integer projectId, String activityName, Integer taskId, List<ActivityInfoDTO> activityList, UserDTO user) {
        Project project = projectService.getProject(projectId);
        // 先删除当前任务的发送信息，再保存本次选择的用户
        deleteSendInfo(projectId, taskId);
        // For each target: an end target sets the project to 在办 when the current activity is in
        // the 子流程 group, and otherwise may archive a PDF report. A non-end target in the 子流程 group
        // sets 子流程在办. The project is saved on every iteration, before the selection is stored.
        for (ActivityInfoDTO activityDTO : activityList) {
            // The current activity is looked up again on each iteration, with the same name each
            // time.
            BusinessActivityDTO activity = this.getBusinessActivity(projectId, activityName);
            if (activityDTO.getName().indexOf("结束") > -1) {
                // 判断是子流程结束 还是 整个流程结束，如果子流程结束 项目状态置为"在办"
                if (activity.getGroupName() != null && activity.getGroupName().equals("子流程")) {
                    project.setProcessState(ProcessState.在办.toString());
                } else {
                    // Archiving happens only when approve.process.end.archive is exactly true; the
                    // archive category falls back to 输出报表.
                    if (GlobalProperties.getProperty("approve.process.end.archive", "false").equals("true")) {
                        String categoryName = GlobalProperties.getProperty("approve.process.end.archive.category", "输出报表");// 配置中取档案类型
                        projectService.archiveReport2Pdf(projectId, categoryName, user);
                    }
                }
            } else {
                BusinessActivityDTO nextActivity = this.getBusinessActivity(projectId, activityDTO.getName());
                // 进入子流程
                if (nextActivity.getGroupName() != null && nextActivity.getGroupName().equals("子流程")) {
                    project.setProcessState(ProcessState.子流程在办.toString());
                }
            }
            baseDao.save(project);

            StringBuilder selectUsers = new StringBuilder();
            // An end target keeps an empty selection, so its SendInfo records no users. A non-end
            // target without children is skipped and gets no SendInfo.
            if (activityDTO.getName().indexOf("结束") == -1) {
                if (activityDTO.getChildren() == null) {
                    continue;
                }
                for (int i = 0; i < activityDTO.getChildren().size(); i++) {
                    ActivityInfoDTO userInfo = activityDTO.getChildren().get(i);
                    selectUsers.append(userInfo.getLoginName() + ",");
                }

                if (selectUsers.length() > 0) {
                    selectUsers.deleteCharAt(selectUsers.length() - 1);
                }
            }
            // deleteSendInfo removed only this task's rows. A row left from another task for the
            // same activity is therefore updated in place and takes this task id.
            List<SendInfo> sendInfos = getSendInfos(projectId, activityDTO.getName());
            if (sendInfos == null || sendInfos.size() == 0) {
                updateSendInfo(null, activityDTO.getName(), projectId, taskId, selectUsers.toString());
            } else {
                for (SendInfo sendInfo : sendInfos) {
                    updateSendInfo(sendInfo, activityDTO.getName(), projectId, taskId, selectUsers.toString());
                }
            }
        }
    }

    /**
     * 获取发送信息
     * @param projectId
     * @param activityName
     * @return List<SendInfo>
     */
    public List<SendInfo> getSendInfos(Integer projectId, String activityName) {
        // No order is applied, so callers that take the first element, such as getSendUsers, get
        // whichever row the database returns first.
        List<Criterion> condition = new ArrayList<>();
        condition.add(Restrictions.eq("projectId", projectId));
        condition.add(Restrictions.eq("activityName", activityName));
        return baseDao.criteria(SendInfoEntity.class, condition);
    }

    /**
     * 保存新的SendInfo之前，先删除本项目、本任务ID中的SendInfo数据
     * @param projectId
     * @param taskId
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void deleteSendInfo(Integer projectId, Integer taskId) {
        // 删除旧数据
        List<Criterion> condition = new ArrayList<>();
        // NOT_SUPPORTED propagation suspends a surrounding transaction when this method is called
        // through the Spring proxy. The delete then runs one row at a time.
        condition.add(Restrictions.eq("projectId", projectId));
        condition.add(Restrictions.eq("taskId", taskId));
        List<SendInfo> list = baseDao.criteria(SendInfoEntity.class, condition);
        if (list != null && list.size() > 0) {
            for (SendInfo sendInfo : list) {
                baseDao.delete(sendInfo);
            }
        }
    }

    /**
     * 更新SendInfo数据
     * @param sendInfo
     * @param activityName
     * @param projectId
     * @param taskId
     * @param selectUsers
     */
    public void updateSendInfo(SendInfo sendInfo, String activityName, Integer projectId, Integer taskId, String selectUsers) {
        // 添加新数据
        if (sendInfo == null) {
            // A null sendInfo means a new entity is created. In both cases every field is
            // overwritten, the send time is set to now, and the entity is saved.
            sendInfo = new SendInfoEntity();
        }
        sendInfo.setActivityName(activityName);
        sendInfo.setProjectId(projectId);
        sendInfo.setTaskId(taskId);
        sendInfo.setSelectUsers(selectUsers);
        sendInfo.setSendTime(new Date());
        baseDao.save(sendInfo);
    }

    /**
     * 获取框中的用户
     * 1,定义了用户
     * 2,如果有SQL，SQL自定义
     * 3,默认选项为根据角色选择
     * @param project
     * @param taskId
     * @param userId
     * @param businessProcess
     * @param businessActivity
     * @param activity
     * @param dealUserNames
     * @return List<ActivityInfoDTO>
     */
    public List<ActivityInfoDTO> getActivitySelectableUsers(Project project, int taskId, int userId, BusinessProcessDTO businessProcess,
                                                            BusinessActivityDTO businessActivity, TargetActivity activity, List<DealUserInfo> dealUserNames) {
        List<ActivityInfoDTO> result = new ArrayList<>();
        List<UserVO> selectableUsers = activity.getUsersSelectable();
        List<UserVO> selectedUsers = activity.getUserSelected();
        /* 此处判断的是环节中人员是否缺省选中，缺省选中的人员存在，在发送至此环节时，在明细中自动被选中 */
        List<String> selectedLoginNames = activity.getUserLoginNameSelected();
        String sql = activity.getSqlFilter();

        //做用户部门过滤
        Integer[] filterOrgIds = null;
        // Organization ids given on the BPM target activity take priority. Only when none are
        // given does the business activity's orgFilter supply a single id.
        if (activity.getFilterOrganIds() != null && activity.getFilterOrganIds().size() > 0) {
            filterOrgIds = new Integer[activity.getFilterOrganIds().size()];
            activity.getFilterOrganIds().toArray(filterOrgIds);
        }
        if (filterOrgIds == null || filterOrgIds.length == 0) {
            Integer filterId = this.getFilterOrganizationId(businessActivity, project);
            if (filterId != null) {
                filterOrgIds = new Integer[1];
                filterOrgIds[0] = filterId;
            }
        }
        if (filterOrgIds != null && filterOrgIds.length > 0) {
            // When process.send.organfilter is exactly subtree, each distinct id is followed by
            // the organizations that getSubOrgs returns for it; for example, [5] with
            // sub-organizations 6 and 7 becomes [5, 6, 7].
            if ("subtree".equals(GlobalProperties.getProperty("process.send.organfilter", ""))) {
                List<Integer> organs = new ArrayList<>();
                for (Integer organId : filterOrgIds) {
                    if (!organs.contains(organId)) {
                        organs.add(organId);
                        List<OrgDTO> subOrgs = orupAdapter.getSubOrgs(1, organId);
                        if (subOrgs != null && subOrgs.size() > 0) {
                            for (OrgDTO org : subOrgs) {
                                organs.add(org.getId());
                            }
                        }
                    }
                }
                filterOrgIds = new Integer[organs.size()];
                organs.toArray(filterOrgIds);
            }
        }

        // The sources are tried in this order: explicit selectable users on the target activity;
        // then role-based default selection, when no SQL is set or it contains delete or drop;
        // then the configured SQL. The first and third are narrowed afterwards by
        // filterUserByOrgId. The second applies the organization ids inside the role query.
        if (selectableUsers != null && selectableUsers.size() > 0) {
            // 直接将选择人员加入
            List<ActivityInfoDTO> tempUsers = new ArrayList<>();
            for (UserVO user : selectableUsers) {
                ActivityInfoDTO activityUserDTO = ProcessAssembler.assemblerActivityUserInfoDTO(user.getId(), user.getName(), user.getLoginname(),
                    user.getMobilephone(), user.getEmail(), selectedUsers, selectedLoginNames, dealUserNames);
                tempUsers.add(activityUserDTO);
            }

            // 以组织树为基础，对用户进一步进行筛选
            result = this.filterUserByOrgId(tempUsers, filterOrgIds);
        } else if (StringUtil.isEmpty(sql) || sql.contains("delete") || sql.contains("drop")) {
            // 没有可用的sql语句时按默认过滤条件
            List<UserDTO> users = getActivitySelectableUsersFilterByCondition(userId, project, taskId, businessActivity, filterOrgIds); // 默认过滤条件
            for (UserDTO user : users) {
                ActivityInfoDTO activityUserDTO = ProcessAssembler.assemblerActivityUserInfoDTO(user.getId(), user.getUserName(), user.getLoginName(),
                    user.getMobilephone(), "", selectedUsers, selectedLoginNames, dealUserNames);
                result.add(activityUserDTO);
            }
        } else {
            // 如果设置了sql，就以设置的sql查询人员
            List<UserDTO> users = getUsersBySql(sql, userId, project.getId(), taskId);
            // 直接将选择人员加入
            List<ActivityInfoDTO> tempUsers = new ArrayList<ActivityInfoDTO>();
            for (UserDTO user : users) {
                ActivityInfoDTO activityUserDTO = ProcessAssembler.assemblerActivityUserInfoDTO(user.getId(), user.getUserName(), user.getLoginName(), user.getMobilephone(), "",
                    selectedUsers, selectedLoginNames, dealUserNames);
                tempUsers.add(activityUserDTO);
            }

            // 以组织树为基础，对用户进一步进行筛选
            result = this.filterUserByOrgId(tempUsers, filterOrgIds);
        }
        return result;
    }

    /**
     * 根据sql查询用户
     * @param sql
     * @param userid
     * @param projectid
     * @param taskId
     * @return List<UserDTO>
     */
    public List<UserDTO> getUsersBySql(String sql, int userid, Integer projectid, int taskId) {
        // The SQL is lowercased before the ${ds_*} placeholders are replaced with the configured
        // schema users. Placeholders and parameter names therefore match in any case, and any
        // literal in the query is lowercased too.
        if (StringUtil.isEmpty(sql)) {
            return new ArrayList<>();
        }

        sql = sql.toLowerCase()
            .replace("${ds_inst}", GlobalProperties.getDS_Inst_User())
            .replace("${ds_model}", GlobalProperties.getDS_Model_User())
            .replace("${ds_bpmdba}", GlobalProperties.getDS_BPMDBA_User())
            .replace("${ds_orup}", GlobalProperties.getDS_Orup_User());
        // Turns HTML entity forms of <, >, (, ) and ' back into characters, for SQL that was
        // stored in escaped form.
        sql = sql.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        sql = sql.replaceAll("&#40;", "(").replace("&#41;", ")");
        sql = sql.replaceAll("&#39;", "'");
        Map<String, Object> args = new HashMap<>();
        // Only parameters that appear in the SQL are bound. For example, a query using :userid and
        // :taskid gets exactly those two entries and no projectid.
        if (sql.contains(":userid")) {
            args.put("userid", userid);
        }
        if (sql.contains(":projectid")) {
            args.put("projectid", projectid);
        }
        if (sql.contains(":taskid")) {
            args.put("taskid", taskId);
        }
        // SQL containing delete, drop, alter or update anywhere in its lowercased text returns no
        // users and is not run.
        if (sql.contains("delete") || sql.contains("drop") || sql.contains("alter") || sql.contains("update")) {
            return new ArrayList<UserDTO>();
        }
        // The query runs on the instances data source and must return an ID column. Those ids are
        // then resolved to users by the adapter.
        List<Map<String, Object>> listMap = baseDao.sqlAsMap("instances", sql, args);
        List<Integer> userIdList = convertToUserIds(listMap);

        return orupAdapter.listUserById(userIdList);
    }

    /**
     * Reads each row's ID column through its string form, so numeric values of any Java type
     * parse. A row without ID, or with a non-integer value, throws and aborts the whole
     * conversion.
     */
    public List<Integer> convertToUserIds(List<Map<String, Object>> listMap) {
        List<Integer> userIdList = new ArrayList<>();
        for (int i = 0; i < listMap.size(); i++) {
            userIdList.add(Integer.parseInt(listMap.get(i).get("ID").toString()));
        }
        return userIdList;
    }

    /**
     * 筛选 指定部门的 人员
     * @param users
     * @param filterOrgIds
     * @return List<ActivityInfoDTO>
     */
    public List<ActivityInfoDTO> filterUserByOrgId(List<ActivityInfoDTO> users, Integer... filterOrgIds) {
        // A null array means no narrowing, and the same list is returned. Otherwise a user is kept
        // when any unit returned by getUserUnit matches any filter id. Users with no unit
        // information are dropped, and an empty array keeps nobody.
        if (filterOrgIds == null) {
            return users;
        }

        List<ActivityInfoDTO> result = new ArrayList<>();
        for (ActivityInfoDTO user : users) {
            List<OrgDTO> orgDTOs = orupAdapter.getUserUnit(1, user.getLoginName());
            if(orgDTOs == null) continue;
            Boolean flag = false;
            if (filterOrgIds == null) {
                continue;
            }
            for (OrgDTO org : orgDTOs) {
                for (Integer filterOrgId : filterOrgIds) {
                    if (org.getId().equals(filterOrgId)) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }
            if (flag) {
                result.add(user);
            }
        }
        return result;
    }

    /**
     * 获取发送后的业务环节
     * @param project
     * @param activities
     * @return List<BusinessActivityDTO>
     */
    public List<BusinessActivityDTO> getSendActivities(Project project, List<TargetActivity> activities) {
        // Non-empty target names are joined with commas and the leading comma is dropped; for
        // example, A, "" and B give A,B. The result is split again so that all names are looked up
        // in one call.
        StringBuilder activityNames = new StringBuilder();
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                TargetActivity activity = activities.get(i);
                if (!"".equals(activity.getName())) {
                    activityNames.append("," + activity.getName());
                }
            }
        }
        if (activityNames.length() > 0) {
            activityNames = activityNames.deleteCharAt(0);
        }
        return businessPubService.listBusinessActivityDTOByNames(project.getBusinessProcessId(), project.getProcessRevisionId(), activityNames.toString().split(","));
    }

    /**
     * 环节封装
     * @param businessActivity
     * @param bpmActivity
     * @param groupName
     * @param userList
     * @return ActivityInfoDTO
     */
    public ActivityInfoDTO assemblerActivityDTO(BusinessActivityDTO businessActivity, TargetActivity bpmActivity, String groupName, List<ActivityInfoDTO> userList) {
        // The BPM flags groupByDept, isMultiInstance, isAggregationNode and selectionType are read
        // from the target activity's original JSON. Missing keys read as false or as an empty
        // string.
        ActivityInfoDTO result = ProcessAssembler.assemblerActivityDTO(businessActivity.getId(), businessActivity.getActivityName(), false, businessActivity.getOverride(), "",
            groupName, businessActivity.getStartActivity(), bpmActivity.getOriginal().optBoolean("groupByDept"),
            bpmActivity.getOriginal().optBoolean("isMultiInstance", false), bpmActivity.getSubActivity(), bpmActivity.getOriginal().optString("selectionType"), bpmActivity.getOriginal().optBoolean("isAggregationNode", false), null);
        // 如果userList已经有选中值，则环节也置为选中。
        for (ActivityInfoDTO ai : userList) {
            if (ai.getSelected()) {
                result.setSelected(true);
            }
        }
        // 选择类型、是否按部门分组，流程中未配置时取值于业务环节
        String activitySelectType = bpmActivity.getOriginal().optString("selectionType");
        if (StringUtil.isEmpty(activitySelectType)) {
            activitySelectType = businessActivity.getUserSelectionType();
        }
        result.setSelectionType(activitySelectType);
        Boolean groupByDept = bpmActivity.getOriginal().optBoolean("groupByDept");
        if (groupByDept == null) {
            result.setGroupByDept(businessActivity.getGroupByDept() == null ? false : !businessActivity.getGroupByDept().equals(1));
        }

        // With selection type all, every user is selected and hidden and the activity is selected,
        // so the whole list is sent without a choice. Otherwise users are grouped under
        // departments or kept as a flat list.
        if ("all".equals(result.getSelectionType())) {
            for (ActivityInfoDTO ai : userList) {
                ai.setSelected(true);
                ai.setVisible(false);
                result.setSelected(true);
                result.getChildren().add(ai);
            }
        } else if (result.getGroupByDept()) {
            result.setChildren(this.getDepartmentWithUsers(userList));
        } else {
            result.setChildren(userList);
        }
        return result;
    }

    /**
     * 获取人员所在的部门
     * @param users
     * @return List<ActivityInfoDTO>
     */
    public List<ActivityInfoDTO> getDepartmentWithUsers(List<ActivityInfoDTO> users) {
        List<ActivityInfoDTO> result = new ArrayList<>();
        // Runs the getUserDept query from dynamicsql/userProxy.xml once per user. Each returned
        // row, with FULLNAME and OID, is a department, matched by full name against departments
        // already built. A user in two departments therefore appears under both, as separate
        // clones.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql/userProxy.xml", "getUserDept");
        for (ActivityInfoDTO user : users) {
            ActivityInfoDTO curDeptVO = null;
            Map<String, Object> args = new HashMap<>();
            args.put("userLoginName", user.getLoginName());
            List<Map<String, Object>> lists = baseDao.sqlAsMap("instances", config.getMixSqlStr(), args);
            for (Map<String, Object> map : lists) {
                curDeptVO = null;

                for (ActivityInfoDTO ai : result) {
                    if (map.get("FULLNAME").equals(ai.getName())) {
                        curDeptVO = ai;
                    }
                }
                if (curDeptVO == null) {
                    curDeptVO = new ActivityInfoDTO();
                    curDeptVO.setId(Parse.getInteger(map.get("OID"), null));
                    curDeptVO.setName(map.get("FULLNAME").toString());
                    curDeptVO.setType("department");
                    curDeptVO.setChildren(new ArrayList<ActivityInfoDTO>());
                    curDeptVO.setSelected(false);
                    result.add(curDeptVO);
                }
                // A department counts as selected as soon as any one of its users is selected.
                if (user.getSelected()) {
                    curDeptVO.setSelected(true);
                }
                curDeptVO.getChildren().add(user.clone());
            }
        }
        return result;
    }

    /**
     * 检查名称是否在组名数组中
     * @param groupNames
     * @param groupName
     * @return Boolean
     */
    protected Boolean checkInList(String[] groupNames, String groupName) {
        // An empty name, or an empty or null array, counts as listed. Otherwise an exact,
        // case-sensitive match with one entry is needed.
        if (StringUtil.isEmpty(groupName)) {
            return true;
        }
        if (groupNames == null || groupNames.length == 0) {
            return true;
        }
        for (String gn : groupNames) {
            if (groupName.equals(gn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取任务所在环节的状态
     * @param taskId
     * @param projectId
     * @return StateDTO
     */
    @Override
    public StateDTO getActivityStateByTaskId(Integer taskId, Integer projectId) {
        // The project is loaded by id when a positive id is given, otherwise by the task's process
        // instance. The task's flow object id then identifies the business activity whose state is
        // returned. Null comes back when the task, the project or the activity cannot be found.
        Task task = bpmRestService.getTask(taskId);
        if (task == null) {
            return null;
        }
        Project project = null;
        if (projectId != null && projectId > 0) {
            project = projectService.getProject(projectId);
        }
        if (project == null) {
            project = this.projectService.getProject(task.getProcessInstanceId());
        }
        if (project == null) {
            return null;
        }
        BusinessActivityDTO businessActivity = businessPubService.getBusinessActivityDTO(task.getFlowObjectID(), project.getBusinessProcessId(), project.getProcessRevisionId());
        if (businessActivity != null) {
            return businessPubService.getActivityStateDTO(businessActivity);
        }

        return null;
    }
}
