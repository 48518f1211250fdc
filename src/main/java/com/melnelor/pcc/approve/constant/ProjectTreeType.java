package com.melnelor.pcc.approve.constant;

/**
 * Order of the project tree; any other value means time first.
 */
public enum ProjectTreeType {
	businessFirst,
	projectFirst
}
