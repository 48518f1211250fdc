package com.melnelor.dcc.bde.service;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's data log service (bean dataLogService): the revision history of an
 * owner's business data, one row per changed field.
 */
public interface DataLogService {

	/** The owner's changed fields, newest log first. */
	List<Map<String, Object>> getDataRevisionsByOwnerId(Integer ownerId);

	/** As above; args "fieldDesc" keeps only the field with that description or name. */
	List<Map<String, Object>> getDataRevisionsByOwnerId(Integer ownerId, Map<String, Object> args);
}
