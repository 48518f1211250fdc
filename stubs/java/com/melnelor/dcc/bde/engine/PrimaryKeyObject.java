package com.melnelor.dcc.bde.engine;

/**
 * Stand-in for the platform's primary-key object: tells a data engine whose data to load, e.g.
 * (1001, "pcc_project"). Data objects name the key object their rows belong to.
 */
public interface PrimaryKeyObject {

	Integer getId();

	String getObjectName();

	/** The owner itself when the caller has it at hand (registered in the engine), else null. */
	Object getObject();
}
