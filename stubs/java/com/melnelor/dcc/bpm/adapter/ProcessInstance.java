package com.melnelor.dcc.bpm.adapter;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BPM server's process instance details: id, snapshot, all its tasks (oldest first), its
 * diagram, its execution tree and the tokens of its open tasks.
 */
public class ProcessInstance {

	private final String piid;

	private final String snapshotID;

	private final List<Task> tasks;

	private final Diagram diagram;

	private final ExecutionTree executionTree;

	private final Map<String, ExecutionToken> tokens;

	public ProcessInstance(String piid, String snapshotID, List<Task> tasks, Diagram diagram,
			ExecutionTree executionTree, Map<String, ExecutionToken> tokens) {
		this.piid = piid;
		this.snapshotID = snapshotID;
		this.tasks = tasks;
		this.diagram = diagram;
		this.executionTree = executionTree;
		this.tokens = tokens;
	}

	public String getPiid() {
		return piid;
	}

	public String getSnapshotID() {
		return snapshotID;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public Task getTask(String taskId) {
		for (Task task : tasks) {
			if (task.getTaskId().equals(taskId)) {
				return task;
			}
		}
		return null;
	}

	/** The task the instance was started with. */
	public String getFirstTaskId() {
		return tasks.isEmpty() ? null : tasks.get(0).getTaskId();
	}

	public String getFirstActivityName() {
		return tasks.isEmpty() ? null : tasks.get(0).getName();
	}

	public Diagram getDiagram() {
		return diagram;
	}

	public ExecutionTree getExecutionTree() {
		return executionTree;
	}

	/** Token holding the given task; null when the task is not open. */
	public ExecutionToken getExecutionToken(String taskId) {
		return tokens.get(taskId);
	}
}
