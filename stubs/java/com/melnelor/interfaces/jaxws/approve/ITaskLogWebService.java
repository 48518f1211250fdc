package com.melnelor.interfaces.jaxws.approve;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract for task-log details: assignee of a task and how the task
 * was started.
 */
@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public interface ITaskLogWebService {

	Boolean saveTaskAssignUser(@WebParam(name = "processInstId") String processInstId, @WebParam(name = "activityName") String activityName,
			@WebParam(name = "userLoginName") String userLoginName, @WebParam(name = "taskId") String taskId);

	/** "false" when the task was started by a send (or is unknown), else "true" */
	String getTaskStartType(@WebParam(name = "taskId") String taskId);
}
