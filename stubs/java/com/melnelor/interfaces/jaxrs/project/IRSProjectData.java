package com.melnelor.interfaces.jaxrs.project;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

/**
 * Stand-in for the platform's REST contract for a project's business data and relation tree, served
 * under &lt;cxf&gt;/rest/projectData/&lt;method name&gt;. A project is named by id or BPM process
 * instance id (piid); datatype "xml" or "json" picks the text's format.
 */
@Path("/projectData")
public interface IRSProjectData {

	/** the project's data objects (all, or those named in objectNames), JSON unless datatype is xml */
	@GET
	@Path("/get")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String get(@QueryParam("objectNames") String objectNames, @QueryParam("filecode") String filecode,
			@QueryParam("processInstanceId") String processInstanceId, @QueryParam("projectId") Integer projectId,
			@QueryParam("datatype") String datatype);

	/** true when the task is closed */
	@GET
	@Path("/checkTaskComplete")
	@Produces("text/plain;charset=UTF-8")
	boolean checkTaskComplete(@QueryParam("projectId") Integer projectId, @QueryParam("taskId") Integer taskId);

	/** the project and its ancestors, root first, as a JSON array */
	@GET
	@Path("/getParents")
	@Produces("application/json;charset=UTF-8")
	String getParents(@QueryParam("filecode") String filecode, @QueryParam("projectid") Integer projectid,
			@QueryParam("processInstanceId") String processInstanceId);

	/** ids, piids, filecodes: comma-separated lists */
	@GET
	@Path("/getMultiProjectBusinessData")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String getMultiProjectBusinessData(@QueryParam("ids") String ids, @QueryParam("piids") String piids,
			@QueryParam("filecodes") String filecodes, @QueryParam("datatype") String datatype);

	@GET
	@Path("/getSingleProjectBusinessData")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String getSingleProjectBusinessData(@QueryParam("id") String id, @QueryParam("piid") String piid, @QueryParam("filecode") String filecode,
			@QueryParam("datatype") String datatype);

	/** writes the whole project (data and files) as a zip to the response */
	@GET
	@Path("/getSingleCompleteProjectData")
	@Produces("application/x-msdownload")
	void getSingleCompleteProjectData(@Context HttpServletRequest req, @Context HttpServletResponse response, @QueryParam("id") String id,
			@QueryParam("piid") String piid, @QueryParam("filecode") String filecode);

	@GET
	@Path("/getMultiProjectTree")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String getMultiProjectTree(@QueryParam("ids") String ids, @QueryParam("piids") String piids, @QueryParam("filecodes") String filecodes,
			@QueryParam("queryArgs") String queryArgs, @QueryParam("parts") String parts, @QueryParam("datatype") String datatype);
}
