/*
 * Answers questions about workflow tasks by combining three sources: the BPM engine for task
 * status, activity ids and finishing tasks; project records; and business activity configuration
 * looked up by the project's process and revision ids. Raw task rows are read directly from the
 * engine's LSW_TASK table. getTaskTimeInfo ties these together with the workday length, the
 * holiday calendar and total suspension time to report a task's close time and deadline.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessDTOConverter;
import com.melnelor.dap.business.entity.model.BusinessActivity;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dap.business.service.BusinessActivityService;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.setting.service.HolidayService;
import com.melnelor.dcc.setting.service.WorkDateLineService;
import com.melnelor.pcc.approve.constant.ProcessState;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.TaskLogEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("projectTaskService")
public class ProjectTaskServiceImpl implements ProjectTaskService {
    @Resource
    private HibernateDao baseDao;

    @Resource
    private   BPMRestService bpmRestService;
    @Resource
    private BusinessPubService businessPubService;
    @Resource
    private TaskLogService taskLogService;
    @Resource
    private ProjectService projectService;
    @Resource
    private BusinessActivityService businessActivityService;
    @Resource
    private WorkDateLineService workDateLineService;
    @Resource
    private HolidayService holidayService;
    @Resource
    private ProjectSuspendService projectSuspendService;

    @Override
    public String getTaskState(Integer taskId) {
        // taskId is converted with toString, so a null id fails here before the BPM call is made.
        return bpmRestService.getTaskStatus(taskId.toString());
    }

    @Override
    public BusinessActivityDTO getBusinessActivityDTOByTaskId(Project project, Integer taskId){
        // Resolves the task's current activity id from the BPM engine, then fetches that
        // activity's configuration for the project's process and revision. Returns null when
        // either input or the task is missing.
        if(project==null||taskId==null)
            return null;
        Task task = bpmRestService.getTask(taskId);
        if(task==null)
            return null;
        return businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(), project.getProcessRevisionId(), task.getActivityId());
    }


    @Override
    public BusinessActivityDTO getBusinessActivityDTOByTaskId(Integer bpId,Integer prId,Integer taskId) {
        // Takes explicit process and revision ids. It reads the entity through
        // businessActivityService and converts it here, rather than calling businessPubService.
        Task task = bpmRestService.getTask(taskId);
        if(task==null)
            return null;
        BusinessActivity businessActivity = businessActivityService.getBusinessActivity(bpId,prId, task.getActivityId());
        return BusinessDTOConverter.toDTO(businessActivity);
    }

    public BusinessActivityDTO getBusinessActivityDTOByTaskId(Integer pid,String activityId){
        // The loaded project is not null-checked, so pid must refer to an existing project.
        Project project = projectService.getProject(pid);
        return businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(), project.getProcessRevisionId(), activityId);
    }
    public BusinessActivityDTO getBusinessActivityDTOByTaskId(Integer pid, Integer taskId) {
        // Unlike the activityId overload, a missing project yields null here.
        Project project = projectService.getProject(pid);
        if(project==null||taskId==null)
            return null;
        Task task = bpmRestService.getTask(taskId);
        if(task==null)
            return null;
        return businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(), project.getProcessRevisionId(), task.getActivityId());
    }

    @Override
    @Transactional(propagation = Propagation.NEVER)
    public void terminateTask(Integer taskId, String userName) {

        bpmRestService.finishTask(taskId.toString());
        taskLogService.updateTaskTime(taskId,"被终止","TERMINATED");
    }

    @Override
    public TaskLog getTaskStateReturnBack(int taskId) {
        List<Criterion> criterions =new ArrayList<>();
        criterions.add(Restrictions.eq("taskId",taskId));
        criterions.add(Restrictions.eq("startType","回退"));
        List<TaskLog> taskLogList = baseDao.criteria(TaskLogEntity.class,criterions);
        if(taskLogList.size()>0)
            return taskLogList.get(0);
        return null;
    }

    public String getTaskActivityName(int taskId) {
        Map<String, Object> taskInfo = getTaskInfo(taskId);
        // Returns null when the task row is missing or has no ACTIVITY_NAME.
        if(taskInfo!=null&&taskInfo.containsKey("ACTIVITY_NAME"))
            return taskInfo.get("ACTIVITY_NAME").toString();
        return null;
    }

    public Map<String, Object> getTaskInfo(int taskId) {
        // The schema name comes from configuration and is formatted into the SQL text, while the
        // task id is bound as the named parameter id. The query runs on the instances data source.
        String sql = String.format("select * from %s.LSW_TASK where task_id=:id",
                GlobalProperties.getDS_BPMDBA_User());
        Map<String, Object> args= new HashMap<>();
        args.put("id",taskId);

        List<Map<String, Object>> list = baseDao.sqlAsMap("instances",sql,args);
        // Returns the first matching row as a map keyed by column name, or null when no row
        // exists.
        if(list.size()>0)
            return list.get(0);
        return null;
    }

    public String getLastTaskIdByInstanceId(String processInstanceId) {
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getLastTaskIdByProcessInstanceId");
        Map<String, Object> args = new HashMap<String, Object>();
        // The instance id is bound to the first parameter name declared for the
        // getLastTaskIdByProcessInstanceId statement. The first row's TASK_ID is returned as text,
        // or null when there are no rows.
        args.put(config.getParamNameList().get(0),processInstanceId);
        List<Map<String, Object>> list = baseDao.sqlAsMap(config.getDbName(),
                config.getSqlStr(), args);
        if(list!=null&&list.size()>0)
            return list.get(0).get("TASK_ID").toString();
        return null;
    }

    /**
     * Both keys always exist in the result, with "" meaning unknown. taskCloseTime is the actual
     * close time ("" while the task is open); taskDueTime is "挂起中", "不计时", or the computed
     * deadline.
     */
    @Override
    public Map<String, String> getTaskTimeInfo(Integer pid, Integer taskId, Date startTime){
        Map<String, String> result = new HashMap<>();
        try {
            result.put("taskCloseTime","");
            result.put("taskDueTime","");
            if(taskId==null)
                return result;
            Map<String,Object> taskInfo = getTaskInfo(taskId);
            if(taskInfo==null)
                return result;

            String closeTime =Parse.getString(taskInfo.get("CLOSE_DATETIME"),"");
            // The pattern keeps only the date and the hour. Parsing reads the leading part of the
            // stored value and formatting drops the rest, so a close time of 14:35 is shown ending
            // in 14. An unparseable value jumps to the catch with both keys still empty.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
            // An open task has no close time yet, but still gets its deadline below.
            if(StringUtil.isNotEmpty(closeTime))
                result.put("taskCloseTime",sdf.format(sdf.parse(closeTime)));

            Project project = projectService.getProject(pid);
            // A suspended project reports "挂起中" instead of a deadline.
            if(ProcessState.挂起.toString().equals(project.getProcessState())){
                result.put("taskDueTime","挂起中");
                return result;
            }

            BusinessActivityDTO businessActivityDTO =getBusinessActivityDTOByTaskId(pid,taskId);
            // An activity with no time limit is reported as untimed.
            if(businessActivityDTO.getTimeLimit()==null){
                result.put("taskDueTime","不计时");
                return result;
            }
            // The limit is workdays times seconds per workday: a limit of 3 with 28800 seconds per
            // workday gives 86400. A zero result, from either factor, is also untimed.
            Long limitTime = businessActivityDTO.getTimeLimit().longValue()*workDateLineService.getWorkdateSecond();
            if(limitTime==0){
                result.put("taskDueTime","不计时");
                return result;
            }

            //获取暂停时间
            Long spanTimes =projectSuspendService.getProjectTotalSuspendTime(pid,taskId);
            // Suspended time extends the limit. With the 86400 above and 3600 suspended, a total
            // of 90000 is passed with startTime to getEndWorkTime, and the returned date is
            // formatted to the hour.
            Date endDate = holidayService.getEndWorkTime(startTime,limitTime+spanTimes);
            result.put("taskDueTime",sdf.format(endDate));

            return result;
        }catch (ParseException e){
            // Only a parse failure is caught. Its stack trace is printed and whatever is already
            // in the result is returned.
            e.printStackTrace();
        }
        return result;
    }
}
