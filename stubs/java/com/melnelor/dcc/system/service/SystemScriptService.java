package com.melnelor.dcc.system.service;

import com.melnelor.dcc.system.entity.SystemScript;

/**
 * Stand-in for the platform's system script service (bean systemScriptService): stored scripts such as
 * role filters.
 */
public interface SystemScriptService {

	/** The script, or null when there is none with this id. */
	SystemScript getSystemScriptById(Integer id);
}
