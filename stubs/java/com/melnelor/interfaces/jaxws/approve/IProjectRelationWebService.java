package com.melnelor.interfaces.jaxws.approve;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract to create, continue, re-create and supervise related
 * projects from the BPM side and to read a project's parent and related projects.
 */
@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public interface IProjectRelationWebService {

	boolean projectRelation(@WebParam(name = "sourcePrjId") int sourcePrjId, @WebParam(name = "targetPrjId") int targetPrjId);

	/** the new project's id, -1 when the data cannot be parsed */
	int createProject(@WebParam(name = "userLoginName") String userLoginName, @WebParam(name = "processId") String processId,
			@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "taskId") String taskId,
			@WebParam(name = "activityName") String activityName, @WebParam(name = "data") String data) throws Exception;

	int continueProject(@WebParam(name = "userLoginName") String userLoginName, @WebParam(name = "processId") String processId,
			@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "taskId") String taskId,
			@WebParam(name = "activityName") String activityName, @WebParam(name = "parentProjectId") int parentProjectId,
			@WebParam(name = "data") String data) throws Exception;

	int reCreateProject(@WebParam(name = "userLoginName") String userLoginName, @WebParam(name = "processId") String processId,
			@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "taskId") String taskId,
			@WebParam(name = "activityName") String activityName, @WebParam(name = "parentProjectId") int parentProjectId,
			@WebParam(name = "data") String data) throws Exception;

	int superviseProject(@WebParam(name = "processId") String processId, @WebParam(name = "processInstanceId") String processInstanceId,
			@WebParam(name = "parentProjectId") int parentProjectId, @WebParam(name = "data") String data) throws Exception;

	/** 0 when there is no parent */
	Integer getParentProjectId(@WebParam(name = "processInstanceId") String processInstanceId);

	String getProjectRelationType(@WebParam(name = "processInstanceId") String processInstanceId);

	String getParentProjectCode(@WebParam(name = "processInstanceId") String processInstanceId);

	/** ids of the projects of the relation tree, comma separated */
	String getRelationProjectId(@WebParam(name = "processInstanceId") String processInstanceId);
}
