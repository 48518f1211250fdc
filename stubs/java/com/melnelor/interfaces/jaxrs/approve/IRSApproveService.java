package com.melnelor.interfaces.jaxrs.approve;

import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * Stand-in for the platform's REST contract for the user-proxy (delegation) state. Served under
 * &lt;cxf&gt;/rest/approve/&lt;method name&gt;; the values may come URL-encoded (the implementation
 * decodes them once more).
 */
@Path("/approve")
public interface IRSApproveService {

	@POST
	@Path("/updateProxyState")
	@Produces("text/plain;charset=UTF-8")
	boolean updateProxyState(@FormParam("userLoginName") String userLoginName, @FormParam("proxyUserLoginName") String proxyUserLoginName);

	@POST
	@Path("/clearProxyState")
	@Produces("text/plain;charset=UTF-8")
	boolean clearProxyState(@FormParam("userLoginName") String userLoginName);
}
