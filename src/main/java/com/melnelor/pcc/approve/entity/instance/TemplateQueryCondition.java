/*
 * One condition of a query template, set as table and field, field name and type, a relation and
 * value, and a model; it joins its template by GUID.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 模板查询条件
 */
public interface TemplateQueryCondition {

	void setTemplateGUID(String templateGUID);

	void setTableName(String tableName);

	void setTableField(String tableField);

	void setFieldName(String fieldName);

	void setFieldType(String fieldType);

	void setFieldRelation(String fieldRelation);

	void setFieldValue(String fieldValue);

	void setModelName(String modelName);

	void setModelId(Integer modelId);
}
