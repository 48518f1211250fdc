package com.melnelor.dcc.bde.switching;

/**
 * Stand-in for the platform's data switching map: for an imported row, its GUID, the id it had
 * where it was exported and the id it got here.
 */
public class DataSwitchingMap {

	private final String guid;

	private final String objectName;

	private final String oldId;

	private final String newId;

	public DataSwitchingMap(String guid, String objectName, String oldId, String newId) {
		this.guid = guid;
		this.objectName = objectName;
		this.oldId = oldId;
		this.newId = newId;
	}

	public String getGuid() {
		return guid;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getOldId() {
		return oldId;
	}

	public String getNewId() {
		return newId;
	}
}
