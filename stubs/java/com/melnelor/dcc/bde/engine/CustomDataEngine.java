package com.melnelor.dcc.bde.engine;

import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;
import com.melnelor.dcc.bde.service.DataModelService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's custom data engine: a data model that belongs to no project. The
 * caller gives, per data object, the key fields and values of its rows (e.g. BZ_ZS: ID=15); an
 * object without keys starts with no rows, and the rows it gets are inserted with new ids.
 */
public class CustomDataEngine extends DefaultDataEngine {

	private Map<String, Map<String, Object>> keyData = Collections.emptyMap();

	/**
	 * Binds the engine to the data model with that id (when above 0) or else that name, and to
	 * the key data; rows are read when first used.
	 */
	public void lazyInit(Map<String, Map<String, Object>> keyData, Integer dataModelId, String dataModelName) {
		this.keyData = keyData != null ? keyData : Collections.<String, Map<String, Object>>emptyMap();
		DataModelService service = (DataModelService) SpringContextUtil.getBean("dataModelService");
		DataModel model = dataModelId != null && dataModelId > 0 ? service.getDataModel(dataModelId)
				: service.getDataModelByName(dataModelName);
		if (model == null) {
			throw new IllegalArgumentException("数据模型不存在: " + (dataModelId != null && dataModelId > 0 ? dataModelId : dataModelName));
		}
		initModel(model);
		loadData(new ArrayList<PrimaryKeyObject>(), true);
	}

	/** The key data given for the object (by its name, table or display name); key fields must be fields of the object. */
	@Override
	protected Map<String, Object> getKeyValues(DataObject dataObject) {
		Map<String, Object> keys = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Map<String, Object>> entry : keyData.entrySet()) {
			String name = entry.getKey();
			if (name.equalsIgnoreCase(dataObject.getMetadataobject()) || name.equalsIgnoreCase(dataObject.getTablename())
					|| name.equals(dataObject.getObjectname())) {
				for (Map.Entry<String, Object> key : entry.getValue().entrySet()) {
					keys.put(column(dataObject, key.getKey()), key.getValue());
				}
			}
		}
		return keys;
	}

	/** The object's own spelling of a key field: ID, its key column or one of its fields. */
	private static String column(DataObject dataObject, String field) {
		if (DataTableDao.ID.equalsIgnoreCase(field)) {
			return DataTableDao.ID;
		}
		if (field.equalsIgnoreCase(dataObject.getKeycolumn())) {
			return dataObject.getKeycolumn();
		}
		if (dataObject.getDataObjectDetails() != null) {
			for (DataObjectDetail detail : dataObject.getDataObjectDetails()) {
				if (field.equalsIgnoreCase(detail.getMetadataobjectitem())) {
					return detail.getMetadataobjectitem();
				}
			}
		}
		throw new IllegalArgumentException("数据对象 " + dataObject.getMetadataobject() + " 没有字段 " + field);
	}
}
