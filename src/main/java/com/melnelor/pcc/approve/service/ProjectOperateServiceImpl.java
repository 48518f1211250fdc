/*
 * Records and queries ProjectOperate rows, the per-project log of who performed which operation on
 * which task, with its type, content, reason and start time. The save overloads fill a new
 * ProjectOperateEntity, stamp the current time and persist it through HibernateDao. The queries
 * build Hibernate criteria on project id plus optional user, task and operation-type filters.
 * getProjectOperateDetail converts query results to DTOs and, when a global property enables it,
 * adds task close and due times from ProjectTaskService. ProjectService is used only to turn a
 * process instance id into a project.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.pcc.approve.dto.ProjectOperateDTO;
import com.melnelor.pcc.approve.dto.ProjectOperateDTOConverter;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.approve.entity.instance.ProjectOperateEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;


@Component("projectOperateService")
public class ProjectOperateServiceImpl implements ProjectOperateService {
    @Resource
    private HibernateDao baseDao;
    @Resource
    private ProjectService projectService;
    @Resource
    private ProjectTaskService projectTaskService;

    @Override
    public ProjectOperate saveProjectOperate(Integer projectId, Integer optUserId, String optUserName, Integer
            taskId, String activityName, String optType, String content, String reason) {
        // The start time comes from the server clock at save time; approver and apply id are left
        // unset by this overload.
        ProjectOperate projectOperate = new ProjectOperateEntity();
        projectOperate.setProjectId(projectId);
        projectOperate.setUserId(optUserId);
        projectOperate.setUserName(optUserName);
        projectOperate.setTaskId(taskId);
        projectOperate.setActivityName(activityName);
        projectOperate.setOptType(optType);
        projectOperate.setContent(content);
        projectOperate.setOptReason(reason);
        projectOperate.setStartTime(new Date());
        baseDao.save(projectOperate);
        return projectOperate;
    }

    @Override
    public ProjectOperate saveProjectOperate(Integer projectId, Integer optUserId, String optUserName, Integer
            taskId, String activityName, String optType, String optReason, String content, Integer approveUserId,
                                             String approveUserName) {
        // Unlike the eight-argument overload, this one takes optReason before content, so callers
        // must follow this order; the apply id is passed as null.
        return saveProjectOperate(projectId, optUserId, optUserName, taskId, activityName, optType, optReason, content,
                approveUserId, approveUserName, null);
    }

    public ProjectOperate saveProjectOperate(Integer projectId, Integer optUserId, String optUserName, Integer
            taskId, String activityName, String optType, String optReason, String content, Integer approveUserId,
                                             String approveUserName, Integer applyId) {
        ProjectOperate projectOperate = new ProjectOperateEntity();
        projectOperate.setProjectId(projectId);
        projectOperate.setUserId(optUserId);
        projectOperate.setUserName(optUserName);
        projectOperate.setTaskId(taskId);
        projectOperate.setActivityName(activityName);
        projectOperate.setOptType(optType);
        projectOperate.setOptReason(optReason);
        projectOperate.setContent(content);
        projectOperate.setStartTime(new Date());
        projectOperate.setApproveUserId(approveUserId);
        projectOperate.setApproveUserName(approveUserName);
        projectOperate.setApplyId(applyId);
        baseDao.save(projectOperate);
        return projectOperate;
    }


    @Override
    public void saveProjectOperate(ProjectOperate operate) {
        baseDao.save(operate);
    }

    @Override
    public void deleteProjectOperate(ProjectOperate operate) {
        baseDao.delete(operate);
    }

    /**
     * Only builds the entity in memory; nothing is persisted until one of the save methods is
     * called.
     */
    @Override
    public ProjectOperate createProjectOperate(int projectId) {
        return new ProjectOperateEntity(projectId);
    }

    @Override
    public ProjectOperate createProjectOperate(String processInstanceId) {
        // The operation is tied to the project found for the process instance, through that
        // project's id.
        Project project = projectService.getProject(processInstanceId);
        return createProjectOperate(project.getId());
    }

    public List<ProjectOperate> getProjectOperateList(int projectId, String... optTypeArray) {
        Criteria criteria = baseDao.getCriteria(ProjectOperateEntity.class);

        criteria.add(Restrictions.eq("projectId", projectId));
        // A null or empty type array leaves the type filter off, so every operation of the project
        // is returned.
        if (optTypeArray != null && optTypeArray.length > 0) {
            criteria.add(Restrictions.in("optType", optTypeArray));
        }

        // Rows are ordered by id here, whereas getProjectOperate orders by start time.
        criteria.addOrder(Order.asc("id"));

        List<?> list = criteria.list();
        // A null result from the query is replaced by an empty list, so callers can iterate
        // without a null check.
        if (list != null)
            return (List<ProjectOperate>) list;
        return new ArrayList<ProjectOperate>();
    }


    public List<ProjectOperate> getProjectOperate(Integer projectId, Integer userId, String... optTypeArray) {
        // A null task id means no task filter.
        return getProjectOperate(projectId, userId, null, optTypeArray);
    }


    public List<ProjectOperate> getProjectOperate(Integer projectId, Integer userId, Integer taskId, String...
            optTypeArray) {
        Criteria criteria = baseDao.getCriteria(ProjectOperateEntity.class);

        criteria.add(Restrictions.eq("projectId", projectId));

        // Null, zero or negative user and task ids all mean "any", so only positive ids narrow the
        // query.
        if (userId != null && userId > 0) {
            criteria.add(Restrictions.eq("userId", userId));
        }

        if (taskId != null && taskId > 0) {
            criteria.add(Restrictions.eq("taskId", taskId));
        }

        if (optTypeArray != null && optTypeArray.length > 0) {
            criteria.add(Restrictions.in("optType", optTypeArray));
        }

        criteria.addOrder(Order.asc("startTime"));

        return criteria.list();
    }
@Override
    public List<ProjectOperateDTO> getProjectOperateDetail(Integer projectId, Integer userId, Integer taskId, String... optTypeArray) {

        List<ProjectOperateDTO> ls_dto = new ArrayList<ProjectOperateDTO>();


        List<ProjectOperate> projectOperateList = getProjectOperate(projectId, userId, taskId, optTypeArray);
        // Returns an empty list instead of null when nothing matches.
        if (projectOperateList == null || projectOperateList.size() == 0) {
            return ls_dto;
        }

        // Task timing is added only when project.operate.time is exactly "true".
        boolean operateTime = "true".equals(GlobalProperties.getProperty("project.operate.time", "false"));
        for (ProjectOperate operate : projectOperateList) {
            ProjectOperateDTO dto = ProjectOperateDTOConverter.toDTO(operate);
            // Timing is looked up only for rows with a task id, using the method's projectId
            // argument and the row's own start time.
            if (operateTime && dto.getTaskId() != null) {
                Map<String, String> map = projectTaskService.getTaskTimeInfo(projectId, dto.getTaskId(), dto.getStartTime());
                dto.setTaskCloseTime(map.get("taskCloseTime"));
                dto.setTaskDueTime(map.get("taskDueTime"));
            }

            ls_dto.add(dto);
        }

        return ls_dto;

    }

    public ProjectOperate getProjectOperate(Integer operateId) {
        Criteria criteria = baseDao.getCriteria(ProjectOperateEntity.class);
        criteria.add(Restrictions.eq("id", operateId));
        List<ProjectOperate> projectOperateList = criteria.list();
        // When no row has that id, get(0) throws IndexOutOfBoundsException rather than returning
        // null.
        return projectOperateList.get(0);
    }
}
