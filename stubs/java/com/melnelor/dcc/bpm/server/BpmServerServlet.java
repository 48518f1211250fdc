package com.melnelor.dcc.bpm.server;

import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bpm.adapter.ProcessInstance;
import com.melnelor.dcc.bpm.adapter.Step;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.ProjectService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.HtmlUtils;

/**
 * Stand-in for the BPM server's pages (coaches, process diagram); the BPM server is not rebuilt. The
 * settings ibm.bpm.* and mis.inspect.server point at it (the application's own container serves it at
 * /bpm). Plain HTML pages over BPMRestService:
 * GET /coach?taskId=&lt;id&gt;: the task, its step and project, with a form whose submit (POST /coach)
 * completes the open task (BPMRestService.finishTask), as the coach does after a send;
 * GET /coach?view=processed&amp;tw.local.PIID=&lt;id&gt;: the instance's project, steps and tasks;
 * GET /coach?view=mis&amp;tw.local.type=&lt;type&gt;&amp;tw.local.ID=&lt;id&gt;: the MIS record's id and type;
 * GET /diagram?processInstanceId=&lt;id&gt;: the instance's steps and tasks. Unknown tasks and instances
 * answer 404.
 */
@WebServlet("/bpm/*")
public class BpmServerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		List<String> lines = new ArrayList<String>();
		String form = "";
		String view = req.getParameter("view");
		if ("/coach".equals(req.getPathInfo()) && "mis".equals(view)) {
			lines.add("MIS记录: " + req.getParameter("tw.local.ID"));
			lines.add("类型: " + req.getParameter("tw.local.type"));
			lines.add("服务: " + req.getParameter("serviceName"));
		} else if ("/coach".equals(req.getPathInfo()) && "processed".equals(view)) {
			lines = instance(req.getParameter("tw.local.PIID"));
		} else if ("/coach".equals(req.getPathInfo())) {
			Task task = bpm().getTask(Parse.getInteger(req.getParameter("taskId"), null));
			if (task != null) {
				lines.add("任务: " + task.getTaskId());
				lines.add("环节: " + task.getActivityName());
				lines.add("状态: " + task.getStatus());
				lines.add("处理人: " + task.getAssignedTo());
				lines.add(project(task.getProcessInstanceId()));
				if ("Received".equals(task.getStatus())) {
					form = "<form method=\"post\"><input type=\"hidden\" name=\"taskId\" value=\"" + task.getTaskId()
							+ "\"/><button type=\"submit\">提交</button></form>";
				}
			}
		} else if ("/diagram".equals(req.getPathInfo())) {
			lines = instance(req.getParameter("processInstanceId"));
		}
		if (lines == null || lines.isEmpty()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		StringBuilder html = new StringBuilder("<html><body>");
		for (String line : lines) {
			html.append("<p>").append(HtmlUtils.htmlEscape(line)).append("</p>");
		}
		resp.setContentType("text/html;charset=UTF-8");
		resp.getOutputStream().write(html.append(form).append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The coach's submit: completes the task, then shows the coach again. */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Task task = "/coach".equals(req.getPathInfo()) ? bpm().getTask(Parse.getInteger(req.getParameter("taskId"), null)) : null;
		if (task == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		bpm().finishTask(task.getTaskId());
		resp.sendRedirect(req.getRequestURI() + "?taskId=" + task.getTaskId());
	}

	/** The instance's project, its steps and its tasks; null for an unknown instance. */
	private List<String> instance(String processInstanceId) {
		ProcessInstance instance;
		try {
			instance = bpm().queryInstanceInfo(processInstanceId);
		} catch (IllegalArgumentException e) {
			return null;
		}
		List<String> lines = new ArrayList<String>();
		lines.add("流程实例: " + instance.getPiid());
		lines.add(project(instance.getPiid()));
		for (Step step : instance.getDiagram().getSteps()) {
			lines.add("环节 " + step.getId() + ": " + step.getName());
		}
		for (Task task : instance.getTasks()) {
			lines.add("任务 " + task.getTaskId() + ": " + task.getActivityName() + " " + task.getStatus() + " " + task.getAssignedTo());
		}
		return lines;
	}

	private static String project(String processInstanceId) {
		ProjectService projectService = (ProjectService) SpringContextUtil.getBean("projectService");
		Project project = projectService.getProject(processInstanceId);
		if (project == null) {
			return "事项: 无";
		}
		Map<String, Object> info = projectService.getProjectInfoByProjectId(project.getId());
		return "事项: " + project.getId() + " " + (info == null ? project.getBusinessName() : info.get("PROJECTNAME"));
	}

	private static BPMRestService bpm() {
		return (BPMRestService) SpringContextUtil.getBean("bpmRestService");
	}
}
