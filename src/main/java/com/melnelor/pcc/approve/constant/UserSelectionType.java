package com.melnelor.pcc.approve.constant;

/**
 * How the receivers of an activity are chosen.
 */
public enum UserSelectionType {
	single,
	multiSelect
}
