package com.melnelor.dcc.bde.entity.model;

import java.util.List;

/**
 * Stand-in for the platform's data object: one business table of a data model, with the key that
 * ties its rows to their owner (e.g. column CID to the project).
 */
public interface DataObject {

	Integer getId();

	Integer getDataModelId();

	/** Display name, e.g. 申请单位. */
	String getObjectname();

	String getDescription();

	/** Name the engine and the callers use for the object, e.g. BZ_SQDW. */
	String getMetadataobject();

	/** The physical table. */
	String getTablename();

	/** Name of the primary-key object whose id the rows belong to, e.g. pcc_project. */
	String getKeyobject();

	/** Column holding that id, e.g. CID. */
	String getKeycolumn();

	/** 0 (or less): one row per owner; null or the id of the parent object: a list of rows. */
	Integer getParent();

	String getRepository();

	Integer getSortNo();

	/** The fields; null when the object was loaded without them. */
	List<DataObjectDetail> getDataObjectDetails();
}
