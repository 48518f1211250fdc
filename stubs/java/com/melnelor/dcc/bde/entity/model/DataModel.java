package com.melnelor.dcc.bde.entity.model;

import java.util.List;

/**
 * Stand-in for the platform's data model: a named set of data objects (business tables) that a
 * business process or a form works on.
 */
public interface DataModel {

	Integer getId();

	String getName();

	String getDescription();

	/** The data objects, in their order; null when the model was loaded without them. */
	List<DataObject> getDataObjects();

	/** The relations by which this model takes data from other models; null when not loaded. */
	List<DataObjectRelation> getDataObjectRelations();
}
