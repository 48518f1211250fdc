package com.melnelor.dcc.bde.service;

import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectRelation;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's data model service (bean dataModelService): the catalogue of data
 * models, their data objects, fields and relations.
 */
public interface DataModelService {

	/** The model with its objects, their fields and its relations; null when there is none. */
	DataModel getDataModel(Integer dataModelId);

	/** The model, with only the parts asked for; null when there is none. */
	DataModel getDataModel(Integer dataModelId, boolean withObjects, boolean withDetails, boolean withRelations);

	/** The model of that name with its objects and their fields; null when there is none. */
	DataModel getDataModelByName(String dataModelName);

	/** The relations by which the target model takes data from the source model: object relations (true) or field relations (false). */
	List<DataObjectRelation> listDataModelRelation(Integer targetModelId, Integer sourceModelId, boolean objectRelation);

	/** A data object and its fields as a JSON-ready map (id, objectname, description, repository, metadataobject, children). */
	Map<String, Object> metaObject2JsonMap(DataObject dataObject);
}
