package com.melnelor.dcc.bde.switching;

/**
 * Stand-in for the platform's data switching map: for an imported row, its GUID and the object it
 * belongs to.
 */
public class DataSwitchingMap {

	private final String guid;

	private final String objectName;

	public DataSwitchingMap(String guid, String objectName) {
		this.guid = guid;
		this.objectName = objectName;
	}

	public String getGuid() {
		return guid;
	}

	public String getObjectName() {
		return objectName;
	}
}
