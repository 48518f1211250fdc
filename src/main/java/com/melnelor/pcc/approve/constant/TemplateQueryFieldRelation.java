package com.melnelor.pcc.approve.constant;

/**
 * Condition relations of the template query that need their own SQL; the others come from the
 * configured RelationSql mapping.
 */
public enum TemplateQueryFieldRelation {
	为空,
	不为空,
	包含,
	不包含,
	介于,
	不介于
}
