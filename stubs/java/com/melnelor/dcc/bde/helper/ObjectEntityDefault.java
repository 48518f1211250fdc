package com.melnelor.dcc.bde.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's object entity: one row of an incomplete object package and what to
 * do with it. State "add" inserts the row, "delete" removes the row with its id, anything else
 * ("update", or none) changes the row with its id, or adds it when no row has that id.
 */
public class ObjectEntityDefault {

	private String state;

	private Map<String, Object> data = new LinkedHashMap<String, Object>();

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
