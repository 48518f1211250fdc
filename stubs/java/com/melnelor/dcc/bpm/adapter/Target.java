package com.melnelor.dcc.bpm.adapter;

import java.util.List;

/**
 * Stand-in for the BPM server's target of a task: the activities its step's lines lead to, and whether one or
 * several of them may be chosen.
 */
public class Target {

	private final String activitySelectType;

	private final List<TargetActivity> activities;

	public Target(String activitySelectType, List<TargetActivity> activities) {
		this.activitySelectType = activitySelectType;
		this.activities = activities;
	}

	public String getActivitySelectType() {
		return activitySelectType;
	}

	public List<TargetActivity> getActivities() {
		return activities;
	}

	public TargetActivity getActivityByName(String activityName) {
		for (TargetActivity activity : activities) {
			if (activity.getName().equals(activityName)) {
				return activity;
			}
		}
		return null;
	}
}
