package com.melnelor.dcc.bde.log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.engine.DataValues;
import com.melnelor.dcc.bde.entity.instance.DataLog;
import com.melnelor.dcc.bde.entity.instance.DataLogDetailEntity;
import com.melnelor.dcc.bde.entity.instance.DataLogEntity;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Stand-in for the platform's data log engine: makes a revision log of a data engine's current
 * data for an owner (a project id, or an object|key|value of a custom model) by comparing it with
 * the owner's previous log, and saves it.
 */
public class DataLogEngine {

	private static final ObjectMapper JSON = new ObjectMapper();

	private static final TypeReference<Map<String, Map<String, Map<String, String>>>> SNAPSHOT = new TypeReference<Map<String, Map<String, Map<String, String>>>>() {
	};

	private final DataEngine dataEngine;

	private HibernateDao baseDao;

	public DataLogEngine(DataEngine dataEngine) {
		this.dataEngine = dataEngine;
	}

	private HibernateDao getBaseDao() {
		if (baseDao == null) {
			baseDao = (HibernateDao) SpringContextUtil.getBean("baseDao");
		}
		return baseDao;
	}

	/** A new log of the engine's data for the owner, holding the fields changed since its previous log. */
	public DataLog getDataLog(Integer ownerId) {
		DataLog log = newLog(last(Restrictions.eq("ownerId", ownerId)));
		log.setOwnerId(ownerId);
		return log;
	}

	/** As getDataLog(ownerId), for the row of objectName whose objectKey field is logKeyValue. */
	public DataLog getDataLog(String objectName, String objectKey, String logKeyValue) {
		String logKey = objectName + "|" + objectKey + "|" + logKeyValue;
		DataLog log = newLog(last(Restrictions.eq("logKey", logKey)));
		log.setLogKey(logKey);
		return log;
	}

	/** Saves the log and its changed fields. */
	public void saveLog(DataLog log) {
		getBaseDao().save(log);
		for (DataLogDetailEntity detail : log.getDetails()) {
			detail.setLogId(log.getId());
			getBaseDao().save(detail);
		}
	}

	/** The owner's latest log, or null. */
	private DataLog last(Criterion owner) {
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(owner);
		List<?> logs = getBaseDao().criteria(DataLogEntity.class, criterions, Order.desc("id"), 1, 1);
		return logs.isEmpty() ? null : (DataLog) logs.get(0);
	}

	private DataLog newLog(DataLog previous) {
		Map<String, Map<String, Map<String, String>>> current = snapshot();
		Map<String, Map<String, Map<String, String>>> before = Collections.emptyMap();
		if (previous != null && previous.getDataContent() != null) {
			try {
				before = JSON.readValue(previous.getDataContent(), SNAPSHOT);
			} catch (JsonProcessingException e) {
				throw new IllegalStateException("数据日志 " + previous.getId() + " 的内容无法读取", e);
			}
		}
		DataLogEntity log = new DataLogEntity();
		if (dataEngine.getDataModel() != null) {
			log.setDataModelId(dataEngine.getDataModel().getId());
		}
		try {
			log.setDataContent(JSON.writeValueAsString(current));
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
		for (DataEntitySet set : dataEngine.getDataEntitySets()) {
			String objectName = set.getName();
			Map<String, Map<String, String>> now = current.get(objectName);
			Map<String, Map<String, String>> then = before.containsKey(objectName) ? before.get(objectName)
					: Collections.<String, Map<String, String>>emptyMap();
			Set<String> rows = new LinkedHashSet<String>(then.keySet());
			rows.addAll(now.keySet());
			for (String row : rows) {
				Map<String, String> newRow = now.containsKey(row) ? now.get(row) : Collections.<String, String>emptyMap();
				Map<String, String> oldRow = then.containsKey(row) ? then.get(row) : Collections.<String, String>emptyMap();
				Set<String> fields = new LinkedHashSet<String>(oldRow.keySet());
				fields.addAll(newRow.keySet());
				for (String field : fields) {
					String oldValue = oldRow.get(field);
					String newValue = newRow.get(field);
					if (oldValue == null ? newValue == null : oldValue.equals(newValue)) {
						continue;
					}
					DataObjectDetail detail = set.getDataObjectDetail(field);
					DataLogDetailEntity change = new DataLogDetailEntity();
					change.setObjectName(objectName);
					change.setObjectDesc(set.getDataObject().getObjectname());
					change.setRowKey(row);
					change.setFieldName(field);
					change.setFieldDesc(detail == null ? null : detail.getObjdetailname());
					change.setOldValue(oldValue);
					change.setNewValue(newValue);
					log.getDetails().add(change);
				}
			}
		}
		return log;
	}

	/** Object name to row key (its ID, or #n) to field to value text; only the model's fields. */
	private Map<String, Map<String, Map<String, String>>> snapshot() {
		Map<String, Map<String, Map<String, String>>> data = new LinkedHashMap<String, Map<String, Map<String, String>>>();
		for (DataEntitySet set : dataEngine.getDataEntitySets()) {
			Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
			int n = 0;
			for (DataEntity entity : set.getDataEntities()) {
				n++;
				Object id = entity.getValue("ID");
				Map<String, String> row = new LinkedHashMap<String, String>();
				if (set.getDataObject().getDataObjectDetails() != null) {
					for (DataObjectDetail detail : set.getDataObject().getDataObjectDetails()) {
						String value = DataValues.text(entity.getValue(detail.getMetadataobjectitem()));
						if (value != null) {
							row.put(detail.getMetadataobjectitem(), value);
						}
					}
				}
				rows.put(id == null ? "#" + n : DataValues.text(id), row);
			}
			data.put(set.getName(), rows);
		}
		return data;
	}
}
