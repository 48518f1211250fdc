package com.melnelor.interfaces.jaxws.approve;

import com.melnelor.vo.approve.SendInfoVO;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract for send (routing) information: the handlers chosen for
 * the next step of a task.
 */
@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public interface ISendWebService {

	String getSendUsers(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "activityName") String activityName);

	void saveSendInfo(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "taskId") Integer taskId,
			@WebParam(name = "activityName") String activityName, @WebParam(name = "selectUsers") String selectUsers);

	List<SendInfoVO> getSendInfoByTaskId(@WebParam(name = "taskId") Integer taskId);
}
