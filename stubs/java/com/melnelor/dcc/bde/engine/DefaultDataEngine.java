package com.melnelor.dcc.bde.engine;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bde.engine.util.ReflectUtil;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;
import com.melnelor.dcc.bde.entity.model.DataObjectRelation;
import com.melnelor.dcc.bde.helper.ObjectEntityDefault;
import com.melnelor.dcc.bde.helper.ObjectEntityListDefault;
import com.melnelor.dcc.bde.helper.ObjectPackage;
import com.melnelor.dcc.bde.helper.PropertySwitcher;
import com.melnelor.dcc.bde.service.DataModelService;
import com.melnelor.dcc.bde.switching.DefaultSwitchingObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's default data engine (bean defaultDataEngine, a new one per lookup):
 * the data of a data model for some primary-key objects. Each data object's rows are those of its
 * table whose key column holds the id of the primary-key object the data object names (e.g.
 * BZ_SQDW.CID = the id of "pcc_project"); they are read with plain SQL through the DAO, at
 * once or when first used, and written back by saveData.
 */
@Component("defaultDataEngine")
@Scope("prototype")
public class DefaultDataEngine implements DataEngine {

	/** The key object a data object belongs to when it names none. */
	private static final String DEFAULT_KEY_OBJECT = "pcc_project";

	private DataModel dataModel;

	private final List<DataEntitySet> dataEntitySets = new ArrayList<DataEntitySet>();

	private final List<PrimaryKeyObject> primaryKeyObjects = new ArrayList<PrimaryKeyObject>();

	private final Map<String, Object> registerObjects = new LinkedHashMap<String, Object>();

	private DataTableDao tableDao;

	public DefaultDataEngine() {
	}

	DataTableDao getTableDao() {
		if (tableDao == null) {
			tableDao = new DataTableDao((HibernateDao) SpringContextUtil.getBean("baseDao"));
		}
		return tableDao;
	}

	// ---------------------------------------------------------------- model and loading

	@Override
	public void initModel(DataModel dataModel) {
		dataEntitySets.clear();
		if (dataModel != null && !isComplete(dataModel)) {
			DataModelService service = (DataModelService) SpringContextUtil.getBean("dataModelService");
			DataModel full = service.getDataModel(dataModel.getId(), true, true, false);
			dataModel = full != null ? full : dataModel;
		}
		this.dataModel = dataModel;
		if (dataModel == null || dataModel.getDataObjects() == null) {
			return;
		}
		for (DataObject dataObject : dataModel.getDataObjects()) {
			DataEntitySet set = new DataEntitySet(this, dataObject);
			set.reset(getKeyValues(dataObject));
			dataEntitySets.add(set);
		}
	}

	/** The model holds its objects with their fields. */
	private static boolean isComplete(DataModel dataModel) {
		if (dataModel.getDataObjects() == null) {
			return false;
		}
		for (DataObject dataObject : dataModel.getDataObjects()) {
			if (dataObject.getDataObjectDetails() == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public DataModel getDataModel() {
		return dataModel;
	}

	@Override
	public void loadData(List<PrimaryKeyObject> primaryKeyObjects) {
		loadData(primaryKeyObjects, false);
	}

	@Override
	public void loadData(List<PrimaryKeyObject> primaryKeyObjects, boolean lazy) {
		this.primaryKeyObjects.clear();
		this.registerObjects.clear();
		if (primaryKeyObjects != null) {
			for (PrimaryKeyObject key : primaryKeyObjects) {
				this.primaryKeyObjects.add(key);
				if (key.getObject() != null) {
					registerObjects.put(key.getObjectName(), key.getObject());
				}
			}
		}
		for (DataEntitySet set : dataEntitySets) {
			set.reset(getKeyValues(set.getDataObject()));
			if (!lazy) {
				set.load();
			}
		}
	}

	/**
	 * The key columns and values that select a data object's rows: its key column with the id of
	 * the primary-key object it names, or else its ID with the id of a primary-key object named
	 * like the data object itself; none when no key applies.
	 */
	protected Map<String, Object> getKeyValues(DataObject dataObject) {
		Map<String, Object> keys = new LinkedHashMap<String, Object>();
		String keyObject = dataObject.getKeyobject() != null ? dataObject.getKeyobject() : DEFAULT_KEY_OBJECT;
		for (PrimaryKeyObject key : primaryKeyObjects) {
			if (dataObject.getKeycolumn() != null && keyObject.equalsIgnoreCase(key.getObjectName())) {
				keys.put(dataObject.getKeycolumn(), key.getId());
				return keys;
			}
		}
		for (PrimaryKeyObject key : primaryKeyObjects) {
			if (key.getObjectName() != null && key.getObjectName().equalsIgnoreCase(dataObject.getMetadataobject())) {
				keys.put(DataTableDao.ID, key.getId());
				return keys;
			}
		}
		return keys;
	}

	@Override
	public Object getRegisterObject(String name) {
		for (Map.Entry<String, Object> entry : registerObjects.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- reading

	@Override
	public DataEntitySet getDataEntitySet(String objectName) {
		if (objectName == null) {
			return null;
		}
		for (DataEntitySet set : dataEntitySets) {
			if (objectName.equalsIgnoreCase(set.getDataObject().getMetadataobject())) {
				return set;
			}
		}
		for (DataEntitySet set : dataEntitySets) {
			if (objectName.equalsIgnoreCase(set.getDataObject().getTablename())) {
				return set;
			}
		}
		return null;
	}

	@Override
	public DataEntitySet getsDataEntitySetByDescriptionName(String description) {
		if (description == null) {
			return null;
		}
		for (DataEntitySet set : dataEntitySets) {
			if (description.equalsIgnoreCase(set.getDataObject().getObjectname())
					|| description.equalsIgnoreCase(set.getDataObject().getDescription())) {
				return set;
			}
		}
		return null;
	}

	@Override
	public List<DataEntitySet> getDataEntitySets() {
		return Collections.unmodifiableList(dataEntitySets);
	}

	/** The field of the object's first row; for a registered owner object (e.g. pcc_project) its property. */
	@Override
	public Object getValue(String objectName, String fieldName) {
		DataEntitySet set = getDataEntitySet(objectName);
		if (set != null) {
			return set.getValue(fieldName);
		}
		Object registered = getRegisterObject(objectName);
		return registered == null ? null : ReflectUtil.getValue(registered, fieldName);
	}

	/** As getValue; the object and the field may also be given by their descriptions. */
	public Object getValueByDescriptionName(String objectName, String propertyName) {
		DataEntitySet set = getDataEntitySet(objectName);
		if (set == null) {
			set = getsDataEntitySetByDescriptionName(objectName);
		}
		if (set == null) {
			return null;
		}
		DataObjectDetail detail = set.getDataObjectDetail(propertyName);
		return set.getValue(detail != null ? detail.getMetadataobjectitem() : propertyName);
	}

	/** The data type of the field (string, int, decimal, date ...), or null. */
	public String getDataType(String objectName, String fieldName) {
		DataEntitySet set = getDataEntitySet(objectName);
		DataObjectDetail detail = set == null ? null : set.getDataObjectDetail(fieldName);
		return detail == null ? null : detail.getFielddatatype();
	}

	@Override
	public Map<String, List<Object>> getDataMap() {
		Map<String, List<Object>> map = new LinkedHashMap<String, List<Object>>();
		for (DataEntitySet set : dataEntitySets) {
			map.put(set.getName(), new ArrayList<Object>(set.rows()));
		}
		return map;
	}

	@Override
	public Map<String, List<Object>> getDataMap(String... dataObjectNames) {
		if (dataObjectNames == null || dataObjectNames.length == 0) {
			return getDataMap();
		}
		Map<String, List<Object>> map = new LinkedHashMap<String, List<Object>>();
		for (String name : dataObjectNames) {
			DataEntitySet set = getDataEntitySet(name);
			if (set != null) {
				map.put(set.getName(), new ArrayList<Object>(set.rows()));
			}
		}
		return map;
	}

	@Override
	public List<Object> getObjList() {
		List<Object> list = new ArrayList<Object>(registerObjects.values());
		for (DataEntitySet set : dataEntitySets) {
			list.addAll(set.rows());
		}
		return list;
	}

	// ---------------------------------------------------------------- writing

	/** The entity set of that name; throws when the model has no such object. */
	private DataEntitySet requireSet(String objectName) {
		DataEntitySet set = getDataEntitySet(objectName);
		if (set == null) {
			throw new IllegalArgumentException("数据对象不存在: " + objectName);
		}
		return set;
	}

	@Override
	public void setValue(String objectName, String fieldName, Object value) {
		requireSet(objectName).firstOrNew().setValue(fieldName, value);
	}

	/** Sums the numeric values of a field over the source rows into the target field. */
	public void sumDataTo(String sourceObjectName, String sourceObjectProperty, String targetObject, String targetObjectProperty) {
		BigDecimal sum = BigDecimal.ZERO;
		for (DataEntity entity : requireSet(sourceObjectName).getDataEntities()) {
			Object value = entity.getValue(sourceObjectProperty);
			if (value != null && !value.toString().trim().isEmpty()) {
				sum = sum.add(DataValues.decimal(value));
			}
		}
		setValue(targetObject, targetObjectProperty, sum);
	}

	@Override
	public void saveData() {
		for (DataEntitySet set : dataEntitySets) {
			if (set.isLoaded()) {
				set.saveData();
			}
		}
	}

	@Override
	public void saveData(Map<String, List<Map<String, Object>>> data) {
		for (Map.Entry<String, DataEntitySet> entry : sets(data).entrySet()) {
			entry.getValue().mergeRows(data.get(entry.getKey()));
		}
		saveData();
	}

	@Override
	public void saveData(PropertySwitcher... switchers) {
		Set<DataEntitySet> touched = new LinkedHashSet<DataEntitySet>();
		for (PropertySwitcher switcher : switchers) {
			DataEntitySet set = requireSet(switcher.getObjectName());
			set.firstOrNew().setValue(switcher.getPropertyName(), switcher.getValue());
			touched.add(set);
		}
		for (DataEntitySet set : touched) {
			set.saveData();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void saveData(ObjectPackage objectPackage) {
		for (Map.Entry<String, Object> entry : objectPackage.getObjectEntityMap().entrySet()) {
			DataEntitySet set = getDataEntitySet(entry.getKey());
			Object value = entry.getValue();
			if (set == null) {
				Loggers.warn(this, "数据模型中没有数据对象 " + entry.getKey() + "，其数据未保存");
				continue;
			}
			if (objectPackage.isComplete()) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (value instanceof Map) {
					rows.add((Map<String, Object>) value);
				} else if (value instanceof List) {
					rows.addAll((List<Map<String, Object>>) value);
				}
				set.replaceRows(rows);
			} else if (value instanceof ObjectEntityDefault) {
				ObjectEntityDefault entity = (ObjectEntityDefault) value;
				set.applyEntity(entity.getState(), entity.getData());
			} else if (value instanceof ObjectEntityListDefault) {
				for (ObjectEntityDefault entity : ((ObjectEntityListDefault) value).getObjectEntityList()) {
					set.applyEntity(entity.getState(), entity.getData());
				}
			}
		}
		saveData();
	}

	@Override
	public void overrideData(Map<String, List<Map<String, Object>>> data) {
		for (Map.Entry<String, DataEntitySet> entry : sets(data).entrySet()) {
			entry.getValue().replaceRows(data.get(entry.getKey()));
		}
		saveData();
	}

	@Override
	public void updateOrAdd(Map<String, List<Map<String, Object>>> data) {
		for (Map.Entry<String, DataEntitySet> entry : sets(data).entrySet()) {
			entry.getValue().updateOrAddRows(data.get(entry.getKey()));
		}
		saveData();
	}

	/** The entity sets of the given objects by the given names; objects the model lacks are left out (logged). */
	private Map<String, DataEntitySet> sets(Map<String, List<Map<String, Object>>> data) {
		Map<String, DataEntitySet> sets = new LinkedHashMap<String, DataEntitySet>();
		if (data == null) {
			return sets;
		}
		for (Map.Entry<String, List<Map<String, Object>>> entry : data.entrySet()) {
			DataEntitySet set = getDataEntitySet(entry.getKey());
			if (set == null) {
				Loggers.warn(this, "数据模型中没有数据对象 " + entry.getKey() + "，其数据未保存");
			} else if (entry.getValue() != null) {
				sets.put(entry.getKey(), set);
			}
		}
		return sets;
	}

	// ---------------------------------------------------------------- copying

	@Override
	public void copyValue(DataEngine sourceEngine, int mode) {
		for (DataEntitySet set : dataEntitySets) {
			if (mode == 1 && !set.isSingle()) {
				continue;
			}
			DataEntitySet source = sourceEngine.getDataEntitySet(set.getName());
			if (source != null) {
				set.replaceRows(source.rows());
			}
		}
	}

	/**
	 * Copies data along relations from another engine: an object relation replaces the target
	 * object's rows by the source object's rows, a field relation writes the source field of each
	 * source row into the target field of the row at the same place. The target sets become
	 * relation objects; saved by saveData() or saveRelationObject().
	 */
	public void copyValue(List<DataObjectRelation> relations, DataEngine sourceEngine) {
		if (relations == null || sourceEngine == null) {
			return;
		}
		for (DataObjectRelation relation : relations) {
			DataEntitySet source = sourceEngine.getDataEntitySet(relation.getSourceTable());
			DataEntitySet target = getDataEntitySet(relation.getTargetTable());
			if (source == null || target == null || source.getDataEntities().isEmpty()) {
				continue;
			}
			if (Boolean.TRUE.equals(relation.getObjectRelation())) {
				target.replaceRows(source.rows());
			} else {
				List<DataEntity> sourceRows = source.getDataEntities();
				List<DataEntity> targetRows = target.getDataEntities();
				for (int i = 0; i < sourceRows.size(); i++) {
					DataEntity row = i < targetRows.size() ? targetRows.get(i) : target.add();
					row.setValue(relation.getTargetField(), sourceRows.get(i).getValue(relation.getSourceField()));
				}
			}
			target.setRelationObject(true);
		}
	}

	@Override
	public void setSwitchingProperty() {
		for (DataEntitySet set : dataEntitySets) {
			for (DataEntity entity : set.getDataEntities()) {
				Object id = entity.getValue(DataTableDao.ID);
				entity.getSwitchingObjects().clear();
				entity.getSwitchingObjects().add(new DefaultSwitchingObject(id == null ? null : DataValues.text(id),
						UUID.randomUUID().toString(), set.getName()));
			}
		}
	}
}
