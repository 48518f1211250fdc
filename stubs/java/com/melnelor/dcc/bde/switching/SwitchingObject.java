package com.melnelor.dcc.bde.switching;

/**
 * Stand-in for the platform's switching object: the export identity of one data row (its id in
 * the exporting system and a GUID that stays the same across systems).
 */
public interface SwitchingObject {

	/** The row id where the data was exported. */
	String getId();

	String getGuid();

	/** The data object name. */
	String getName();
}
