package com.melnelor.dcc.bde.engine;

import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.helper.ObjectPackage;
import com.melnelor.dcc.bde.helper.PropertySwitcher;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's business data engine: the data of one data model for a set of
 * primary-key objects (e.g. one project), held as one DataEntitySet per data object and read and
 * written in the data objects' tables. Object and field names are matched ignoring case.
 */
public interface DataEngine {

	/** Binds the engine to a data model (its data objects become empty entity sets). */
	void initModel(DataModel dataModel);

	DataModel getDataModel();

	/** Loads the data of the model for these owners at once. */
	void loadData(List<PrimaryKeyObject> primaryKeyObjects);

	/** As loadData(keys); lazily: each data object is read when first used. */
	void loadData(List<PrimaryKeyObject> primaryKeyObjects, boolean lazy);

	/** The owner object registered under that primary-key name (e.g. pcc_project), or null. */
	Object getRegisterObject(String name);

	/** The entity set of the data object with that name, or null. */
	DataEntitySet getDataEntitySet(String objectName);

	/** The entity set whose data object has that display name or description, or null. */
	DataEntitySet getsDataEntitySetByDescriptionName(String description);

	List<DataEntitySet> getDataEntitySets();

	/** The field of the object's first row, or null. */
	Object getValue(String objectName, String fieldName);

	/** Sets the field of the object's first row (a new row when it has none); saved by saveData(). */
	void setValue(String objectName, String fieldName, Object value);

	/** Object name to its rows (each a map of field to value). */
	Map<String, List<Object>> getDataMap();

	/** As getDataMap(), only the named objects. */
	Map<String, List<Object>> getDataMap(String... dataObjectNames);

	/** The registered owner objects, then every row as a map of field to value. */
	List<Object> getObjList();

	/** Writes every change (new, changed and removed rows) to the tables. */
	void saveData();

	/**
	 * Per object: the given rows are written onto the stored rows in order (only the given
	 * fields), extra given rows are added and stored rows beyond them removed; then saves.
	 */
	void saveData(Map<String, List<Map<String, Object>>> data);

	/** Sets the switchers' properties and saves the objects they touch. */
	void saveData(PropertySwitcher... switchers);

	/** Saves an object package (see ObjectPackage). */
	void saveData(ObjectPackage objectPackage);

	/** Per object: the stored rows are replaced by the given rows; then saves. */
	void overrideData(Map<String, List<Map<String, Object>>> data);

	/** Per object: a given row with the id of a stored row changes it, any other is added; then saves. */
	void updateOrAdd(Map<String, List<Map<String, Object>>> data);

	/**
	 * Copies the rows of every data object the source engine also has (by name); mode 0 all
	 * objects, mode 1 only the one-row objects. Saved by saveData().
	 */
	void copyValue(DataEngine sourceEngine, int mode);

	/** Gives every row a switching object (its id and a new GUID) for an export. */
	void setSwitchingProperty();
}
