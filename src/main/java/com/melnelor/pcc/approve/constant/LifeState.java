package com.melnelor.pcc.approve.constant;

/**
 * Life state of a project (Project.lifeState).
 */
public enum LifeState {
	正常,
	申请删除,
	删除,
	申请作废,
	作废,
	申请恢复
}
