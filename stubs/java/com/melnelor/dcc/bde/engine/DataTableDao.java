package com.melnelor.dcc.bde.engine;

import com.melnelor.bdf.base.data.HibernateDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Part of the stand-in data engine (DefaultDataEngine): plain parameterised SQL on the data
 * objects' tables through the DAO (bean baseDao). Table and column names come from the data model
 * and must be plain identifiers; values are always bound as parameters. Every row has a numeric
 * ID column; new ids come from sequence S_DCC_BDE_DATAROW.
 */
final class DataTableDao {

	static final String DB = "instances";

	static final String ID = "ID";

	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private final HibernateDao baseDao;

	DataTableDao(HibernateDao baseDao) {
		this.baseDao = baseDao;
	}

	/** The name when it is a plain identifier; throws otherwise. */
	static String identifier(String name) {
		if (name == null || !IDENTIFIER.matcher(name).matches()) {
			throw new IllegalArgumentException("非法的表名或字段名: " + name);
		}
		return name;
	}

	/** The rows whose key columns hold the key values, by ID. */
	List<Map<String, Object>> load(String table, Map<String, Object> keys) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(identifier(table));
		Map<String, Object> params = new HashMap<String, Object>();
		String glue = " WHERE ";
		int i = 0;
		for (Map.Entry<String, Object> key : keys.entrySet()) {
			sql.append(glue).append(identifier(key.getKey())).append(" = :k").append(i);
			params.put("k" + i, key.getValue());
			glue = " AND ";
			i++;
		}
		sql.append(" ORDER BY ").append(ID);
		return baseDao.sqlAsMap(DB, sql.toString(), params);
	}

	Integer nextId() {
		Object value = baseDao.SQLUnique(DB, "SELECT S_DCC_BDE_DATAROW.NEXTVAL FROM DUAL", null);
		return Integer.valueOf(((Number) value).intValue());
	}

	void insert(String table, Map<String, Object> values) {
		StringBuilder columns = new StringBuilder();
		StringBuilder names = new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		int i = 0;
		for (Map.Entry<String, Object> value : values.entrySet()) {
			if (i > 0) {
				columns.append(", ");
				names.append(", ");
			}
			columns.append(identifier(value.getKey()));
			names.append(":v").append(i);
			params.put("v" + i, value.getValue());
			i++;
		}
		baseDao.executeSql(DB, "INSERT INTO " + identifier(table) + " (" + columns + ") VALUES (" + names + ")", params);
	}

	void update(String table, Map<String, Object> values, Object id) {
		if (values.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(identifier(table)).append(" SET ");
		Map<String, Object> params = new HashMap<String, Object>();
		int i = 0;
		for (Map.Entry<String, Object> value : values.entrySet()) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(identifier(value.getKey())).append(" = :v").append(i);
			params.put("v" + i, value.getValue());
			i++;
		}
		sql.append(" WHERE ").append(ID).append(" = :id");
		params.put("id", id);
		baseDao.executeSql(DB, sql.toString(), params);
	}

	void delete(String table, Object id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		baseDao.executeSql(DB, "DELETE FROM " + identifier(table) + " WHERE " + ID + " = :id", params);
	}
}
