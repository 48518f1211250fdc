/*
 * Keeps a time log row for each workflow task of a project and uses it to compute due times and
 * time spent in working hours. saveTaskLog creates the row when a task is issued and links it to
 * the log of the task it came from. saveTaskAssignUser marks it received and closes suspended
 * sibling tasks. updateTaskTime or updateTaskTimeById then closes it and records spent time, and
 * updateTaskDueTime stretches the due time by suspended time. The property
 * approve.task.time.includeReceiveTime (default true) decides whether due and spent times start at
 * creation or at receipt; HolidayService and ProjectSuspendService supply the working-calendar
 * arithmetic.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.service.HolidayService;
import com.melnelor.dcc.setting.service.WorkDateLineService;
import com.melnelor.pcc.approve.dto.DealUserInfo;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.TaskLogEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 任务日志服务实现
 *
 *
 */
@Service("taskLogService")
public class TaskLogServiceImpl implements TaskLogService {

    @Resource
    private HibernateDao baseDao;
    @Resource
    private ProjectService projectService;
    @Resource
    private ORUPAdapter orupAdapter;
    @Resource
    private WorkDateLineService workDateLineService;
    @Resource
    private HolidayService holidayService;
    @Resource
    private ProjectSuspendService projectSuspendService;

    public void deleteTaskLog(TaskLog taskLog) {
        baseDao.delete(taskLog);
    }

    // 添加日志
    @Override
    public TaskLog saveTaskLog(Integer projectId, String fromActivityName, Integer fromTaskId,
                               Integer fromUserId, String fromUserLoginName, Integer userId, String userLoginName,
                               String userLoginNameRemark, Integer taskId, String startType, Integer operateId,
                               String taskState, Boolean subActivity, BusinessActivityDTO businessActivity) {

        // 查询上一级待办日志
        TaskLog preTaskLog = getTaskLog(fromTaskId);

        // The previous task's log was looked up by fromTaskId (first match, or null for a starting
        // task); when found, its id becomes this row's parentId.
        TaskLog nextTaskLog = new TaskLogEntity();
        // 流程实例ID
        nextTaskLog.setProjectId(projectId);

        nextTaskLog.setFromActivityName(fromActivityName);

        nextTaskLog.setFromTaskId(fromTaskId);

        nextTaskLog.setFromUserId(fromUserId);

        nextTaskLog.setFromUserLoginName(fromUserLoginName);

        // 启动方式
        nextTaskLog.setStartType(startType);

        nextTaskLog.setOperateId(operateId);

        // 待办ID
        nextTaskLog.setTaskId(taskId);

        if (preTaskLog != null) {
            // 待办日志父id
            nextTaskLog.setParentId(preTaskLog.getId());
        }

        // 开始时间
        nextTaskLog.setCreateTime(new java.util.Date());

        // 活动名称, 限办时间
        if (businessActivity != null) {
            nextTaskLog.setActivityName(businessActivity.getActivityName());
            // The stored limit is the activity's limit multiplied by
            // workDateLineService.getWorkdateSecond(); e.g. a limit of 3 with a factor of 28800
            // stores 86400. Without a businessActivity, activity name and limit stay null, and the
            // limit is treated as 0 for the due time below.
            nextTaskLog.setTimeLimit(businessActivity.getTimeLimit()
                    * workDateLineService.getWorkdateSecond());
        }

        // 用户ID
        nextTaskLog.setUserId(userId);

        nextTaskLog.setUserLoginName(userLoginName);

        nextTaskLog.setUserLoginNameRemark(userLoginNameRemark);

        nextTaskLog.setState(taskState);

        nextTaskLog.setSubActivity(subActivity);

        // The due time is fixed at creation for a first task, or whenever time counts from
        // creation; HolidayService adds the limit to the creation time over working time. When
        // time counts from receipt and a previous log exists, the due time stays unset until
        // saveTaskAssignUser computes it from the receive time.
        if (preTaskLog == null
                || GlobalProperties.getProperty("approve.task.time.includeReceiveTime", "true").equals("true")) {
            nextTaskLog.setDueTime(holidayService.getEndWorkTime(nextTaskLog
                    .getCreateTime(), nextTaskLog.getTimeLimit() == null ? 0
                    : nextTaskLog.getTimeLimit()));
        }

        baseDao.save(nextTaskLog);

        return nextTaskLog;
    }

    // 添加日志
    @Override
    public TaskLog saveTaskLog(Integer projectId, String fromActivityName, Integer fromTaskId,
                               Integer fromUserId, String fromUserLoginName, Integer userId, String userLoginName,
                               String userLoginNameRemark, Integer taskId, String endType, String startType,
                               Integer operateId, String taskState, Boolean subActivity, BusinessActivityDTO businessActivity) {

        // 查询上一级待办日志
        TaskLog preTaskLog = getTaskLog(fromTaskId);

        // Same steps as the overload above, plus recording endType on the new row.
        TaskLog nextTaskLog = new TaskLogEntity();
        // 流程实例ID
        nextTaskLog.setProjectId(projectId);

        nextTaskLog.setFromActivityName(fromActivityName);

        nextTaskLog.setFromTaskId(fromTaskId);

        nextTaskLog.setFromUserId(fromUserId);

        nextTaskLog.setFromUserLoginName(fromUserLoginName);

        // 启动方式
        nextTaskLog.setStartType(startType);

        nextTaskLog.setOperateId(operateId);

        // 待办ID
        nextTaskLog.setTaskId(taskId);

        if (preTaskLog != null) {
            // 待办日志父id
            nextTaskLog.setParentId(preTaskLog.getId());
        }

        // 开始时间
        nextTaskLog.setCreateTime(new java.util.Date());

        // 活动名称, 限办时间
        if (businessActivity != null) {
            nextTaskLog.setActivityName(businessActivity.getActivityName());
            nextTaskLog.setTimeLimit(businessActivity.getTimeLimit()
                    * workDateLineService.getWorkdateSecond());
        }

        // 用户ID
        nextTaskLog.setUserId(userId);

        nextTaskLog.setUserLoginName(userLoginName);

        nextTaskLog.setUserLoginNameRemark(userLoginNameRemark);

        nextTaskLog.setState(taskState);

        nextTaskLog.setEndType(endType);

        nextTaskLog.setSubActivity(subActivity);

        if (preTaskLog == null
                || GlobalProperties.getProperty("approve.task.time.includeReceiveTime", "true").equals("true")) {
            nextTaskLog.setDueTime(holidayService.getEndWorkTime(nextTaskLog
                    .getCreateTime(), nextTaskLog.getTimeLimit() == null ? 0
                    : nextTaskLog.getTimeLimit()));
        }

        baseDao.save(nextTaskLog);

        return nextTaskLog;
    }

    /**
     * Runs when a user takes a task. It finds the project by its process instance id and the log
     * by project, activity and login name, then marks that log RECEIVED with the current receive
     * time. Both the project and a matching log must exist, otherwise this throws a
     * NullPointerException.
     */
    @Override
    public Boolean saveTaskAssignUser(Integer processInstId, String activityName,
                                      String userLoginName, Integer taskId) {
        Project project = projectService.getProject(processInstId.toString());
        UserDTO userDTO = orupAdapter.getUser(userLoginName);

        // 更新任务时间日志
        TaskLog taskLog = getTaskLog(project.getId(), activityName, null, userLoginName);

        taskLog.setTaskId(taskId);

        taskLog.setUserId(userDTO.getId());

        taskLog.setUserLoginName(userLoginName);

        taskLog.setState("RECEIVED");

        // 签收时间
        taskLog.setReceiveTime(new Date());

        // When time counts from receipt, the due time is recomputed from the receive time,
        // replacing any value set at creation.
        if (GlobalProperties.getProperty("approve.task.time.includeReceiveTime", "true").equals("false")) {
            taskLog.setDueTime(holidayService.getEndWorkTime(taskLog.getReceiveTime(), taskLog
                    .getTimeLimit() == null ? 0 : taskLog.getTimeLimit()));
        }

        save(taskLog);

        // 关闭相关的挂起的待办
        List<TaskLog> relationTasks = getTaskLogList(project.getId(),
                taskLog.getId(), taskLog.getFromTaskId(), "SUSPEND");

        // The siblings are other SUSPEND rows of the same project created from the same previous
        // task, excluding this one. Each is set CLOSED with end time now, end type 被关闭 and zero
        // spent time.
        if (relationTasks != null) {
            for (TaskLog relationTask : relationTasks) {
                if (taskLog.getId().equals(relationTask.getId()))
                    continue;
                relationTask.setState("CLOSED");

                // 结束时间
                relationTask.setEndTime(new Date());

                relationTask.setEndType("被关闭");

                // 用时
                relationTask.setSpendTime(new Long(0));

                baseDao.save(relationTask);
            }
        }

        // Always returns true; failures surface only as exceptions.
        return true;
    }

    /**
     * Like updateTaskTime, but finds the row by its own id and returns null when it is absent.
     * Propagation.NEVER makes Spring throw if a transaction is already active when this is called
     * through the proxy.
     */
    @Transactional(propagation = Propagation.NEVER)
    public TaskLog updateTaskTimeById(Integer taskLogId, String endType, String state) {
        TaskLog taskLog = baseDao.get(TaskLogEntity.class,
                taskLogId);

        if (taskLog == null) {
            return null;
        }

        // 结束时间
        taskLog.setEndTime(new Date());

        // 提交类型
        taskLog.setEndType(endType);

        // 设置当前待办状态
        taskLog.setState(state);

        Date startTime = taskLog.getCreateTime();
        // With includeReceiveTime set to anything but true, spent time runs from the receive time,
        // falling back to the creation time if the task was never received.
        if (!GlobalProperties.getProperty("approve.task.time.includeReceiveTime", "true").equals("true")) {
            startTime = taskLog.getReceiveTime() == null ? startTime : taskLog.getReceiveTime();
        }

        // Spent time is the working time up to now minus the task's total suspended time, as
        // computed by getSpendWorkTime.
        taskLog.setSpendTime(getSpendWorkTime(startTime, new Date(), taskLog
                .getProjectId(), taskLog.getTaskId()));

        save(taskLog);

        return taskLog;
    }

    // 更新日志用时
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public TaskLog updateTaskTime(Integer taskId, String endType, String state) {
        // Closes the log of a workflow task: end time now, end type and state as given, and spent
        // time computed as in updateTaskTimeById. NOT_SUPPORTED runs it outside any caller's
        // transaction, and it returns null when no log exists for the task.
        TaskLog taskLog = getTaskLog(taskId);

        if (taskLog == null) {
            return null;
        }

        // 结束时间
        taskLog.setEndTime(new Date());

        // 提交类型
        taskLog.setEndType(endType);

        // 设置当前待办状态
        taskLog.setState(state);

        Date startTime = taskLog.getCreateTime();
        if (!GlobalProperties.getProperty("approve.task.time.includeReceiveTime", "true").equals("true")) {
            startTime = taskLog.getReceiveTime() == null ? startTime : taskLog.getReceiveTime();
        }

        taskLog.setSpendTime(getSpendWorkTime(startTime, new Date(), taskLog
                .getProjectId(), taskLog.getTaskId()));

        save(taskLog);

        return taskLog;
    }

    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public void updateTaskDueTime(Integer taskId) {
        // 更新待办限办时间
        TaskLog taskLog = getTaskLog(taskId);

        // 获取流程暂缓总时间
        long spanTimes = projectSuspendService.getProjectTotalSuspendTime(taskLog.getProjectId(),
                taskLog.getTaskId());

        // The due time is rebuilt from the creation time regardless of includeReceiveTime, adding
        // the total suspended time to the limit; e.g. a limit of 86400 with 3600 suspended asks
        // HolidayService for the end 90000 units past creation. The log must exist, since it is
        // used without a null check.
        Date endDate = holidayService.getEndWorkTime(taskLog.getCreateTime(), spanTimes
                + (taskLog.getTimeLimit() == null ? 0 : taskLog.getTimeLimit()));

        // 重置限办时间
        taskLog.setDueTime(endDate);

        save(taskLog);
    }

    // 获取任务日志
    @Override
    public TaskLog getTaskLog(Integer taskId) {
        // Returns the first row with this taskId, or null. No ordering is applied, so when several
        // rows share a taskId, the query decides which one is returned.
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();

        criterions.add(Restrictions.eq("taskId", taskId));

        List<TaskLog> taskLogs = baseDao.criteria(TaskLogEntity.class, criterions);

        if (taskLogs != null && taskLogs.size() > 0) {
            return taskLogs.get(0);
        }

        return null;
    }

    public TaskLog getParentMainTask(Integer taskId) {
        // Walks up through fromTaskId while the log is marked subActivity and returns the first
        // log that is not; e.g. sub-task 7 created from sub-task 5, which came from main task 3,
        // returns the log of task 3. Every log along the chain must exist, or this throws.
        TaskLog taskLog = getTaskLog(taskId);

        if (taskLog.getSubActivity() != null && taskLog.getSubActivity()) {
            return getParentMainTask(taskLog.getFromTaskId());
        }

        return taskLog;
    }

    // 获取任务日志列表
    @Override
    public List<TaskLog> getTaskLogList(Integer projectId, Integer excludeTaskLogId,
                                        Integer fromTaskId, String... taskStates) {
        // fromTaskId, excludeTaskLogId and the states are optional filters, while the project
        // filter is always added. Results come in ascending createTime order, which is the order
        // sumSpendTime's interval merging expects.
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        if (fromTaskId != null) {
            criterions.add(Restrictions.eq("fromTaskId", fromTaskId));
        }

        criterions.add(Restrictions.eq("projectId", projectId));

        if (excludeTaskLogId != null) {
            criterions.add(Restrictions.ne("id", excludeTaskLogId));
        }

        if (taskStates != null && taskStates.length > 0) {
            criterions.add(Restrictions.in("state", taskStates));
        }

        return baseDao.criteria(TaskLogEntity.class, criterions, Order
                .asc("createTime"));
    }

    // 根据用户名获取任务日志列表
    @Override
    public List<TaskLog> getTaskLogList(Integer projectId, String userLoginName) {
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();

        criterions.add(Restrictions.eq("userLoginName", userLoginName));

        criterions.add(Restrictions.eq("projectId", projectId));

        return baseDao.criteria(TaskLogEntity.class, criterions);
    }

    @Override
    public List<String> getProjectDealUserListByActivityName(Integer projectId, String... activityNames) {
        List<String> result = new ArrayList<String>();
        // Reads the named query getDealUserListByActivity from project.xml and binds the project
        // id and the activity-name array to its first and second declared parameters, so the
        // parameter order in the XML matters. Each row contributes its USERLOGINNAME column, and
        // an empty result gives an empty list.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml",
                "getDealUserListByActivity");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(config.getParamNameList().get(0), projectId);
        args.put(config.getParamNameList().get(1), activityNames);
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(),
                args == null ? null : args.keySet());
        List<Map<String, Object>> list = baseDao.sqlAsMap(config.getDbName(), sql, args);
        if (list == null || list.size() == 0) return result;
        for (Map<String, Object> map : list) {
            result.add(map.get("USERLOGINNAME").toString());
        }
        return result;
    }

    // 按条件获取任务日志
    public TaskLog getTaskLog(Integer projectId, String activityName, Integer fromTaskId, String userLoginName) {

        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml",
                "getTaskLog");

        // Only non-null ids and non-empty strings become arguments. The key set is passed to
        // getMixSqlStr, so the SQL built depends on which criteria were supplied. The first row
        // found is returned, or null.
        Map<String, Object> args = new HashMap<String, Object>();
        if (projectId != null) {
            args.put("projectId", projectId);
        }

        if (!StringUtil.isEmpty(activityName)) {
            args.put("activityName", activityName);
        }

        if (fromTaskId != null) {
            args.put("fromTaskId", fromTaskId);
        }

        if (!StringUtil.isEmpty(userLoginName)) {
            args.put("userLoginName", userLoginName);
        }

        String sql = config.getMixSqlStr(args == null ? null : args.keySet(),
                args == null ? null : args.keySet());

        List<TaskLog> taskLogs = baseDao.sql(TaskLogEntity.class, sql, args);

        if (taskLogs != null && taskLogs.size() > 0) {
            return taskLogs.get(0);
        }

        return null;
    }

    @Override
    public List<DealUserInfo> getProjectDealUserList(Integer projectId, String ... endType) {
        List<DealUserInfo> result = new ArrayList<DealUserInfo>();
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml",
                "getDealUserListByTask");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(config.getParamNameList().get(0), projectId);
        // A call with no end types passes an empty array, which is non-null and so is still bound
        // as endType; only an explicit null leaves it out.
        if (endType != null) {
            args.put("endType", endType);
        }
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(),
                args == null ? null : args.keySet());
        List<Map<String, Object>> list = baseDao.sqlAsMap(config.getDbName(), sql, args);
        if (list != null && list.size() > 0) {
            for (Map<String, Object> map : list) {
                DealUserInfo user = new DealUserInfo();
                // Each row maps its TID, ACTIVITYNAME, USERID, LOGINNAME and USERNAME columns onto
                // a DealUserInfo; a null in any of them throws during conversion.
                user.setTaskId(Integer.parseInt(map.get("TID").toString()));
                user.setActivityName(map.get("ACTIVITYNAME").toString());
                user.setUserId(Integer.parseInt(map.get("USERID").toString()));
                user.setUserLoginName(map.get("LOGINNAME").toString());
                user.setUserName(map.get("USERNAME").toString());
                result.add(user);
            }
        }
        return result;
    }

    /**
     * Returns the working time between the two dates as computed by HolidayService, minus the
     * total suspended time recorded for this project and task.
     */
    public long getSpendWorkTime(Date startTime, Date endTime, Integer projectId, Integer taskId) {
        // 用时
        long spendTimes = 0L;

        // 折算工作时
        spendTimes = holidayService.getSpendWorkTime(startTime, endTime);

        // 获取流程暂缓总时间
        long spanTimes = projectSuspendService.getProjectTotalSuspendTime(projectId,
                taskId);

        return spendTimes - spanTimes;
    }

    // 累计任务用时 spanTimes=endTime-startTime,
    // spanTimes-=当前任务关联的暂缓记录时间
    @Override
    public Long sumSpendTime(List<TaskLog> taskLogList) {
        // 第一个待办
        TaskLog firstTask = taskLogList.get(0);
        // Merges the tasks' time spans so that overlapping time is counted once. The list must be
        // non-empty and is walked in order, so it should be sorted by start. If the first task is
        // unfinished the total is 0, and later unfinished tasks are skipped.
        Date startTime = firstTask.getCreateTime();
        if (!GlobalProperties.getProperty("approve.task.time.includeReceiveTime", "true").equals("true")) {
            startTime = firstTask.getReceiveTime() == null ? startTime : firstTask.getReceiveTime();
        }
        Date endTime = firstTask.getEndTime();
        if (endTime == null) {
            return new Long(0);
        }
        Long spendTimes = getSpendWorkTime(startTime, endTime, firstTask.getProjectId(), firstTask
                .getTaskId());
        for (int i = 1; i < taskLogList.size(); i++) {
            TaskLog curTask = taskLogList.get(i);
            if (curTask.getEndTime() == null) {
                continue;
            }
            Date curStartTime = curTask.getCreateTime();
            if (!GlobalProperties.getProperty("approve.task.time.includeReceiveTime", "true").equals("true")) {
                curStartTime = curTask.getReceiveTime() == null ? curStartTime : curTask.getReceiveTime();
            }
            // A task that ends inside the span already counted adds no time, but its suspended
            // time is still subtracted. Otherwise only the part after the current end is added;
            // e.g. with A 9:00–11:00 counted, B 10:00–12:00 adds 11:00–12:00 and C 13:00–14:00
            // adds its whole span, giving 4 hours before suspensions.
            if (curTask.getEndTime().before(endTime)) {
                spendTimes -= projectSuspendService.getProjectTotalSuspendTime(
                        curTask.getProjectId(), curTask.getTaskId());
            } else {
                if (curStartTime.before(endTime)) {
                    spendTimes += getSpendWorkTime(endTime, curTask.getEndTime(), curTask
                            .getProjectId(), curTask.getTaskId());
                } else {
                    spendTimes += getSpendWorkTime(curStartTime, curTask.getEndTime(), curTask
                            .getProjectId(), curTask.getTaskId());
                }
                // The counted span now reaches this task's end, so later tasks are compared
                // against it.
                endTime = curTask.getEndTime();
            }
        }
        return spendTimes;
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public TaskLog save(TaskLog taskLog) {
        baseDao.save(taskLog);
        return taskLog;
    }

}
