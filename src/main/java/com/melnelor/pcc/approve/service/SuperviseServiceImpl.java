/*
 * Records supervision (urging) requests against a project task, notifies the people involved by
 * SMS, and tracks each request through states 0 (awaiting reply), 1 (replied) and -1 (cancelled).
 * projectSupervise stores a new state-0 record and then calls sendSms. replySupervise and
 * cancelSupervise load the record through getSupervise, change its state and save it.
 * getProjectSuperviseList filters records by project and state. Both checkAllReply and
 * updateProjectSuperviseState call it with states 0 and 1, so cancelled records drop out of their
 * results.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.constant.ResourceType;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.Reply;
import com.melnelor.pcc.approve.entity.instance.Supervise;
import com.melnelor.pcc.approve.entity.instance.SuperviseEntity;
import com.melnelor.pcc.sms.service.SMSService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 督办管理服务实现
 *
 *
 */
@Component("superviseService")
public class SuperviseServiceImpl implements SuperviseService {

    @Resource
    public ProjectService projectService;
    @Resource
    public ReplyService replyService;
    @Resource
    public ORUPAdapter orupAdapter;
    @Resource
    public HibernateDao baseDao;
    @Resource
    public SMSService smsService;

    @Resource
    public TaskLogService taskLogService;


    @Override
    @Transactional
    public Supervise projectSupervise(Integer projectId, String urgeMessage, Integer taskId, String activityName, String urgedLoginName, UserDTO user) {
        // The urged user is resolved from the login name so that both their display name and id
        // can be copied onto the record; the urging user's name and id come from the passed-in
        // user.
        UserDTO replyUser = orupAdapter.getUser(urgedLoginName);
        SuperviseEntity supervise = new SuperviseEntity();
        //默认为未回复状态
        supervise.setState(0);
        supervise.setActivityName(activityName);
        supervise.setTaskId(taskId);
        supervise.setBeSupervisedUserName(replyUser.getUserName());
        supervise.setBeSupervisedUserId(replyUser.getId());
        supervise.setSuperviseMessage(urgeMessage);
        supervise.setSuperviseUserId(user.getId());
        supervise.setProjectId(projectId);
        supervise.setSuperviseDate(new Date());
        supervise.setSuperviseUserName(user.getUserName());
        baseDao.save(supervise);
        // The SMS step runs after the record is saved and inside the same transaction; its
        // recipients are chosen by sendSms from the project, not from the urged login name.
        sendSms(projectId, user);
        return supervise;
    }

    /**
     * Sends the superviseMsg SMS from the urging user to each current handler of the project, then
     * to each user who handled one of the activities listed in project.jb.activity.name, skipping
     * login names that resolve to no user. Setting sms.send.user to false turns it off entirely;
     * any other value, including the default, sends.
     */
    protected void sendSms(Integer projectId, UserDTO user) {
        if (GlobalProperties.getProperty("sms.send.user", "true").equals("false")) {
            return;
        }
        // 统计督办的人
        Map<String, String> map = new HashMap<String, String>();
        String activityNames = GlobalProperties.getProperty("project.jb.activity.name", "");
        List<String> currentUser = projectService.getCurrentUserByProjectId(projectId);
        // The configured names are comma-separated; with the default empty property, split yields
        // a single empty name.
        List<String> dealUser = taskLogService.getProjectDealUserListByActivityName(projectId, activityNames.split(","));

        // 当前待办人
        for (String loginName : currentUser) {
            UserDTO toUser = orupAdapter.getUser(loginName);
            if (toUser == null) continue;
            if (map.containsKey(toUser.getId().toString())) continue;
            smsService.sendSmsWithConfByUser("superviseMsg", projectId, ResourceType.Project.getValue(), "", user.getId(), toUser.getId());
            map.put(toUser.getId().toString(), loginName);
        }

        for (String loginName : dealUser) {
            UserDTO toUser = orupAdapter.getUser(loginName);
            if (toUser == null) continue;
            if (map.containsKey(toUser.getId().toString())) continue;
            map.put(toUser.getId().toString(), loginName);
            smsService.sendSmsWithConfByUser("superviseMsg", projectId, ResourceType.Project.getValue(), "", user.getId(), toUser.getId());
        }
    }

    @Override
    @Transactional
    public Reply replySupervise(Integer superviseId, String message, Integer parentId, UserDTO userDTO) {
        // Loaded without replies, so the user id plays no part in this lookup.
        Supervise supervise = getSupervise(superviseId, userDTO.getId(), false);
        // The record is marked replied before the reply row is saved; both happen in one
        // transaction.
        supervise.setState(1);
        baseDao.save(supervise);

        return replyService.saveReply(0, superviseId, 0, userDTO.getId(), userDTO.getUserName(), message, parentId, 0);
    }

    @Override
    @Transactional
    public Supervise cancelSupervise(Integer superviseId, String reason) {
        Supervise supervise = getSupervise(superviseId, null, false);
        supervise.setState(-1);
        baseDao.save(supervise);
        // Recounts the project's records in states 0 and 1 so the cancelled one stops counting.
        updateProjectSuperviseState(supervise.getProjectId());
        return supervise;
    }

    @Override
    public List<Supervise> getProjectSuperviseList(Integer projectId, Boolean loadReply, Integer... state) {
        List<Supervise> result = new ArrayList<Supervise>();
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        // A null or zero project id adds no project filter, and an empty state list adds no state
        // filter, so getProjectSuperviseList(0, false) returns every record.
        if (projectId != null && (!projectId.equals(0))) {
            criterions.add(Restrictions.in("projectId", new Object[]{new Integer(projectId)}));
        }
        if (state != null && state.length > 0) {
            criterions.add(Restrictions.in("state", state));
        }
        List<Supervise> items = baseDao.criteria(SuperviseEntity.class, criterions);
        for (Supervise supervise : items) {
            // Each row is re-read through getSupervise so replies can be attached when loadReply
            // is true; loadReply must not be null, since getSupervise unboxes it.
            result.add(getSupervise(supervise.getId(), null, loadReply));
        }
        return result;
    }

    public Boolean checkAllReply(Integer projectId) {
        // Only unreplied (0) and replied (1) records are considered; the result is true when there
        // are none or when none of them is still 0.
        List<Supervise> items = getProjectSuperviseList(projectId, false, 0, 1);
        if (items.size() <= 0) return true;
        for (Supervise supervise : items) {
            if (supervise.getState().intValue() == 0) return false;
        }
        return true;
    }

    public Boolean checkSuperviseReply(Integer id) {
        Supervise supervise = baseDao.get(SuperviseEntity.class, id);
        // A missing record counts as replied.
        if (supervise == null) return true;
        return supervise.getState() == 1;
    }

    public void saveSupervise(Supervise supervise) {
        baseDao.save(supervise);
    }

    @Override
    public Supervise getSupervise(Integer id, Integer userId, Boolean loadReply) {
        Supervise supervise = baseDao.get(SuperviseEntity.class, id);
        // 加载回复内容
        if (loadReply) {
            supervise.setReplyList(replyService.getReplyList(id, 0, 0, userId, null));
        }
        return supervise;
    }

    @Override
    public void updateProjectSuperviseState(Integer projectId) {
        Project project = projectService.getProject(projectId);
        // superviseState becomes the number of records in states 0 or 1; e.g. two unreplied, one
        // replied and one cancelled give 3. Nothing is saved when the project does not exist.
        List<Supervise> items = getProjectSuperviseList(projectId, false, 0, 1);
        if (project != null) {
            project.setSuperviseState(Long.valueOf(items.size()));
            projectService.saveProject(project);
        }
    }
}
