/*
 * Provides REST endpoints that record operation logs and data revisions for a project, each tied
 * to a user found by login name through the ORUP adapter. Collaborating services are resolved
 * lazily from the Spring context and cached in fields. Before saving a revision, addDataLog fills
 * in a missing activity id from the BPM task, and then a missing activity name from the business
 * activity definition.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.interfaces.jaxrs.project.IRSProjectLog;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.approve.service.ProjectOperateService;
import com.melnelor.pcc.approve.service.ProjectProcessService;
import com.melnelor.pcc.approve.service.ProjectService;

import java.util.Calendar;

public class RSProjectLogService implements IRSProjectLog{

	private ProjectService projectService;
	private BusinessPubService businessPubService;
	private ProjectOperateService projectOperateService;
	private ProjectProcessService projectProcessService;
	private BPMRestService bpmRestService;
	
	private BPMRestService getBPMRestService(){
		if(bpmRestService == null){
			bpmRestService = (BPMRestService)SpringContextUtil.getBean("bpmRestService");
		}
		return bpmRestService;
	}
	
	private ProjectOperateService getProjectOperateService(){
		if(projectOperateService == null){
			projectOperateService = (ProjectOperateService)SpringContextUtil.getBean("projectOperateService");
		}
		return projectOperateService;
	}
	
	private ProjectService getProjectService(){
		if(projectService == null){
			projectService = (ProjectService)SpringContextUtil.getBean("projectService");
		}
		return projectService;
	}
	private ProjectProcessService getProjectProcessService(){
		if(projectProcessService == null){
			projectProcessService = (ProjectProcessService)SpringContextUtil.getBean("projectProcessService");
		}
		return projectProcessService;
	}
	
	private BusinessPubService getBusinessPubService(){
		if(businessPubService == null){
			businessPubService = (BusinessPubService)SpringContextUtil.getBean("businessPubService");
		}
		return businessPubService;
	}
	
	/**
	 * Unlike the other getters, this one does not cache the adapter and looks it up on every call.
	 */
	private ORUPAdapter getOrupSupport(){
		return (ORUPAdapter)SpringContextUtil.getBean("orupAdapter");
	}
	
	@Override
	public void addOperateLog(String loginName,
			Integer projectId, String activityName, String opttype,
			String content)  throws Exception{
		// The operate record is created before the user check; if the user is missing, it is never
		// passed to saveProjectOperate.
		ProjectOperate operate = getProjectOperateService().createProjectOperate(projectId);
		UserDTO user = getOrupSupport().getUser(loginName);
		if(user == null){
			String message = "user not found! [username:"+loginName+"]";
			Loggers.error(message);
			throw new BaseException(message);
		}
		operate.setOptType(opttype);
		operate.setUserId(user.getId());
		operate.setActivityName(activityName);
		operate.setContent(content);
		// The start time is the moment of logging, not a time supplied by the caller.
		operate.setStartTime(Calendar.getInstance().getTime());
		operate.setUserName(user.getUserName());
		getProjectOperateService().saveProjectOperate(operate);
	}

	@Override
	public void addDataLog(String loginName,
			Integer projectId, String processInstanceId, 
			String filecode, String activityId,Integer taskId, String activityName) {
		Project project = getProjectService().getProject(projectId,processInstanceId);
		UserDTO user = getOrupSupport().getUser(loginName);
		if(user == null){
			throw new BaseException("user not found");
		}
		
		// The activity id is derived from the task only when it is empty and a taskId is given.
		if((activityId == null || activityId.length() ==0) && taskId != null){
			activityId = getBPMRestService().getActivityIdByTaskId(taskId.toString());
		}
		
		// The name lookup needs an activity id and uses the project's business process and
		// revision. If no activity is found, the name keeps its empty value.
		if((activityName == null || activityName.length() ==0) && activityId!=null && activityId.length()>0){
			BusinessActivityDTO activity =  getBusinessPubService().getBusinessActivityDTO(
					activityId,project.getBusinessProcessId(),project.getProcessRevisionId());
			if(activity != null){
				activityName = activity.getActivityName();
			}
		}
		
		// A null taskId is stored as an empty string.
		getProjectService().saveDataRevision(
				project, 
				user,
				activityId,
				taskId == null ? "":taskId.toString(),
				activityName);
	}

}
