package com.melnelor.dcc.bde.helper;

import java.util.Map;

/**
 * Stand-in for the platform's object package: data for several objects to save at once. A
 * complete package holds, per object name, the object's whole data (a List of row maps or one row
 * Map) that replaces what is stored; an incomplete one holds entities (ObjectEntityDefault, or an
 * ObjectEntityListDefault of them) that each say what to do with their row.
 */
public interface ObjectPackage {

	boolean isComplete();

	/** Object name to its data (see above); the live map. */
	Map<String, Object> getObjectEntityMap();
}
