/*
 * Parameters for producing or removing a project document number: an index, a number value, the
 * object and field it is read from, where its date comes from, and three switches. Jackson cannot
 * instantiate an interface, so the annotation makes it build ProjectNumberParameterHelper whenever
 * JSON is read into this type.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.melnelor.pcc.approve.helper.ProjectNumberParameterHelper;

/**
 * 事项编号参数：生成或删除事项文号时用的编号规则、取值对象与日期来源
 */
@JsonDeserialize(as = ProjectNumberParameterHelper.class)
public interface ProjectNumberParameter {

	/**
	 * Because the index and switches are primitives, a JSON document that omits them leaves 0 and
	 * false rather than null.
	 */
	int getIndexId();
	void setIndexId(int indexId);

	String getNumberValue();
	void setNumberValue(String numberValue);

	String getObjectName();
	void setObjectName(String objectName);

	String getFieldName();
	void setFieldName(String fieldName);

	String getDateType();
	void setDateType(String dateType);

	String getDateObjectName();
	void setDateObjectName(String dateObjectName);

	String getDateFieldName();
	void setDateFieldName(String dateFieldName);

	boolean isUseExistNumberValue();
	void setUseExistNumberValue(boolean useExistNumberValue);

	boolean isUseExistCounterValue();
	void setUseExistCounterValue(boolean useExistCounterValue);

	boolean isDeleteForever();
	void setDeleteForever(boolean deleteForever);
}
