/*
 * Tests a project's life cycle: start, registration of an instance started in BPM, opening with
 * data and task, resource lists and trees, deletion, voiding and recovery, derived projects and
 * refused starts. Most tests start their own projects through the base class and then read them
 * back through REST calls. Some reach the application directly: the BPM service bean, the relation
 * web service endpoint, the Hibernate DAO and the data service bean. Chinese state and message
 * texts are compared exactly as the application returns them.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.bpm.adapter.ProcessInstance;
import com.melnelor.interfaces.jaxrs.project.IRSProjectData;
import com.melnelor.interfaces.jaxws.approve.IProjectRelationWebService;
import com.melnelor.pcc.approve.entity.instance.ProjectResourceEntity;

/** Jobs J01-J07: a project's life cycle. */
@SuppressWarnings("unchecked")
public class ProjectLifecycleTest extends JobTestBase {

	@Test
	public void j01StartsANewProjectAtTheStartActivity() throws Exception {
		Map<String, Object> started = startProject();
		assertNotNull(started.get("projectId"));
		assertNotNull(started.get("taskId"));
		assertEquals("受理", started.get("activityName"));
		Map<String, Object> project = project(started.get("projectId"));
		assertEquals(started.get("projectId"), project.get("id"));
		// the continue list offers it as a parent
		Map<String, Object> list = (Map<String, Object>) getData("getContinueList?businessProcessId=1&queryFilter=" + started.get("projectId"));
		assertEquals(1, list.get("totalCount"));
		assertEquals(started.get("projectId"), ((List<Map<String, Object>>) list.get("list")).get(0).get("PROJECTID"));
	}

	@Test
	public void j02RegistersAProjectForAnInstanceThatBpmStarted() throws Exception {
		// Starts a process in BPM directly, so the project is registered afterwards for an
		// existing instance.
		ProcessInstance instance = context.getBean(BPMRestService.class).startProcess("zhangsan", null, "SAMPLEAPP", "SAMPLEPROC", "SNAP1", null);
		IProjectRelationWebService service = endpoint("projectRelationWebServiceEndpoint", IProjectRelationWebService.class);
		// The task id is sent with a "2078." prefix; only the part after the last "." is kept, as
		// the TASKID check below shows.
		int projectId = service.createProject("zhangsan", "SAMPLEPROC", instance.getPiid(), "2078." + instance.getFirstTaskId(), "受理",
				"{'BZ_XMXX':[{'name':'XMMC','value':'测试项目','text':'测试项目'}]}");
		// a second call for the same instance only saves the data
		assertEquals(projectId, service.createProject("zhangsan", "SAMPLEPROC", instance.getPiid(), instance.getFirstTaskId(), "受理",
				"{'BZ_XMXX':[{'name':'XMMC','value':'改名项目','text':'改名项目'}]}"));
		Map<String, Object> project = project(projectId);
		assertEquals(instance.getPiid(), project.get("processInstanceId"));
		Map<String, Object> data = (Map<String, Object>) getData("project/" + projectId + "/data");
		assertEquals("改名项目", ((List<Map<String, Object>>) data.get("BZ_XMXX")).get(0).get("XMMC"));
		Map<String, Object> task = (Map<String, Object>) call("zhangsan", get(V1 + "project/" + projectId + "/task"));
		// The task is read as zhangsan, who started the instance, and its TASKID is an Integer.
		assertEquals(Integer.valueOf(instance.getFirstTaskId()), task.get("TASKID"));
		// a supervision starts its own instance as the system's manager
		Map<String, Object> supervision = project(service.superviseProject("SAMPLEPROC", null, projectId, null));
		assertNotEquals(instance.getPiid(), supervision.get("processInstanceId"));
	}

	/** J02's continue and redo take the BPM task id after its last "." as create does. */
	@Test
	public void j02ContinueAndRedoTrimTheTaskIdAsCreateDoes() throws Exception {
		IProjectRelationWebService service = endpoint("projectRelationWebServiceEndpoint", IProjectRelationWebService.class);
		int parent = id(startProject());
		// The first pass continues the parent project and the second re-creates it, each from a
		// new BPM instance with a prefixed task id.
		for (int redo = 0; redo < 2; redo++) {
			ProcessInstance instance = context.getBean(BPMRestService.class).startProcess("zhangsan", null, "SAMPLEAPP", "SAMPLEPROC", "SNAP1", null);
			String taskId = "2078." + instance.getFirstTaskId();
			int projectId = redo == 0 ? service.continueProject("zhangsan", "SAMPLEPROC", instance.getPiid(), taskId, "受理", parent, null)
					: service.reCreateProject("zhangsan", "SAMPLEPROC", instance.getPiid(), taskId, "受理", parent, null);
			Map<String, Object> task = (Map<String, Object>) call("zhangsan", get(V1 + "project/" + projectId + "/task"));
			assertEquals(Integer.valueOf(instance.getFirstTaskId()), task.get("TASKID"));
		}
	}

	@Test
	public void j03OpensAProjectWithItsDataAndMyTask() throws Exception {
		Map<String, Object> started = startProject();
		String path = "project/" + started.get("projectId");
		Map<String, Object> project = (Map<String, Object>) getData(path);
		assertEquals("正常", project.get("lifeState"));
		assertEquals("在办", project.get("processState"));
		Map<String, Object> data = (Map<String, Object>) getData(path + "/data");
		assertEquals("admin", ((List<Map<String, Object>>) data.get("user")).get(0).get("loginname"));
		Map<String, Object> task = (Map<String, Object>) getData(path + "/task");
		assertEquals(started.get("taskId"), task.get("TASKID"));
		// lisi has no task on the project, so the call answers with a "project not found" message
		// instead of data.
		assertEquals("项目未找到", envelope("lisi", get(V1 + path + "/task")).get("message"));
	}

	@Test
	public void j04ListsTheFormsMaterialsAndReportsOfTheStep() throws Exception {
		Map<String, Object> started = startProject();
		List<Map<String, Object>> nodes = (List<Map<String, Object>>) getData("project/" + started.get("projectId")
				+ "/projectResourceList?taskId=" + started.get("taskId") + "&listType=activity&loadForm=true&loadReport=true&loadMaterial=true");
		// With all three kinds loaded, the nodes come in the order forms, materials, reports.
		assertEquals(3, nodes.size());
		assertEquals("申请表", firstChild(nodes.get(0), "formNode").get("name"));
		assertEquals("申请材料", firstChild(nodes.get(1), "materialNode").get("name"));
		assertEquals("受理通知书", firstChild(nodes.get(2), "reportNode").get("name"));
	}

	@Test
	public void stepAndProjectListNamesEachFormAndReportOnceAlsoWithoutReportRows() throws Exception {
		Map<String, Object> parameter = sampleStart();
		// The second project starts without report rows, yet its list must still name the report
		// exactly once.
		parameter.put("initializeReport", false);
		for (Map<String, Object> started : List.of(startProject(), startProject(parameter))) {
			List<Map<String, Object>> nodes = (List<Map<String, Object>>) getData("project/" + started.get("projectId")
					+ "/projectResourceList?taskId=" + started.get("taskId") + "&listType=activityProject&loadForm=true&loadReport=true&loadMaterial=false");
			assertEquals(List.of("申请表"), names((List<Map<String, Object>>) nodes.get(0).get("children")));
			assertEquals(List.of("受理通知书"), names((List<Map<String, Object>>) nodes.get(1).get("children")));
		}
	}

	@Test
	public void j05TreeByConfigurationShowsEachProjectWithItsResources() throws Exception {
		Map<String, Object> started = startProject();
		int projectId = id(started);
		// A resource row is saved straight through the DAO so the configured tree has a resource
		// of its own to show.
		ProjectResourceEntity meeting = new ProjectResourceEntity();
		meeting.setProjectId(projectId);
		meeting.setResourceType("meeting");
		meeting.setResourceName("第一次会议");
		meeting.setDeleted(false);
		context.getBean(HibernateDao.class).save(meeting);
		Map<String, Object> tree = (Map<String, Object>) getData("project/" + projectId + "/projectTreeByCfg?cfgId=default");
		Map<String, Object> project = firstChild(firstChild(tree, "tree"), "stage");
		assertEquals(projectId, project.get("id"));
		List<Map<String, Object>> resources = (List<Map<String, Object>>) project.get("children");
		// The configured groups come first, then the added resource.
		assertEquals(List.of("表单", "报表", "材料", "第一次会议"), names(resources));
		assertEquals("申请表", firstChild(resources.get(0), "formNode").get("name"));
		// An unknown configuration id answers null.
		assertNull(getData("project/" + projectId + "/projectTreeByCfg?cfgId=none"));
	}

	@Test
	public void j05ShowsTheTreeOfRelatedProjectsAndWhoMayOpenIt() throws Exception {
		Map<String, Object> parent = startProject();
		Map<String, Object> parameter = sampleStart();
		parameter.put("userLoginName", "zhangsan");
		// createType 2 with a parent makes a child project started by zhangsan.
		parameter.put("createType", 2);
		parameter.put("parentProjectId", parent.get("projectId"));
		Map<String, Object> child = startProject(parameter);
		String path = "project/" + child.get("projectId") + "/projectTree";
		List<Map<String, Object>> tree = (List<Map<String, Object>>) getData(path + "?projectTreeType=businessFirst");
		assertEquals(1, tree.size());
		assertEquals("business", tree.get(0).get("type"));
		List<Map<String, Object>> projects = (List<Map<String, Object>>) tree.get(0).get("children");
		// The business node holds both projects, with the child second.
		assertEquals(2, projects.size());
		assertEquals(parent.get("projectId"), projects.get(1).get("parentId"));
		// zhangsan handled the child only; lisi holds the privilege
		assertEquals(Boolean.TRUE, call("zhangsan", get(V1 + path + "/privilege")));
		assertEquals(Boolean.FALSE, call("zhangsan", get(V1 + "project/" + parent.get("projectId") + "/projectTree/privilege")));
		assertEquals(Boolean.TRUE, call("lisi", get(V1 + "project/" + parent.get("projectId") + "/projectTree/privilege")));
	}

	@Test
	public void j06DeletesAProject() throws Exception {
		Map<String, Object> started = startProject();
		String path = "project/" + started.get("projectId");
		// The delete reason is sent as the request body, and the task id is given as a parameter.
		assertEquals("操作成功", call("admin", post(V1 + path + "/delete?taskId=" + started.get("taskId"))
				.content(enc("重复申报"))));
		Map<String, Object> project = (Map<String, Object>) getData(path);
		assertEquals("删除", project.get("lifeState"));
		assertNotNull(project.get("endTime"));
		// An unknown project id answers with an error message instead of an exception.
		assertEquals("事项未找到!", envelope("admin", post(V1 + "project/-1/delete").content("x")).get("message"));
	}

	@Test
	public void j07VoidsAndRecoversAProject() throws Exception {
		Map<String, Object> started = startProject();
		String path = "project/" + started.get("projectId");
		// Voiding sets the state to "作废" and an end time; recovery clears the end time again.
		assertEquals("操作成功", call("admin", post(V1 + path + "/blankout").content(enc("撤件"))));
		Map<String, Object> project = (Map<String, Object>) getData(path);
		assertEquals("作废", project.get("lifeState"));
		assertNotNull(project.get("endTime"));
		assertEquals("操作成功", call("admin", post(V1 + path + "/recovery")));
		project = (Map<String, Object>) getData(path);
		assertEquals("正常", project.get("lifeState"));
		assertNull(project.get("endTime"));
	}

	@Test
	public void derivedProjectsTakeFromTheParent() throws Exception {
		Map<String, Object> parameter = sampleStart();
		// Initial form data for the parent, which the redo below should copy.
		parameter.put("initData", Map.of("BZ_XMXX", List.of(Map.of("XMMC", "母案项目"))));
		Object parentId = startProject(parameter).get("projectId");
		// a redo that uses the parent's data copies all of it
		parameter = sampleStart();
		// createType 3 with useParentData makes a redo that copies the parent's data.
		parameter.put("createType", 3);
		parameter.put("parentProjectId", parentId);
		parameter.put("useParentData", true);
		Object redoId = startProject(parameter).get("projectId");
		Map<String, Object> data = (Map<String, Object>) getData("project/" + redoId + "/data");
		assertEquals("母案项目", ((List<Map<String, Object>>) data.get("BZ_XMXX")).get(0).get("XMMC"));
		// a small change takes the parent's process app and marks the parent
		parameter = sampleStart();
		// Without processAppId, the small change (createType 4) must take the parent's process app
		// for the start to succeed.
		parameter.remove("processAppId");
		parameter.put("createType", 4);
		parameter.put("parentProjectId", parentId);
		startProject(parameter);
		assertEquals("小变更", project(parentId).get("lifeState"));
	}

	@Test
	public void startRefusesAnUnknownProcessOrUser() throws Exception {
		Map<String, Object> parameter = sampleStart();
		parameter.put("businessProcessId", 0);
		parameter.put("processId", "NOSUCHPROC");
		// An unknown business process is reported with both its id and its process id.
		assertEquals("not found businessProcess：id:0,processId:NOSUCHPROC", startFailure(parameter));
		parameter = sampleStart();
		parameter.put("userLoginName", "nobody");
		assertEquals("没有找到用户：nobody", startFailure(parameter));
		// the continue list of an unknown business process is empty
		assertNull(getData("getContinueList?businessProcessId=-1"));
	}

	@Test
	public void caseCodesFindTheProjectsAsEntities() throws Exception {
		Object projectId = startProject().get("projectId");
		IRSProjectData service = context.getBean("rsProjectData", IRSProjectData.class);
		// Asks for the business data of one project id as XML; the other criteria are left null.
		String xml = service.getMultiProjectBusinessData(null, null, String.valueOf(projectId), "xml");
		assertTrue(xml, xml.contains("<project id=\"" + projectId + "\""));
	}

	private String startFailure(Map<String, Object> parameter) throws Exception {
		// Expects the start to fail and returns only the error message.
		return thrown(jsonPost("project/startProject", parameter)).getMessage();
	}

	private static Map<String, Object> firstChild(Map<String, Object> node, String type) {
		// Checks the node type before taking its first child; an empty "children" list fails with
		// an IndexOutOfBoundsException.
		assertEquals(type, node.get("type"));
		return ((List<Map<String, Object>>) node.get("children")).get(0);
	}
}
