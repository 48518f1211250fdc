package com.melnelor.pcc.approve.constant;

/**
 * Apply types with their own handling; the names are the values callers send as applyType.
 */
public enum ApplyType {
	SuspendProject,
	DeleteProject,
	BlankOutProject,
	RecoveryBlankOutProject,
	EndProject
}
