package com.melnelor.interfaces.jaxrs.project;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Stand-in for the platform's REST contract for a project's report lists, served under
 * &lt;cxf&gt;/rest/projectReport/&lt;method name&gt;; XML unless datatype is json.
 */
@Path("/projectReport")
public interface IRSProjectReport {

	/** ids, piids, filecodes: comma-separated lists */
	@GET
	@Path("/getMultiProjectReportList")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String getMultiProjectReportList(@QueryParam("ids") String ids, @QueryParam("piids") String piids, @QueryParam("filecodes") String filecodes,
			@QueryParam("datatype") String datatype);

	@GET
	@Path("/getSingleProjectReportList")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String getSingleProjectReportList(@QueryParam("id") String id, @QueryParam("piid") String piid, @QueryParam("filecode") String filecode,
			@QueryParam("datatype") String datatype);
}
