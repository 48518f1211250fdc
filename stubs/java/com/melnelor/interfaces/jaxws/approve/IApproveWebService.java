package com.melnelor.interfaces.jaxws.approve;

import com.melnelor.vo.approve.ProxyVO;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract of approval helpers called by the BPM side: signing,
 * task state, whether a project may be sent, finishing the other tasks of an instance.
 */
@WebService(targetNamespace = "http://ws.example/dap")
public interface IApproveWebService {

	/** sign with the user's sign password; null when the user or password does not match */
	ProxyVO getSignName(@WebParam(name = "loginName") String loginName, @WebParam(name = "signPwd") String signPwd);

	/** sign without a password; null for an unknown user */
	ProxyVO getSignNameNoPassWord(@WebParam(name = "loginName") String loginName);

	/** "" when the project may go to the next step, else the reason why not */
	String projectSendable(@WebParam(name = "projectId") Integer projectId, @WebParam(name = "processInstanceId") String processInstanceId,
			@WebParam(name = "taskId") String taskId);

	/** state of the task log with this task id */
	String getTaskState(@WebParam(name = "taskId") String taskId);

	boolean isNeedReloadData(@WebParam(name = "taskId") String taskId);

	/** closes every other open task of the process instance */
	boolean finishOtherTasks(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "taskId") String taskId);
}
