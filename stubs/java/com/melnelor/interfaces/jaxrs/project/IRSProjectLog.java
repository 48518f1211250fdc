package com.melnelor.interfaces.jaxrs.project;

import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/**
 * Stand-in for the platform's REST contract to add operation logs and data logs (data revisions) to a
 * project, served under &lt;cxf&gt;/rest/projectLog/&lt;method name&gt;.
 */
@Path("/projectLog")
public interface IRSProjectLog {

	@POST
	@Path("/addOperateLog")
	@Produces("text/plain;charset=UTF-8")
	void addOperateLog(@FormParam("loginName") String loginName, @FormParam("projectId") Integer projectId,
			@FormParam("activityName") String activityName, @FormParam("opttype") String opttype, @FormParam("content") String content)
			throws Exception;

	/** the project by projectId or processInstanceId; the activity from activityId, or from the task */
	@POST
	@Path("/addDataLog")
	@Produces("text/plain;charset=UTF-8")
	void addDataLog(@FormParam("loginName") String loginName, @FormParam("projectId") Integer projectId,
			@FormParam("processInstanceId") String processInstanceId, @FormParam("filecode") String filecode,
			@FormParam("activityId") String activityId, @FormParam("taskId") Integer taskId, @FormParam("activityName") String activityName);
}
