/*
 * Drives project operations end to end, mostly through the MockMvc helpers of JobTestBase and
 * sometimes through beans and web service endpoints taken from the Spring context. Each test
 * starts its own project with startProject and changes it through requests sent as "admin" or
 * through RSProjectLogService and ProjectDataWebService. It then reads the project back and checks
 * processState, lifeState and the operation log entries. The helpers at the end build the apply
 * request, read log entries filtered by operate type, and build the TaskLog pairs used for the
 * spent-time sum. The one test that sets a system property clears it again in a finally block.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.TaskLogEntity;
import com.melnelor.pcc.approve.service.ProjectTaskService;
import com.melnelor.pcc.approve.service.TaskLogService;
import com.melnelor.pcc.approve.webService.ProjectDataWebService;
import com.melnelor.pcc.approve.webService.RSProjectLogService;
import com.melnelor.vo.approve.ProjectOperateVO;

/** Jobs J08-J13: ending, suspending, controlled operations, the operation log and data revisions. */
public class ProjectOperationTest extends JobTestBase {

	@Test
	public void j08ForcedCloseAndProcessEnd() throws Exception {
		// startProject returns a map whose projectId, taskId and processInstanceId keys feed the
		// requests below.
		Map<String, Object> started = startProject();
		Object id = started.get("projectId");
		// The task and activity go as parameters and the reason as the raw request body; call
		// returns the response data, here the text "操作成功".
		assertEquals("操作成功", call("admin", post(V1 + "project/" + id + "/end").param("taskId", str(started.get("taskId")))
				.param("activityName", "受理").content("材料不全")));
		// After /end the process state is "强制结案" while lifeState stays "正常", and endTime is
		// filled.
		Map<String, Object> closed = project(id);
		assertEquals("强制结案", closed.get("processState"));
		assertEquals("正常", closed.get("lifeState"));
		assertNotNull(closed.get("endTime"));

		// Unlike /end, the reason here is passed through enc, and operationType becomes the new
		// lifeState while processState turns to "结案".
		assertEquals("操作成功", call("admin", post(V1 + "project/" + id + "/processEnd").param("operationType", "撤销申请")
				.content(enc("申请人撤回"))));
		Map<String, Object> project = project(id);
		assertEquals("结案", project.get("processState"));
		assertEquals("撤销申请", project.get("lifeState"));
		// optTypes keeps the log order, so this checks that both entries exist and that the forced
		// close came first.
		assertEquals(List.of("强制结案", "撤销申请"), optTypes(id, "强制结案", "撤销申请"));
		// The body sent to processEnd is stored as the optReason of the "撤销申请" entry.
		assertEquals("申请人撤回", operations(id, "撤销申请").get(0).get("optReason"));
	}

	@Test
	public void j09SuspendAndActivate() throws Exception {
		Map<String, Object> started = startProject();
		Object id = started.get("projectId");
		String taskId = str(started.get("taskId"));
		// Suspend and activate take the same taskId and activity; the body is the reason of each
		// step.
		assertEquals("操作成功", call("admin", post(V1 + "project/" + id + "/suspend").param("taskId", taskId)
				.param("activityName", "受理").content("等待补充材料")));
		assertEquals("挂起", project(id).get("processState"));
		assertEquals("操作成功", call("admin", post(V1 + "project/" + id + "/activate").param("taskId", taskId)
				.param("activityName", "受理").content("材料已补")));
		assertEquals("在办", project(id).get("processState"));
		assertEquals(List.of("挂起", "结束挂起"), optTypes(id, "挂起", "结束挂起"));
		// envelope returns the whole response map, so the error text of an unknown project id can
		// be read from its message.
		assertEquals("事项未找到!", envelope("admin", post(V1 + "project/999999/activate").param("taskId", taskId).content("x")).get("message"));
	}

	/** J09/J11: a later task's time beyond the covered span loses that task's own suspension. */
	@Test
	public void spentTimeSubtractsEachTasksOwnSuspension() throws Exception {
		Map<String, Object> started = startProject();
		Integer id = (Integer) started.get("projectId");
		String taskId = str(started.get("taskId"));
		// Suspending and activating right away leaves one PCC_PROJECTSUSPEND row whose start and
		// end lie almost at the same instant.
		call("admin", post(V1 + "project/" + id + "/suspend").param("taskId", taskId).content("x"));
		call("admin", post(V1 + "project/" + id + "/activate").param("taskId", taskId).content("x"));
		// Moving STARTTIME to one hour before ENDTIME gives that suspension a length of exactly
		// one hour, ending at about now.
		new JdbcTemplate(context.getBean(DataSource.class))
				.update("update PCC_PROJECTSUSPEND set STARTTIME = dateadd('HOUR', -1, ENDTIME) where FK_PROJECT_ID = ?", id);
		TaskLogService service = context.getBean(TaskLogService.class);
		// The two lists differ only in the later log's task id. The test expects the sum for task
		// id 0 to exceed the sum for the suspended task by 3600, the one-hour suspension counted
		// in seconds.
		assertEquals(3600L, service.sumSpendTime(taskLogs(id, 0)) - service.sumSpendTime(taskLogs(id, Integer.valueOf(taskId))));
	}

	/** With project.operate.time, a closed task's entries give its close time and its due time. */
	@Test
	@SuppressWarnings("unchecked")
	public void operationLogGivesTheCloseAndDueTimeOfAClosedTask() throws Exception {
		// The property is set before the project starts and is cleared in finally, so other tests
		// keep the default.
		System.setProperty("project.operate.time", "true");
		try {
			Map<String, Object> started = startProject();
			// Terminating the task closes it, so its "新建" entry can carry a close time as well as
			// a due time.
			call("admin", post(V1 + "process/terminate-task").param("taskId", str(started.get("taskId"))));
			Map<String, Object> created = operations(started.get("projectId"), "新建").get(0);
			// Both times are written to the hour, as in "yyyy-MM-dd HH"; the entry itself is the
			// failure message.
			assertTrue(String.valueOf(created), String.valueOf(created.get("taskCloseTime")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}"));
			assertTrue(String.valueOf(created), String.valueOf(created.get("taskDueTime")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}"));
		} finally {
			System.clearProperty("project.operate.time");
		}
	}

	@Test
	public void j10ApplyToSuspendThenAgree() throws Exception {
		Map<String, Object> started = startProject();
		Object id = started.get("projectId");
		// While the apply is pending its state is "Applying" and processState shows "申请挂起".
		Map<String, Object> apply = apply(id, "SuspendProject", started.get("taskId"));
		assertEquals("Applying", apply.get("state"));
		assertEquals("申请挂起", project(id).get("processState"));

		// Agreeing goes through the apply's own id, not the project id; afterwards the project is
		// "挂起".
		call("admin", post(V1 + "apply/" + apply.get("id") + "/agree").content("同意"));
		assertEquals("挂起", project(id).get("processState"));
		// the suspension opened by the agreement is the one that activating closes
		assertEquals("操作成功", call("admin", post(V1 + "project/" + id + "/activate").param("taskId", str(started.get("taskId")))
				.content("材料已补")));
		assertEquals("在办", project(id).get("processState"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j11OperationLogAndHandlers() throws Exception {
		Map<String, Object> started = startProject();
		Object id = started.get("projectId");
		// No operateTypes filter is given, so the whole log comes back.
		List<Map<String, Object>> log = (List<Map<String, Object>>) getData("project/" + id + "/operate");
		assertFalse(log.isEmpty());
		// The first entry is the "新建" one written when the project starts.
		assertEquals("新建", log.get(0).get("optType"));
		// A fresh project has one handler: admin at "受理".
		List<Map<String, Object>> users = (List<Map<String, Object>>) getData("project/" + id + "/dealUsers");
		assertEquals(1, users.size());
		assertEquals("admin", users.get(0).get("userLoginName"));
		assertEquals("受理", users.get(0).get("activityName"));
	}

	@Test
	public void j12OperateLogFromBpmAndOtherSystems() throws Exception {
		Map<String, Object> started = startProject();
		Integer id = (Integer) started.get("projectId");
		// The RS entry names the user by login name and keeps the given content.
		rsLog().addOperateLog("lisi", id, "受理", "提交", "[李四]提交了任务");

		// The WS entry names the process instance instead of the project; its "projectSend:张三"
		// content is expanded into the sentence checked below.
		ProjectOperateVO vo = new ProjectOperateVO();
		vo.setProcessInstanceId(str(started.get("processInstanceId")));
		vo.setActivityName("受理");
		vo.setOptType("提交");
		vo.setContent("projectSend:张三");
		vo.setEndTime(new Date());
		vo.setUserLoginName("zhangsan");
		vo.setUserName("张三");
		assertTrue(dataWs().saveProjectOperate(vo));

		// user id to content: lisi (3) by login name through RS, zhangsan (2) looked up for the WS entry
		Map<Object, Object> contents = new HashMap<>();
		// Keying by userId makes the check independent of the order of the entries.
		for (Map<String, Object> operation : operations(id, "提交")) {
			contents.put(operation.get("userId"), operation.get("content"));
		}
		assertEquals(Map.of(3, "[李四]提交了任务", 2, "在[受理]环节，[张三][提交]给了[张三]"), contents);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j13SaveAndViewDataRevisions() throws Exception {
		Map<String, Object> started = startProject();
		Integer id = (Integer) started.get("projectId");
		// Saving XMMC changes the field that revisions list under fieldDesc "项目名称".
		dataWs().SaveByProjectId(id, "{'BZ_XMXX':[{'name':'XMMC','value':'一号楼','text':'一号楼'}]}");
		// The revision is recorded for activity "受理" as admin, whose user name is "管理员".
		assertEquals("保存成功!", call("admin", post(V1 + "project/" + id + "/dataRevision/save").param("activityName", "受理")));
		List<Map<String, Object>> revisions = (List<Map<String, Object>>) call("admin",
				get(V1 + "form/revisions/").param("projectId", str(id)).param("fieldDesc", "项目名称"));
		assertEquals(1, revisions.size());
		assertEquals("一号楼", revisions.get(0).get("newValue"));
		assertEquals("受理", revisions.get(0).get("activityName"));
		assertEquals("管理员", revisions.get(0).get("userName"));

		// the RS entry finds the activity from the BPM task; the newest revision comes first
		dataWs().SaveByProjectId(id, "{'BZ_XMXX':[{'name':'XMMC','value':'二号楼','text':'二号楼'}]}");
		// Only the login name, the project and the BPM task id are given; the rest stay null.
		rsLog().addDataLog("zhangsan", id, null, null, null, (Integer) started.get("taskId"), null);
		revisions = (List<Map<String, Object>>) call("admin", get(V1 + "form/revisions/").param("projectId", str(id)));
		// newValue and oldValue of the newest row are compared as one list.
		assertEquals(List.of("二号楼", "一号楼"), List.of(revisions.get(0).get("newValue"), revisions.get(0).get("oldValue")));
		assertEquals("受理", revisions.get(0).get("activityName"));
		assertEquals("张三", revisions.get(0).get("userName"));

		// the WS entry keeps what follows the last "." of the activity instance id
		dataWs().SaveByProjectId(id, "{'BZ_XMXX':[{'name':'XMMC','value':'三号楼','text':'三号楼'}]}");
		dataWs().saveDataRevision(str(started.get("processInstanceId")), "zhangsan", "1", "2078.1000", "受理");
		// The newest DCC_BDE_DATALOG row is taken as the one with the highest ID.
		assertEquals("1000", new JdbcTemplate(context.getBean(DataSource.class)).queryForObject(
				"select ACTIVITYINSTANCEID from DCC_BDE_DATALOG where ID = (select max(ID) from DCC_BDE_DATALOG)", String.class));
	}

	/** J10's rules: one pending apply per project and type; a refusal puts the state back and frees the type. */
	@Test
	public void applyRulesOnePendingPerTypeAndRefusalRestores() throws Exception {
		Map<String, Object> started = startProject();
		Object id = started.get("projectId");
		// The first DeleteProject apply puts lifeState into "申请删除".
		Object first = apply(id, "DeleteProject", started.get("taskId")).get("id");
		assertEquals("申请删除", project(id).get("lifeState"));
		// a second pending apply of the type: the service answers none, which the controller does not expect
		assertEquals(NullPointerException.class, thrown(applyRequest(id, "DeleteProject", started.get("taskId"))).getClass());

		// Refusing puts lifeState back to "正常" and logs "拒绝" followed by the apply type.
		call("admin", post(V1 + "apply/" + first + "/refuse").content("不同意"));
		assertEquals("正常", project(id).get("lifeState"));
		assertEquals(List.of("申请删除", "拒绝DeleteProject"), optTypes(id, "申请删除", "拒绝DeleteProject"));
		// After the refusal the type is free again, so a new apply gets an id.
		assertNotNull(apply(id, "DeleteProject", started.get("taskId")).get("id"));
	}

	/** J10: an apply is agreed or refused without a reply opinion. */
	@Test
	public void applyIsAgreedOrRefusedWithoutReplyOpinion() throws Exception {
		Map<String, Object> started = startProject();
		Object id = started.get("projectId");
		// No body is sent, so the agreement carries no reply opinion.
		call("admin", post(V1 + "apply/" + apply(id, "SuspendProject", started.get("taskId")).get("id") + "/agree"));
		assertEquals("挂起", project(id).get("processState"));
		call("admin", post(V1 + "apply/" + apply(id, "DeleteProject", started.get("taskId")).get("id") + "/refuse"));
		assertEquals("正常", project(id).get("lifeState"));
	}

	/** J09: activating a project that has no open suspension fails and changes nothing. */
	@Test
	public void activateWithoutSuspensionFails() throws Exception {
		Map<String, Object> started = startProject();
		Object id = started.get("projectId");
		// Without an open suspension, activation fails with "事项未挂起!" and the state stays "在办".
		assertEquals("事项未挂起!", envelope("admin", post(V1 + "project/" + id + "/activate")
				.param("taskId", str(started.get("taskId"))).content("无")).get("message"));
		assertEquals("在办", project(id).get("processState"));
		// The failed activation writes no "结束挂起" entry.
		assertTrue(optTypes(id, "结束挂起").isEmpty());
	}

	/** J11's filters and J12's rules: user filter, unknown login rejected, custom content kept as sent. */
	@Test
	@SuppressWarnings("unchecked")
	public void operateLogFiltersAndExternalEntryRules() throws Exception {
		Map<String, Object> started = startProject();
		Integer id = (Integer) started.get("projectId");
		rsLog().addOperateLog("lisi", id, "受理", "提交", "[李四]提交了任务");
		// A login name that matches no user makes the RS entry throw BaseException.
		assertThrows(BaseException.class, () -> rsLog().addOperateLog("nobody", id, "受理", "提交", "x"));

		// With enableCustomContent and userid 3, the content is stored as sent, not expanded as in
		// j12.
		ProjectOperateVO vo = new ProjectOperateVO();
		vo.setProcessInstanceId(str(started.get("processInstanceId")));
		vo.setOptType("提交");
		vo.setContent("projectSend:自定义");
		vo.setEnableCustomContent(true);
		vo.setUserid(3);
		assertTrue(dataWs().saveProjectOperate(vo));

		List<Map<String, Object>> byLisi = (List<Map<String, Object>>) call("admin",
				get(V1 + "project/" + id + "/operate").param("userId", "3"));
		assertEquals(2, byLisi.size());
		assertTrue(byLisi.stream().anyMatch(operation -> "projectSend:自定义".equals(operation.get("content"))));
		// A fresh project has no handler whose end type is "被发送".
		assertTrue(((List<?>) call("admin", get(V1 + "project/" + id + "/dealUsers").param("endType", "被发送"))).isEmpty());
	}

	/** J11's task times: a task still open has no close time but its deadline. */
	@Test
	public void anOpenTaskHasItsDeadline() throws Exception {
		Map<String, Object> started = startProject();
		// An open task gives an empty close time but a due time written to the hour.
		Map<String, String> times = context.getBean(ProjectTaskService.class).getTaskTimeInfo((Integer) started.get("projectId"),
				Integer.valueOf(str(started.get("taskId"))), new Date());
		assertEquals("", times.get("taskCloseTime"));
		assertTrue(times.get("taskDueTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}"));
	}

	// ---- helpers

	@SuppressWarnings("unchecked")
	private Map<String, Object> apply(Object id, String type, Object taskId) throws Exception {
		// The response data of apply/save is the saved apply, read for its id and state.
		return (Map<String, Object>) call("admin", applyRequest(id, type, taskId));
	}

	/**
	 * Static and not performed here, so the NullPointerException test can hand the same request to
	 * thrown.
	 */
	private static MockHttpServletRequestBuilder applyRequest(Object id, String type, Object taskId) {
		return post(V1 + "apply/save").param("resourceId", str(id)).param("resourceType", "0")
				.param("applyType", type).param("taskId", str(taskId)).param("reason", "等待评审");
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> operations(Object id, String... types) throws Exception {
		// Each given type is sent as a repeated operateTypes value.
		return (List<Map<String, Object>>) call("admin", get(V1 + "project/" + id + "/operate").param("operateTypes", types));
	}

	private List<Object> optTypes(Object id, String... types) throws Exception {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> operation : operations(id, types)) {
			list.add(operation.get("optType"));
		}
		return list;
	}

	private RSProjectLogService rsLog() {
		// The RS log service is looked up by its bean name.
		return (RSProjectLogService) context.getBean("rsProjectLogService");
	}

	private ProjectDataWebService dataWs() {
		// endpoint, from the base class, returns the named endpoint typed as
		// ProjectDataWebService.
		return endpoint("projectDataWebServiceEndpoint", ProjectDataWebService.class);
	}

	/** A first task log (id 0, an hour) and a later one of the given task reaching an hour beyond it. */
	private static List<TaskLog> taskLogs(Integer projectId, Integer laterTaskId) {
		// With start three hours ago, the first log runs start to start+1h and the later one
		// start+0.5h to start+2h. Half an hour of the later log overlaps the first and one hour
		// lies beyond it.
		long start = new Date().getTime() - 3 * 3600000L;
		TaskLog first = new TaskLogEntity();
		first.setProjectId(projectId);
		first.setTaskId(0);
		first.setCreateTime(new Date(start));
		first.setEndTime(new Date(start + 3600000L));
		TaskLog later = new TaskLogEntity();
		later.setProjectId(projectId);
		later.setTaskId(laterTaskId);
		later.setCreateTime(new Date(start + 1800000L));
		later.setEndTime(new Date(start + 7200000L));
		return List.of(first, later);
	}

	/**
	 * String.valueOf turns null into "null" instead of throwing.
	 */
	private static String str(Object value) {
		return String.valueOf(value);
	}
}
