/*
 * Records and resolves approval requests against a project. createApply opens a request and puts
 * the project into a pending state, and agreeApply or refuseApply closes it and moves the project
 * to its final or restored state. Each path loads the Apply and Project through baseDao and
 * projectService, writes an operation entry through projectOperateService, and saves both entities
 * in one transaction. Only one Applying request may exist per resource, resource type and request
 * type, which isExistApply checks before creation. Approval may also send SMS messages and open a
 * suspension record through projectSuspendService, depending on the request type.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.constant.ApplyState;
import com.melnelor.pcc.approve.constant.ApplyType;
import com.melnelor.pcc.approve.constant.LifeState;
import com.melnelor.pcc.approve.constant.ProcessState;
import com.melnelor.pcc.approve.constant.ProjectOperateType;
import com.melnelor.pcc.approve.constant.ResourceType;
import com.melnelor.pcc.approve.entity.instance.Apply;
import com.melnelor.pcc.approve.entity.instance.ApplyEntity;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.sms.service.SMSService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "applyService")
public class ApplyServiceImpl implements ApplyService{
	@Resource
	private HibernateDao baseDao;
	@Resource
	private ProjectService projectService;
	@Resource
	private ProjectOperateService projectOperateService;
	@Resource
	private ProjectSuspendService projectSuspendService;
	@Resource
	private SMSService smsService;

	/**
	 * Persists both new and updated requests; the inner createApply, agreeApply and refuseApply
	 * all end by calling it.
	 */
	@Transactional
	public void save(Apply apply){
		baseDao.save(apply);
	}
	
	/**
	 * Loads by primary key; agreeApply and refuseApply use the result without a null check, so the
	 * id must exist.
	 */
	public Apply getApply(int applyId){
		return baseDao.get(ApplyEntity.class, applyId);
	}
	
	/**
	 * Returns null without writing anything when an Applying request of the same type is already
	 * open for the resource, so callers must treat null as a duplicate. Otherwise it stores the
	 * request as Applying with no approver, then for the five recognised types logs the request
	 * and moves the project into the matching pending state; any other type stores only the
	 * request.
	 */
	@Override
	@Transactional
	public Apply createApply(Integer resourceId, Integer resourceType,String applyType, String reason, Integer taskId, String activityName, UserDTO userDTO){
		
		if(isExistApply(resourceId,resourceType,applyType)){
			return null;
		}
		// The approver fields are null and the state is Applying here, so the inner createApply
		// leaves endTime unset.
		Apply apply = createApply(resourceId, resourceType,applyType, userDTO.getId(), userDTO.getUserName(), null, null, ApplyState.Applying.toString(), reason,activityName,taskId);
		if(applyType.equals(ApplyType.SuspendProject.toString())){ //如果是申请挂起的话,则到本案卷操作日志中插入一条记录 
			Project project= projectService.getProject(resourceId);
			String content=String.format("[%s][%s]了本案卷",userDTO.getUserName(),"申请挂起");
			// The suspend branch uses the eight-argument saveProjectOperate without the reason,
			// while the other four branches pass the reason as well.
			projectOperateService.saveProjectOperate(resourceId, userDTO.getId(), userDTO.getUserName(), taskId, activityName, ProjectOperateType.申请挂起.toString(), content, null);
			project.setProcessState(ProcessState.申请挂起.toString());
			baseDao.save(project);
		}else if(apply.getApplyType().equals(ApplyType.DeleteProject.toString())){
			Project project= projectService.getProject(resourceId);
			String content=String.format("[%s][%s]本案卷",userDTO.getUserName(),"申请删除");
			projectOperateService.saveProjectOperate(resourceId, userDTO.getId(), userDTO.getUserName(), taskId, activityName, ProjectOperateType.申请删除.toString(), reason, content, null, null);
			project.setLifeState(LifeState.申请删除.toString());
			baseDao.save(project);
		}else if(apply.getApplyType().equals(ApplyType.BlankOutProject.toString())){
			Project project= projectService.getProject(resourceId);
			String content=String.format("[%s][%s]本案卷",userDTO.getUserName(),"申请作废");
			projectOperateService.saveProjectOperate(resourceId, userDTO.getId(), userDTO.getUserName(), taskId, activityName, ProjectOperateType.申请作废.toString(), reason, content, null, null);
			project.setLifeState(LifeState.申请作废.toString());
			baseDao.save(project);
		}else if(apply.getApplyType().equals(ApplyType.RecoveryBlankOutProject.toString())){
			Project project= projectService.getProject(resourceId);
			String content=String.format("[%s][%s]作废的案卷",userDTO.getUserName(),"申请恢复");
			projectOperateService.saveProjectOperate(resourceId, userDTO.getId(), userDTO.getUserName(), taskId, activityName, ProjectOperateType.申请恢复.toString(), reason, content, null, null);
			project.setLifeState(LifeState.申请恢复.toString());
			baseDao.save(project);
		}else if(apply.getApplyType().equals(ApplyType.EndProject.toString())){
			Project project= projectService.getProject(resourceId);
			String content=String.format("[%s][%s]本案卷",userDTO.getUserName(),"申请强制结案");
			projectOperateService.saveProjectOperate(resourceId, userDTO.getId(), userDTO.getUserName(), taskId, activityName, ProjectOperateType.申请强制结案.toString(), reason, content, null, null);
			project.setProcessState(ProcessState.申请强制结案.toString());
			baseDao.save(project);
		}
		return apply;
	}
	
	/**
	 * 创建申请
	 * @param resourceId
	 * @param resourceType
	 * @param applyType
	 * @param applyUserId
	 * @param applyUserName
	 * @param approveUserId
	 * @param approveUserName
	 * @param state
	 * @param reason
	 * @param activityName
	 * @param taskId
	 * @return
	 */
	@Transactional
	public Apply createApply(Integer resourceId,Integer resourceType, String applyType, Integer applyUserId, String applyUserName, Integer approveUserId,
			String approveUserName, String state, String reason,String activityName,Integer taskId) {
		// Builds the entity field by field from the arguments, with createTime always set to now.
		Apply apply = new ApplyEntity();
		apply.setResourceId(resourceId);
		apply.setResourceType(resourceType);
		apply.setApplyUserId(applyUserId);
		apply.setApplyUserName(applyUserName);
		apply.setApproveUserId(approveUserId);
		apply.setApproveUserName(approveUserName);
		apply.setReason(reason);
		apply.setState(state);
		apply.setCreateTime(new Date());
		apply.setActivityName(activityName);
		apply.setTaskId(taskId);
		apply.setApplyType(applyType);
		// endTime is set only when the request is created already approved; for an Applying
		// request it stays null until agreeApply or refuseApply stamps it.
		if(state.equals(ApplyState.Approved.toString())){
			apply.setEndTime(new Date());
		}
		save(apply);
		return apply;
	}
	
	/**
	 * 同意申请
	 * @param applyId
	 * @param replyOpinion
	 * @param userDTO 审批人
	 * @return
	 */
	@Override
	@Transactional
	public Apply agreeApply(Integer applyId, String replyOpinion,UserDTO userDTO) {
		// The request must exist; its resourceId is loaded as a project id whatever its
		// resourceType is.
		Apply apply = getApply(applyId);
		Integer projectId = apply.getResourceId();
		Project project = projectService.getProject(projectId);
		String content = "";
		// For example a request of type 缴费 gives the operation type 同意缴费, which is written to the
		// operation log and into the content text.
		String operateType = "同意"+apply.getApplyType();
		
		// Any reply opinion containing "默认审核" suppresses the SMS to the applicant; without a
		// reply opinion the SMS is sent.
		if(replyOpinion == null || replyOpinion.indexOf("默认审核") == -1){//"默认审核"不发短信
			// The sms.send.user property defaults to true, and any value other than exactly true
			// turns off the message to the applicant.
			if(GlobalProperties.getProperty("sms.send.user", "true").equals("true")){
				//发短信给申请人
				smsService.sendSmsWithConfByUser("specialProcessApproveMsg", projectId, ResourceType.Project.getValue(), apply.getApplyType() ,userDTO.getId(), apply.getApplyUserId());
			}
		}
		
		// SuspendProject, 补正, 上规委会, 缴费, 公示 and any unrecognised type open a suspension record.
		// DeleteProject, BlankOutProject, RecoveryBlankOutProject and EndProject only change the
		// project.
		if(apply.getApplyType().equals(ApplyType.SuspendProject.toString())){
			content=String.format("[%s][%s]了本案卷", apply.getApplyUserName(),operateType);
			// The suspend case names the applicant rather than the approver in the log.
			project.setProcessState(ProcessState.挂起.toString());
			projectSuspendService.createProjectSuspend(projectId, apply.getId(), userDTO.getId(), userDTO.getUserName(),apply.getReason(), apply.getActivityName(), apply.getTaskId(), apply.getApplyType());
		}else if(apply.getApplyType().equals(ApplyType.DeleteProject.toString())){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			// DeleteProject and BlankOutProject stamp the project's endTime, and
			// RecoveryBlankOutProject sets it back to null.
			project.setLifeState(LifeState.删除.toString());
			project.setEndTime(Calendar.getInstance().getTime());
		}else if(apply.getApplyType().equals(ApplyType.BlankOutProject.toString())){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setLifeState(LifeState.作废.toString());
			project.setEndTime(Calendar.getInstance().getTime());
		}else if(apply.getApplyType().equals(ApplyType.RecoveryBlankOutProject.toString())){
			content=String.format("[%s][%s]作废的案卷", userDTO.getUserName(),operateType);
			project.setLifeState(LifeState.正常.toString());
			project.setEndTime(null);
		}else if(apply.getApplyType().equals(ApplyType.EndProject.toString())){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.强制结案.toString());
			project.setEndTime(new Date());
		}else if(apply.getApplyType().equals("补正")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.补正.toString());
			projectSuspendService.createProjectSuspend(projectId, apply.getId(), userDTO.getId(), userDTO.getUserName(),apply.getReason(), apply.getActivityName(), apply.getTaskId(), apply.getApplyType());
			
			//审批通过后,给建设单位发短信
			if (GlobalProperties.getProperty("sms.send.jsdw", "true").equals("true")) {
				String mobilePhone = projectService.getBuildUnitMobilePhone(projectId);
				smsService.sendSmsWithConfByNo("fillMaterialJsdwMsg", projectId, ResourceType.Project.getValue(), apply.getReason(), userDTO.getId(), mobilePhone);
			}
		}else if(apply.getApplyType().equals("上规委会")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.上规委会.toString());
			projectSuspendService.createProjectSuspend(projectId, apply.getId(), userDTO.getId(), userDTO.getUserName(),apply.getReason(), apply.getActivityName(), apply.getTaskId(), apply.getApplyType());
		}else if(apply.getApplyType().equals("缴费")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.缴费.toString());
			projectSuspendService.createProjectSuspend(projectId, apply.getId(), userDTO.getId(), userDTO.getUserName(),
					apply.getReason(), apply.getActivityName(), apply.getTaskId(), apply.getApplyType());
		}else if(apply.getApplyType().equals("公示")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.公示.toString());
			projectSuspendService.createProjectSuspend(projectId, apply.getId(), userDTO.getId(), userDTO.getUserName(),
					apply.getReason(), apply.getActivityName(), apply.getTaskId(), apply.getApplyType());
		}else{
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			// An unrecognised type is copied as it stands into processState, so the project's
			// process state string equals the request type.
			project.setProcessState(apply.getApplyType());
			projectSuspendService.createProjectSuspend(projectId, apply.getId(), userDTO.getId(), userDTO.getUserName(),
					apply.getReason(), apply.getActivityName(), apply.getTaskId(), apply.getApplyType());
		}
		// The project is saved and the operation logged before the request is marked Approved;
		// since all of it runs in one transaction, an unchecked exception in any step rolls back
		// the earlier writes.
		baseDao.save(project);
		projectOperateService.saveProjectOperate(projectId, userDTO.getId(), userDTO.getUserName(), apply.getTaskId(), apply.getActivityName(), operateType, replyOpinion, content, null, null);
		apply.setState(ApplyState.Approved.toString());
		apply.setReplyOpinion(replyOpinion);
		apply.setApproveUserId(userDTO.getId());
		apply.setApproveUserName(userDTO.getUserName());
		apply.setEndTime(new Date());
		save(apply);
		return apply;
	}
	
	/**
	 * 拒绝申请
	 * @param applyId
	 * @param replyOpinion
	 * @param userDTO
	 * @return
	 */
	@Override
	@Transactional
	public Apply refuseApply(int applyId, String replyOpinion,UserDTO userDTO) {
		Apply apply = getApply(applyId);
		Integer projectId = apply.getResourceId();
		Project project = projectService.getProject(projectId);
		String content = "";
		String operateType = "拒绝"+apply.getApplyType();
		
		// Refusal restores what createApply changed: workflow types return processState to 在办,
		// DeleteProject and BlankOutProject return lifeState to 正常, and RecoveryBlankOutProject
		// returns it to 作废. No SMS is sent and no suspension record is opened.
		if(apply.getApplyType().equals(ApplyType.SuspendProject.toString())){
			content=String.format("[%s][%s]了本案卷", apply.getApplyUserName(),operateType);
			project.setProcessState(ProcessState.在办.toString());
		}else if(apply.getApplyType().equals(ApplyType.DeleteProject.toString())){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setLifeState(LifeState.正常.toString());
		}else if(apply.getApplyType().equals(ApplyType.BlankOutProject.toString())){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setLifeState(LifeState.正常.toString());
		}else if(apply.getApplyType().equals(ApplyType.RecoveryBlankOutProject.toString())){
			content=String.format("[%s][%s]作废的案卷", userDTO.getUserName(),operateType);
			project.setLifeState(LifeState.作废.toString());
		}else if(apply.getApplyType().equals(ApplyType.EndProject.toString())){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.在办.toString());
		}else if(apply.getApplyType().equals("补正")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.在办.toString());
		}else if(apply.getApplyType().equals("上规委会")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.在办.toString());
		}else if(apply.getApplyType().equals("缴费")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.在办.toString());
		}else if(apply.getApplyType().equals("公示")){
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.在办.toString());
		}else{
			content=String.format("[%s][%s]本案卷", userDTO.getUserName(),operateType);
			project.setProcessState(ProcessState.在办.toString());
		}
		// Unlike agreeApply, the project's endTime is left unchanged here.
		baseDao.save(project);
		projectOperateService.saveProjectOperate(projectId, userDTO.getId(), userDTO.getUserName(), apply.getTaskId(), apply.getActivityName(), operateType, replyOpinion, content, null, null);
		// Once in state Refuse the request no longer matches isExistApply, so a new request of the
		// same type can then be created for the project.
		apply.setState(ApplyState.Refuse.toString());
		apply.setReplyOpinion(replyOpinion);
		apply.setApproveUserId(userDTO.getId());
		apply.setApproveUserName(userDTO.getUserName());
		apply.setEndTime(new Date());
		save(apply);
		return apply;
	}

	/**
	 * Matches on all four fields at once; for example a refused request, or an Applying one of
	 * another applyType on the same project, does not block a new request. Returns true for one or
	 * more matches.
	 */
	public Boolean isExistApply(Integer resourceId, Integer resourceType, String applyType) {
		List<Criterion> condition = new ArrayList<Criterion>();
		condition.add(Restrictions.eq("resourceId", resourceId));
		condition.add(Restrictions.eq("state", ApplyState.Applying.toString()));
		condition.add(Restrictions.eq("resourceType", resourceType));
		condition.add(Restrictions.eq("applyType", applyType));
		List list = baseDao.criteria(ApplyEntity.class,condition);
		if(list.size() > 0){
			return true;
		}
		return false;
	}
}
