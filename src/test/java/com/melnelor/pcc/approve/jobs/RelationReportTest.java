/*
 * Tests project relations, the whole-project package and reports against a report server run
 * inside the test JVM. Before the class runs, a temporary directory becomes filestore.root, and a
 * JDK HttpServer on a free loopback port hands /report requests to a ReportServerServlet through
 * Spring mock requests. The server's URL is published as report.server.url. The tests create
 * projects with startProject and call the MockMvc controllers, the relation and report web
 * services, RSProjectData and the data converter. They check relation heads, package entries,
 * report lists, viewer URLs, exported PDFs and Word files. After the class, both properties are
 * cleared, the server is stopped and the directories are deleted.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.util.UriComponentsBuilder;

import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.dcc.report.server.ReportServerServlet;
import com.melnelor.interfaces.jaxws.approve.IProjectRelationWebService;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.entity.instance.ProjectReportEntity;
import com.melnelor.pcc.approve.service.ProjectRelationService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.IProjectDataConverter;
import com.melnelor.pcc.approve.webService.RSProjectData;
import com.melnelor.pcc.approve.webService.RSProjectReport;
import com.sun.net.httpserver.HttpServer;

/** Jobs J36-J38 (relations, whole-project package) and J52-J58 (reports and Word documents). */
@SuppressWarnings("unchecked")
public class RelationReportTest extends JobTestBase {

	/** The report server stand-in on a free local port, as report.server.url names it. */
	private static HttpServer reportServer;

	/**
	 * Base URL ending in /report, which the viewer URLs built by the application are expected to
	 * start with.
	 */
	private static String reportUrl;

	/** A file store of this class's own: stored Word reports are named by project id, which restarts with each run. */
	private static File fileStore;

	@BeforeClass
	public static void startReportServer() throws Exception {
		// Stored files land in the temporary directory, which stopReportServer deletes.
		fileStore = Files.createTempDirectory("relation-report-store").toFile();
		System.setProperty("filestore.root", fileStore.getPath());
		ReportServerServlet servlet = new ReportServerServlet();
		// The servlet is initialised once with an empty MockServletConfig and then shared by every
		// request.
		servlet.init(new MockServletConfig());
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		reportServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		reportServer.createContext("/report", exchange -> {
			// The mock request gets the raw path, and its path info is the decoded rest after
			// "/report", e.g. "/show" for /report/show?raq=....
			MockHttpServletRequest request = new MockHttpServletRequest("GET", exchange.getRequestURI().getRawPath());
			request.setPathInfo(exchange.getRequestURI().getPath().substring("/report".length()));
			// fromUri keeps the query encoded, so each value is decoded as UTF-8 before it is
			// added as a parameter.
			UriComponentsBuilder.fromUri(exchange.getRequestURI()).build().getQueryParams().forEach((name, values) -> values
					.forEach(v -> request.addParameter(name, URLDecoder.decode(v, StandardCharsets.UTF_8))));
			MockHttpServletResponse response = new MockHttpServletResponse();
			try {
				servlet.service(request, response);
			} catch (Exception e) {
				// Any failure inside the servlet becomes status 500 instead of escaping the
				// handler.
				response.setStatus(500);
			}
			byte[] body = response.getContentAsByteArray();
			if (response.getContentType() != null) {
				exchange.getResponseHeaders().add("Content-Type", response.getContentType());
			}
			// A length of -1 tells HttpServer there is no body; 0 would mean chunked encoding.
			exchange.sendResponseHeaders(response.getStatus(), body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		reportServer.start();
		// The chosen port is known only after binding, so the URL is built from the server's
		// address.
		reportUrl = "http://127.0.0.1:" + reportServer.getAddress().getPort() + "/report";
		System.setProperty("report.server.url", reportUrl);
	}

	@AfterClass
	public static void stopReportServer() {
		// The properties are cleared so later test classes do not reach the stopped server or the
		// deleted store.
		System.clearProperty("report.server.url");
		System.clearProperty("filestore.root");
		reportServer.stop(0);
		FileUtils.deleteQuietly(fileStore);
		// src/main/webapp/officeFile_ lies in the source tree, not in the temporary store, so it
		// is deleted separately.
		FileUtils.deleteQuietly(new File("src/main/webapp/officeFile_"));
	}

	// ------------------------------------------------------------------ J36-J38 relations and package

	@Test
	public void j36LinksAProjectUnderAnotherAndUndoesTheLink() throws Exception {
		// id, from the base class, gives the project id of a started project.
		int parent = id(startProject());
		// a second relation row of the parent, so that relation row ids no longer follow project ids
		context.getBean(ProjectRelationService.class).createProjectRelation(context.getBean(ProjectService.class).getProject(parent), (Integer) null, "新建");
		// The grandchild is linked under the child before the child is linked under the parent.
		int child = id(startProject()), grandchild = id(startProject());
		call("admin", post(V1 + "project/" + grandchild + "/relation/save").param("parentProjectId", "" + child));
		// The save answers with the relation log entry, whose id later undoes this link.
		Map<String, Object> log = (Map<String, Object>) call("admin",
				post(V1 + "project/" + child + "/relation/save").param("parentProjectId", "" + parent));
		// Linking the child under the parent also gives the child's descendants the parent's head
		// project.
		assertEquals(relation(parent).getHeadprojectId(), relation(grandchild).getHeadprojectId());
		// Only the child's own link is logged, once.
		assertEquals(1, ((List<?>) getData("project/relation/log?projectId=" + child)).size());

		// Deleting the log entry undoes the link and answers with the child's restored relation,
		// which has no parent.
		Map<String, Object> restored = (Map<String, Object>) call("admin", post(V1 + "project/relation/log/" + log.get("id") + "/delete"));
		assertNull(restored.get("parentProjectId"));
		// the descendants' head project comes back from the log details
		assertEquals(relation(child).getHeadprojectId(), relation(grandchild).getHeadprojectId());
		assertEquals("撤销关联", relation(grandchild).getType());
		assertTrue(((List<?>) getData("project/relation/log?projectId=" + child)).isEmpty());
	}

	/** A project is not linked under one of its own descendants: the parent links would form a cycle. */
	@Test
	public void linkUnderAnOwnDescendantIsRefused() throws Exception {
		int parent = id(startProject()), child = id(startProject());
		call("admin", post(V1 + "project/" + child + "/relation/save").param("parentProjectId", "" + parent));
		// thrown performs the request and returns what it threw.
		Throwable refused = thrown(post(V1 + "project/" + parent + "/relation/save").param("parentProjectId", "" + child));
		assertTrue(String.valueOf(refused), refused instanceof BaseException);
		// The refused link leaves the parent without a parent project.
		assertNull(relation(parent).getParentProjectId());
	}

	@Test
	public void j37ReadsRelationsAndLineageForExternalSystems() throws Exception {
		Map<String, Object> parent = startProject(), child = startProject();
		IProjectRelationWebService ws = endpoint("projectRelationWebServiceEndpoint", IProjectRelationWebService.class);
		// the web service links as the system user (it names none)
		assertTrue(ws.projectRelation(id(child), id(parent)));
		String piid = (String) child.get("processInstanceId");
		assertEquals(id(parent), (int) ws.getParentProjectId(piid));
		assertEquals("手动关联", ws.getProjectRelationType(piid));
		// The parent's code equals its project id, written as text.
		assertEquals("" + id(parent), ws.getParentProjectCode(piid));
		// Asked for the parent, the web service lists the parent's id and then the child's, joined
		// by a comma.
		assertEquals(id(parent) + "," + id(child), ws.getRelationProjectId((String) parent.get("processInstanceId")));

		RSProjectData rs = context.getBean(RSProjectData.class);
		// The first entry is the parent project itself, and the second names the parent as its
		// parentid.
		List<Map<String, Object>> parents = JSON.readValue(rs.getParents(null, id(child), null), List.class);
		assertEquals(id(parent), parents.get(0).get("projectid"));
		assertEquals(id(parent), parents.get(1).get("parentid"));
		// The parent's tree, as XML of business objects, holds an element with the child's id.
		String tree = rs.getMultiProjectTree("" + id(parent), null, null, null, "businessobject", "xml");
		assertTrue(tree, tree.contains("id=\"" + id(child) + "\""));

		// a project without a parent, and an unknown process instance
		String root = (String) parent.get("processInstanceId");
		// A project without a parent gives 0, null and "", and an unknown process instance gives 0
		// and "".
		assertEquals(0, (int) ws.getParentProjectId(root));
		assertNull(ws.getProjectRelationType(root));
		assertEquals("", ws.getParentProjectCode(root));
		assertEquals(0, (int) ws.getParentProjectId("no-such-instance"));
		assertEquals("", ws.getRelationProjectId("no-such-instance"));
	}

	@Test
	public void j38DownloadsTheCompleteProjectPackage() throws Exception {
		int projectId = id(startProject());
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The last argument appears in the package file name, which ends with _A-17_ and the
		// project id.
		context.getBean(RSProjectData.class).getSingleCompleteProjectData(new MockHttpServletRequest(), response, "" + projectId, null, "A-17");
		assertTrue(response.getHeader("Content-Disposition"), response.getHeader("Content-Disposition").contains("_A-17_" + projectId + ".zip"));
		// unzip sorts the entries by name and turns backslashes into slashes.
		Map<String, byte[]> entries = unzip(response.getContentAsByteArray());
		assertTrue(entries.keySet().toString(), entries.containsKey("META-INF/objects.xml") && entries.containsKey("META-INF/projects.xml"));
		String objects = new String(entries.get("META-INF/objects.xml"), StandardCharsets.UTF_8);
		// the receipt notice of the first step, rendered by the report server
		assertTrue(objects, objects.contains("受理通知书.pdf"));
		// The sorted entries are searched for the first one under files/ named with a leading
		// "3.", the rendered report.
		byte[] report = entries.entrySet().stream().filter(e -> e.getKey().startsWith("files/3.")).findFirst().get().getValue();
		assertTrue(new String(report, StandardCharsets.ISO_8859_1).contains(hex("受理通知书")));
		// A project id that does not exist makes the package call throw "项目未找到！".
		BaseException unknown = assertThrows(BaseException.class, () -> context.getBean(RSProjectData.class)
				.getSingleCompleteProjectData(new MockHttpServletRequest(), new MockHttpServletResponse(), "-5", null, null));
		assertEquals("项目未找到！", unknown.getMessage());
	}

	/** The project documents of J37/J38: a report layout without its folder keeps its file name; a list's null rows are skipped. */
	@Test
	public void projectDocumentsKeepTheReportFileAndSkipNullRows() throws Exception {
		// MERGE with KEY (ID) inserts or replaces row 28001, so the test also passes when the row
		// already exists; its layout names the report file without a folder.
		new JdbcTemplate(context.getBean(DataSource.class)).update("MERGE INTO DCC_REPORT_REVISION (ID, FK_REPORT_ID, REVISIONNO,"
				+ " LAYOUTCONTENT) KEY (ID) VALUES (28001, 1, 28001, '{\"reportFilename\":\"sltzs.raq\",\"items\":[]}')");
		ProjectReportEntity report = new ProjectReportEntity();
		report.setProjectId(1);
		report.setRevisionId(28001);
		IProjectDataConverter converter = context.getBean("projectDataConverter", IProjectDataConverter.class);
		// The report element's template attribute keeps the bare file name.
		assertEquals("sltzs.raq", ((Element) converter.report2document(List.of(report)).selectSingleNode("//report")).attributeValue("template"));
		// Arrays.asList accepts a null element, which List.of would reject.
		Document rows = converter.businessdata2document(Map.of("ROWS", Arrays.asList(null, Map.of("XMMC", "甲"))));
		// The null row is dropped, so only the row with XMMC appears in the JSON.
		assertEquals("{\"businessobjects\":{\"ROWS\":[{\"XMMC\":\"甲\"}]}}", converter.document2jsonString(rows));
	}

	// ------------------------------------------------------------------ J52-J58 reports and Word documents

	@Test
	public void j52ListsAProjectsReportsAlsoForExternalSystems() throws Exception {
		Map<String, Object> started = startProject();
		List<Map<String, Object>> reports = (List<Map<String, Object>>) getData(
				"project/" + id(started) + "/report/projectReportList?listType=activity&taskId=" + started.get("taskId"));
		assertEquals(1, reports.size());
		assertEquals("受理通知书", reports.get(0).get("name"));
		RSProjectReport rs = context.getBean(RSProjectReport.class);
		// The RS variants give XML, and the multi-project list takes comma-separated ids with one
		// project element per id.
		String xml = rs.getSingleProjectReportList("" + id(started), null, null, "xml");
		assertTrue(xml, xml.contains("受理通知书"));
		int other = id(startProject());
		String both = rs.getMultiProjectReportList(id(started) + "," + other, null, null, "xml");
		assertTrue(both, both.contains("<project id=\"" + id(started) + "\">") && both.contains("<project id=\"" + other + "\">"));
	}

	@Test
	public void j53AddsAndRemovesOptionalReports() throws Exception {
		Map<String, Object> started = startProject();
		int projectId = id(started);
		String selectable = "project/" + projectId + "/report/selectenable?taskId=" + started.get("taskId");
		// A report already attached is not offered, so the list starts empty.
		assertTrue(((List<?>) getData(selectable)).isEmpty());
		Map<String, Object> attached = projectReports(projectId).get(0);
		// Deleting the attached report makes it selectable again; groupName narrows the offer to
		// "通知书" and excludes "证书".
		assertEquals(true, call("admin", post(V1 + "project/report/" + attached.get("id") + "/delete")));
		List<Map<String, Object>> offered = (List<Map<String, Object>>) getData(selectable);
		assertEquals("受理通知书", offered.get(0).get("reportname"));
		assertEquals(1, ((List<?>) getData(selectable + "&groupName=通知书")).size());
		assertTrue(((List<?>) getData(selectable + "&groupName=证书")).isEmpty());

		// Saving report 1 attaches it again, and it leaves the selectable list.
		Map<String, Object> added = (Map<String, Object>) call("admin", post(V1 + "project/" + projectId + "/report/1/save"));
		assertEquals(1, added.get("businessReportId"));
		assertTrue(((List<?>) getData(selectable)).isEmpty());
	}

	@Test
	public void j54ChecksTheViewScriptAndGetsTheViewerUrl() throws Exception {
		int projectId = id(startProject());
		assertEquals(true, getData("project/" + projectId + "/report/1/enable"));
		// The URL joins report.server.url, /show, the revision's raq path, pid and the zid passed
		// through.
		String url = (String) getData("project/" + projectId + "/report/runqian/url?reportRevisionId=1&zid=5");
		assertEquals(reportUrl + "/show?raq=/approve/sltzs.raq&pid=" + projectId + "&zid=5", url);
		// Opening the URL reaches the in-process server, whose page holds the report name.
		assertTrue(IOUtils.toString(new URL(url), StandardCharsets.UTF_8).contains("受理通知书"));
		// the certificate report of the business: 审批决定书 (group 证书)
		assertEquals(reportUrl + "/show?raq=/approve/spjds.raq&pid=" + projectId,
				getData("project/" + projectId + "/report/certificate/runqian/url"));
	}

	@Test
	public void j55ExportsAReportToPdf() throws Exception {
		int projectId = id(startProject());
		// The export answers with the path of the written PDF file.
		String path = (String) getData("project/export?projectId=" + projectId + "&reportPath=/approve/sltzs.raq");
		String pdf = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.startsWith("%PDF-"));
		// Text in the PDF appears as hex codes, so the report name and project id are searched in
		// that form.
		assertTrue(pdf.contains(hex("受理通知书")) && pdf.contains(hex("PROJECTID: " + projectId)));
	}

	@Test
	public void j56ArchivesReportsIntoAMaterialBag() throws Exception {
		int projectId = id(startProject());
		// 审批决定书 is the business's archived report
		call("admin", post(V1 + "project/" + projectId + "/report/2/save"));
		getData("project/archive?projectId=" + projectId + "&categoryName=审批材料");
		String materials = JSON.writeValueAsString(getData("project/" + projectId + "/materialList?listType=business"));
		assertTrue(materials, materials.contains("审批决定书.pdf"));
		assertFalse(materials.contains("受理通知书.pdf"));
		// the exported PDF is closed once uploaded
		assertEquals(List.of(), openFiles("/exportFile/files/" + projectId + "/"));
		// a project without report rows has nothing to archive
		Map<String, Object> parameter = sampleStart();
		// With initializeReport false the project starts with no report rows.
		parameter.put("initializeReport", false);
		int withoutReports = id(startProject(parameter));
		getData("project/" + withoutReports + "/materialList?listType=business");
		// Archiving a project without report rows still answers success.
		assertEquals(Boolean.TRUE, envelope("admin", get(V1 + "project/archive?projectId=" + withoutReports + "&categoryName=审批材料"))
				.get("success"));
	}

	@Test
	public void j57EditsAWordReport() throws Exception {
		int projectId = id(startProject());
		// The stored Word report is expected to be a byte-for-byte copy of the spyjb.doc template.
		byte[] template = Files.readAllBytes(new File("src/main/webapp/Approve/template/spyjb.doc").toPath());
		String url = (String) getData("project/" + projectId + "/wordReport?reportRevisionId=3");
		assertTrue(url, url.startsWith("http://localhost:8080/browser/showWordReport.jsp?pid=" + projectId) && url.contains("&create=true"));
		// The regular expression keeps the value between "&filePath=" and the next "&".
		String filePath = url.replaceAll(".*&filePath=([^&]*)&.*", "$1");
		assertArrayEquals(template, Files.readAllBytes(new File(filePath).toPath()));
		String xml = (String) getData("project/" + projectId + "/wordReport/xmlData");
		// the data the editor feeds into the document: the project under TS_PROJECT
		assertTrue(xml, xml.contains("<TS_PROJECT>") && xml.contains("<ID>" + projectId + "</ID>"));

		// openReport returns the stored document as bytes.
		assertArrayEquals(template, openReport(projectId));
		byte[] edited = template.clone();
		// Flipping the low bit of the last byte gives a different document of the same length.
		edited[edited.length - 1] ^= 1;
		// The edited bytes go as the raw request body.
		mvc.perform(post(V1 + "project/" + projectId + "/wordReport/save?reportRevisionId=3").content(edited));
		assertArrayEquals(edited, openReport(projectId));
	}

	@Test
	public void j58DraftsTheApprovalDocumentInWord() throws Exception {
		int projectId = id(startProject());
		// Opening for writing creates the "拟文" draft as a copy of temp.doc.
		Map<String, Object> opened = (Map<String, Object>) getData("project/" + projectId + "/openOffice?readOnly=false");
		assertEquals("拟文", opened.get("fileName"));
		assertNotNull(opened.get("wordForApproveId"));
		assertArrayEquals(Files.readAllBytes(new File("src/main/webapp/Approve/template/temp.doc").toPath()),
				Files.readAllBytes(new File((String) opened.get("path")).toPath()));
		// the copy the file store could not fill is closed
		assertEquals(List.of(), openFiles("officeFile_"));
		Map<String, Object> again = (Map<String, Object>) getData("project/" + projectId + "/openOffice?readOnly=true");
		// Opening again read-only returns the same wordForApproveId, so the draft record is
		// reused.
		assertEquals(opened.get("wordForApproveId"), again.get("wordForApproveId"));
	}

	// ------------------------------------------------------------------ helpers

	private ProjectRelation relation(int projectId) {
		return context.getBean(ProjectRelationService.class).getProjectRelation(projectId);
	}

	/** The files this process holds open whose path contains the text (Linux). */
	private static List<String> openFiles(String part) throws Exception {
		// Each entry of /proc/self/fd is a symbolic link to a file the process holds open; this
		// works only on Linux.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.map(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString();
				} catch (IOException closed) {
					// A descriptor closed between listing and reading maps to "", which the filter
					// drops for any non-empty part.
					return "";
				}
			}).filter(target -> target.contains(part)).collect(Collectors.toList());
		}
	}

	private List<Map<String, Object>> projectReports(int projectId) throws Exception {
		// listType=project lists every report attached to the project.
		return (List<Map<String, Object>>) getData("project/" + projectId + "/report/projectReportList?listType=project");
	}

	private byte[] openReport(int projectId) throws Exception {
		// The parameter is named projectID, and revision 3 is the Word report edited in j57.
		return mvc.perform(get(V1 + "openReport").param("projectID", "" + projectId).param("businessReportRevisionId", "3"))
				.andReturn().getResponse().getContentAsByteArray();
	}

	/** How the report server's PDF writes the text: UCS-2 codes in hex. */
	private static String hex(String text) {
		StringBuilder hex = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Each char becomes four uppercase hex digits, e.g. 'P' gives "0050".
			hex.append(String.format("%04X", (int) c));
		}
		return hex.toString();
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		// A TreeMap keeps the entries sorted by name, which fixes the order in which j38 finds the
		// "files/3." entry.
		Map<String, byte[]> entries = new TreeMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				// The cast picks the InputStream overload, which reads the current entry up to its
				// end.
				entries.put(entry.getName().replace('\\', '/'), IOUtils.toByteArray((InputStream) in));
			}
		}
		return entries;
	}
}
