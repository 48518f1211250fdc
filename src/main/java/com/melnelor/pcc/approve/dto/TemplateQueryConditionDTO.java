/*
 * One structured filter of a template query: the table and column it targets, a field name and
 * type, a relation and value, and a model name and id. fieldValue stays text whatever fieldType
 * names, so any conversion is left to the code that reads it.
 */
package com.melnelor.pcc.approve.dto;

/**
 * Condition of a template query.
 */
public class TemplateQueryConditionDTO {

	private String tableName;
	private String tableField;
	private String fieldName;
	private String fieldType;
	/**
	 * Free text; this class does not limit it to a set of operators.
	 */
	private String fieldRelation;
	private String fieldValue;
	private String modelName;
	/**
	 * Stored next to modelName without any link that keeps the two matched.
	 */
	private Integer modelId;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableField() {
		return tableField;
	}

	public void setTableField(String tableField) {
		this.tableField = tableField;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldRelation() {
		return fieldRelation;
	}

	public void setFieldRelation(String fieldRelation) {
		this.fieldRelation = fieldRelation;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public Integer getModelId() {
		return modelId;
	}

	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}
}
