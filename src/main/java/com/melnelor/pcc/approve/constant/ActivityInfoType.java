package com.melnelor.pcc.approve.constant;

/**
 * Node type of the activity selection tree; its name is compared with the BPM step type.
 */
public enum ActivityInfoType {
	activity
}
