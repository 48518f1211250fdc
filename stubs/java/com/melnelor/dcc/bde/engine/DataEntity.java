package com.melnelor.dcc.bde.engine;

import com.melnelor.dcc.bde.switching.SwitchingObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's data entity: one row of a data object, as a map of field to value,
 * that remembers which fields changed since it was read or saved.
 */
public class DataEntity {

	private final DataEntitySet dataEntitySet;

	private final Map<String, Object> dataEntity = new LinkedHashMap<String, Object>();

	private final Set<String> changedFields = new LinkedHashSet<String>();

	private final List<SwitchingObject> switchingObjects = new ArrayList<SwitchingObject>();

	/** Made in this engine, not read from the table (stays so after saving). */
	private final boolean created;

	/** The row is in the table. */
	private boolean stored;

	/** The ID the row has in the table. */
	private Object storedId;

	DataEntity(DataEntitySet dataEntitySet, Map<String, Object> row) {
		this.dataEntitySet = dataEntitySet;
		this.created = row == null;
		this.stored = row != null;
		if (row != null) {
			for (Map.Entry<String, Object> value : row.entrySet()) {
				String field = dataEntitySet.fieldName(value.getKey());
				dataEntity.put(field != null ? field : value.getKey(), value.getValue());
			}
			storedId = dataEntity.get(DataTableDao.ID);
		}
	}

	/** The row itself (field to value), live. */
	public Map<String, Object> getDataEntity() {
		return dataEntity;
	}

	public DataEntitySet getDataEntitySet() {
		return dataEntitySet;
	}

	public List<SwitchingObject> getSwitchingObjects() {
		return switchingObjects;
	}

	/** Made in this engine rather than read from the table. */
	public boolean isNew() {
		return created;
	}

	/** Not yet in the table, or fields changed since it was read or saved. */
	public boolean isModified() {
		return !stored || !changedFields.isEmpty();
	}

	/** The field's value (field name ignoring case), or null. */
	public Object getValue(String field) {
		String key = key(field);
		return key == null ? null : dataEntity.get(key);
	}

	/** Sets the field (converted to the field's data type); a field the model lacks is kept but never saved. */
	public void setValue(String field, Object value) {
		String key = key(field);
		if (key == null) {
			key = field;
		}
		Object converted = DataValues.convert(dataEntitySet.dataType(key), value);
		if (!dataEntity.containsKey(key) || !DataValues.same(dataEntity.get(key), converted)) {
			dataEntity.put(key, converted);
			changedFields.add(key);
		}
	}

	/** Writes the row: inserted (with a new ID when it has none) or its changed fields updated. */
	public void saveData() {
		DataTableDao dao = dataEntitySet.getTableDao();
		String table = dataEntitySet.getDataObject().getTablename();
		if (!stored) {
			if (dataEntity.get(DataTableDao.ID) == null) {
				dataEntity.put(DataTableDao.ID, dao.nextId());
			}
			dataEntity.putAll(dataEntitySet.getKeyValues());
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> value : dataEntity.entrySet()) {
				if (dataEntitySet.isColumn(value.getKey())) {
					values.put(value.getKey(), value.getValue());
				}
			}
			dao.insert(table, values);
			stored = true;
			storedId = dataEntity.get(DataTableDao.ID);
			dataEntitySet.stored(storedId);
		} else if (!changedFields.isEmpty()) {
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (String field : changedFields) {
				if (dataEntitySet.isColumn(field) && !DataTableDao.ID.equals(field)) {
					values.put(field, dataEntity.get(field));
				}
			}
			dao.update(table, values, storedId);
		}
		changedFields.clear();
	}

	/** The ID the row has in the table, null while it is not stored. */
	Object getStoredId() {
		return storedId;
	}

	/** The key under which the row holds the field, or null. */
	private String key(String field) {
		if (field == null) {
			return null;
		}
		String name = dataEntitySet.fieldName(field);
		if (name != null) {
			return name;
		}
		for (String key : dataEntity.keySet()) {
			if (key.equalsIgnoreCase(field)) {
				return key;
			}
		}
		return null;
	}
}
