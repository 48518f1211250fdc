/*
 * Tests the material features of a project: bags, directories, files, checks, logs, the downloaded
 * package and Office Online access, all through HTTP calls made as "admin". Each test lazily
 * starts one project and caches its start result, so every URL built by the helpers points at that
 * project. Because JUnit 4 creates a fresh instance for each test method, each test gets its own
 * project. The helpers read the material tree as nested maps: a list of bags, each holding a
 * "children" list of directories, which hold files, and nodes are matched by their "name". Uploads
 * are checked both in the JSON answer and on disk under the file store root.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletException;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;

import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.controller.wopiServlet;
import com.melnelor.pcc.approve.service.ProjectMaterialServiceImpl;

/** Jobs J39-J47: a project's material bags, directories and files. */
@SuppressWarnings("unchecked")
public class MaterialTest extends JobTestBase {

	/**
	 * Start result of the project under test: null until the first project() call, or set directly
	 * by a test that needs a project started with other parameters.
	 */
	private Map<String, Object> started;

	/**
	 * Starts the project on the first call only, so every helper call in one test reuses the same
	 * project; the cast fails if "projectId" is not an Integer.
	 */
	private Integer project() throws Exception {
		if (started == null) {
			started = startProject();
		}
		return (Integer) started.get("projectId");
	}

	/**
	 * Builds a project-scoped URL; for project 12 and rest "material/upload" this gives V1 +
	 * "project/12/material/upload".
	 */
	private String path(String rest) throws Exception {
		return V1 + "project/" + project() + "/" + rest;
	}

	/**
	 * The query chooses the list, e.g. "listType=business", or "listType=activity&taskId=..." for
	 * one step's bags.
	 */
	private List<Map<String, Object>> bags(String query) throws Exception {
		return (List<Map<String, Object>>) call("admin", get(path("materialList?" + query)));
	}

	/**
	 * Returns the first node whose "name" equals the given name, or null; callers that chain
	 * children() on a missing node then fail with a NullPointerException.
	 */
	private static Map<String, Object> named(List<Map<String, Object>> nodes, String name) {
		for (Map<String, Object> node : nodes) {
			if (name.equals(node.get("name"))) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Null when the node has no "children" key.
	 */
	private static List<Map<String, Object>> children(Map<String, Object> node) {
		return (List<Map<String, Object>>) node.get("children");
	}

	/** The directory of the bag as the business list shows it now. */
	private Map<String, Object> dir(String bag, String dir) throws Exception {
		// Reads the business list again on every call, so values such as "containNum" reflect the
		// uploads and deletions made so far in the test.
		return named(children(named(bags("listType=business"), bag)), dir);
	}

	/**
	 * "file" is the multipart field name that both upload endpoints are given; the content is sent
	 * as UTF-8 bytes.
	 */
	private MockMultipartFile file(String name, String content) {
		return new MockMultipartFile("file", name, "application/octet-stream", content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Uploads one file into the directory instance and returns the first entry of the answer's
	 * "success" list; an empty list ends in an IndexOutOfBoundsException.
	 */
	private Map<String, Object> upload(Object dirId, String name, String content) throws Exception {
		Map<String, Object> result = (Map<String, Object>) call("admin",
				multipart(path("material/upload")).file(file(name, content)).param("directoryInstId", dirId.toString()));
		return ((List<Map<String, Object>>) result.get("success")).get(0);
	}

	/**
	 * Maps a material to its file on disk: "filestore.root" (default "target/filestore") +
	 * "Materials/" + the material's "fullPath".
	 */
	private static File stored(Map<String, Object> material) {
		return new File(GlobalProperties.getProperty("filestore.root", "target/filestore"), "Materials/" + material.get("fullPath"));
	}

	@Test
	public void j39BrowsesTheMaterialBagsOfAProject() throws Exception {
		// Reading the business list first creates the bag instances that the later project and
		// activity lists reuse.
		List<Map<String, Object>> business = bags("listType=business");
		assertEquals(List.of("申请材料", "审批材料"), names(business));
		assertEquals(List.of("身份证明", "申请书", "其他"), names(children(business.get(0))));
		assertEquals(List.of("决定书附件"), names(children(named(children(business.get(1)), "审批决定书"))));
		// listing created the bags, so the project's own list now holds the same instances
		assertEquals(business.get(0).get("id"), bags("listType=project").get(0).get("id"));
		// The step's activity list holds only the application bag, not the approval bag.
		assertEquals(List.of("申请材料"), names(bags("listType=activity&taskId=" + started.get("taskId"))));
		List<Map<String, Object>> categories = (List<Map<String, Object>>) call("admin", get(path("categoryList?listType=project")));
		assertEquals(2, categories.size());

		// A file is uploaded first so the following assertion shows that the directory listing
		// leaves files out.
		upload(dir("申请材料", "身份证明").get("id"), "id.pdf", "x");
		List<Map<String, Object>> dirs = (List<Map<String, Object>>) call("admin", get(path("material/dirInsts?categoryName=申请材料")));
		assertEquals(1, dirs.size());
		assertTrue(children(named(children(dirs.get(0)), "身份证明")).isEmpty());
	}

	@Test
	public void j40AddsRenamesAndDeletesCustomDirectories() throws Exception {
		Object bagId = named(bags("listType=business"), "申请材料").get("id");
		// parentType "0" hangs the directory under a bag; the sub-directory below uses "1" for a
		// directory parent.
		Map<String, Object> added = (Map<String, Object>) call("admin", post(path("material/directory/create"))
				.param("parentId", bagId.toString()).param("parentType", "0").param("dirName", "补充材料").param("sortNo", "9"));
		// 1 marks a user-made directory, unlike the configured ones.
		assertEquals(1, added.get("directoryType"));
		Map<String, Object> sub = (Map<String, Object>) call("admin", post(path("material/directory/create"))
				.param("parentId", added.get("id").toString()).param("parentType", "1").param("dirName", "第一批").param("sortNo", "1"));
		assertEquals(added.get("id"), sub.get("parentId"));

		Map<String, Object> updated = (Map<String, Object>) call("admin", post(path("material/directory/" + added.get("id") + "/update"))
				.param("dirName", "补充材料2").param("sortNo", "0").param("needRepair", "true"));
		assertEquals("补充材料2", updated.get("name"));
		assertEquals(0, updated.get("override"));
		assertEquals(true, updated.get("needRepair"));
		assertEquals(List.of("补充材料2", "身份证明", "申请书", "其他"), names(children(named(bags("listType=business"), "申请材料"))));

		call("admin", post(path("material/directory/" + added.get("id") + "/delete")));
		assertEquals(List.of("身份证明", "申请书", "其他"), names(children(named(bags("listType=business"), "申请材料"))));
		// the sub-directory went first, with its parent
		List<Map<String, Object>> log = (List<Map<String, Object>>) call("admin", get(path("log/material/")));
		// The two newest log entries are the deletions of the parent and of its sub-directory.
		assertEquals("[管理员]删除了目录[/补充材料2]", log.get(0).get("content"));
		assertEquals("[管理员]删除了目录[/补充材料2/第一批]", log.get(1).get("content"));
	}

	@Test
	public void j41UploadsFilesAsMultipartAndAsBase64() throws Exception {
		Object dirId = dir("申请材料", "身份证明").get("id");
		Map<String, Object> first = upload(dirId, "id.pdf", "pdf one");
		assertEquals("pdf", first.get("extension"));
		assertEquals("pdf one", new String(Files.readAllBytes(stored(first).toPath()), StandardCharsets.UTF_8));
		// The second upload of the same name gets "(1)" before the extension.
		assertEquals("id(1).pdf", upload(dirId, "id.pdf", "pdf two").get("name"));
		// each new name is built from the original one: no id(1)(1).pdf
		assertEquals("id(2).pdf", upload(dirId, "id.pdf", "pdf three").get("name"));

		// The camera endpoint takes the picture as a Base64 request body and a file name without
		// an extension, and stores it as a ".jpg".
		Map<String, Object> photo = (Map<String, Object>) call("admin", post(path("material/cameraUpload"))
				.param("fileName", "photo").param("dirInstId", dirId.toString())
				.content(Base64.getEncoder().encodeToString("jpeg bytes".getBytes(StandardCharsets.UTF_8))));
		assertEquals("photo.jpg", photo.get("name"));
		assertEquals("jpeg bytes", new String(Files.readAllBytes(stored(photo).toPath()), StandardCharsets.UTF_8));
		// Four files: the three "id" uploads plus the photo.
		assertEquals(4, dir("申请材料", "身份证明").get("containNum"));
	}

	@Test
	public void j42DownloadsPreviewsAndPacksMaterials() throws Exception {
		Map<String, Object> id = upload(dir("申请材料", "身份证明").get("id"), "id.pdf", "pdf body");
		// Downloading by material id serves the stored bytes with a type picked from the
		// extension.
		MockHttpServletResponse download = perform("admin", get(path("material/" + id.get("id"))));
		assertEquals("application/pdf", download.getContentType());
		assertEquals("pdf body", download.getContentAsString());
		// Asking for a PDF from a file that is already a PDF returns the same bytes.
		assertEquals("pdf body", perform("admin", get(path("material/" + id.get("id") + "?targetFormat=pdf"))).getContentAsString());
		MockHttpServletResponse preview = perform("admin", get(path("material/" + id.get("id") + "/preview")));
		assertEquals("application/pdf", preview.getContentType());
		assertEquals("pdf body", preview.getContentAsString());
		// Package entries are laid out as bag/directory/file name.
		assertEquals(List.of("申请材料/身份证明/id.pdf"), packageEntries());
	}

	/** J42: a previewed image is served as an image. */
	@Test
	public void previewServesAnImageAsAnImage() throws Exception {
		Map<String, Object> photo = upload(dir("申请材料", "身份证明").get("id"), "photo.jpg", "jpg body");
		MockHttpServletResponse preview = perform("admin", get(path("material/" + photo.get("id") + "/preview")));
		assertEquals("image/jpeg", preview.getContentType());
		assertEquals("jpg body", preview.getContentAsString());
	}

	@Test
	public void packageOfAProjectWithBagsButNoFilesIsEmpty() throws Exception {
		// Bags exist, yet without files the package holds no entries at all.
		assertFalse(bags("listType=business").isEmpty());
		assertEquals(List.of(), packageEntries());
	}

	/** The entries of the project's material package (J42). */
	private List<String> packageEntries() throws Exception {
		// the package is built under user.dir with "bin" turned into "temp" (a servlet container's bin and temp folders)
		String userDir = System.getProperty("user.dir");
		// A random folder name keeps runs apart; the package code is pointed at its "bin" child.
		File bin = new File(System.getProperty("java.io.tmpdir"), "pcc-j42-" + UUID.randomUUID() + "/bin");
		// Creates the sibling "temp" folder where the package is written.
		new File(bin.getParentFile(), "temp").mkdirs();
		// user.dir is changed for the whole JVM, so the finally block must put it back before
		// anything else reads it.
		System.setProperty("user.dir", bin.getPath());
		MockHttpServletResponse pack;
		try {
			pack = perform("admin", get(path("material/package")));
		} finally {
			System.setProperty("user.dir", userDir);
			// Removes both "bin" and "temp" with their parent, even when the request fails.
			FileUtils.deleteQuietly(bin.getParentFile());
		}
		// Fails with a NullPointerException when the header is missing.
		assertTrue(pack.getHeader("Content-Disposition").contains("filename"));
		List<String> entries = new ArrayList<>();
		// Entry names are read as UTF-8 so the Chinese bag and directory names come back intact.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pack.getContentAsByteArray()), StandardCharsets.UTF_8)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				entries.add(entry.getName());
			}
		}
		return entries;
	}

	@Test
	public void j43RenamesAndDeletesAFile() throws Exception {
		Object dirId = dir("申请材料", "其他").get("id");
		Map<String, Object> material = upload(dirId, "a.pdf", "a");
		Map<String, Object> renamed = (Map<String, Object>) call("admin", post(path("material/" + material.get("id") + "/save"))
				.param("materialName", "身份证正反面.pdf"));
		assertEquals("身份证正反面.pdf", renamed.get("name"));
		assertEquals(List.of("身份证正反面.pdf"), names(children(dir("申请材料", "其他"))));

		// Deleting answers with a plain success message rather than the material.
		assertEquals("删除成功", call("admin", post(path("material/" + material.get("id") + "/delete"))));
		assertTrue(children(dir("申请材料", "其他")).isEmpty());
		// The directory's file count drops back to zero.
		assertEquals(0, dir("申请材料", "其他").get("containNum"));
		// Deletion also removes the stored file from disk.
		assertFalse(stored(material).exists());
	}

	@Test
	public void j44ChecksRequiredMaterialsAndReadsCheckRecords() throws Exception {
		// Lists the bags first so the bag instances exist before the check reads them.
		bags("listType=business");
		List<Map<String, Object>> missing = (List<Map<String, Object>>) call("admin", get(path("material/check?categoryName=申请材料")));
		// Only the required directories that still lack files are reported; "其他" never appears, so
		// it is not required here.
		assertEquals(List.of("身份证明", "申请书"), names(children(missing.get(0))));
		upload(dir("申请材料", "身份证明").get("id"), "id.pdf", "x");
		// Without categoryName every bag is checked and both bags are reported.
		missing = (List<Map<String, Object>>) call("admin", get(path("material/check")));
		assertEquals(List.of("申请材料", "审批材料"), names(missing));
		assertEquals(List.of("申请书"), names(children(missing.get(0))));

		UserDTO admin = new UserDTO();
		admin.setId(1);
		admin.setUserName("管理员");
		((ProjectMaterialServiceImpl) context.getBean("projectMaterialService"))
				.saveMaterialCheckResult(project(), "受理", null, "申请书缺失", null, admin);
		List<Map<String, Object>> records = (List<Map<String, Object>>) call("admin", get(path("material/check/record")));
		assertEquals("申请书缺失", records.get(0).get("content"));
	}

	@Test
	public void j45AttachesExternalFilesAndListsThemByGuid() throws Exception {
		// A random guid keeps the listing free of files attached by other tests.
		String guid = "MTG-" + UUID.randomUUID();
		for (String name : new String[] { "minutes.pdf", "agenda.pdf" }) {
			// A parentDirName with "/" creates the nested directories "会议材料" and "第3次" on the
			// first upload and reuses them afterwards.
			List<Map<String, Object>> uploaded = (List<Map<String, Object>>) call("admin", multipart(path("relationMaterial/upload"))
					.file(file(name, name)).param("categoryName", "申请材料").param("parentDirName", "会议材料/第3次")
					.param("externalGuid", guid).param("externalType", "0"));
			assertEquals(List.of(name), names(uploaded));
		}
		List<Map<String, Object>> listed = (List<Map<String, Object>>) call("admin",
				get(V1 + "project/relationMaterial").param("refGuid", guid).param("refType", "0"));
		assertEquals(List.of("minutes.pdf", "agenda.pdf"), names(listed));
		// Both files share one directory instance, so the second upload did not create a new one.
		assertEquals(listed.get(0).get("materialDirectoryInstId"), listed.get(1).get("materialDirectoryInstId"));
		Map<String, Object> meeting = dir("申请材料", "会议材料");
		assertEquals(List.of("第3次"), names(children(meeting)));
		// An unknown bag name answers null instead of an upload result.
		assertNull(call("admin", multipart(path("relationMaterial/upload")).file(file("x.pdf", "x"))
				.param("categoryName", "无此材料").param("parentDirName", "a").param("externalGuid", guid).param("externalType", "0")));
		// through another project the same guid reaches the same directory
		int other = id(startProject());
		call("admin", multipart(V1 + "project/" + other + "/relationMaterial/upload").file(file("notes.pdf", "n"))
				.param("categoryName", "申请材料").param("parentDirName", "会议材料/第3次").param("externalGuid", guid).param("externalType", "0"));
		listed = (List<Map<String, Object>>) call("admin", get(V1 + "project/relationMaterial").param("refGuid", guid).param("refType", "0"));
		// The third file, uploaded through another project, lands in the same directory instance
		// as the first.
		assertEquals(listed.get(0).get("materialDirectoryInstId"), listed.get(2).get("materialDirectoryInstId"));
		// The nested directory is still listed only once in the first project.
		assertEquals(List.of("第3次"), names(children(dir("申请材料", "会议材料"))));
	}

	@Test
	public void j46ShowsTheMaterialLog() throws Exception {
		upload(dir("申请材料", "身份证明").get("id"), "id.pdf", "x");
		List<Map<String, Object>> log = (List<Map<String, Object>>) call("admin", get(path("log/material/")));
		// Newest entry first, naming the user, the directory path and the file.
		assertEquals("[管理员]向目录[/身份证明]上传了文件[id.pdf]", log.get(0).get("content"));
		assertEquals("管理员", log.get(0).get("username"));
		// each directory made at the start is logged once
		assertEquals(1, log.stream().filter(entry -> String.valueOf(entry.get("content")).contains("[身份证明]")).count());
	}

	@Test
	public void j47ServesAMaterialToOfficeOnline() throws Exception {
		// A random name keeps this material from matching same-named files left by other tests.
		String name = "plan-" + UUID.randomUUID() + ".docx";
		Map<String, Object> plan = upload(dir("申请材料", "其他").get("id"), name, "docx body");
		Map<String, Object> namesake = upload(dir("申请材料", "身份证明").get("id"), name, "another body");
		MockServletContext servletContext = new MockServletContext();
		// The servlet looks up its beans in the root context, which here is the parent of the
		// test's context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context.getParent());
		wopiServlet servlet = new wopiServlet();
		servlet.init(new MockServletConfig(servletContext, "wopiServlet"));

		MockHttpServletResponse info = new MockHttpServletResponse();
		servlet.service(new MockHttpServletRequest(servletContext, "GET", "/wopi/files/" + plan.get("id")), info);
		Map<String, Object> json = JSON.readValue(info.getContentAsString(), Map.class);
		assertEquals(plan.get("name"), json.get("BaseFileName"));
		// Size is the stored length as text: "docx body" is 9 bytes.
		assertEquals("9", json.get("Size"));
		// a material of the same name answers with its own file
		MockHttpServletResponse other = new MockHttpServletResponse();
		servlet.service(new MockHttpServletRequest(servletContext, "GET", "/wopi/files/" + namesake.get("id")), other);
		// "another body" is 12 bytes, so the lookup went by id and not by file name.
		assertEquals("12", JSON.readValue(other.getContentAsString(), Map.class).get("Size"));

		MockHttpServletResponse contents = new MockHttpServletResponse();
		servlet.service(new MockHttpServletRequest(servletContext, "GET", "/wopi/files/" + plan.get("id") + "/contents"), contents);
		assertEquals("docx body", contents.getContentAsString());
		// File contents are sent as an attachment.
		assertTrue(contents.getHeader("Content-Disposition").startsWith("attachment"));
	}

	/** J47: a copy that cannot be fetched from the store answers an error and is not served later. */
	@Test
	public void wopiKeepsNoCopyOfAFailedDownload() throws Exception {
		Map<String, Object> plan = upload(dir("申请材料", "其他").get("id"), "plan-" + UUID.randomUUID() + ".docx", "docx body");
		MockServletContext servletContext = new MockServletContext();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context.getParent());
		wopiServlet servlet = new wopiServlet();
		servlet.init(new MockServletConfig(servletContext, "wopiServlet"));
		// Moving the stored file aside makes fetching from the store fail.
		File stored = stored(plan), aside = new File(stored.getPath() + ".aside");
		assertTrue(stored.renameTo(aside));
		// The failed fetch surfaces from service() as a ServletException.
		assertThrows(ServletException.class, () -> servlet.service(
				new MockHttpServletRequest(servletContext, "GET", "/wopi/files/" + plan.get("id")), new MockHttpServletResponse()));
		assertTrue(aside.renameTo(stored));
		MockHttpServletResponse info = new MockHttpServletResponse();
		servlet.service(new MockHttpServletRequest(servletContext, "GET", "/wopi/files/" + plan.get("id")), info);
		// After the file is restored a fresh fetch succeeds with the full 9 bytes, so the failed
		// attempt left no copy behind.
		assertEquals("9", JSON.readValue(info.getContentAsString(), Map.class).get("Size"));
	}

	/** A child business with material strategy 0 gives its own bags only, for an activity list too (not the report strategy). */
	@Test
	public void bagsOfAChildBusinessFollowItsMaterialStrategy() throws Exception {
		Map<String, Object> parameter = sampleStart();
		// Child business 3 is set up with material strategy 0.
		parameter.put("childBusinessId", 3);
		// Replaces the cached project, so bags() below reads the child-business project.
		started = startProject(parameter);
		assertEquals(List.of("审批材料"), names(bags("listType=business")));
		assertEquals(List.of("审批材料"), names(bags("listType=activity&taskId=" + started.get("taskId"))));
	}

	@Test
	public void downloadPicksTheContentTypeAndAnswersNothingForAnUnknownMaterial() throws Exception {
		Object dirId = dir("申请材料", "其他").get("id");
		Object notes = upload(dirId, "notes.xyz", "n").get("id");
		// An unknown extension falls back to "application/x-msdownload".
		assertEquals("application/x-msdownload", perform("admin", get(path("material/" + notes))).getContentType());
		// A contentType parameter overrides the type taken from the extension.
		assertEquals("text/csv", perform("admin", get(path("material/" + notes + "?contentType=text/csv"))).getContentType());
		// An id with no material still answers 200, with an empty body.
		MockHttpServletResponse unknown = perform("admin", get(path("material/999999")));
		assertEquals(200, unknown.getStatus());
		assertEquals("", unknown.getContentAsString());
	}

	@Test
	public void uploadRefusesAFolderClimbAndListingRefusesProjectZero() throws Exception {
		Object dirId = dir("申请材料", "其他").get("id");
		// A file name containing ".." must be refused before anything is stored, as the empty
		// directory afterwards shows.
		String climb = String.valueOf(thrown(post(path("material/cameraUpload")).param("fileName", "a/../b")
				.param("dirInstId", dirId.toString()).content("eA==")));
		assertTrue(climb, climb.contains("invalid file name"));
		assertTrue(children(dir("申请材料", "其他")).isEmpty());
		// Project id 0 is refused, and the error text names it.
		String zero = String.valueOf(thrown(get(V1 + "project/0/materialList?listType=project")));
		assertTrue(zero, zero.contains("[projectId:0]"));
	}
}
