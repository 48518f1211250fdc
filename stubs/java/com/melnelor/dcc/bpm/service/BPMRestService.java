package com.melnelor.dcc.bpm.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.melnelor.dcc.bpm.adapter.Diagram;
import com.melnelor.dcc.bpm.adapter.Group;
import com.melnelor.dcc.bpm.adapter.ProcessInstance;
import com.melnelor.dcc.bpm.adapter.Target;
import com.melnelor.dcc.bpm.adapter.Task;

/**
 * Stand-in for the client of the BPM server's REST API. The server is not rebuilt: the calls are answered by the
 * small process runtime BpmEngine (definition files, LSW_* tables). Passwords are taken but not checked.
 */
@Service("bpmRestService")
public class BPMRestService {

	@Resource
	private BpmEngine bpmEngine;

	/** Starts the process (bpm/&lt;bpdId&gt;.xml); the returned instance's first task is the starter's. */
	public ProcessInstance startProcess(String loginName, String password, String processAppId, String bpdId,
			String snapshotId, Map<String, Object> params) {
		return bpmEngine.start(loginName, processAppId, bpdId, snapshotId, params);
	}

	public ProcessInstance queryInstanceInfo(String processInstanceId) {
		return bpmEngine.processInstance(processInstanceId);
	}

	/** The task, or null when there is none. */
	public Task getTask(Integer taskId) {
		return taskId == null ? null : bpmEngine.task(taskId.toString());
	}

	/** "Received" (open), "Closed" or "Deleted"; null for an unknown task. */
	public String getTaskStatus(String taskId) {
		Task task = bpmEngine.task(taskId);
		return task == null ? null : task.getStatus();
	}

	public String getTaskActivityName(String taskId) {
		Task task = bpmEngine.task(taskId);
		return task == null ? null : task.getActivityName();
	}

	/** Id of the task's step, the id business activities give as their BPM activity id. */
	public String getActivityIdByTaskId(String taskId) {
		Task task = bpmEngine.task(taskId);
		return task == null ? null : task.getActivityId();
	}

	/** Where the open task can be sent; null when the task is not open. */
	public Target getTarget(String taskId) {
		return bpmEngine.target(taskId);
	}

	/** Finishes the task; the process goes on along its lines. */
	public void finishTask(String taskId) {
		bpmEngine.finish(taskId);
	}

	/** Moves the token's open tasks to the step; null when the move cannot be made. */
	public ProcessInstance moveToken(String processInstanceId, String tokenId, String targetStepId) {
		return bpmEngine.moveToken(processInstanceId, tokenId, targetStepId);
	}

	public Diagram getDiagram(String bpdId, String snapshotId) {
		return bpmEngine.definition(bpdId).toDiagram(new HashMap<String, String>());
	}

	public Group getGroupByName(String groupName) {
		return new Group(bpmEngine.groupMembers(groupName));
	}

	public String getProcessAppIdByProcessInstanceId(String processInstanceId) {
		return bpmEngine.processAppId(processInstanceId);
	}

	public void updateProcessDueDate(String processInstanceId, Date endDate) {
		bpmEngine.updateDueDate(processInstanceId, endDate);
	}

	/** Opening the task's coach claims the task for the user. */
	public void loadCoach(Integer taskId, String loginName, String password) {
		bpmEngine.claim(String.valueOf(taskId), loginName);
	}
}
