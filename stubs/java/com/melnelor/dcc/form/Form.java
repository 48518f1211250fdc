package com.melnelor.dcc.form;

/**
 * Stand-in for the platform's form model: a form definition bound to a data model.
 */
public interface Form {

	Integer getId();

	String getFormname();

	String getFormtype();

	Integer getDataModelId();

	Integer getActiverevisionId();
}
