package com.melnelor.dcc.bde.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.entity.model.DataModelEntity;
import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;
import com.melnelor.dcc.bde.entity.model.DataObjectDetailEntity;
import com.melnelor.dcc.bde.entity.model.DataObjectEntity;
import com.melnelor.dcc.bde.entity.model.DataObjectRelation;
import com.melnelor.dcc.bde.entity.model.DataObjectRelationEntity;
import com.melnelor.dcc.bde.helper.MetaObjectProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's data model service over tables DCC_BDE_DATAMODEL,
 * DCC_BDE_DATAOBJECT, DCC_BDE_DATAOBJECTDETAIL and DCC_BDE_DATARELATION.
 */
@Service("dataModelService")
public class DataModelServiceImpl implements DataModelService {

	@Resource
	private HibernateDao baseDao;

	@Override
	public DataModel getDataModel(Integer dataModelId) {
		return getDataModel(dataModelId, true, true, true);
	}

	@Override
	public DataModel getDataModel(Integer dataModelId, boolean withObjects, boolean withDetails, boolean withRelations) {
		if (dataModelId == null) {
			return null;
		}
		DataModelEntity model = baseDao.get(DataModelEntity.class, dataModelId);
		return model == null ? null : fill(model, withObjects, withDetails, withRelations);
	}

	@Override
	public DataModel getDataModelByName(String dataModelName) {
		if (dataModelName == null) {
			return null;
		}
		List<?> models = baseDao.criteria(DataModelEntity.class, Restrictions.eq("name", dataModelName));
		return models.isEmpty() ? null : fill((DataModelEntity) models.get(0), true, true, true);
	}

	private DataModel fill(DataModelEntity model, boolean withObjects, boolean withDetails, boolean withRelations) {
		if (withObjects) {
			List<DataObject> objects = new ArrayList<DataObject>();
			for (Object object : list(DataObjectEntity.class, "dataModelId", model.getId())) {
				DataObjectEntity dataObject = (DataObjectEntity) object;
				if (withDetails) {
					List<DataObjectDetail> details = new ArrayList<DataObjectDetail>();
					for (Object detail : list(DataObjectDetailEntity.class, "dataObjectId", dataObject.getId())) {
						details.add((DataObjectDetail) detail);
					}
					dataObject.setDataObjectDetails(details);
				}
				objects.add(dataObject);
			}
			model.setDataObjects(objects);
		}
		if (withRelations) {
			List<DataObjectRelation> relations = new ArrayList<DataObjectRelation>();
			for (Object relation : baseDao.criteria(DataObjectRelationEntity.class, Restrictions.eq("targetModelId", model.getId()))) {
				relations.add((DataObjectRelation) relation);
			}
			model.setDataObjectRelations(relations);
		}
		return model;
	}

	/** The entities whose property has the value, by sort number then id. */
	private List<?> list(Class<?> entityClass, String property, Object value) {
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq(property, value));
		List<?> list = baseDao.criteria(entityClass, criterions, Order.asc("sortNo"));
		return list;
	}

	@Override
	public List<DataObjectRelation> listDataModelRelation(Integer targetModelId, Integer sourceModelId, boolean objectRelation) {
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("targetModelId", targetModelId));
		criterions.add(Restrictions.eq("sourceModelId", sourceModelId));
		criterions.add(Restrictions.eq("objectRelation", objectRelation));
		List<DataObjectRelation> relations = new ArrayList<DataObjectRelation>();
		for (Object relation : baseDao.criteria(DataObjectRelationEntity.class, criterions, Order.asc("id"))) {
			relations.add((DataObjectRelation) relation);
		}
		return relations;
	}

	@Override
	public Map<String, Object> metaObject2JsonMap(DataObject dataObject) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", dataObject.getId());
		map.put("objectname", dataObject.getObjectname());
		map.put("description", dataObject.getDescription());
		map.put("repository", dataObject.getRepository());
		map.put("metadataobject", dataObject.getMetadataobject());
		List<?> details = dataObject.getDataObjectDetails() != null ? dataObject.getDataObjectDetails()
				: list(DataObjectDetailEntity.class, "dataObjectId", dataObject.getId());
		List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		for (Object object : details) {
			DataObjectDetail detail = (DataObjectDetail) object;
			Map<String, Object> field = new LinkedHashMap<String, Object>();
			field.put("id", detail.getId());
			field.put("dataObjectId", detail.getDataObjectId());
			field.put("fielddatatype", MetaObjectProperty.toJavaType(detail.getFielddatatype()));
			field.put("metadataobjectitem", detail.getMetadataobjectitem());
			field.put("objdetailname", detail.getObjdetailname());
			fields.add(field);
		}
		map.put("children", fields);
		return map;
	}
}
