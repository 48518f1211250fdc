package com.melnelor.pcc.approve.constant;

/**
 * State of an activity timer (ActivityTime.state).
 */
public enum ActivityState {
	NEW,
	FINISHED
}
