package com.melnelor.dcc.bde.entity.model;

/**
 * Stand-in for the platform's data model relation: how data of a source model is copied into a
 * target model, either whole objects (table to table) or single fields.
 */
public interface DataObjectRelation {

	Integer getId();

	Integer getSourceModelId();

	Integer getTargetModelId();

	String getSourceTable();

	String getSourceField();

	String getTargetTable();

	String getTargetField();

	/** True: all rows of the source object are copied; false: one field into one field. */
	Boolean getObjectRelation();
}
