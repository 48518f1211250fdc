package com.melnelor.pcc.approve.constant;

/**
 * Process state of a project (Project.processState).
 */
public enum ProcessState {
	在办,
	子流程在办,
	结案,
	强制结案,
	申请强制结案,
	挂起,
	申请挂起,
	补正,
	上规委会,
	缴费,
	公示
}
