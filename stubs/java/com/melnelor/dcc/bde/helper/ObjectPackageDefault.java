package com.melnelor.dcc.bde.helper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's default object package, as ProjectDataHelper builds it from JSON.
 */
public class ObjectPackageDefault implements ObjectPackage {

	private final boolean complete;

	private final Map<String, Object> objectEntityMap = new LinkedHashMap<String, Object>();

	public ObjectPackageDefault(boolean isComplete) {
		this.complete = isComplete;
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	@Override
	public Map<String, Object> getObjectEntityMap() {
		return objectEntityMap;
	}

	public void setValue(String tableName, List<Map<String, Object>> rows) {
		objectEntityMap.put(tableName, rows);
	}

	public void setValue(String tableName, Map<String, Object> row) {
		objectEntityMap.put(tableName, row);
	}

	public void setValue(String tableName, ObjectEntityDefault entity) {
		objectEntityMap.put(tableName, entity);
	}
}
