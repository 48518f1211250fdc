/*
 * Outcome of routing a task to other activities: a flag and message, the current activity name,
 * and the targets split into reached and failed lists.
 */
package com.melnelor.pcc.approve.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of moving a task to other activities.
 */
public class RouteStepResultDTO {

	private boolean success;
	private String message;
	private String currentActivityName;
	/**
	 * Both lists start empty, unlike most beans here, so callers can add through the getters
	 * without a null check.
	 */
	private List<ActivityInfoDTO> succeedList = new ArrayList<ActivityInfoDTO>();
	private List<ActivityInfoDTO> failList = new ArrayList<ActivityInfoDTO>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCurrentActivityName() {
		return currentActivityName;
	}

	public void setCurrentActivityName(String currentActivityName) {
		this.currentActivityName = currentActivityName;
	}

	public List<ActivityInfoDTO> getSucceedList() {
		return succeedList;
	}

	/**
	 * Setting null here or in setFailList drops that default, and a later add through the getter
	 * would throw.
	 */
	public void setSucceedList(List<ActivityInfoDTO> succeedList) {
		this.succeedList = succeedList;
	}

	public List<ActivityInfoDTO> getFailList() {
		return failList;
	}

	public void setFailList(List<ActivityInfoDTO> failList) {
		this.failList = failList;
	}
}
