package com.melnelor.pcc.approve.constant;

/**
 * Operation recorded on a project (ProjectOperate.optType).
 */
public enum ProjectOperateType {
	新建,
	续办,
	重办,
	小变更,
	大变更,
	提交,
	回退,
	取回,
	领取,
	归还,
	改派,
	关联,
	撤销关联,
	挂起,
	申请挂起,
	删除,
	申请删除,
	作废,
	申请作废,
	恢复,
	申请恢复,
	强制结案,
	申请强制结案;

	/**
	 * The operation that creates a project of the given type.
	 */
	public static ProjectOperateType fromCreateType(ProjectCreateType createType) {
		switch (createType) {
			case Continue:
				return 续办;
			case Redo:
				return 重办;
			case SmallChange:
				return 小变更;
			case LargeChange:
				return 大变更;
			default:
				return 新建;
		}
	}
}
