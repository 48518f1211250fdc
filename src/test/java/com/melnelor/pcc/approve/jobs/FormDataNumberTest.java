/*
 * Integration tests that start sample projects, write business data through the project data web
 * service, and check the result through REST calls, web service endpoints, RSProjectData JSON and
 * direct SQL. Small helpers build the BPM row text, read an object's rows back as maps, and post
 * number requests as admin. Tests that need a project start their own, so no project state is
 * shared between tests. After the per-job checks, later tests cover branch rules: the form
 * strategy of a child business, number types in JSON, the order of organisation setters, number
 * years taken from a field, and error messages.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.pcc.approve.entity.instance.ReplyEntity;
import com.melnelor.pcc.approve.helper.SwitchingEngine;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;
import com.melnelor.pcc.approve.webService.CustomDataWebService;
import com.melnelor.pcc.approve.webService.ProjectDataWebService;
import com.melnelor.pcc.approve.webService.ProjectPropertyService;
import com.melnelor.pcc.approve.webService.RSProjectData;

/** Jobs J26-J35: forms, project data and numbering. */
@SuppressWarnings("unchecked")
public class FormDataNumberTest extends JobTestBase {

	/**
	 * The endpoint is looked up by its bean name, so these tests depend on that name as written
	 * here.
	 */
	private ProjectDataWebService dataService() {
		return endpoint("projectDataWebServiceEndpoint", ProjectDataWebService.class);
	}

	private ProjectPropertyService propertyService() {
		return endpoint("projectPropertyServiceEndpoint", ProjectPropertyService.class);
	}

	/**
	 * Reads processInstanceId from the map startProject returns; the cast throws
	 * ClassCastException if that entry is not a String.
	 */
	private static String piid(Map<String, Object> started) {
		return (String) started.get("processInstanceId");
	}

	/** The BPM data text of one row of one object: {'OBJ':[{'name':F,'value':V,'text':V},...]}. */
	private static String row(String object, String... fieldValues) {
		StringBuilder sb = new StringBuilder("{'" + object + "':[");
		// fieldValues alternate name and value, so the loop steps by two; an odd count makes
		// fieldValues[i + 1] throw ArrayIndexOutOfBoundsException. Example: row("BZ_XMXX", "XMMC",
		// "甲") gives {'BZ_XMXX':[{'name':'XMMC','value':'甲','text':'甲'}]}.
		for (int i = 0; i < fieldValues.length; i += 2) {
			// The comma goes only before the second and later entries, and each value is used as
			// both value and text; with no field values the result is {'OBJ':[]}.
			sb.append(i == 0 ? "" : ",").append("{'name':'").append(fieldValues[i]).append("','value':'")
					.append(fieldValues[i + 1]).append("','text':'").append(fieldValues[i + 1]).append("'}");
		}
		return sb.append("]}").toString();
	}

	/** The rows of one object of a project, as RSProjectData.get answers in JSON. */
	private List<Map<String, Object>> rows(int projectId, String object) throws Exception {
		// Both filters are passed as null and the format as json; the parsed answer is a map keyed
		// by object name whose entry is the list of row maps.
		String json = context.getBean(RSProjectData.class).get(object, null, null, projectId, "json");
		return (List<Map<String, Object>>) JSON.readValue(json, Map.class).get(object);
	}

	private List<Object> formNames(String path) throws Exception {
		// The form list answered at the path is reduced to its names, which the tests compare as
		// an ordered list.
		return names((List<Map<String, Object>>) getData(path));
	}

	/** The whole answer of a REST call that must fail. */
	private Map<String, Object> failed(MockHttpServletRequestBuilder request) throws Exception {
		Map<String, Object> result = envelope("admin", request);
		// Boolean.TRUE.equals also counts a missing or null success entry as a failure, and the
		// whole envelope is the assertion message.
		assertFalse(String.valueOf(result), Boolean.TRUE.equals(result.get("success")));
		return result;
	}

	private Object number(String path, String params) throws Exception {
		// The params go as an XML body, for example <params><AREA>440199</AREA></params>.
		return call("admin", post(V1 + path).contentType(MediaType.APPLICATION_XML).content(params));
	}

	// ---------------------------------------------------------------- one test per job

	@Test
	public void j26ListsTheFormsOfTheStepAndOfTheBusiness() throws Exception {
		Map<String, Object> started = startProject();
		String path = "project/" + id(started) + "/form/projectFormList?listType=";
		// With listType activity, the taskId of the started step is required and only 申请表 is
		// expected. The business list adds 审核意见表 after it.
		assertEquals(Arrays.asList("申请表"), formNames(path + "activity&taskId=" + started.get("taskId")));
		assertEquals(Arrays.asList("申请表", "审核意见表"), formNames(path + "business"));
	}

	@Test
	public void j27RendersAMobileFormWithItsDataAndRights() throws Exception {
		Map<String, Object> started = startProject();
		dataService().SaveByProjectId(id(started), row("BZ_SQDW", "DWMC", "甲公司"));
		dataService().SaveByProjectId(id(started), row("BZ_XMXX", "XMMC", "一号楼", "XMDZ", "某路1号"));
		Map<String, Object> content = (Map<String, Object>) getData("project/" + id(started) + "/form/1/content?taskId="
				+ started.get("taskId"));
		// Form data is keyed by control id: DWMC of BZ_SQDW is under control 1, and the BZ_XMXX
		// row becomes a list of row maps under control 3, with XMMC on 1 and XMDZ on 2.
		Map<String, Object> data = (Map<String, Object>) content.get("data");
		assertEquals("甲公司", data.get("1"));
		assertEquals(Arrays.asList(Map.of("1", "一号楼", "2", "某路1号")), data.get("3"));
		// At the started step, control 1 is editable, and form 1 has three controls in all.
		assertEquals("EDIT", ((Map<String, Object>) content.get("rights")).get("1"));
		assertEquals(3, ((List<Object>) content.get("controls")).size());
	}

	@Test
	public void j28ReadsProjectDataByObjectNamesAndThroughATemplate() throws Exception {
		Map<String, Object> started = startProject();
		ProjectDataWebService ws = dataService();
		ws.SaveByProjectId(id(started), row("BZ_XMXX", "XMMC", "新名称"));
		// Object names are joined by '|'. The XML must hold the saved field as a property element,
		// must name BZ_SQDW, and must leave out pcc_project.
		String xml = ws.GetDataByProjectId(id(started), "BZ_XMXX|BZ_SQDW");
		assertTrue(xml, xml.contains("<property name=\"XMMC\">新名称</property>") && xml.contains("name=\"BZ_SQDW\""));
		assertFalse(xml, xml.contains("pcc_project"));
		// The {OBJECT.FIELD} placeholder is replaced by the saved value: ['{BZ_XMXX.XMMC}']
		// becomes ['新名称'].
		assertEquals("['新名称']", ws.getAndConvertByProcessInstanceId(piid(started), "['{BZ_XMXX.XMMC}']", null));
	}

	@Test
	public void j29ReplacesOrMergesProjectData() throws Exception {
		Map<String, Object> started = startProject();
		ProjectDataWebService ws = dataService();
		ws.SaveByProjectId(id(started), row("BZ_XMXX", "XMMC", "甲"));
		// SaveUnion adds a row instead of replacing, so 甲 and 乙 give two rows; save then replaces
		// both with the single row 丙.
		ws.SaveUnionByProcessInstanceId(piid(started), row("BZ_XMXX", "XMMC", "乙"));
		assertEquals(2, rows(id(started), "BZ_XMXX").size());
		ws.save(piid(started), row("BZ_XMXX", "XMMC", "丙"));
		List<Map<String, Object>> rows = rows(id(started), "BZ_XMXX");
		assertEquals(1, rows.size());
		assertEquals("丙", rows.get(0).get("XMMC"));
	}

	@Test
	public void j30ReadsAndSetsStateFields() throws Exception {
		Map<String, Object> started = startProject();
		ProjectPropertyService ws = propertyService();
		ws.setState(piid(started), "已办结");
		ws.setEndTime(piid(started));
		// The key has the form OBJECT/FIELD; a key without the object part is refused, as
		// errorPathsAnswerAsTheCallersExpect checks.
		ws.setValue(piid(started), "BZ_XMXX/XMMC", "A楼");
		assertEquals("已办结", ws.getProcessState(piid(started)));
		// setState changes the process state only; the life state stays 正常.
		assertEquals("正常", ws.getLifeState(piid(started)));
		assertEquals("A楼", rows(id(started), "BZ_XMXX").get(0).get("XMMC"));
		Map<String, Object> project = project(id(started));
		assertTrue(project.toString(), project.get("endTime") != null);
		// The due time comes back as text in yyyy-MM-dd HH:mm:ss form, so it is checked by shape,
		// not value.
		assertTrue(dataService().getDueTime(id(started)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/** J30: the due time of a project that does not exist is a clear error. */
	@Test
	public void dueTimeOfAnUnknownProjectIsAnError() {
		// An id that no project has must throw BaseException with exactly this message.
		assertEquals("project not found", assertThrows(BaseException.class, () -> dataService().getDueTime(987654)).getMessage());
	}

	@Test
	public void j31SetsCreatorMainHandlerAndOrganisations() throws Exception {
		Map<String, Object> started = startProject();
		ProjectPropertyService ws = propertyService();
		// One XML call names the unit, creator, main user and creating organ. Unit 1 resolves to
		// 示例单位, organ 2 resolves to 审批科, and login names resolve to display names.
		ws.setProperty(piid(started), "<variable><unitId>1</unitId><CreateUser>zhangsan</CreateUser>"
				+ "<MainUser>lisi</MainUser><CreateOrgan>2</CreateOrgan></variable>");
		// Sets the owner organ id, which is checked as 2 below.
		ws.setDirectOrgan(piid(started), 2);
		Map<String, Object> project = project(id(started));
		assertEquals("示例单位", project.get("ownerUnitName"));
		assertEquals("张三", project.get("createUserName"));
		assertEquals("审批科", project.get("createOrgName"));
		assertEquals("示例单位", project.get("createUnitName"));
		assertEquals("李四", project.get("mainUserName"));
		assertEquals("审批科", project.get("mainOrgName"));
		assertEquals(2, project.get("ownerOrgId"));
	}

	@Test
	public void j32ReadsAndWritesACustomDataModelWithItsLog() throws Exception {
		CustomDataWebService ws = endpoint("customDataWebServiceEndpoint", CustomDataWebService.class);
		// Model 2 is read by key ID=15 and rendered through the template, so the answer is that
		// row's ZSBH inside the template's brackets.
		assertEquals("['ZS-2024-015']", ws.getCustomData(2, null,
				"<keys><k><Name>BZ_ZS</Name><Key>ID</Key><Value>15</Value></k></keys>", "['{BZ_ZS.ZSBH}']", null));
		String key = "<keys><k><Name>BZ_ZS</Name><Key>ID</Key><Value>326</Value></k></keys>";
		// Writes ZSBH ZS-326 under key ID=326 and renders it back. The log key XML, the true flag
		// and the login name are passed so a data log is written; SQL checks it below.
		assertEquals("['ZS-326']", ws.save(2, null, key, row("BZ_ZS", "ZSBH", "ZS-326"), "['{BZ_ZS.ZSBH}']", null,
				"<k><Name>BZ_ZS</Name><Key>ID</Key><Value>326</Value></k>", true, "zhangsan"));
		assertEquals("['ZS-326']", ws.getCustomData(2, null, key, "['{BZ_ZS.ZSBH}']", null));
		// The log tables are read directly. There must be exactly one ZSBH detail under a log
		// whose key ends in 326, holding the new value, with the user stored as a display name
		// rather than a login name.
		List<Map<String, Object>> logs = new JdbcTemplate(context.getBean(DataSource.class)).queryForList(
				"select l.USERNAME, d.NEWVALUE from DCC_BDE_DATALOG l join DCC_BDE_DATALOGDETAIL d on d.LOGID = l.ID"
						+ " where l.LOGKEY like '%326' and d.FIELDNAME = 'ZSBH'");
		assertEquals(1, logs.size());
		assertEquals("张三", logs.get(0).get("USERNAME"));
		assertEquals("ZS-326", logs.get(0).get("NEWVALUE"));
	}

	@Test
	public void j33GivesTheAreaCodesOfAUsersUnit() throws Exception {
		// The two area codes of that user's unit, in this order.
		assertEquals(Arrays.asList("440103", "440104"), propertyService().getProjectArea("zhangsan"));
	}

	@Test
	public void j34GeneratesNumbersFromARule() throws Exception {
		// The expected prefix is the current year, built at run time.
		String year = String.valueOf(java.time.Year.now().getValue());
		// The shape is year + AREA parameter + four-digit serial, so the first call ends in
		// 4401990001. The define-based call, with index name 项目编号, continues at 0002, so both
		// calls advance one sequence.
		assertEquals(year + "4401990001", number("number/create?indexId=1", "<params><AREA>440199</AREA></params>"));
		assertEquals(year + "4401990002",
				number("number/create/define?defineId=1&indexName=项目编号", "<params><AREA>440199</AREA></params>"));
	}

	@Test
	public void j35AssignsAndReleasesAProjectNumber() throws Exception {
		Map<String, Object> started = startProject();
		Map<String, Object> param = new HashMap<>();
		param.put("indexId", 1);
		param.put("objectName", "BZ_XMXX");
		param.put("fieldName", "XMMC");
		// The request names rule 1 and the object field that receives the number; the answer is
		// the number text.
		String number = (String) postJson("project/" + id(started) + "/number/create", param);
		// With no AREA given, the area part for this project is 440100, between the year and a
		// four-digit serial.
		assertTrue(number, number.matches("\\d{4}440100\\d{4}"));
		assertEquals(number, rows(id(started), "BZ_XMXX").get(0).get("XMMC"));
		// Release takes the same parameters plus the number; on success the field is cleared to
		// null.
		param.put("numberValue", number);
		assertEquals(Boolean.TRUE, postJson("project/" + id(started) + "/number/delete", param));
		assertNull(rows(id(started), "BZ_XMXX").get(0).get("XMMC"));
	}

	// ---------------------------------------------------------------- rules, branches, error paths

	/** A child business's form strategy (0: its own forms only) decides the project's forms, not its report strategy. */
	@Test
	public void formsOfAChildBusinessFollowItsFormStrategy() throws Exception {
		// childBusinessId 2 starts the project under a child business whose form strategy 0 limits
		// forms to its own. Only 审核意见表 is expected, at both business and step level.
		Map<String, Object> parameter = sampleStart();
		parameter.put("childBusinessId", 2);
		Map<String, Object> started = startProject(parameter);
		assertEquals(Arrays.asList("审核意见表"), formNames("project/" + id(started) + "/form/projectFormList?listType=business"));
		// the step's list follows it too: the child business's forms, not the step's
		assertEquals(Arrays.asList("审核意见表"), formNames("project/" + id(started) + "/form/projectFormList?listType=activity&taskId="
				+ started.get("taskId")));
	}

	/** Business data for integrators keeps number types: integer columns come out as JSON numbers. */
	@Test
	public void businessDataJsonKeepsIntegerAndDecimalTypes() throws Exception {
		Map<String, Object> started = startProject();
		// ZDMJ is saved as the text 12.5 but must come back as the JSON number 12.5, read as a
		// Double. TS_PROJECT.ID must come back as a number equal to the project id.
		dataService().SaveByProjectId(id(started), row("BZ_XMXX", "XMMC", "甲", "ZDMJ", "12.5"));
		String json = context.getBean(RSProjectData.class).getSingleProjectBusinessData(String.valueOf(id(started)), null, null, "json");
		Map<String, Object> objects = (Map<String, Object>) JSON.readValue(json, Map.class).get("businessobjects");
		assertEquals(id(started), ((Map<String, Object>) objects.get("TS_PROJECT")).get("ID"));
		assertEquals(12.5, ((Map<String, Object>) objects.get("BZ_XMXX")).get("ZDMJ"));
	}

	/** setMainUser fills the main organ only when none is set; setProjectUnit with an unknown unit changes nothing. */
	@Test
	public void organisationSettersKeepWhatWasSetBefore() throws Exception {
		Map<String, Object> started = startProject();
		ProjectPropertyService ws = propertyService();
		// Order matters. Main organ 1 is set before setMainUser, so the user's own organ does not
		// replace it and mainOrgName stays 示例单位. Unit 2 is set before the unknown unit 999999,
		// which leaves unit 2, so ownerUnitName is 审批科.
		ws.setMainOrgan(piid(started), 1);
		ws.setProjectUnit(piid(started), 2);
		ws.setMainUser(piid(started), "lisi");
		ws.setProjectUnit(piid(started), 999999);
		Map<String, Object> project = project(id(started));
		assertEquals("李四", project.get("mainUserName"));
		assertEquals("示例单位", project.get("mainOrgName"));
		assertEquals("审批科", project.get("ownerUnitName"));
	}

	/** The number's date may come from a project field instead of the current time. */
	@Test
	public void projectNumberTakesItsYearFromAProjectField() throws Exception {
		Map<String, Object> started = startProject();
		// dateType field, together with dateObjectName and dateFieldName, makes the number take
		// its year from the saved KGRQ value rather than the current year, followed by 440100.
		dataService().SaveByProjectId(id(started), row("BZ_XMXX", "KGRQ", "2019-05-01"));
		Map<String, Object> param = new HashMap<>();
		param.put("indexId", 1);
		param.put("dateType", "field");
		param.put("dateObjectName", "BZ_XMXX");
		param.put("dateFieldName", "KGRQ");
		assertTrue(((String) postJson("project/" + id(started) + "/number/create", param)).startsWith("2019440100"));
	}

	@Test
	public void errorPathsAnswerAsTheCallersExpect() throws Exception {
		Map<String, Object> started = startProject();
		// Form 2 has no content support and throws this message. An unknown project on
		// form/processed answers a failed envelope with the message 获取审批事项失败!.
		assertEquals("不支持该表单！", thrown(get(V1 + "project/" + id(started) + "/form/2/content")).getMessage());
		assertEquals("获取审批事项失败!", failed(get(V1 + "form/processed?projectId=999999")).get("message"));
		// An index name with no rule gives null rather than an error.
		assertNull(number("number/create/define?defineId=1&indexName=无此规则", "<params/>"));
		try {
			// XMMC lacks the OBJECT/ part, so a RuntimeException with message save info failure
			// must follow. fail throws AssertionError, which the RuntimeException catch does not
			// swallow.
			propertyService().setValue(piid(started), "XMMC", "A楼");
			fail("a key without object name was accepted");
		} catch (RuntimeException e) {
			assertEquals("save info failure", e.getMessage());
		}
		try {
			// A login name with no organisation must fail with that name in the message.
			propertyService().getProjectArea("nobody");
			fail("a user without a unit got area codes");
		} catch (RuntimeException e) {
			assertEquals("user [nobody] org not found", e.getMessage());
		}
	}

	/** The data engine's script helpers: a failed save answers false, a missing source object fails, a list property is set. */
	@Test
	public void dataEngineHelpersReportWhatFails() throws Exception {
		ProjectDataEngine engine = new ProjectDataEngine();
		// init binds the engine to a freshly started project and must run before the helpers.
		engine.init(context.getBean(ProjectService.class).getProject(id(startProject())));
		// A 201-character XMMC makes saveForm answer false instead of throwing.
		engine.setValue("BZ_XMXX", "XMMC", "楼".repeat(201));
		assertFalse(engine.saveForm());
		// All three helpers reject 无此对象 as the source object with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> engine.appendData("无此对象", "XMMC", "BZ_XMXX", "XMDZ", ";"));
		assertThrows(IllegalArgumentException.class, () -> engine.appendDataFilterPath("无此对象", "XMMC", "BZ_XMXX", "XMDZ", ";", "PATH", 1));
		assertThrows(IllegalArgumentException.class, () -> engine.countDataFilterPath("无此对象", "XMMC", "BZ_XMXX", "XMDZ", ";", "PATH", 1));
		// The answer, cast to ReplyEntity, must carry the given empty list as its children.
		assertEquals(List.of(), ((ReplyEntity) engine.setValueExist(new ReplyEntity(), "children", ReplyEntity.class, List.of())).getChildren());
	}

	/** A data export file is written in the encoding its header names. */
	@Test
	public void dataExportFileIsWrittenInItsDeclaredEncoding() throws Exception {
		Document document = DocumentHelper.createDocument();
		document.addElement("root").addText("项目数据");
		// Chinese text read back through SAXReader shows the bytes match the declared encoding.
		// The finally block removes the temp file whether or not the assertions pass.
		File file = File.createTempFile("projectData", ".xml");
		try {
			assertTrue(SwitchingEngine.doc2XmlFile(document, file.getPath()));
			assertEquals("项目数据", new SAXReader().read(file).getRootElement().getText());
		} finally {
			file.delete();
		}
	}
}
