package com.melnelor.interfaces.jaxws.approve;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract to raise a supervision on a project.
 */
@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public interface ISuperviseWebService {

	Boolean projectSupervise(@WebParam(name = "projectId") Integer projectId, @WebParam(name = "opinion") String opinion,
			@WebParam(name = "activityName") String activityName, @WebParam(name = "userLoginName") String userLoginName);
}
