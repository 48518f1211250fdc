/*
 * Setter-only contract that records one project's spent time and time limit on an activity, both
 * as Long, plus a text state.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 活动用时：事项在一个活动上的耗时与时限
 */
public interface ActivityTime {

	void setProjectId(Integer projectId);

	void setActivityName(String activityName);

	void setSpendTime(Long spendTime);

	void setTimeLimit(Long timeLimit);

	void setState(String state);
}
