package com.melnelor.pcc.approve.constant;

/**
 * State of an apply (Apply.state): pending, agreed or refused.
 */
public enum ApplyState {
	Applying,
	Approved,
	Refuse
}
