package com.melnelor.dcc.bpm.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BPM server's task: one row of its task table LSW_TASK (id, instance, step, status "Received"
 * (open) / "Closed" (finished) / "Deleted" (moved away), assignee user or group, owner once claimed), plus a map
 * the caller may mark.
 */
public class Task {

	private final String taskId;

	private final String processInstanceId;

	private final String flowObjectID;

	private final String name;

	private final String status;

	private final String assignedTo;

	private final String assignedToType;

	private final String owner;

	private final Map<String, Object> extMap = new HashMap<String, Object>();

	public Task(String taskId, String processInstanceId, String flowObjectID, String name, String status,
			String assignedTo, String assignedToType, String owner) {
		this.taskId = taskId;
		this.processInstanceId = processInstanceId;
		this.flowObjectID = flowObjectID;
		this.name = name;
		this.status = status;
		this.assignedTo = assignedTo;
		this.assignedToType = assignedToType;
		this.owner = owner;
	}

	public String getTaskId() {
		return taskId;
	}

	public Integer getTaskInteger() {
		return Integer.valueOf(taskId);
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	/** Id of the step the task belongs to. */
	public String getFlowObjectID() {
		return flowObjectID;
	}

	/** Same as the flow object id: the step id that business activities name as their BPM activity id. */
	public String getActivityId() {
		return flowObjectID;
	}

	public String getName() {
		return name;
	}

	public String getActivityName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	/** Login name of the user, or name of the group, the task is assigned to. */
	public String getAssignedTo() {
		return assignedTo;
	}

	/** "user" or "group". */
	public String getAssignedToType() {
		return assignedToType;
	}

	/** Login name of the user who claimed the task; null while unclaimed. */
	public String getOwner() {
		return owner;
	}

	public Map<String, Object> getExtMap() {
		return extMap;
	}
}
