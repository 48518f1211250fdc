/*
 * Serializable mutable bean behind ProjectNumberParameter that ProjectNumberHelper fills from
 * JSON. Fields left unset keep their defaults: indexId 0, the name strings null, dateType
 * "sysdate", useExistNumberValue false, useExistCounterValue true and deleteForever true. The
 * accessors store and return values as they are, with no validation.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.pcc.approve.entity.instance.ProjectNumberParameter;

import java.io.Serializable;

/**
 * 支持项目或项目编号获取
 *
 */
public class ProjectNumberParameterHelper implements Serializable, ProjectNumberParameter {
	/**
	 * Pinned so serialized instances stay readable after recompiling, as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -1604033402389884253L;
	private int indexId;
	private String numberValue;
	private String objectName;
	private String fieldName;
	/**
	 * Kept equal to the fallback ProjectNumberHelper uses when the "datetype" value cannot be
	 * read.
	 */
	private String dateType = "sysdate";
	private String dateObjectName;
	private String dateFieldName;
	/**
	 * These three defaults are what a parsed parameter carries when its JSON has no matching key.
	 */
	private boolean useExistNumberValue = false;
	private boolean useExistCounterValue = true;
	private boolean deleteForever = true;

	@Override
	public int getIndexId() {
		return indexId;
	}

	@Override
	public void setIndexId(int indexId) {
		// No range check; an object without "indexid" keeps 0.
		this.indexId = indexId;
	}

	@Override
	public String getNumberValue() {
		return numberValue;
	}

	@Override
	public void setNumberValue(String numberValue) {
		this.numberValue = numberValue;
	}

	@Override
	public String getObjectName() {
		return objectName;
	}

	@Override
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String getDateType() {
		return dateType;
	}

	@Override
	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	@Override
	public String getDateObjectName() {
		return dateObjectName;
	}

	@Override
	public void setDateObjectName(String dateObjectName) {
		this.dateObjectName = dateObjectName;
	}

	@Override
	public String getDateFieldName() {
		return dateFieldName;
	}

	@Override
	public void setDateFieldName(String dateFieldName) {
		this.dateFieldName = dateFieldName;
	}

	@Override
	public boolean isUseExistNumberValue() {
		return useExistNumberValue;
	}

	@Override
	public void setUseExistNumberValue(boolean useExistNumberValue) {
		this.useExistNumberValue = useExistNumberValue;
	}

	@Override
	public boolean isUseExistCounterValue() {
		return useExistCounterValue;
	}

	@Override
	public void setUseExistCounterValue(boolean useExistCounterValue) {
		this.useExistCounterValue = useExistCounterValue;
	}

	@Override
	public boolean isDeleteForever() {
		return deleteForever;
	}

	@Override
	public void setDeleteForever(boolean deleteForever) {
		this.deleteForever = deleteForever;
	}
}
