package com.melnelor.dcc.bde.helper;

import java.util.List;

/**
 * Stand-in for the platform's custom data model: the described fields of an object that is not a
 * business table (e.g. pcc_project, the approval project itself).
 */
public interface CustomDataModel {

	String getName();

	String getDescription();

	/** The fields, in order (the name is spelt as the callers spell it). */
	List<CustomDataField> getCustionDataFields();
}
