package com.melnelor.interfaces.jaxrs.project;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.Encoded;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

import org.apache.cxf.jaxrs.ext.multipart.Multipart;

/**
 * Stand-in for the platform's REST contract for a project's materials (CAD and other clients): upload,
 * download, search, material trees. Served under &lt;cxf&gt;/rest/projectMaterial/&lt;method name&gt;.
 */
@Path("/projectMaterial")
public interface IRSProjectMaterial {

	/**
	 * multipart/form-data: the file in part "content", the other values in parts of their names. The
	 * file goes to the directory templateName (else the CAD upload directory, else "其他"). @Encoded: the
	 * parts are taken as sent, none is URL-decoded.
	 */
	@POST
	@Encoded
	@Path("/uploadMaterial")
	@Consumes("multipart/form-data")
	@Produces("text/plain;charset=UTF-8")
	void uploadMaterial(@FormParam("loginName") String loginName, @FormParam("projectId") Integer projectId,
			@FormParam("fileCode") String fileCode, @FormParam("templateName") String templateName, @FormParam("fileName") String fileName,
			@FormParam("activityId") String activityId, @FormParam("systemId") String systemId, @Multipart("content") InputStream content)
			throws Exception;

	/** writes the material file to the response */
	@GET
	@Path("/downloadMaterial")
	@Produces("application/x-msdownload")
	void downloadMaterial(@Context HttpServletRequest request, @Context HttpServletResponse response, @QueryParam("loginName") String loginName,
			@QueryParam("materialId") Integer materialId);

	/** material files of the project whose name matches fileName, JSON unless datatype is xml */
	@GET
	@Path("/queryMaterial")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String queryMaterial(@QueryParam("loginName") String loginName, @QueryParam("projectId") Integer projectId,
			@QueryParam("fileCode") String fileCode, @QueryParam("fileName") String fileName, @QueryParam("datatype") String datatype);

	/** ids, piids, filecodes: comma-separated lists; XML unless datatype is json */
	@GET
	@Path("/getMultiProjectMaterialTree")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String getMultiProjectMaterialTree(@QueryParam("ids") String ids, @QueryParam("piids") String piids,
			@QueryParam("filecodes") String filecodes, @QueryParam("datatype") String datatype);

	@GET
	@Path("/getSingleProjectMaterialTree")
	@Produces({ "text/plain;charset=UTF-8", "application/json;charset=UTF-8", "application/xml;charset=UTF-8" })
	String getSingleProjectMaterialTree(@QueryParam("id") String id, @QueryParam("piid") String piid, @QueryParam("filecode") String filecode,
			@QueryParam("datatype") String datatype);
}
