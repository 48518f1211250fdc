/*
 * One saved field value within a relation log: the table, row ID, field name, its earlier value as
 * a string, and the field's data type.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 事项关联变更日志明细：关联前某条数据某个字段的原值，撤销关联时据此恢复
 */
public interface ProjectRelationLogDetail {

	/** 所属关联日志ID */
	void setProjectRelationLogId(Integer projectRelationLogId);

	/** 数据对象（表名） */
	String getDataObject();
	void setDataObject(String dataObject);

	/** 字段名 */
	String getProperty();
	void setProperty(String property);

	/** 原值 */
	String getValue();
	void setValue(String value);

	/** 数据行ID */
	Integer getDataId();
	void setDataId(Integer dataId);

	/** 字段数据类型，取值见 PropertyDataType */
	String getPropertyDataType();
	void setPropertyDataType(String propertyDataType);
}
