package com.melnelor.dcc.bde.entity.model;

/**
 * Stand-in for the platform's data object detail: one field (column) of a data object.
 */
public interface DataObjectDetail {

	Integer getId();

	Integer getDataObjectId();

	/** Column name, e.g. DWMC. */
	String getMetadataobjectitem();

	/** Display name, e.g. 单位名称. */
	String getObjdetailname();

	/** string, int, long, decimal, double, date, boolean, clob. */
	String getFielddatatype();

	Integer getSortNo();
}
