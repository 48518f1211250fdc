/*
 * Exercises material exchange end to end: CAD uploads through the IRSProjectMaterial bean, a raw
 * multipart upload through CXFServlet, MIS inspect records created, opened and soft-deleted over
 * REST, and directories and files inside their material bags. Results are checked through the same
 * services, by SQL on BZ_DC, and through FileStoreFacade for stored files. Each MIS test makes its
 * own record with createInspectRecord, and parentOf finds where an uploaded file landed in the XML
 * material tree.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockServletConfig;

import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.interfaces.jaxrs.project.IRSProjectMaterial;

/** Jobs J48-J51: materials exchanged with CAD / external clients, MIS records and their materials. */
public class MaterialExchangeTest extends JobTestBase {

	/**
	 * Injected by bean name, so most CAD tests call the service object directly, without HTTP.
	 */
	@Resource(name = "rsProjectMaterial")
	private IRSProjectMaterial rsMaterial;

	@Resource
	private DataSource dataSource;

	/**
	 * Used to check that a deleted file is gone from the Materials store.
	 */
	@Resource
	private FileStoreFacade fileStore;

	@Test
	@SuppressWarnings("unchecked")
	public void j48CadUploadsSearchesDownloadsAndExportsTheTree() throws Exception {
		int projectId = id(startProject());
		rsMaterial.uploadMaterial("zhangsan", projectId, null, "申请书", "site.dwg", null, "cad",
				new ByteArrayInputStream("DWG".getBytes(StandardCharsets.UTF_8)));

		// queryMaterial matches part of the name, so site finds site.dwg; realId in the answer is
		// the id that the download takes.
		List<Map<String, Object>> found = JSON.readValue(rsMaterial.queryMaterial("zhangsan", projectId, null, "site", null), List.class);
		assertEquals(1, found.size());
		assertEquals("site.dwg", found.get(0).get("name"));

		MockHttpServletResponse response = new MockHttpServletResponse();
		// The stored bytes are written into the response body.
		rsMaterial.downloadMaterial(new MockHttpServletRequest(), response, "zhangsan", (Integer) found.get(0).get("realId"));
		assertEquals("DWG", response.getContentAsString());

		String tree = rsMaterial.getSingleProjectMaterialTree(String.valueOf(projectId), null, null, "json");
		assertTrue(tree, tree.contains("申请书") && tree.contains("site.dwg"));
	}

	@Test
	public void j49CreatesOpensAndDeletesAnInspectRecord() throws Exception {
		int id = createInspectRecord();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The creator's login name is stored in DJR, and a new record starts at STATE 0.
		assertEquals("zhangsan", jdbc.queryForObject("select DJR from BZ_DC where ID=?", String.class, id));
		assertEquals(0, (int) jdbc.queryForObject("select STATE from BZ_DC where ID=?", Integer.class, id));

		// The answer is a URL whose query ends with serviceName, then type and ID under tw.local
		// names, with ID last.
		String url = (String) call("admin", get(V1 + "mis/form").param("id", "" + id).param("serviceName", "督察").param("type", "查看"));
		assertTrue(url, url.endsWith("&serviceName=督察&tw.local.type=查看&tw.local.ID=" + id));

		// Deleting by type inspect keeps the row and sets STATE to -1.
		assertEquals(Boolean.TRUE, call("admin", post(V1 + "mis/deleteByType/delete").param("id", "" + id).param("type", "inspect")));
		assertEquals(-1, (int) jdbc.queryForObject("select STATE from BZ_DC where ID=?", Integer.class, id));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j50OpensTheBagsOfARecordAndManagesADirectory() throws Exception {
		int id = createInspectRecord();
		// type=inspect resolves to one bag, 审批材料, with two child directories.
		List<Map<String, Object>> bags = (List<Map<String, Object>>) getData("mis/material/categoryByType?type=inspect&id=" + id);
		assertEquals(1, bags.size());
		assertEquals("审批材料", bags.get(0).get("name"));
		assertEquals(2, ((List<?>) bags.get(0).get("children")).size());

		// parentType 0 with the bag's id as parentId puts the new directory directly under the
		// bag.
		Map<String, Object> dir = (Map<String, Object>) call("admin", post(V1 + "mis/material/directory/save")
				.param("parentId", "" + bags.get(0).get("id")).param("parentType", "0").param("dirName", "现场照片").param("sortNo", "1"));
		assertEquals("现场照片", dir.get("name"));
		Map<String, Object> renamed = (Map<String, Object>) call("admin",
				post(V1 + "mis/material/directory/" + dir.get("id") + "/update").param("dirName", "现场图片").param("sortNo", "2"));
		assertEquals("现场图片", renamed.get("name"));
		// After the delete, the bag is back to its two original children.
		call("admin", post(V1 + "mis/material/directory/" + dir.get("id") + "/delete"));
		bags = (List<Map<String, Object>>) getData("mis/material/categoryByType?type=inspect&id=" + id);
		assertEquals(2, ((List<?>) bags.get(0).get("children")).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j51UploadsDownloadsRenamesAndDeletesAnInspectFile() throws Exception {
		int id = createInspectRecord();
		List<Map<String, Object>> bags = (List<Map<String, Object>>) getData("mis/material/categoryByType?type=inspect&id=" + id);
		Object dirId = ((List<Map<String, Object>>) bags.get(0).get("children")).get(0).get("id");

		List<Map<String, Object>> files = (List<Map<String, Object>>) call("zhangsan", multipart(V1 + "mis/material/upload")
				.file(new MockMultipartFile("file", "p1.jpg", "image/jpeg", new byte[] { 1, 2, 3 })).param("directoryInstId", "" + dirId));
		Object fileId = files.get(0).get("id");
		// fullPath is kept to check the store after the delete.
		String stored = (String) files.get(0).get("fullPath");
		assertEquals("p1.jpg", files.get(0).get("name"));

		// With contentType given, the bytes are served as that type, with a
		// Content-Security-Policy of sandbox.
		MockHttpServletResponse image = perform("zhangsan", get(V1 + "mis/material/" + fileId).param("contentType", "image/jpeg"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, image.getContentAsByteArray());
		assertEquals("sandbox", image.getHeader("Content-Security-Policy"));

		Map<String, Object> renamed = (Map<String, Object>) call("zhangsan", post(V1 + "mis/material/" + fileId + "/save").param("materialName", "p2.jpg"));
		assertEquals("p2.jpg", renamed.get("name"));
		// Delete answers 删除成功 and removes the stored file, and a later read answers an empty body.
		assertEquals("删除成功", call("zhangsan", post(V1 + "mis/material/" + fileId + "/delete")));
		assertFalse(fileStore.isExit(stored, "Materials"));
		assertEquals(0, perform("zhangsan", get(V1 + "mis/material/" + fileId)).getContentAsByteArray().length);
	}

	/** Over HTTP (CXF's servlet, as the CAD client posts it): every byte arrives, and the Chinese directory name too. */
	@Test
	@SuppressWarnings("unchecked")
	public void j48UploadOverHttpKeepsTheFileByteForByte() throws Exception {
		int projectId = id(startProject());
		// All 256 byte values, including CR, LF and bytes that are not valid UTF-8, so any text
		// decoding of the file part would show in the comparison.
		byte[] drawing = new byte[256];
		for (int i = 0; i < drawing.length; i++) {
			drawing[i] = (byte) i;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Map.of has no fixed iteration order, but each field is its own part, so order does not
		// matter.
		Map<String, String> fields = Map.of("loginName", "zhangsan", "projectId", "" + projectId, "templateName", "申请书", "fileName", "plan.dwg");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.write(("--b\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		// The file part goes last with its filename, and --b-- closes the body.
		body.write("--b\r\nContent-Disposition: form-data; name=\"content\"; filename=\"plan.dwg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		body.write(drawing);
		body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
		// servletPath and pathInfo are set by hand so CXF routes
		// /rest/projectMaterial/uploadMaterial under the /services mapping.
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/services/rest/projectMaterial/uploadMaterial");
		request.setServletPath("/services");
		request.setPathInfo("/rest/projectMaterial/uploadMaterial");
		request.setContentType("multipart/form-data; boundary=b");
		request.setContent(body.toByteArray());
		MockHttpServletResponse uploaded = new MockHttpServletResponse();
		CXFServlet cxf = new CXFServlet();
		// The servlet must be initialised with the application's servlet context before service is
		// called.
		cxf.init(new MockServletConfig(context.getServletContext(), "cxf"));
		cxf.service(request, uploaded);
		// 204: the upload answers with no body.
		assertEquals(204, uploaded.getStatus());

		List<Map<String, Object>> found = JSON.readValue(rsMaterial.queryMaterial("zhangsan", projectId, null, "plan", null), List.class);
		MockHttpServletResponse response = new MockHttpServletResponse();
		rsMaterial.downloadMaterial(new MockHttpServletRequest(), response, "zhangsan", (Integer) found.get(0).get("realId"));
		assertArrayEquals(drawing, response.getContentAsByteArray());
		Element root = DocumentHelper.parseText(rsMaterial.getSingleProjectMaterialTree("" + projectId, null, null, "xml")).getRootElement();
		// The file sits directly under the element named 申请书, so the Chinese template name arrived
		// intact.
		assertEquals("申请书", parentOf(root, "plan.dwg").attributeValue("name"));
	}

	@Test
	public void j48JsonTreeKeepsSubDirectoriesAndTheirFiles() throws Exception {
		int projectId = id(startProject());
		// parentDirName 会议材料/第1次 names a nested path; the JSON tree must show the inner directory
		// 第1次 and the file.
		call("admin", multipart(V1 + "project/" + projectId + "/relationMaterial/upload")
				.file(new MockMultipartFile("file", "minutes.pdf", "application/pdf", new byte[] { 1 })).param("categoryName", "申请材料")
				.param("parentDirName", "会议材料/第1次").param("externalGuid", "G-" + projectId).param("externalType", "0"));
		String json = rsMaterial.getSingleProjectMaterialTree("" + projectId, null, null, "json");
		assertTrue(json, json.contains("第1次") && json.contains("minutes.pdf"));
	}

	@Test
	public void j48CadUploadWithoutTemplateGoesToOtherWhenTheCadDirectoryIsMissing() throws Exception {
		Map<String, Object> started = startProject();
		int projectId = id(started);
		// No template name with type cad: the file lands in the directory 其他.
		rsMaterial.uploadMaterial("zhangsan", projectId, null, null, "a.dwg", null, "cad", new ByteArrayInputStream(new byte[] { 1 }));
		// Asked by process instance id, the multi-project tree wraps each project in a project
		// element carrying its id.
		String tree = rsMaterial.getMultiProjectMaterialTree(null, (String) started.get("processInstanceId"), null, "xml");
		Element project = DocumentHelper.parseText(tree).getRootElement().element("project");
		assertEquals("" + projectId, project.attributeValue("id"));
		assertEquals("其他", parentOf(project, "a.dwg").attributeValue("name"));
	}

	@Test
	public void j48UploadIntoAProjectWithoutMaterialsMakesTheDirectoryInTheFirstBag() throws Exception {
		Map<String, Object> parameter = sampleStart();
		// initializeMaterial false starts the project with no material directories.
		parameter.put("initializeMaterial", false);
		int projectId = id(startProject(parameter));
		rsMaterial.uploadMaterial("zhangsan", projectId, null, "总平面图", "plan.dwg", null, "cad", new ByteArrayInputStream(new byte[] { 1 }));
		Element root = DocumentHelper.parseText(rsMaterial.getSingleProjectMaterialTree("" + projectId, null, null, "xml")).getRootElement();
		Element dir = parentOf(root, "plan.dwg");
		assertEquals("总平面图", dir.attributeValue("name"));
		// The new directory 总平面图 is made directly under a category element.
		assertEquals("category", dir.getParent().getName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j49ReadsTheTypeSettingsAndRefusesABadTableName() throws Exception {
		// The inspect settings are table bz_dc, useType 2 and category ids [2]; an unknown type
		// answers modelId 0 and no category ids.
		Map<String, Object> param = (Map<String, Object>) getData("mis/param?type=inspect");
		assertEquals("bz_dc", param.get("objectName"));
		assertEquals(2, param.get("useType"));
		assertEquals(List.of(2), param.get("categoryIds"));
		Map<String, Object> unknown = (Map<String, Object>) getData("mis/param?type=nothing");
		assertEquals(0, unknown.get("modelId"));
		assertNull(unknown.get("categoryIds"));

		// A table name containing a space and a semicolon is refused with
		// IllegalArgumentException.
		assertEquals(IllegalArgumentException.class,
				thrown(post(V1 + "mis/data/delete").param("id", "1").param("objectName", "bz_dc t;drop")).getClass());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j50DeletingADirectoryDeletesItsFiles() throws Exception {
		int id = createInspectRecord();
		// The same bag as categoryByType inspect, asked for directly with useType 2 and category
		// 2, which are the values mis/param gives for inspect.
		List<Map<String, Object>> bags = (List<Map<String, Object>>) getData("mis/material/category?useType=2&categoryIds=2&Id=" + id);
		Map<String, Object> dir = (Map<String, Object>) call("admin", post(V1 + "mis/material/directory/save")
				.param("parentId", "" + bags.get(0).get("id")).param("parentType", "0").param("dirName", "附件").param("sortNo", "3"));
		Map<String, Object> file = ((List<Map<String, Object>>) call("admin", multipart(V1 + "mis/material/upload")
				.file(new MockMultipartFile("file", "x.txt", "text/plain", new byte[] { 7 })).param("directoryInstId", "" + dir.get("id")))).get(0);
		// Deleting the directory also removes its files from the store.
		call("admin", post(V1 + "mis/material/directory/" + dir.get("id") + "/delete"));
		assertFalse(fileStore.isExit((String) file.get("fullPath"), "Materials"));
		assertEquals(0, perform("admin", get(V1 + "mis/material/" + file.get("id"))).getContentAsByteArray().length);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j51CameraUploadNamesAJpegAndPlainDownloadIsAnAttachment() throws Exception {
		int id = createInspectRecord();
		List<Map<String, Object>> bags = (List<Map<String, Object>>) getData("mis/material/categoryByType?type=inspect&id=" + id);
		Object dirId = ((List<Map<String, Object>>) bags.get(0).get("children")).get(0).get("id");
		// The body is the Base64 text of the image bytes, and the name gets .jpg appended, so
		// scene becomes scene.jpg.
		Map<String, Object> photo = (Map<String, Object>) call("admin", post(V1 + "mis/material/cameraUpload").param("fileName", "scene")
				.param("dirInstId", "" + dirId).content(Base64.getEncoder().encodeToString(new byte[] { 4, 5 })));
		assertEquals("scene.jpg", photo.get("name"));
		// Without contentType, the file comes as a download attachment with its name in
		// Content-Disposition.
		MockHttpServletResponse download = perform("admin", get(V1 + "mis/material/" + photo.get("id")));
		assertEquals("application/x-msdownload", download.getContentType());
		assertEquals("attachment; filename=\"scene.jpg\"", download.getHeader("Content-Disposition"));
		assertArrayEquals(new byte[] { 4, 5 }, download.getContentAsByteArray());
	}

	/** J49's create of an inspect record as zhangsan; its id. */
	private int createInspectRecord() throws Exception {
		// Cast to Number because the parsed JSON answer may be an Integer or a Long.
		return ((Number) call("zhangsan", post(V1 + "mis/createByType").param("type", "inspect"))).intValue();
	}

	/** The element (template) that holds the material of that name, searched below the element. */
	private static Element parentOf(Element element, String materialName) {
		// Depth first: each child is checked as the wanted material before the search descends
		// into it. The first match wins, and null means no such material below the element.
		for (Element child : element.elements()) {
			if ("material".equals(child.getName()) && materialName.equals(child.attributeValue("name"))) {
				return element;
			}
			Element found = parentOf(child, materialName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
