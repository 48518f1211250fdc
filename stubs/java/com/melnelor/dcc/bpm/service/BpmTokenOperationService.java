package com.melnelor.dcc.bpm.service;

import java.util.Map;

import javax.annotation.Resource;

/**
 * Stand-in for the BPM server's token operations, answered by the small process runtime BpmEngine. A bean under two
 * names, bpmTokenOperationService and bpmTokenOperation (see BpmServiceConfig).
 */
public class BpmTokenOperationService {

	@Resource
	private BpmEngine bpmEngine;

	/**
	 * Moves the task to the step for the user. Answers "result" ("success"/"fail"); on success also
	 * "currentActivityName" (the task's own activity) and "newTaskId"; on failure "message".
	 */
	public Map<String, Object> routeStepToTargetStep(String processInstanceId, String stepId, String taskId, String loginName) {
		return bpmEngine.route(processInstanceId, stepId, taskId, loginName);
	}

	/** Finishes the instance's other open tasks; false when the task is not one of the instance's. */
	public boolean finishOtherTasks(String processInstanceId, String taskId) {
		return bpmEngine.finishOthers(processInstanceId, taskId);
	}
}
