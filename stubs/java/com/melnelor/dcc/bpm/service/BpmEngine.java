package com.melnelor.dcc.bpm.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.json.JSONObject;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.dcc.bpm.adapter.ExecutionNode;
import com.melnelor.dcc.bpm.adapter.ExecutionToken;
import com.melnelor.dcc.bpm.adapter.ExecutionTree;
import com.melnelor.dcc.bpm.adapter.ProcessInstance;
import com.melnelor.dcc.bpm.adapter.Target;
import com.melnelor.dcc.bpm.adapter.TargetActivity;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BpmProcessDefinition.StepDef;

/**
 * Stand-in for the BPM server's process runtime, shared by BPMRestService and BpmTokenOperationService. Processes
 * come from their definition files (BpmProcessDefinition); instances, tasks and groups live in the BPM server's
 * tables LSW_BPD_INSTANCE, LSW_TASK and LSW_GROUP_MEMBER of the BPM schema (GlobalProperties.getDS_BPMDBA_User()),
 * read and written with Spring's JDBC template over the dataSource bean.
 * <p>
 * Every open task (status "Received") belongs to a token. Finishing the last open task of a token moves the token
 * along the step's lines (return lines excepted): at an activity a new task is made, an end event ends the token,
 * and the instance is completed when no task is open. A new task goes to the users that the process's
 * "assignees" service names for the activity (one user, a multi-instance task each, or else a group made for the
 * task), or, when it names none, to the step's group.
 */
@Component("bpmEngine")
public class BpmEngine implements ApplicationContextAware {

	static final String RECEIVED = "Received";

	static final String CLOSED = "Closed";

	static final String DELETED = "Deleted";

	private ApplicationContext applicationContext;

	private NamedParameterJdbcTemplate jdbc;

	private final Map<String, BpmProcessDefinition> definitions = new ConcurrentHashMap<String, BpmProcessDefinition>();

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	// ---------------------------------------------------------------- reading

	public BpmProcessDefinition definition(String processId) {
		return definitions.computeIfAbsent(processId, BpmProcessDefinition::load);
	}

	/** The instance with its tasks, diagram, execution tree and tokens; fails when there is no such instance. */
	public ProcessInstance processInstance(String processInstanceId) {
		Map<String, Object> instance = instance(id(processInstanceId));
		if (instance == null) {
			throw new IllegalArgumentException("BPM process instance not found: " + processInstanceId);
		}
		long piid = number(instance.get("BPD_INSTANCE_ID"));
		BpmProcessDefinition definition = definition((String) instance.get("BPD_ID"));
		List<Task> tasks = new ArrayList<Task>();
		Map<String, String> latestTaskOfStep = new HashMap<String, String>();
		Map<String, ExecutionToken> tokens = new HashMap<String, ExecutionToken>();
		Map<String, ExecutionNode> liveSteps = new LinkedHashMap<String, ExecutionNode>();
		for (Map<String, Object> row : rows("select * from " + table("LSW_TASK")
				+ " where BPD_INSTANCE_ID=:piid order by TASK_ID", param("piid", piid))) {
			Task task = toTask(row);
			tasks.add(task);
			latestTaskOfStep.put(task.getFlowObjectID(), task.getTaskId());
			if (RECEIVED.equals(task.getStatus())) {
				String token = String.valueOf(row.get("TOKEN_ID"));
				tokens.put(task.getTaskId(), new ExecutionToken(token));
				liveSteps.putIfAbsent(token + "/" + task.getFlowObjectID(),
						new ExecutionNode(task.getName(), new ArrayList<ExecutionNode>()));
			}
		}
		ExecutionTree tree = new ExecutionTree(new ExecutionNode(definition.getName(), new ArrayList<ExecutionNode>(liveSteps.values())));
		return new ProcessInstance(String.valueOf(piid), (String) instance.get("SNAPSHOT_ID"), tasks,
				definition.toDiagram(latestTaskOfStep), tree, tokens);
	}

	/** The task, or null when there is none. */
	public Task task(String taskId) {
		Map<String, Object> row = taskRow(id(taskId));
		return row == null ? null : toTask(row);
	}

	/** The steps an open task can be sent to (through events, but not along return lines); null when the task is not open. */
	public Target target(String taskId) {
		Map<String, Object> row = taskRow(id(taskId));
		if (row == null || !RECEIVED.equals(row.get("STATUS"))) {
			return null;
		}
		BpmProcessDefinition definition = definitionOfInstance(number(row.get("BPD_INSTANCE_ID")));
		StepDef step = definition.getStep((String) row.get("STEP_ID"));
		List<TargetActivity> activities = new ArrayList<TargetActivity>();
		collectTargets(definition, step, activities);
		String selectType = step.attribute("activitySelectType");
		return new Target(selectType == null ? "single" : selectType, activities);
	}

	private void collectTargets(BpmProcessDefinition definition, StepDef step, List<TargetActivity> into) {
		for (String to : step.forwardTargets()) {
			StepDef next = definition.getStep(to);
			if (next.isActivity() || next.forwardTargets().isEmpty()) {
				into.add(definition.toTargetActivity(next));
			} else {
				collectTargets(definition, next, into);
			}
		}
	}

	/** Login names of the group's members (an empty list for an unknown group). */
	public List<String> groupMembers(String groupName) {
		List<String> members = new ArrayList<String>();
		for (Map<String, Object> row : rows("select USER_NAME from " + table("LSW_GROUP_MEMBER")
				+ " where GROUP_NAME=:name order by USER_NAME", param("name", groupName))) {
			members.add((String) row.get("USER_NAME"));
		}
		return members;
	}

	public String processAppId(String processInstanceId) {
		Map<String, Object> instance = instance(id(processInstanceId));
		return instance == null ? null : (String) instance.get("PROCESS_APP_ID");
	}

	// ---------------------------------------------------------------- changing

	/** Starts an instance of the process; its start activity gets a task for the starter. */
	@Transactional
	public ProcessInstance start(String loginName, String processAppId, String processId, String snapshotId,
			Map<String, Object> params) {
		BpmProcessDefinition definition = definition(processId);
		long piid = next("S_LSW_BPD_INSTANCE");
		Map<String, Object> args = param("piid", piid);
		args.put("bpdId", definition.getId());
		args.put("appId", isEmpty(processAppId) ? definition.getProcessAppId() : processAppId);
		args.put("snapshotId", isEmpty(snapshotId) ? definition.getSnapshotId() : snapshotId);
		args.put("name", definition.getName() + ":" + piid);
		args.put("starter", loginName);
		args.put("now", new Date());
		args.put("variables", new JSONObject(params == null ? new HashMap<String, Object>() : params).toString());
		update("insert into " + table("LSW_BPD_INSTANCE") + " (BPD_INSTANCE_ID, BPD_ID, PROCESS_APP_ID, SNAPSHOT_ID,"
				+ " INSTANCE_NAME, STATUS, STARTER, CREATE_DATETIME, VARIABLES) values (:piid, :bpdId, :appId, :snapshotId,"
				+ " :name, 'Active', :starter, :now, :variables)", args);
		long token = next("S_LSW_TOKEN");
		StepDef start = definition.getStartStep();
		if (start.isActivity()) {
			createTask(piid, start, token, loginName, "user");
		} else {
			leave(piid, definition, start, token, loginName);
		}
		return processInstance(String.valueOf(piid));
	}

	/** Finishes an open task (a closed one stays as it is); the last open task of its token moves the token on. */
	@Transactional
	public void finish(String taskId) {
		Map<String, Object> row = taskRow(id(taskId));
		if (row == null || !RECEIVED.equals(row.get("STATUS"))) {
			return;
		}
		long piid = number(row.get("BPD_INSTANCE_ID"));
		long token = number(row.get("TOKEN_ID"));
		close("TASK_ID=:id", param("id", row.get("TASK_ID")), CLOSED);
		if (openTasksOfToken(token) > 0) {
			return;
		}
		Map<String, Object> instance = instance(piid);
		BpmProcessDefinition definition = definition((String) instance.get("BPD_ID"));
		leave(piid, definition, definition.getStep((String) row.get("STEP_ID")), token, (String) instance.get("STARTER"));
		completeIfDone(piid);
	}

	/**
	 * Moves every open task of the token to the target activity: they are deleted and the activity gets a task for
	 * the user who last finished it in this instance (or as a forward move would assign it). Null when the token holds
	 * no open task or the step is no activity of the process.
	 */
	@Transactional
	public ProcessInstance moveToken(String processInstanceId, String tokenId, String targetStepId) {
		Long piid = id(processInstanceId);
		Long token = id(tokenId);
		Map<String, Object> instance = instance(piid);
		if (instance == null || token == null) {
			return null;
		}
		BpmProcessDefinition definition = definition((String) instance.get("BPD_ID"));
		StepDef target = definition.getStep(targetStepId);
		if (target == null || !target.isActivity()) {
			return null;
		}
		Map<String, Object> args = param("token", token);
		args.put("piid", piid);
		if (close("BPD_INSTANCE_ID=:piid and TOKEN_ID=:token", args, DELETED) == 0) {
			return null;
		}
		args.put("step", targetStepId);
		List<Map<String, Object>> handlers = rows("select OWNER, ASSIGNED_TO, ASSIGNED_TO_TYPE from " + table("LSW_TASK")
				+ " where BPD_INSTANCE_ID=:piid and STEP_ID=:step and STATUS='Closed' order by TASK_ID desc", args);
		if (handlers.isEmpty()) {
			assign(piid, definition, target, token, (String) instance.get("STARTER"));
		} else if (handlers.get(0).get("OWNER") != null) {
			createTask(piid, target, token, (String) handlers.get(0).get("OWNER"), "user");
		} else {
			createTask(piid, target, token, (String) handlers.get(0).get("ASSIGNED_TO"), (String) handlers.get(0).get("ASSIGNED_TO_TYPE"));
		}
		return processInstance(String.valueOf(piid));
	}

	/**
	 * Moves one task to an activity for one user: the task (if still open) is deleted and the activity gets a task
	 * for the user on the same token. A task already moved may be routed again while its token is live (one call per
	 * chosen user). The answer: result "success" with currentActivityName (the task's own activity) and newTaskId, or
	 * result "fail" with a message.
	 */
	@Transactional
	public Map<String, Object> route(String processInstanceId, String stepId, String taskId, String loginName) {
		Map<String, Object> result = new HashMap<String, Object>();
		Long piid = id(processInstanceId);
		Map<String, Object> row = taskRow(id(taskId));
		if (row == null || !Long.valueOf(number(row.get("BPD_INSTANCE_ID"))).equals(piid)) {
			return fail(result, "任务[" + taskId + "]不在流程实例[" + processInstanceId + "]中");
		}
		StepDef target = definitionOfInstance(piid).getStep(stepId);
		if (target == null || !target.isActivity()) {
			return fail(result, "环节[" + stepId + "]不存在");
		}
		long token = number(row.get("TOKEN_ID"));
		if (RECEIVED.equals(row.get("STATUS"))) {
			close("TASK_ID=:id", param("id", row.get("TASK_ID")), DELETED);
		} else if (openTasksOfToken(token) == 0) {
			return fail(result, "任务[" + taskId + "]已结束");
		}
		long newTaskId = createTask(piid, target, token, loginName, "user");
		result.put("result", "success");
		result.put("processInstanceId", String.valueOf(piid));
		result.put("currentActivityName", row.get("ACTIVITY_NAME"));
		result.put("newTaskId", newTaskId);
		return result;
	}

	/** Finishes every other open task of the instance without moving their tokens on; false when the task is not the instance's. */
	@Transactional
	public boolean finishOthers(String processInstanceId, String taskId) {
		Long piid = id(processInstanceId);
		Map<String, Object> row = taskRow(id(taskId));
		if (row == null || !Long.valueOf(number(row.get("BPD_INSTANCE_ID"))).equals(piid)) {
			return false;
		}
		Map<String, Object> args = param("piid", piid);
		args.put("id", row.get("TASK_ID"));
		close("BPD_INSTANCE_ID=:piid and TASK_ID<>:id", args, CLOSED);
		completeIfDone(piid);
		return true;
	}

	/** The user claims the open task: it must be assigned to them or to a group they belong to, and not claimed by another. */
	@Transactional
	public void claim(String taskId, String loginName) {
		Map<String, Object> row = taskRow(id(taskId));
		if (row == null) {
			throw new IllegalArgumentException("BPM task not found: " + taskId);
		}
		if (!RECEIVED.equals(row.get("STATUS"))) {
			throw new IllegalStateException("BPM task " + taskId + " is " + row.get("STATUS"));
		}
		Object owner = row.get("OWNER");
		if (owner != null && !owner.equals(loginName)) {
			throw new IllegalStateException("BPM task " + taskId + " is claimed by " + owner);
		}
		String assignedTo = (String) row.get("ASSIGNED_TO");
		boolean allowed = "group".equals(row.get("ASSIGNED_TO_TYPE")) ? groupMembers(assignedTo).contains(loginName)
				: loginName.equals(assignedTo);
		if (!allowed) {
			throw new IllegalStateException("BPM task " + taskId + " is not assigned to " + loginName);
		}
		Map<String, Object> args = param("id", row.get("TASK_ID"));
		args.put("user", loginName);
		update("update " + table("LSW_TASK") + " set OWNER=:user, ASSIGNED_TO=:user, ASSIGNED_TO_TYPE='user' where TASK_ID=:id", args);
	}

	@Transactional
	public void updateDueDate(String processInstanceId, Date dueDate) {
		Map<String, Object> args = param("piid", id(processInstanceId));
		args.put("due", dueDate);
		update("update " + table("LSW_BPD_INSTANCE") + " set DUE_DATE=:due where BPD_INSTANCE_ID=:piid", args);
	}

	// ---------------------------------------------------------------- token moves

	/** The token leaves the step along its lines: activities get tasks, events pass it on, an end event ends it. */
	private void leave(long piid, BpmProcessDefinition definition, StepDef step, long token, String starter) {
		boolean first = true;
		for (String to : step.forwardTargets()) {
			StepDef next = definition.getStep(to);
			long branch = first ? token : next("S_LSW_TOKEN");
			first = false;
			if (next.isActivity()) {
				assign(piid, definition, next, branch, starter);
			} else {
				leave(piid, definition, next, branch, starter);
			}
		}
	}

	/** Makes the task(s) of an activity reached by a forward move. */
	private void assign(long piid, BpmProcessDefinition definition, StepDef step, long token, String starter) {
		List<String> users = askAssignees(definition, piid, step);
		if (users.isEmpty()) {
			String group = step.attribute("group");
			createTask(piid, step, token, group == null ? starter : group, group == null ? "user" : "group");
		} else if (users.size() == 1) {
			createTask(piid, step, token, users.get(0), "user");
		} else if ("true".equals(step.attribute("isMultiInstance"))) {
			for (String user : users) {
				createTask(piid, step, token, user, "user");
			}
		} else {
			long taskId = next("S_LSW_TASK");
			String group = "adhoc-" + taskId;
			for (String user : users) {
				Map<String, Object> args = param("group", group);
				args.put("user", user);
				update("insert into " + table("LSW_GROUP_MEMBER") + " (GROUP_NAME, USER_NAME) values (:group, :user)", args);
			}
			insertTask(taskId, piid, step, token, group, "group");
		}
	}

	/** Login names the process's assignees service ("bean.method"(processInstanceId, activityName)) gives; none when it has none or cannot answer. */
	private List<String> askAssignees(BpmProcessDefinition definition, long piid, StepDef step) {
		List<String> users = new ArrayList<String>();
		String service = definition.getAssignees();
		if (service == null) {
			return users;
		}
		int dot = service.lastIndexOf('.');
		Object answer;
		try {
			Object bean = applicationContext.getBean(service.substring(0, dot));
			Method method = bean.getClass().getMethod(service.substring(dot + 1), String.class, String.class);
			answer = method.invoke(bean, String.valueOf(piid), step.name);
		} catch (InvocationTargetException e) {
			Loggers.warn(this, "BPM assignees service " + service + " failed for instance " + piid + ", activity " + step.name
					+ "; the step's group is used: " + e.getCause());
			return users;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("BPM assignees service unusable: " + service, e);
		}
		if (answer != null) {
			for (String user : answer.toString().split(",")) {
				if (!user.trim().isEmpty() && !users.contains(user.trim())) {
					users.add(user.trim());
				}
			}
		}
		return users;
	}

	private long createTask(long piid, StepDef step, long token, String assignedTo, String assignedToType) {
		long taskId = next("S_LSW_TASK");
		insertTask(taskId, piid, step, token, assignedTo, assignedToType);
		return taskId;
	}

	private void insertTask(long taskId, long piid, StepDef step, long token, String assignedTo, String assignedToType) {
		Map<String, Object> args = param("id", taskId);
		args.put("piid", piid);
		args.put("step", step.id);
		args.put("name", step.name);
		args.put("token", token);
		args.put("to", assignedTo);
		args.put("toType", assignedToType);
		args.put("now", new Date());
		update("insert into " + table("LSW_TASK") + " (TASK_ID, BPD_INSTANCE_ID, STEP_ID, ACTIVITY_NAME, TOKEN_ID, STATUS,"
				+ " ASSIGNED_TO, ASSIGNED_TO_TYPE, RCVD_DATETIME) values (:id, :piid, :step, :name, :token, 'Received',"
				+ " :to, :toType, :now)", args);
	}

	/** Gives the open tasks matching the condition the status, stamped now; answers how many there were. */
	private int close(String condition, Map<String, Object> args, String status) {
		args.put("status", status);
		args.put("now", new Date());
		return update("update " + table("LSW_TASK") + " set STATUS=:status, CLOSE_DATETIME=:now where STATUS='Received' and "
				+ condition, args);
	}

	private void completeIfDone(long piid) {
		Map<String, Object> args = param("piid", piid);
		if (count("select count(*) from " + table("LSW_TASK") + " where BPD_INSTANCE_ID=:piid and STATUS='Received'", args) == 0) {
			args.put("now", new Date());
			update("update " + table("LSW_BPD_INSTANCE") + " set STATUS='Completed', CLOSE_DATETIME=:now"
					+ " where BPD_INSTANCE_ID=:piid and STATUS='Active'", args);
		}
	}

	private long openTasksOfToken(long token) {
		return count("select count(*) from " + table("LSW_TASK") + " where TOKEN_ID=:token and STATUS='Received'", param("token", token));
	}

	// ---------------------------------------------------------------- rows

	private BpmProcessDefinition definitionOfInstance(long piid) {
		return definition((String) instance(piid).get("BPD_ID"));
	}

	private Map<String, Object> instance(Long piid) {
		if (piid == null) {
			return null;
		}
		List<Map<String, Object>> rows = rows("select * from " + table("LSW_BPD_INSTANCE") + " where BPD_INSTANCE_ID=:piid", param("piid", piid));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private Map<String, Object> taskRow(Long taskId) {
		if (taskId == null) {
			return null;
		}
		List<Map<String, Object>> rows = rows("select * from " + table("LSW_TASK") + " where TASK_ID=:id", param("id", taskId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static Task toTask(Map<String, Object> row) {
		return new Task(String.valueOf(row.get("TASK_ID")), String.valueOf(row.get("BPD_INSTANCE_ID")), (String) row.get("STEP_ID"),
				(String) row.get("ACTIVITY_NAME"), (String) row.get("STATUS"), (String) row.get("ASSIGNED_TO"),
				(String) row.get("ASSIGNED_TO_TYPE"), (String) row.get("OWNER"));
	}

	private static Map<String, Object> fail(Map<String, Object> result, String message) {
		result.put("result", "fail");
		result.put("message", message);
		return result;
	}

	private String table(String name) {
		return GlobalProperties.getDS_BPMDBA_User() + "." + name;
	}

	private long next(String sequence) {
		return jdbc.queryForObject("select next value for " + table(sequence), new HashMap<String, Object>(), Long.class);
	}

	private List<Map<String, Object>> rows(String sql, Map<String, Object> args) {
		return jdbc.queryForList(sql, args);
	}

	private long count(String sql, Map<String, Object> args) {
		return jdbc.queryForObject(sql, args, Long.class);
	}

	private int update(String sql, Map<String, Object> args) {
		return jdbc.update(sql, args);
	}

	private static Map<String, Object> param(String name, Object value) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(name, value);
		return args;
	}

	/** A BPM id given as text (instance, task, token); null when it is no number. */
	private static Long id(String text) {
		try {
			return text == null ? null : Long.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static long number(Object value) {
		return ((Number) value).longValue();
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}
}
