/*
 * Drives the supervision, reply, common-phrase, ad-hoc query, query-template and session-listener
 * endpoints through MockMvc, each time as a named user, and checks the JSON payloads, Excel
 * exports and sign-in rows that result. Most tests start a fresh project with startProject and act
 * only on its id, so no test relies on another having run first. The query tests share the helpers
 * at the end of the class. condition builds one condition map that defaults to PCC_PROJECT.
 * queryIds and queryCount post a list of such maps to templatequery/query and reduce the answer to
 * row ids or a total. Tests that set a system property clear it in finally, so the setting does
 * not reach later tests.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSessionEvent;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.melnelor.pcc.approve.servlet.DAP4SessionListener;
import com.melnelor.pcc.approve.webService.PracticeWebService;
import com.melnelor.pcc.approve.webService.ProjectDataWebService;
import com.melnelor.pcc.approve.webService.SuperviseWebService;
import com.melnelor.vo.business.PracticeVO;

/** Jobs J59-J64 and J66: supervision, replies, common phrases, ad-hoc queries and their templates, sessions. */
@SuppressWarnings("unchecked")
public class SuperviseQueryTest extends JobTestBase {

	/**
	 * Prefix of the v2 template-query endpoints; the other endpoints in this class are built on
	 * V1.
	 */
	private static final String TQ = "/pcc/approve/v2/templatequery/";

	@Test
	public void j59SupervisesAProjectThenReadsRepliesAndCancels() throws Exception {
		// startProject answers a map whose projectId is an Integer, and the supervision is
		// attached to that project.
		Integer projectId = (Integer) startProject().get("projectId");
		// Admin supervises lisi at the 受理 activity, and the request body carries the supervision
		// message.
		Map<String, Object> supervise = (Map<String, Object>) call("admin", post(V1 + "supervise/save")
				.param("projectId", projectId.toString()).param("activityName", "受理").param("beSupervisedLoginName", "lisi")
				.content("请于周五前办结"));
		// A new supervision starts in state 0 and sets the project's superviseState to 1. The
		// supervised user's display name is looked up from the login name given.
		assertEquals(0, supervise.get("state"));
		assertEquals("李四", supervise.get("beSupervisedUserName"));
		assertEquals(1, project(projectId).get("superviseState"));
		Object superviseId = supervise.get("id");

		// parentId 0 makes this a top-level reply, and the reply is tied to the supervision
		// through topicId.
		Map<String, Object> reply = (Map<String, Object>) call("lisi",
				post(V1 + "supervise/" + superviseId + "/reply").param("parentId", "0").content("已办理"));
		assertEquals(superviseId, reply.get("topicId"));
		// After a reply the supervision reads back in state 1, with the reply text under
		// replyDTOList.
		Map<String, Object> read = (Map<String, Object>) getData("supervise/" + superviseId);
		assertEquals(1, read.get("state"));
		assertEquals("已办理", ((Map<String, Object>) ((List<Object>) read.get("replyDTOList")).get(0)).get("message"));

		// Cancelling sets state -1 and resets the project's superviseState to 0. The record itself
		// stays, so the project's list still holds exactly one entry in state -1.
		Map<String, Object> cancelled = (Map<String, Object>) call("admin", post(V1 + "supervise/" + superviseId + "/delete").content("已处理"));
		assertEquals(-1, cancelled.get("state"));
		assertEquals(0, project(projectId).get("superviseState"));
		List<Map<String, Object>> listed = (List<Map<String, Object>>) getData("project/" + projectId + "/supervise");
		assertEquals(1, listed.size());
		assertEquals(-1, listed.get(0).get("state"));
	}

	@Test
	public void j59WebServiceSupervisesAsTheNamedUser() throws Exception {
		Integer projectId = (Integer) startProject().get("projectId");
		// The arguments are project, message, activity and the supervising login name; the call
		// answers true on success.
		assertTrue(new SuperviseWebService().projectSupervise(projectId, "请尽快办理", "受理", "zhangsan"));
		List<Map<String, Object>> listed = (List<Map<String, Object>>) getData("project/" + projectId + "/supervise");
		assertEquals(1, listed.size());
		assertEquals("张三", listed.get(0).get("superviseUserName"));
		// the person supervised is the project's current handler
		assertEquals("管理员", listed.get(0).get("beSupervisedUserName"));
		assertEquals("请尽快办理", listed.get(0).get("superviseMessage"));
	}

	@Test
	public void j60PostsAThreadListsItAndDeletesAReply() throws Exception {
		// Topics are not tied to a project here, so the id is 600000 offset by nanoTime modulo
		// 100000 to keep this thread apart from threads left by earlier runs.
		int topicId = 600000 + (int) (System.nanoTime() % 100000);
		// A null parent goes out as parentId 0, which comes back as the root's parentId.
		Map<String, Object> root = reply("admin", topicId, null, "收到");
		assertEquals(0, root.get("parentId"));
		// 2 + 1000 × 2 = 2002 characters, so the message falls on the long-text path when it is
		// read back.
		String longMessage = "已阅" + String.join("", Collections.nCopies(1000, "同意"));
		Map<String, Object> child = reply("lisi", topicId, root.get("id"), longMessage);

		// Listing with parentId 0 returns only the root, with the reply nested under children.
		List<Map<String, Object>> top = (List<Map<String, Object>>) call("admin", get(V1 + "reply")
				.param("topicId", String.valueOf(topicId)).param("topicType", "0").param("parentId", "0"));
		assertEquals(1, top.size());
		// 2000 characters and more are kept in the BLOB only
		assertEquals(longMessage, ((Map<String, Object>) ((List<Object>) top.get(0).get("children")).get(0)).get("message"));

		// Deleting marks the reply state -1. The root then reads back with no children, so deleted
		// replies are left out of the tree.
		Map<String, Object> deleted = (Map<String, Object>) call("admin", post(V1 + "reply/" + child.get("id") + "/delete"));
		assertEquals(-1, deleted.get("state"));
		Map<String, Object> read = (Map<String, Object>) getData("reply/" + root.get("id"));
		assertTrue(((List<Object>) read.get("children")).isEmpty());
	}

	@Test
	public void j61KeepsPersonalPhrasesAndServesThemToTheCoach() throws Exception {
		// The random UUID makes the phrase unique, so a search that finds it with totalCount 1
		// refers to this run only.
		String content = "同意，按程序办理。" + UUID.randomUUID();
		Map<String, Object> vo = new HashMap<>();
		// The capitalised keys match the Content field that the web service objects expose below.
		vo.put("Content", content);
		vo.put("SortID", 1);
		Map<String, Object> saved = (Map<String, Object>) call("zhangsan", post(V1 + "practice/person/save")
				.contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(vo)));
		Map<String, Object> found = (Map<String, Object>) call("zhangsan",
				get(V1 + "practice/person").param("search", content).param("pageSize", "10").param("pageIndex", "1"));
		assertEquals(1, found.get("totalCount"));

		PracticeWebService ws = new PracticeWebService();
		// The web service reads the same store by login name, so the phrase saved over HTTP must
		// appear there and must disappear after the delete.
		assertTrue(ws.getPracticeByUserLoginId("zhangsan").stream().anyMatch(p -> content.equals(p.Content)));
		// The delete answers with a plain message string as its data.
		assertEquals("删除成功!", call("zhangsan", post(V1 + "practice/" + saved.get("id") + "/person/delete")));
		assertFalse(ws.getPracticeByUserLoginId("zhangsan").stream().anyMatch(p -> content.equals(p.Content)));
	}

	/** J61: another user's phrase is neither deleted nor overwritten through its id. */
	@Test
	public void practiceOfAnotherUserStaysHis() throws Exception {
		String content = "拟同意。" + UUID.randomUUID();
		Map<String, Object> vo = new HashMap<>();
		vo.put("Content", content);
		Map<String, Object> saved = (Map<String, Object>) call("zhangsan", post(V1 + "practice/person/save")
				.contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(vo)));
		// lisi deletes zhangsan's phrase by id, and the response's success flag must be false.
		assertEquals(false, envelope("lisi", post(V1 + "practice/" + saved.get("id") + "/person/delete")).get("success"));
		// Reusing the saved id with new content makes lisi's save an overwrite attempt, which must
		// fail as well.
		vo.put("Id", saved.get("id"));
		vo.put("Content", "不同意");
		assertEquals(false, envelope("lisi", post(V1 + "practice/person/save")
				.contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(vo))).get("success"));
		// zhangsan still finds the original content exactly once, so neither of lisi's calls
		// changed it.
		Map<String, Object> found = (Map<String, Object>) call("zhangsan", get(V1 + "practice/person").param("search", content));
		assertEquals(1, found.get("totalCount"));
	}

	@Test
	public void j62QueriesProjectsByACondition() throws Exception {
		Integer projectId = (Integer) startProject().get("projectId");
		// businessIds 1 limits the query to the sample business. The body is a JSON list of
		// conditions, here ID 等于 the new project's id.
		Map<String, Object> data = (Map<String, Object>) call("admin", post(TQ + "query").param("businessIds", "1")
				.param("pageIndex", "1").param("pageSize", "20").contentType(MediaType.APPLICATION_JSON)
				.content(JSON.writeValueAsString(Collections.singletonList(condition("ID", "等于", projectId.toString())))));
		// Rows come under res (list and totalCount), and the column headers under title.
		Map<String, Object> res = (Map<String, Object>) data.get("res");
		assertEquals(1, res.get("totalCount"));
		assertEquals(projectId, ((Map<String, Object>) ((List<Object>) res.get("list")).get(0)).get("ID"));
		assertFalse(((List<Object>) data.get("title")).isEmpty());
		// without businessIds, the configured businesses (approve.businessId)
		data = (Map<String, Object>) call("admin", post(TQ + "query").contentType(MediaType.APPLICATION_JSON)
				.content(JSON.writeValueAsString(Collections.singletonList(condition("ID", "等于", projectId.toString())))));
		assertEquals(1, ((Map<String, Object>) data.get("res")).get("totalCount"));
	}

	/** Conditions on the data objects that GET dataobject offers, the project object under the name it gives. */
	@Test
	public void j62QueriesByTheDataObjectsAsTheyAreOffered() throws Exception {
		// dataobject lists the tables that conditions may name. The first entry is used as the
		// project table, and the third must be BZ_XMXX.
		List<Map<String, Object>> objects = (List<Map<String, Object>>) call("admin", get(TQ + "dataobject").param("businessIds", "1"));
		String projectObject = (String) objects.get(0).get("metadataobject");
		assertEquals("BZ_XMXX", objects.get(2).get("metadataobject"));
		int named = id(startProject());
		int other = id(startProject());
		String name = "厂房-" + UUID.randomUUID();
		// A unique XMMC value is stored for the first project only, so name conditions tell the
		// two projects apart.
		endpoint("projectDataWebServiceEndpoint", ProjectDataWebService.class).SaveByProjectId(named,
				"{'BZ_XMXX':[{'name':'XMMC','value':'" + name + "','text':'" + name + "'}]}");
		Map<String, Object> byName = condition("XMMC", "包含", name);
		byName.put("tableName", "BZ_XMXX");
		// The state conditions name the project table as dataobject gave it, which overrides the
		// PCC_PROJECT default from condition.
		Map<String, Object> running = condition("PROCESSSTATE", "等于", "在办");
		running.put("tableName", projectObject);
		Map<String, Object> ended = condition("PROCESSSTATE", "等于", "已办结");
		ended.put("tableName", projectObject);
		// Conditions on two tables intersect. The name alone finds only the named project, running
		// alone includes both new projects, running plus name gives the named one, and ended plus
		// name gives none.
		assertEquals(List.of(named), queryIds(List.of(byName)));
		assertTrue(queryIds(List.of(running)).containsAll(List.of(named, other)));
		assertEquals(List.of(named), queryIds(List.of(running, byName)));
		assertEquals(List.of(), queryIds(List.of(ended, byName)));
		// two conditions on one field each keep their value
		assertEquals(List.of(named), queryIds(List.of(condition("ID", "大于", "" + (named - 1)), condition("ID", "小于", "" + other))));
		// The export takes the same conditions and must hold a header row and one data row
		// (getLastRowNum 1) that contains the name.
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(perform("admin", get(TQ + "export/excel").param("businessIds", "1")
				.param("queryParamJson", JSON.writeValueAsString(List.of(running, byName))).param("exportFileName", "q")).getContentAsByteArray())).getSheet("table");
		assertEquals(1, sheet.getLastRowNum());
		assertTrue(Arrays.asList(cells(sheet, 1)).contains(name));
	}

	@Test
	public void j63ExportsTheQueryResultToExcel() throws Exception {
		Integer projectId = (Integer) startProject().get("projectId");
		String conditions = JSON.writeValueAsString(Collections.singletonList(condition("ID", "等于", projectId.toString())));
		// The conditions go as the queryParamJson parameter, and the file name returns in
		// Content-disposition with an .xls suffix.
		MockHttpServletResponse response = perform("admin", get(TQ + "export/excel")
				.param("businessIds", "1").param("queryParamJson", conditions).param("exportFileName", "projects"));
		assertTrue(response.getHeader("Content-disposition").contains("projects.xls"));
		// Row 0 holds the column titles and row 1 the single matching project; the ID is compared
		// as text.
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("table");
		assertEquals(1, sheet.getLastRowNum());
		assertTrue(Arrays.asList(cells(sheet, 0)).contains("事项编号"));
		assertTrue(Arrays.asList(cells(sheet, 1)).contains(projectId.toString()));
	}

	@Test
	public void j64SavesListsUpdatesAndDeletesAQueryTemplate() throws Exception {
		// A UUID in the name keeps the duplicate-name check from matching templates saved by
		// earlier runs.
		String name = "查询" + UUID.randomUUID();
		String body = JSON.writeValueAsString(Collections.singletonList(condition("ID", "大于", "0")));
		Map<String, Object> saved = (Map<String, Object>) call("zhangsan", post(TQ + "template/save").param("templateName", name)
				.param("businessIds", "1").contentType(MediaType.APPLICATION_JSON).content(body));
		String guid = (String) saved.get("templateGUID");
		// A second save under the same name by the same user is refused with a message, not stored
		// as a second template.
		assertEquals("已存在相同名称模板", envelope("zhangsan", post(TQ + "template/save").param("templateName", name)
				.param("businessIds", "1").contentType(MediaType.APPLICATION_JSON).content(body)).get("message"));
		List<Map<String, Object>> mine = (List<Map<String, Object>>) call("zhangsan", get(TQ + "template/user/list"));
		assertTrue(mine.stream().anyMatch(t -> guid.equals(t.get("templateGUID"))));

		// The update keeps the templateGUID, renames the template and keeps its one condition.
		call("zhangsan", post(TQ + "template/update").param("templateGUID", guid).param("templateName", name + "2")
				.param("businessIds", "1").contentType(MediaType.APPLICATION_JSON).content(body));
		Map<String, Object> read = (Map<String, Object>) call("zhangsan", get(TQ + "template").param("templateGUID", guid));
		assertEquals(name + "2", read.get("templateName"));
		assertEquals(1, ((List<Object>) read.get("conditionList")).size());

		// Once deleted, the template reads back as null data.
		call("zhangsan", post(TQ + "template/delete").param("templateGUID", guid));
		assertNull(call("zhangsan", get(TQ + "template").param("templateGUID", guid)));
		// The second delete is sent straight through mvc without a loginName header, and its
		// message is read from the raw JSON body.
		String again = mvc.perform(post(TQ + "template/delete").param("templateGUID", guid)).andReturn().getResponse().getContentAsString();
		assertEquals("未找到对应的模板", JSON.readValue(again, Map.class).get("message"));
	}

	@Test
	public void j66ClosesTheSignInRecordWhenTheSessionEnds() throws Exception {
		// A request with the loginName header opens a session, which is taken from the request so
		// its id can be matched in ORUP_USERSESSION.
		MockHttpSession session = (MockHttpSession) mvc.perform(get(V1 + "practice/person").header("loginName", "lisi"))
				.andReturn().getRequest().getSession();
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(javax.sql.DataSource.class));
		// lisi's sign-in row is still open (LOGOUTTIME null) and records USERID 3, lisi's user id.
		assertEquals(Integer.valueOf(3), jdbc.queryForObject("select USERID from ORUP_USERSESSION where SESSIONID = ? and LOGOUTTIME is null",
				Integer.class, session.getId()));
		// Ending the session through the listener must fill in LOGOUTTIME for that row.
		new DAP4SessionListener().sessionDestroyed(new HttpSessionEvent(session));
		assertNotNull(jdbc.queryForObject("select LOGOUTTIME from ORUP_USERSESSION where SESSIONID = ?", Object.class, session.getId()));
	}

	/** 介于 keeps both bounds (a range before or after the value finds nothing); conditions on columns outside the shown ones add columns. */
	@Test
	public void queryBetweenDatesWithFurtherColumns() throws Exception {
		Integer projectId = (Integer) startProject().get("projectId");
		LocalDate today = LocalDate.now();
		// A project created today lies inside yesterday to tomorrow, so the count is 1. Tomorrow
		// to the day after, and two days ago to yesterday, lie wholly after or before, so each
		// count is 0.
		assertEquals(1, queryCount(projectId, today.minusDays(1) + "," + today.plusDays(1)));
		assertEquals(0, queryCount(projectId, today.plusDays(1) + "," + today.plusDays(2)));
		assertEquals(0, queryCount(projectId, today.minusDays(2) + "," + today.minusDays(1)));
	}

	/** 不介于 finds what lies outside its bounds; two ranges on one table each keep their own bounds. */
	@Test
	public void queryOutsideARangeTogetherWithAnotherRange() throws Exception {
		int first = id(startProject());
		int second = id(startProject());
		// With first 10 and second 11, 不介于 10,10 drops 10 and 介于 10,11 keeps 10 and 11, which
		// leaves [11].
		assertEquals(List.of(second), queryIds(List.of(condition("ID", "不介于", first + "," + first), condition("ID", "介于", first + "," + second))));
		// A bound of "second," with nothing after the comma, together with ID 等于 second, finds
		// nothing: the one-sided 不介于 still excludes second.
		assertEquals(List.of(), queryIds(List.of(condition("ID", "不介于", second + ","), condition("ID", "等于", "" + second))));
	}

	/** A date that cannot be read fails the query instead of dropping the other conditions on its table. */
	@Test
	public void queryWithAnUnreadableDateFails() throws Exception {
		startProject();
		// The dates use slashes, so the DATE range cannot be read.
		Map<String, Object> created = condition("CREATETIME", "介于", "2024/05/01,2024/05/31");
		created.put("fieldType", "DATE");
		// thrown performs the request and returns its failure. The assertion needs an
		// IllegalArgumentException whose message names the unreadable value.
		Throwable failure = thrown(post(TQ + "query").param("businessIds", "1").contentType(MediaType.APPLICATION_JSON)
				.content(JSON.writeValueAsString(List.of(created, condition("ID", "等于", "-1")))));
		assertTrue(String.valueOf(failure), failure instanceof IllegalArgumentException && failure.getMessage().contains("2024/05/01"));
	}

	/** Without distributed login counting the listener keeps the live sessions in the application. */
	@Test
	public void j66KeepsTheSessionMapWhenNotDistributed() {
		// With this property false, the listener keeps live sessions in the application's map,
		// where sessionCreated adds the id and sessionDestroyed removes it.
		System.setProperty("user.login.count.only.distributed", "false");
		try {
			MockHttpSession session = new MockHttpSession();
			DAP4SessionListener listener = new DAP4SessionListener();
			listener.sessionCreated(new HttpSessionEvent(session));
			assertTrue(DAP4SessionListener.getSessionMap(session).containsKey(session.getId()));
			listener.sessionDestroyed(new HttpSessionEvent(session));
			assertFalse(DAP4SessionListener.getSessionMap(session).containsKey(session.getId()));
		} finally {
			System.clearProperty("user.login.count.only.distributed");
		}
	}

	/**
	 * All four conditions hold for a fresh project except possibly the date range, so the total is
	 * 1 or 0 depending only on the range. 不为空 needs no value, hence null.
	 */
	private int queryCount(Integer projectId, String createTimeRange) throws Exception {
		Map<String, Object> created = condition("CREATETIME", "介于", createTimeRange);
		created.put("fieldType", "DATE");
		List<Map<String, Object>> conditions = Arrays.asList(condition("ID", "等于", projectId.toString()), created,
				condition("PROCESSINSTANCEID", "不为空", null), condition("BUSINESSPROCESSID", "等于", "1"));
		Map<String, Object> data = (Map<String, Object>) call("admin", post(TQ + "query").param("businessIds", "1")
				.contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(conditions)));
		return (Integer) ((Map<String, Object>) data.get("res")).get("totalCount");
	}

	private List<Object> queryIds(List<Map<String, Object>> conditions) throws Exception {
		// pageSize 1000 keeps every matching row on one page, so the id list is complete.
		Map<String, Object> data = (Map<String, Object>) call("admin", post(TQ + "query").param("businessIds", "1").param("pageSize", "1000")
				.contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(conditions)));
		List<Object> ids = new ArrayList<>();
		for (Map<String, Object> row : (List<Map<String, Object>>) ((Map<String, Object>) data.get("res")).get("list")) {
			ids.add(row.get("ID"));
		}
		return ids;
	}

	/**
	 * A null parentId is sent as 0, which makes the reply a root of its topic.
	 */
	private Map<String, Object> reply(String user, int topicId, Object parentId, String message) throws Exception {
		return (Map<String, Object>) call(user, post(V1 + "reply/save").param("topicId", String.valueOf(topicId)).param("topicType", "0")
				.param("parentId", parentId == null ? "0" : parentId.toString()).content(message));
	}

	/**
	 * Each condition defaults to table PCC_PROJECT and type NUMBER, with the field as both column
	 * and display name. Callers overwrite tableName or fieldType where they need to.
	 */
	private static Map<String, Object> condition(String field, String relation, String value) {
		Map<String, Object> condition = new HashMap<>();
		condition.put("tableName", "PCC_PROJECT");
		condition.put("tableField", field);
		condition.put("fieldName", field);
		condition.put("fieldType", "NUMBER");
		condition.put("fieldRelation", relation);
		condition.put("fieldValue", value);
		return condition;
	}

	private static String[] cells(HSSFSheet sheet, int row) {
		// getLastCellNum is one past the last cell index, so the array covers the whole row. Each
		// cell is read with getStringCellValue, so every exported cell must be text.
		String[] cells = new String[sheet.getRow(row).getLastCellNum()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = sheet.getRow(row).getCell(i).getStringCellValue();
		}
		return cells;
	}
}
