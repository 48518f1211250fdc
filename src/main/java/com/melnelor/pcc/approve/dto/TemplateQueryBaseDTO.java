/*
 * Describes one table in a template query: its table and unique names, whether it is the main
 * table, its field map, hidden attribute flags and condition strings.
 */
package com.melnelor.pcc.approve.dto;

import java.util.List;
import java.util.Map;

/**
 * Base table of the template query, from config/TemplateQueryConfig.xml.
 */
public class TemplateQueryBaseDTO {

	private String tableName;
	private String uniqueName;
	/**
	 * Primitive, so false unless set.
	 */
	private boolean mainTable;
	private Map<String, String> fieldMap;
	/**
	 * Boolean values, so a key may map to true, false or null, and get on a missing key also
	 * returns null.
	 */
	private Map<String, Boolean> hiddenAttr;
	/**
	 * Conditions as plain strings, apart from the structured TemplateQueryConditionDTO.
	 */
	private List<String> conditionList;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public boolean isMainTable() {
		return mainTable;
	}

	public void setMainTable(boolean mainTable) {
		this.mainTable = mainTable;
	}

	public Map<String, String> getFieldMap() {
		return fieldMap;
	}

	public void setFieldMap(Map<String, String> fieldMap) {
		this.fieldMap = fieldMap;
	}

	public Map<String, Boolean> getHiddenAttr() {
		return hiddenAttr;
	}

	public void setHiddenAttr(Map<String, Boolean> hiddenAttr) {
		this.hiddenAttr = hiddenAttr;
	}

	public List<String> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<String> conditionList) {
		this.conditionList = conditionList;
	}
}
