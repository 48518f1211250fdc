package com.melnelor.dcc.bde.engine;

import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;
import com.melnelor.dcc.bde.helper.MetaObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's data entity set: the rows of one data object that belong to the
 * engine's owner (key column = owner id), read from the object's table when first used.
 */
public class DataEntitySet {

	private final DefaultDataEngine dataEngine;

	private final DataObject dataObject;

	private MetaObject metaObject;

	/** Key column to value that select the rows and are written into new ones. */
	private Map<String, Object> keyValues = new LinkedHashMap<String, Object>();

	private final List<DataEntity> dataEntities = new ArrayList<DataEntity>();

	/** IDs of the rows in the table (to find the rows removed from the list). */
	private final List<Object> storedIds = new ArrayList<Object>();

	private boolean loaded;

	private boolean relationObject;

	DataEntitySet(DefaultDataEngine dataEngine, DataObject dataObject) {
		this.dataEngine = dataEngine;
		this.dataObject = dataObject;
	}

	/** Binds the set to its owner's keys; the rows are read again when next used. */
	void reset(Map<String, Object> keyValues) {
		this.keyValues = keyValues;
		this.dataEntities.clear();
		this.storedIds.clear();
		this.loaded = false;
	}

	/** Reads the rows unless done already; a set without keys has none stored. */
	void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		if (keyValues.isEmpty()) {
			return;
		}
		for (Map<String, Object> row : getTableDao().load(dataObject.getTablename(), keyValues)) {
			DataEntity entity = new DataEntity(this, row);
			dataEntities.add(entity);
			storedIds.add(entity.getStoredId());
		}
	}

	boolean isLoaded() {
		return loaded;
	}

	DataTableDao getTableDao() {
		return dataEngine.getTableDao();
	}

	Map<String, Object> getKeyValues() {
		return keyValues;
	}

	void stored(Object id) {
		storedIds.add(id);
	}

	/** The object's name (its metadata object name). */
	public String getName() {
		return dataObject.getMetadataobject();
	}

	public DataObject getDataObject() {
		return dataObject;
	}

	public MetaObject getMetaObject() {
		if (metaObject == null) {
			metaObject = new MetaObject(dataObject);
		}
		return metaObject;
	}

	/** One row per owner (parent 0 or less) rather than a list. */
	public boolean isSingle() {
		return dataObject.getParent() != null && dataObject.getParent() <= 0;
	}

	/** The rows, live: rows added to or removed from the list are inserted or deleted by saveData(). */
	public List<DataEntity> getDataEntities() {
		load();
		return dataEntities;
	}

	/** A new row, not yet in the list. */
	public DataEntity newDataEntity() {
		return new DataEntity(this, null);
	}

	/** The first row whose field equals the value, or null. */
	public DataEntity getDataEntity(String field, Object value) {
		for (DataEntity entity : getDataEntities()) {
			if (DataValues.same(entity.getValue(field), value)) {
				return entity;
			}
		}
		return null;
	}

	/** The field of the first row, or null. */
	public Object getValue(String field) {
		List<DataEntity> entities = getDataEntities();
		return entities.isEmpty() ? null : entities.get(0).getValue(field);
	}

	/** The field (given by its description or name) of the row with that ID, or null. */
	public Object getChildValueByDescriptionName(Object key, String description) {
		DataEntity entity = getDataEntity(DataTableDao.ID, key);
		if (entity == null) {
			return null;
		}
		DataObjectDetail detail = getDataObjectDetail(description);
		return entity.getValue(detail != null ? detail.getMetadataobjectitem() : description);
	}

	/** The field with that name (ignoring case) or else that description, or null. */
	public DataObjectDetail getDataObjectDetail(String propertyName) {
		DataObjectDetail named = detail(propertyName);
		if (named != null || propertyName == null || dataObject.getDataObjectDetails() == null) {
			return named;
		}
		for (DataObjectDetail detail : dataObject.getDataObjectDetails()) {
			if (propertyName.equals(detail.getObjdetailname())) {
				return detail;
			}
		}
		return null;
	}

	/** Rows were added, changed or removed since they were read or saved. */
	public boolean isModified() {
		if (!loaded) {
			return false;
		}
		List<Object> ids = new ArrayList<Object>();
		for (DataEntity entity : dataEntities) {
			if (entity.isModified()) {
				return true;
			}
			ids.add(entity.getStoredId());
		}
		return !ids.containsAll(storedIds);
	}

	/** The set was filled from another data model through its relations. */
	public boolean isRelationObject() {
		return relationObject;
	}

	void setRelationObject(boolean relationObject) {
		this.relationObject = relationObject;
	}

	/** Deletes the rows removed from the list, then inserts or updates the others. */
	public void saveData() {
		if (!loaded) {
			return;
		}
		List<Object> kept = new ArrayList<Object>();
		for (DataEntity entity : dataEntities) {
			if (entity.getStoredId() != null) {
				kept.add(entity.getStoredId());
			}
		}
		for (Object id : new ArrayList<Object>(storedIds)) {
			if (!kept.contains(id)) {
				getTableDao().delete(dataObject.getTablename(), id);
				storedIds.remove(id);
			}
		}
		for (DataEntity entity : dataEntities) {
			entity.saveData();
		}
	}

	// ---------------------------------------------------------------- fields

	/** The model's name for a field: a detail, the ID or a key column (ignoring case); null for others. */
	String fieldName(String field) {
		if (field == null) {
			return null;
		}
		if (DataTableDao.ID.equalsIgnoreCase(field)) {
			return DataTableDao.ID;
		}
		DataObjectDetail detail = detail(field);
		if (detail != null) {
			return detail.getMetadataobjectitem();
		}
		if (field.equalsIgnoreCase(dataObject.getKeycolumn())) {
			return dataObject.getKeycolumn();
		}
		for (String key : keyValues.keySet()) {
			if (field.equalsIgnoreCase(key)) {
				return key;
			}
		}
		return null;
	}

	/** A column the engine writes: a detail, the ID or a key column. */
	boolean isColumn(String field) {
		return fieldName(field) != null;
	}

	/** The data type of a field, or null (key columns and ID keep their values as given). */
	String dataType(String field) {
		DataObjectDetail detail = detail(field);
		return detail == null ? null : detail.getFielddatatype();
	}

	/** The field with that name, ignoring case, or null. */
	private DataObjectDetail detail(String field) {
		if (field == null || dataObject.getDataObjectDetails() == null) {
			return null;
		}
		for (DataObjectDetail detail : dataObject.getDataObjectDetails()) {
			if (field.equalsIgnoreCase(detail.getMetadataobjectitem())) {
				return detail;
			}
		}
		return null;
	}

	/** The ID, the key columns and the fields not named in the model are not copied from given rows. */
	private boolean isCopied(String field) {
		String name = fieldName(field);
		return name != null && !DataTableDao.ID.equals(name) && !name.equalsIgnoreCase(dataObject.getKeycolumn())
				&& !keyValues.containsKey(name);
	}

	private void copyInto(DataEntity entity, Map<String, Object> row) {
		for (Map.Entry<String, Object> value : row.entrySet()) {
			if (isCopied(value.getKey())) {
				entity.setValue(value.getKey(), value.getValue());
			}
		}
	}

	/** A new row, added to the list. */
	DataEntity add() {
		DataEntity entity = newDataEntity();
		getDataEntities().add(entity);
		return entity;
	}

	// ---------------------------------------------------------------- bulk changes

	/** The first row, added when there is none. */
	DataEntity firstOrNew() {
		List<DataEntity> entities = getDataEntities();
		return entities.isEmpty() ? add() : entities.get(0);
	}

	/** The given rows are written onto the rows in order; extra ones are added, surplus rows removed. */
	void mergeRows(List<Map<String, Object>> rows) {
		List<DataEntity> entities = getDataEntities();
		for (int i = 0; i < rows.size(); i++) {
			copyInto(i < entities.size() ? entities.get(i) : add(), rows.get(i));
		}
		while (entities.size() > rows.size()) {
			entities.remove(entities.size() - 1);
		}
	}

	/** All rows are replaced by the given rows. */
	void replaceRows(List<Map<String, Object>> rows) {
		getDataEntities().clear();
		for (Map<String, Object> row : rows) {
			copyInto(add(), row);
		}
	}

	/** A given row with the ID of a row changes it; any other is added. */
	void updateOrAddRows(List<Map<String, Object>> rows) {
		for (Map<String, Object> row : rows) {
			DataEntity entity = byId(row);
			copyInto(entity != null ? entity : add(), row);
		}
	}

	/** One row of an incomplete object package: add, delete, or update (add when no row has its ID). */
	void applyEntity(String state, Map<String, Object> row) {
		DataEntity entity = byId(row);
		if ("add".equalsIgnoreCase(state) || "new".equalsIgnoreCase(state)) {
			copyInto(add(), row);
		} else if ("delete".equalsIgnoreCase(state) || "remove".equalsIgnoreCase(state)) {
			if (entity != null) {
				getDataEntities().remove(entity);
			}
		} else {
			if (entity == null && isSingle() && idOf(row) == null) {
				entity = firstOrNew();
			}
			copyInto(entity != null ? entity : add(), row);
		}
	}

	private DataEntity byId(Map<String, Object> row) {
		Object id = idOf(row);
		return id == null ? null : getDataEntity(DataTableDao.ID, id);
	}

	private static Object idOf(Map<String, Object> row) {
		for (Map.Entry<String, Object> value : row.entrySet()) {
			if (DataTableDao.ID.equalsIgnoreCase(value.getKey()) && value.getValue() != null
					&& !value.getValue().toString().isEmpty()) {
				return value.getValue();
			}
		}
		return null;
	}

	/** Copies of the rows (field to value). */
	List<Map<String, Object>> rows() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (DataEntity entity : getDataEntities()) {
			rows.add(new LinkedHashMap<String, Object>(entity.getDataEntity()));
		}
		return rows;
	}
}
