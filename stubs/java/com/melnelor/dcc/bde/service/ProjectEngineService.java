package com.melnelor.dcc.bde.service;

import com.melnelor.dcc.bde.engine.DataEngine;

/**
 * Stand-in for the platform's contract by which other modules get a project's data engine; the
 * approval project implements it (bean projectEngineService).
 */
public interface ProjectEngineService {

	/** The loaded data engine of the project. */
	DataEngine getProjectDataEngine(Integer projectId);

	/** The data engine of the project; loaded when init is true and the id is not 0. */
	DataEngine getProjectDataEngine(int projectId, boolean init);
}
