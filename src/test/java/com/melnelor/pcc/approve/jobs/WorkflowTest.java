/*
 * Runs the sample approval process through its REST endpoints as admin (id 1), zhangsan (2) and
 * lisi (3), and checks the BPM tasks, task-log states and operation logs that result. A typical
 * test starts a project and sends its first task with send or sendAndComplete. It may then claim
 * the next task, and retrieves, returns, reassigns or terminates it. sendAndComplete has the BPM
 * server finish the sent task before it reads the newest Received task, so that order must hold.
 * The remaining tests call service beans directly to cover user filters, team lists, delegation,
 * an inline Activiti process and the receive-time setting.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.activiti.engine.ProcessEngine;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.util.AopTestUtils;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bpm.adapter.TargetActivity;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.pcc.approve.dto.ActivityInfoDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.service.AbstractProcessService;
import com.melnelor.pcc.approve.service.ProjectProcessService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.service.TaskLogService;
import com.melnelor.pcc.approve.webService.ApproveWebService;
import com.melnelor.pcc.approve.webService.ProjectPropertyService;
import com.melnelor.pcc.approve.webService.RSApproveService;
import com.melnelor.pcc.approve.webService.RSProjectData;
import com.melnelor.pcc.approve.webService.SendWebService;
import com.melnelor.pcc.approve.webService.TaskLogWebService;

/**
 * Jobs J14-J25: workflow on the BPM tasks of the sample process (受理 → 审核 → 审批 → 结束). Where the BPM coach
 * would complete a task after a send, the test asks the BPM server (its stand-in) to finish it.
 */
@SuppressWarnings("unchecked")
public class WorkflowTest extends JobTestBase {

	/**
	 * User entries for the children arrays of send, return and reassign bodies; each loginName
	 * matches the user the test calls as.
	 */
	private static final String ADMIN = "{\"id\":1,\"name\":\"管理员\",\"loginName\":\"admin\",\"type\":\"user\"}";
	private static final String ZHANGSAN = "{\"id\":2,\"name\":\"张三\",\"loginName\":\"zhangsan\",\"type\":\"user\"}";
	private static final String LISI = "{\"id\":3,\"name\":\"李四\",\"loginName\":\"lisi\",\"type\":\"user\"}";

	@Test
	public void j14SendsTheTaskToTheChosenUser() throws Exception {
		Map<String, Object> p = startProject();
		// submit-activities lists the steps reachable from the task. The first is 審核 with two
		// selectable users.
		Map<String, Object> targets = (Map<String, Object>) call("admin", get(V1 + "process/submit-activities")
				.param("projectId", id(p, "projectId")).param("taskId", id(p, "taskId")));
		Map<String, Object> audit = (Map<String, Object>) ((List<Object>) targets.get("children")).get(0);
		assertEquals("审核", audit.get("name"));
		assertEquals(2, ((List<Object>) audit.get("children")).size());
		// The task after the send is at 审核 and assigned to lisi, while the sent task's log turns
		// SUBMIT.
		Task next = bpm().getTask(Integer.valueOf(sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI)));
		assertEquals("审核", next.getActivityName());
		assertEquals("lisi", next.getAssignedTo());
		assertEquals("SUBMIT", approveWebService().getTaskState(id(p, "taskId")));
	}

	@Test
	public void j15RetrievesASentTaskBeforeItIsClaimed() throws Exception {
		Map<String, Object> p = startProject();
		sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		// The send leaves one retrievable entry for admin, and the retrieve removes it.
		assertEquals(1, retrievable("admin", p).size());
		// retrieve names the task that was sent, and the answer maps each step to the users who
		// lost the task.
		Map<String, Object> result = retrieve("admin", p, id(p, "taskId"));
		assertEquals(result.toString(), "取回成功", result.get("message"));
		assertEquals("lisi", ((Map<String, Object>) result.get("retrievedUsers")).get("审核"));
		Task back = openTask(p);
		assertEquals("受理", back.getActivityName());
		assertEquals("admin", back.getAssignedTo());
		assertEquals(0, retrievable("admin", p).size());
		// the log the retrieve wrote is no send of lisi's
		assertEquals(0, retrievable("lisi", p).size());
	}

	@Test
	public void j16ReturnsTheTaskToTheEarlierStep() throws Exception {
		Map<String, Object> p = startProject();
		String audit = sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		// lisi claims the task before returning it, as a real receiver would.
		claim("lisi", p, "审核", audit);
		Map<String, Object> targets = (Map<String, Object>) call("lisi", get(V1 + "process/return-activities")
				.param("projectId", id(p, "projectId")).param("taskId", audit));
		Map<String, Object> accept = (Map<String, Object>) ((List<Object>) targets.get("children")).get(0);
		assertEquals("受理", accept.get("name"));
		// Here activityName is encoded once, whereas submit-task in send encodes it twice.
		Map<String, Object> result = (Map<String, Object>) call("lisi", post(V1 + "process/return-task")
				.param("projectId", id(p, "projectId")).param("taskId", audit).param("activityName", enc("审核"))
				.param("opinion", enc("资料不全")).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"name\":\"受理\",\"stepId\":\"" + accept.get("stepId") + "\",\"children\":[" + ADMIN + "]}]"));
		// The answer names the step the task came from. The returned task starts with type true,
		// unlike the claimed sent task in j22, which reads false.
		assertEquals(result.toString(), "审核", result.get("currentActivityName"));
		Task back = openTask(p);
		assertEquals("受理", back.getActivityName());
		assertEquals("admin", back.getAssignedTo());
		assertEquals("TERMINATED", approveWebService().getTaskState(audit));
		assertEquals("true", taskLogWebService().getTaskStartType(back.getTaskId()));
	}

	@Test
	public void j17ReassignsARunningTask() throws Exception {
		Map<String, Object> p = startProject();
		sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		// sourceActivityInfo lists who holds the task now, and targetActivityInfo the candidate
		// steps; index 1 is 审核 with admin and lisi.
		Map<String, Object> list = (Map<String, Object>) getData("process/reassign-activities?projectId=" + id(p, "projectId"));
		Map<String, Object> source = (Map<String, Object>) ((List<Object>) list.get("sourceActivityInfo")).get(0);
		assertEquals("lisi", ((Map<String, Object>) ((List<Object>) source.get("children")).get(0)).get("loginName"));
		Map<String, Object> target = ((List<Map<String, Object>>) list.get("targetActivityInfo")).get(1);
		assertEquals("审核", target.get("name"));
		assertEquals(List.of("管理员", "李四"), names((List<Map<String, Object>>) target.get("children")));
		Map<String, Object> result = reassign(p, "lisi", ADMIN);
		assertEquals(result.toString(), Boolean.TRUE, result.get("success"));
		Task task = openTask(p);
		assertEquals("审核", task.getActivityName());
		assertEquals("admin", task.getAssignedTo());
		// The log filtered by 改派 records the source and target step and user in one text.
		List<Map<String, Object>> log = (List<Map<String, Object>>) call("admin", get(V1 + "project/" + id(p, "projectId") + "/operate")
				.param("operateTypes", "改派"));
		assertEquals("将[审核：李四]的任务[改派]至[审核:管理员]", log.get(0).get("content"));
	}

	@Test
	public void j18TerminatesATask() throws Exception {
		Map<String, Object> p = startProject();
		// Terminating closes the BPM task and marks its log TERMINATED. The process still has an
		// open task afterwards, and finishOtherTasks closes that one too.
		call("admin", post(V1 + "process/terminate-task").param("taskId", id(p, "taskId")));
		assertEquals("Closed", bpm().getTaskStatus(id(p, "taskId")));
		assertEquals("TERMINATED", approveWebService().getTaskState(id(p, "taskId")));
		String next = openTask(p).getTaskId();
		assertTrue(approveWebService().finishOtherTasks(id(p, "processInstanceId"), id(p, "taskId")));
		assertEquals("Closed", bpm().getTaskStatus(next));
	}

	@Test
	public void j19ReadsTheTaskButtonsAndTheStepState() throws Exception {
		Map<String, Object> p = startProject();
		// groupName picks the button set, and the second button must be send.
		List<Map<String, Object>> buttons = (List<Map<String, Object>>) call("admin", get(V1 + "process/task-privileges")
				.param("projectId", id(p, "projectId")).param("taskId", id(p, "taskId")).param("groupName", "审批页面"));
		assertEquals("send", buttons.get(1).get("code"));
		Map<String, Object> state = (Map<String, Object>) getData("process/task-activity-state?taskId=" + id(p, "taskId"));
		assertEquals("受理", state.get("stateName"));
	}

	@Test
	public void j20GivesTheBpmScreensAndPreloadsTheCoach() throws Exception {
		Map<String, Object> p = startProject();
		// Each screen URL ends with the id it was built for. The processed form also carries
		// business name, subtype and edit type as tw.local parameters.
		assertTrue(((String) getData("process/" + id(p, "processInstanceId") + "/diagram")).endsWith("=" + id(p, "processInstanceId")));
		assertTrue(((String) getData("form/processing?taskid=" + id(p, "taskId"))).endsWith("=" + id(p, "taskId")));
		assertTrue(((String) getData("form/processed?projectId=" + id(p, "projectId") + "&editType=view"))
				.endsWith("&tw.local.PID=" + id(p, "projectId") + "&tw.local.BusinessName=示例业务&tw.local.SubType=null&tw.local.EditType=view"));
		// loadCoach answers the text true and leaves admin as the BPM owner of the task.
		assertEquals("true", call("admin", post(V1 + "project/loadCoach").param("taskId", id(p, "taskId"))));
		assertEquals("admin", bpm().getTask(Integer.valueOf(id(p, "taskId"))).getOwner());
	}

	@Test
	public void j21PreselectsAndReadsBackTheNextUsers() throws Exception {
		Map<String, Object> p = startProject();
		SendWebService send = endpoint("sendWebServiceEndpoint", SendWebService.class);
		// The stored choice for 审核 is returned verbatim both by process instance and by task id.
		send.saveSendInfo(id(p, "processInstanceId"), Integer.valueOf(id(p, "taskId")), "审核", "lisi,admin");
		assertEquals("lisi,admin", send.getSendUsers(id(p, "processInstanceId"), "审核"));
		assertEquals("lisi,admin", send.getSendInfoByTaskId(Integer.valueOf(id(p, "taskId"))).get(0).getSelectUser());
		// without a stored choice, the step's selectable users
		assertEquals("admin,lisi", send.getSendUsers(id(p, "processInstanceId"), "审批"));
	}

	@Test
	public void j22RecordsTheClaimAndAnswersTheTaskHooks() throws Exception {
		Map<String, Object> p = startProject();
		String audit = sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		// Reporting lisi's claim turns the log RECEIVED and the start type false.
		assertTrue(taskLogWebService().saveTaskAssignUser(id(p, "processInstanceId"), "审核", "lisi", audit));
		assertEquals("RECEIVED", approveWebService().getTaskState(audit));
		assertEquals("false", taskLogWebService().getTaskStartType(audit));
		assertEquals("", approveWebService().projectSendable(Integer.valueOf(id(p, "projectId")), null, audit));
		RSProjectData data = context.getBean(RSProjectData.class);
		// checkTaskComplete is true for the finished first task and false for the still-open 审核
		// task.
		assertTrue(data.checkTaskComplete(Integer.valueOf(id(p, "projectId")), Integer.valueOf(id(p, "taskId"))));
		assertFalse(data.checkTaskComplete(Integer.valueOf(id(p, "projectId")), Integer.valueOf(audit)));
	}

	@Test
	public void j23ListsTheTeamMembersOfAnOrganisation() throws Exception {
		Map<String, Object> p = startProject();
		ProjectPropertyService service = endpoint("projectPropertyServiceEndpoint", ProjectPropertyService.class);
		// Type 4 takes the organisation from organid in the XML and finds two members of 审核组
		// there.
		List<?> users = service.getTeamUserList(4, "<team><processInstanceId>" + id(p, "processInstanceId")
				+ "</processInstanceId><name>审核组</name><organid>2</organid></team>");
		assertEquals(2, users.size());
		// type 1: the organisation that created the project (审批科, not the creator's id 3)
		service.setProperty(id(p, "processInstanceId"), "<variable><CreateUser>lisi</CreateUser><CreateOrgan>2</CreateOrgan></variable>");
		assertEquals(2, service.getTeamUserList(1, "<team><processInstanceId>" + id(p, "processInstanceId")
				+ "</processInstanceId><name>审核组</name></team>").size());
	}

	/** J23 without a team condition lists no one instead of failing. */
	@Test
	public void j23WithoutAConditionListsNoOne() {
		ProjectPropertyService service = endpoint("projectPropertyServiceEndpoint", ProjectPropertyService.class);
		assertTrue(service.getTeamUserList(4, null).isEmpty());
	}

	@Test
	public void j24ChecksTheSignature() {
		assertEquals("张三", approveWebService().getSignName("zhangsan", "123456").getSignInfo());
		assertNull(approveWebService().getSignName("zhangsan", "wrong"));
		assertEquals("李四", approveWebService().getSignNameNoPassWord("lisi").getSignInfo());
	}

	@Test
	public void j25DelegationDecidesWhoSends() throws Exception {
		Map<String, Object> p = startProject();
		RSApproveService rs = context.getBean(RSApproveService.class);
		// Delegating to an unknown login fails. Delegating to admin makes zhangsan's send show up
		// among admin's retrievable sends.
		assertFalse(rs.updateProxyState("zhangsan", "nobody"));
		assertTrue(rs.updateProxyState("zhangsan", "admin"));
		send("zhangsan", p, id(p, "taskId"), "受理", "审核", false, LISI);
		assertEquals(1, retrievable("admin", p).size());
		// Clearing the delegation makes the next send zhangsan's own, so it is retrievable by
		// zhangsan.
		assertTrue(rs.clearProxyState("zhangsan"));
		send("zhangsan", p, id(p, "taskId"), "受理", "审核", false, LISI);
		assertEquals(1, retrievable("zhangsan", p).size());
	}

	// ---------------------------------------------------------------- rules, branches, error paths

	/** J14's user filters: createUnit is the creating unit; organisation ids compare by value. */
	@Test
	@SuppressWarnings({ "deprecation", "removal" })
	public void organisationFiltersTakeTheCreatingUnitAndCompareIdsByValue() throws Exception {
		// getTargetObject unwraps the Spring proxy, so the service's methods run on the bean
		// instance itself.
		AbstractProcessService service = AopTestUtils.getTargetObject(context.getBean("projectProcessService"));
		BusinessActivityDTO activity = new BusinessActivityDTO();
		activity.setOrgFilter("createUnit");
		ProjectEntity project = new ProjectEntity();
		project.setCreateOrgId(2L);
		project.setCreateUnitId(1L);
		// With createUnit the filter takes createUnitId (1), not createOrgId (2).
		assertEquals(Integer.valueOf(1), service.getFilterOrganizationId(activity, project));
		ActivityInfoDTO lisi = new ActivityInfoDTO();
		lisi.setLoginName("lisi");
		// new Integer(2) is a fresh object, not the cached instance, so keeping lisi shows the
		// organisation id is compared by value.
		assertEquals(List.of(lisi), service.filterUserByOrgId(List.of(lisi), new Integer(2)));
	}

	/** J14's user lists: a step without a role has no users; without any organisation filter the role filter still applies. */
	@Test
	public void userListsWithoutARoleOrAnOrganisationFilter() throws Exception {
		AbstractProcessService service = AopTestUtils.getTargetObject(context.getBean("projectProcessService"));
		Project project = context.getBean(ProjectService.class).getProject(Integer.parseInt(id(startProject(), "projectId")));
		BusinessActivityDTO noRole = new BusinessActivityDTO();
		noRole.setRoleGuid("NOROLE");
		// A role guid that matches no role gives an empty list.
		assertTrue(service.getActivitySelectableUsersFilterByCondition(1, project, 0, noRole).isEmpty());
		BusinessActivityDTO accept = context.getBean(BusinessPubService.class).getBusinessActivityDTOByName(project.getBusinessProcessId(),
				project.getProcessRevisionId(), "受理");
		// With no organisation filter argument only the 受理 role applies, which gives admin and
		// then zhangsan.
		List<ActivityInfoDTO> users = service.getActivitySelectableUsers(project, 0, 1, null, accept,
				new TargetActivity(new JSONObject("{\"name\":\"受理\"}")), null);
		assertEquals(List.of("admin", "zhangsan"), List.of(users.get(0).getLoginName(), users.get(1).getLoginName()));
	}

	/** J14: one send to two steps keeps the users chosen for each. */
	@Test
	public void aSendToTwoStepsKeepsTheUsersOfEach() throws Exception {
		Map<String, Object> p = startProject();
		// One submit-task body names two steps, each with its own user, and activityName is
		// encoded twice as in send.
		call("admin", post(V1 + "process/submit-task").param("projectId", id(p, "projectId")).param("taskId", id(p, "taskId"))
				.param("activityName", enc(enc("受理"))).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"name\":\"审核\",\"type\":\"activity\",\"multiInstance\":false,\"children\":[" + LISI
						+ "]},{\"name\":\"审批\",\"type\":\"activity\",\"multiInstance\":false,\"children\":[" + ADMIN + "]}]"));
		SendWebService send = endpoint("sendWebServiceEndpoint", SendWebService.class);
		assertEquals("lisi", send.getSendUsers(id(p, "processInstanceId"), "审核"));
		assertEquals("admin", send.getSendUsers(id(p, "processInstanceId"), "审批"));
	}

	/** J14 on the embedded Activiti engine: a task on a parallel branch lists the steps after it; a gateway is no step. */
	@Test
	public void activitiListsTheNextStepsOfATaskOnAParallelBranch() throws Exception {
		Map<String, Object> p = startProject();
		ProcessEngine engine = context.getBean(ProcessEngine.class);
		// Flows: start to fork, fork to tasks 1 and 2, 1 to 3, 3 and 2 to join, join to end.
		String flows = "<sequenceFlow id='a' sourceRef='s' targetRef='fork'/><sequenceFlow id='b' sourceRef='fork' targetRef='1'/>"
				+ "<sequenceFlow id='c' sourceRef='fork' targetRef='2'/><sequenceFlow id='d' sourceRef='1' targetRef='3'/>"
				+ "<sequenceFlow id='e' sourceRef='2' targetRef='join'/><sequenceFlow id='f' sourceRef='3' targetRef='join'/>"
				+ "<sequenceFlow id='g' sourceRef='join' targetRef='end'/>";
		String bpmn = "<definitions xmlns='http://www.omg.org/spec/BPMN/20100524/MODEL' targetNamespace='pcc'><process id='parallel'>"
				+ "<startEvent id='s'/><parallelGateway id='fork'/><userTask id='1' name='受理'/><userTask id='2' name='审核'/>"
				+ "<userTask id='3' name='审批'/><parallelGateway id='join'/><endEvent id='end'/>" + flows + "</process></definitions>";
		// The inline definition is deployed without schema validation and started through the one
		// process definition of that deployment.
		String deployment = engine.getRepositoryService().createDeployment().disableSchemaValidation()
				.addString("parallel.bpmn20.xml", bpmn).deploy().getId();
		String instance = engine.getRuntimeService().startProcessInstanceById(engine.getRepositoryService()
				.createProcessDefinitionQuery().deploymentId(deployment).singleResult().getId()).getId();
		ProjectProcessService activiti = (ProjectProcessService) context.getBean("projectActivitiService");
		// Each pair gives a task key and its expected next step. Task 1 leads to 审批 (task 3),
		// while task 2 leads only to the join gateway and so to no step.
		for (String[] step : new String[][] { { "1", "审批" }, { "2", null } }) {
			String task = engine.getTaskService().createTaskQuery().processInstanceId(instance).taskDefinitionKey(step[0]).singleResult().getId();
			List<ActivityInfoDTO> next = activiti.getSubmitActivityInfoDTO(Integer.valueOf(id(p, "projectId")), Integer.valueOf(task), 1).getChildren();
			assertEquals(step[1] == null ? List.of() : List.of(step[1]), next.stream().map(ActivityInfoDTO::getName).toList());
		}
	}

	/** J22 and J09: with the receive time excluded, a task whose log has no time limit is claimed and its due time renewed. */
	@Test
	public void claimingATaskWithoutATimeLimitWhenTheReceiveTimeIsExcluded() throws Exception {
		Map<String, Object> p = startProject();
		TaskLogService logs = context.getBean(TaskLogService.class);
		// A 发送 log in state NEW, addressed to lisi on the first task, is what the claim below
		// finds.
		logs.saveTaskLog(Integer.valueOf(id(p, "projectId")), "受理", Integer.valueOf(id(p, "taskId")), 1, "admin", 3, "lisi", "lisi", null,
				"发送", null, "NEW", false, null);
		// The task id comes from the project id, so project 12 gives 900012.
		int task = 900000 + Integer.parseInt(id(p, "projectId"));
		System.setProperty("approve.task.time.includeReceiveTime", "false");
		try {
			// The activity name is null, so the claim goes by process instance, user and task id
			// alone.
			assertTrue(logs.saveTaskAssignUser(Integer.valueOf(id(p, "processInstanceId")), null, "lisi", task));
			logs.updateTaskDueTime(task);
		} finally {
			System.clearProperty("approve.task.time.includeReceiveTime");
		}
		assertEquals("RECEIVED", logs.getTaskLog(task).getState());
	}

	@Test
	public void retrieveIsRefusedOnceTheReceiverClaimed() throws Exception {
		Map<String, Object> p = startProject();
		String audit = sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		claim("lisi", p, "审核", audit);
		assertEquals("任务已经被领取不能取回", retrieve("admin", p, id(p, "taskId")).get("message"));
		assertEquals(audit, openTask(p).getTaskId());
	}

	@Test
	public void retrievingOneOfTwoParallelTasksTerminatesTheOther() throws Exception {
		Map<String, Object> p = startProject();
		String audit = sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		String second = sendAndComplete("lisi", p, audit, "审核", "审批", true, ADMIN, ZHANGSAN);
		// The multi-instance send made two tasks in a row. The newest open one is second, so the
		// other is taken as one less.
		String first = String.valueOf(Integer.parseInt(second) - 1);
		assertEquals("取回成功", retrieve("lisi", p, audit).get("message"));
		assertEquals("审核", openTask(p).getActivityName());
		// One task ends TERMINATED and the other CLOSED, in either order, so the two states are
		// compared as sets.
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("TERMINATED", "CLOSED")), new java.util.HashSet<>(
				java.util.Arrays.asList(approveWebService().getTaskState(first), approveWebService().getTaskState(second))));
	}

	@Test
	public void aTaskSentToSeveralUsersGoesToTheirGroupAndIsRetrievedWhole() throws Exception {
		Map<String, Object> p = startProject();
		// Sending to two users assigns the task to a group, and the retrieve reports both users in
		// the order they were sent.
		Task group = bpm().getTask(Integer.valueOf(sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI, ADMIN)));
		assertEquals("group", group.getAssignedToType());
		Map<String, Object> result = retrieve("admin", p, id(p, "taskId"));
		assertEquals("lisi,admin", ((Map<String, Object>) result.get("retrievedUsers")).get("审核"));
	}

	@Test
	public void sendingToTheEndCompletesTheProcess() throws Exception {
		Map<String, Object> p = startProject();
		String audit = sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		String approval = sendAndComplete("lisi", p, audit, "审核", "审批", false, ADMIN);
		claim("admin", p, "审批", approval);
		Map<String, Object> targets = (Map<String, Object>) call("admin", get(V1 + "process/submit-activities")
				.param("projectId", id(p, "projectId")).param("taskId", approval));
		assertEquals("结束", ((Map<String, Object>) ((List<Object>) targets.get("children")).get(0)).get("name"));
		// A send to 结束 lists no users. Once BPM finishes the task, no Received task is left.
		call("admin", post(V1 + "process/submit-task").param("projectId", id(p, "projectId")).param("taskId", approval)
				.param("activityName", enc(enc("审批"))).contentType(MediaType.APPLICATION_JSON).content("[{\"name\":\"结束\"}]"));
		bpm().finishTask(approval);
		assertEquals("SUBMIT", approveWebService().getTaskState(approval));
		assertTrue(openTasks(p).isEmpty());
	}

	@Test
	public void reassigningAUserWithoutARunningTaskIsRefused() throws Exception {
		Map<String, Object> p = startProject();
		sendAndComplete("admin", p, id(p, "taskId"), "受理", "审核", false, LISI);
		// zhangsan holds no task in this project, so the reassignment is refused and lisi keeps
		// the task.
		assertEquals("该任务状态已改变,无法改派！", reassign(p, "zhangsan", ADMIN).get("message"));
		assertEquals("lisi", openTask(p).getAssignedTo());
	}

	// ---------------------------------------------------------------- steps

	private BPMRestService bpm() {
		return context.getBean(BPMRestService.class);
	}

	private ApproveWebService approveWebService() {
		return endpoint("approveWebServiceEndpoint", ApproveWebService.class);
	}

	private TaskLogWebService taskLogWebService() {
		return endpoint("taskLogWebServiceEndpoint", TaskLogWebService.class);
	}

	/** J14's submit-task as the user: from the task at activity `from` to `to` with the given users. */
	private void send(String user, Map<String, Object> p, String taskId, String from, String to, boolean multi, String... users)
			throws Exception {
		// activityName is encoded twice, and the body holds one target step whose users are joined
		// into a JSON array.
		call(user, post(V1 + "process/submit-task").param("projectId", id(p, "projectId")).param("taskId", taskId)
				.param("activityName", enc(enc(from))).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"name\":\"" + to + "\",\"type\":\"activity\",\"multiInstance\":" + multi + ",\"children\":["
						+ String.join(",", users) + "]}]"));
	}

	/** Sends, then the BPM coach completes the task; the id of the newest open task. */
	private String sendAndComplete(String user, Map<String, Object> p, String taskId, String from, String to, boolean multi,
			String... users) throws Exception {
		send(user, p, taskId, from, to, multi, users);
		// The sent task is finished on the BPM server first, so openTask reads the task the send
		// created.
		bpm().finishTask(taskId);
		return openTask(p).getTaskId();
	}

	/** The user opens the task's coach (BPM claims it) and BPM reports the claim (J22). */
	private void claim(String user, Map<String, Object> p, String activityName, String taskId) throws Exception {
		// loadCoach has BPM claim the task, and saveTaskAssignUser then reports the claim as J22
		// does.
		call(user, post(V1 + "project/loadCoach").param("taskId", taskId));
		taskLogWebService().saveTaskAssignUser(id(p, "processInstanceId"), activityName, user, taskId);
	}

	private List<Object> retrievable(String user, Map<String, Object> p) throws Exception {
		return (List<Object>) call(user, get(V1 + "process/retrievable-projects").param("projectId", id(p, "projectId")));
	}

	private Map<String, Object> retrieve(String user, Map<String, Object> p, String processedTaskId) throws Exception {
		return (Map<String, Object>) call(user, post(V1 + "process/retrieve-task").param("projectId", id(p, "projectId"))
				.param("processedTaskId", processedTaskId));
	}

	/** J17's reassign-task as admin: lisi's (or another user's) task at 审核 to the given users at 审核. */
	private Map<String, Object> reassign(Map<String, Object> p, String from, String... users) throws Exception {
		return (Map<String, Object>) call("admin", post(V1 + "process/reassign-task").param("projectId", id(p, "projectId"))
				.param("activityName", enc("审核")).param("userLoginName", from).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"name\":\"审核\",\"stepId\":\"2\",\"children\":[" + String.join(",", users) + "]}]"));
	}

	private List<Task> openTasks(Map<String, Object> p) {
		List<Task> open = new ArrayList<Task>();
		for (Task task : bpm().queryInstanceInfo(id(p, "processInstanceId")).getTasks()) {
			// Only tasks with status Received count as open; openTask takes the last of them as
			// the newest.
			if ("Received".equals(task.getStatus())) {
				open.add(task);
			}
		}
		return open;
	}

	private Task openTask(Map<String, Object> p) {
		List<Task> open = openTasks(p);
		// The test fails here when the process has no open task.
		assertFalse(open.isEmpty());
		return open.get(open.size() - 1);
	}

	private static String id(Map<String, Object> p, String key) {
		// String.valueOf turns a missing key into the text null instead of failing.
		return String.valueOf(p.get(key));
	}
}
