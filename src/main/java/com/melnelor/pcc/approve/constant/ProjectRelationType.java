package com.melnelor.pcc.approve.constant;

/**
 * Kind of a project's relation to its parent (ProjectRelation.type).
 */
public enum ProjectRelationType {
	新建,
	续办,
	重办,
	小变更,
	大变更,
	手动关联,
	撤销关联;

	/**
	 * The relation a project of the given create type has to its parent.
	 */
	public static ProjectRelationType fromCreateType(ProjectCreateType createType) {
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
