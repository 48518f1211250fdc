/*
 * Manages suspension records for projects. Suspending logs the operation, opens a
 * ProjectSuspendEntity that has a start time and no end time, and sets the project state to 挂起.
 * Activating finds that open record, stamps its end time and the activating user, logs the end,
 * and sets the state to 在办. A record counts as open exactly while its endTime is null, which both
 * getCurrentProjectSuspend and the batch sweep in activePublicProject rely on. Totals of suspended
 * time come from a configured SQL statement.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.constant.ProcessState;
import com.melnelor.pcc.approve.constant.ProjectOperateType;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectSuspend;
import com.melnelor.pcc.approve.entity.instance.ProjectSuspendEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("projectSuspendService")
public class ProjectSuspendServiceImpl implements ProjectSuspendService {
    @Resource
    private HibernateDao baseDao;
    @Resource
    private ORUPAdapter orupAdapter;
    @Resource
    private ProjectService projectService;
    @Resource
    private TaskLogService taskLogService;
    @Resource
    private ProjectOperateService projectOperateService;
    @Resource
    private ProjectActivityService projectActivityService;


    @Override
    @Transactional
    public String suspendProject(Integer projectId, String reason,String activityName,Integer taskId,String suspendType,UserDTO userDTO){
        Project project = projectService.getProject(projectId);
        if(project==null)
            return "事项未找到!";
        String content = String.format("[%s][%s]了本案卷",userDTO.getUserName(),"挂起");
        projectOperateService.saveProjectOperate(projectId, userDTO.getId(), userDTO.getUserName(),
                taskId, activityName, ProjectOperateType.挂起.toString(), content, reason);

        // applyId is passed as null on this path.
        createProjectSuspend(projectId,null, userDTO.getId(), userDTO.getUserName(),reason,activityName,taskId,suspendType);

        project.setProcessState(ProcessState.挂起.toString());
        baseDao.save(project);
        return "操作成功";
    }

    @Override
    @Transactional
    public ProjectSuspend createProjectSuspend(Integer projectId,Integer applyId,Integer applyUserId,String applyUserName,String reason,
                                               String activityName,Integer taskId,String suspendType){
        ProjectSuspend projectSuspend = new ProjectSuspendEntity();
        projectSuspend.setApplyId(applyId);
        projectSuspend.setActivityName(activityName);
        projectSuspend.setProjectId(projectId);
        projectSuspend.setStartTime(new Date());
        projectSuspend.setTaskId(taskId);
        projectSuspend.setApplyUserId(applyUserId);
        projectSuspend.setApplyUserName(applyUserName);
        projectSuspend.setReason(reason);
        projectSuspend.setSuspendType(suspendType);
        baseDao.save(projectSuspend);
        return projectSuspend;
    }

    @Override
    @Transactional
    public String activateProject(Integer projectId, String reason,String activityName,Integer taskId,UserDTO userDTO){
        Project project = projectService.getProject(projectId);
        if(project==null)
            return "事项未找到!";
        // A project without an open suspension is not activated.
        ProjectSuspend projectSuspend = activeProjectSuspend(projectId,reason,userDTO);
        if(projectSuspend==null)
            return "事项未挂起!";

        project.setProcessState(ProcessState.在办.toString());

        String content = String.format("[%s][%s]了本案卷",userDTO.getUserName(),"结束"+projectSuspend.getSuspendType());
        projectOperateService.saveProjectOperate(projectId, userDTO.getId(), userDTO.getUserName(),
                taskId, activityName, "结束"+projectSuspend.getSuspendType(), content, reason);
        baseDao.save(project);
        return "操作成功";
    }

    /**
     * If several suspensions are open for the project, the first row the criteria query returns is
     * used. Returns null when none is open.
     */
    public ProjectSuspend getCurrentProjectSuspend(Integer projectId) {
        List<Criterion> criterions = new ArrayList<>();
        criterions.add(Restrictions.eq("projectId",projectId));
        criterions.add(Restrictions.isNull("endTime"));
        List<ProjectSuspend> list =baseDao.criteria(ProjectSuspendEntity.class,criterions);
        if(list==null||list.size()==0)
            return null;
        return list.get(0);
    }


    /**
     * Returns null without saving anything when no suspension is open. Otherwise it stamps endTime
     * with the current time and records who activated the project and why.
     */
    public ProjectSuspend activeProjectSuspend(Integer projectId,String reason,UserDTO userDTO){
        ProjectSuspend projectSuspend = getCurrentProjectSuspend(projectId);
        if(projectSuspend==null)
            return null;
        projectSuspend.setEndTime(new Date());
        projectSuspend.setActiveUserId(userDTO.getId());
        projectSuspend.setActiveUserName(userDTO.getUserName());
        projectSuspend.setActiveRemark(reason);
        baseDao.save(projectSuspend);
        return projectSuspend;
    }

    /**
     * Records an already closed suspension with start and end times supplied by the caller;
     * suspendType is left unset. NOT_SUPPORTED makes it run outside any transaction the caller
     * holds. applyUser and activeUser are dereferenced, so neither may be null.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public ProjectSuspend createCustomSuspend(Integer projectId,Integer taskId,String activityName,Integer applyId,String reason,Date startTime,
                                              UserDTO applyUser,String activeRemark,Date activeTime,UserDTO activeUser){
        ProjectSuspend suspend =new ProjectSuspendEntity();

        suspend.setReason(reason);
        suspend.setTaskId(taskId);
        suspend.setApplyUserId(applyUser.getId());
        suspend.setApplyUserName(applyUser.getUserName());

        suspend.setActiveUserId(activeUser.getId());
        suspend.setActiveUserName(activeUser.getUserName());
        suspend.setActiveRemark(activeRemark);
        suspend.setActivityName(activityName);
        suspend.setApplyId(applyId);
        suspend.setEndTime(activeTime);
        suspend.setProjectId(projectId);
        suspend.setStartTime(startTime);
        baseDao.save(suspend);
        return suspend;
    }

    @Transactional
    public void activePublicProject(){
        UserDTO user = orupAdapter.getUser(GlobalProperties.getProperty("system.manager.username","admin"));
        List<Criterion> criterions = new ArrayList<>();
        criterions.add(Restrictions.eq("suspendType","公示"));
        criterions.add(Restrictions.isNull("endTime"));
        // publicity.limittime defaults to 15; a non-numeric value makes parseInt throw.
        Integer days = Integer.parseInt(GlobalProperties.getProperty("publicity.limittime","15"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // The cutoff is now minus that many days, and le keeps starts at or before it. With 15
        // days, a 公示 suspension started 16 days ago is closed, while one started 14 days ago stays
        // open.
        cal.add(Calendar.DATE,-days);
        criterions.add(Restrictions.le("startTime", cal.getTime()));
        List<ProjectSuspend> suspendList = baseDao.criteria(ProjectSuspendEntity.class,criterions);
        if(suspendList==null||suspendList.size()==0)
            return;
        for(ProjectSuspend suspend :suspendList){
            // Each project is activated before its project and task due times are recalculated.
            activateProject(suspend.getProjectId(),"公示到期默认激活",suspend.getActivityName(),suspend.getTaskId(),user);
            projectService.updateProjectDueTime(projectService.getProject(suspend.getProjectId()));
            taskLogService.updateTaskDueTime(suspend.getTaskId());
        }
    }

    @Override
    public Long getProjectTotalSuspendTime(Integer projectId,Integer taskId) {
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectTotalSuspendTime");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("projectId",projectId);
        // When taskId is null, the key set handed to getMixSqlStr holds only projectId.
        if(taskId!=null)
            args.put("taskId",taskId);
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(),
                args == null ? null : args.keySet());

        List<Map<String, Object>> list = baseDao.sqlAsMap(config.getDbName(),
                sql, args);
        if(list!=null&&list.size()>0)
            return Long.parseLong(list.get(0).get("TIMESPANS").toString());
        return new Long(0);
    }
}
