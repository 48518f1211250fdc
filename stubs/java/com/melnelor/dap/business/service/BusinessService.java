package com.melnelor.dap.business.service;

import com.melnelor.dap.business.entity.model.BusinessProcess;

/**
 * Stand-in for the platform's business service (bean businessService) over the business tables.
 */
public interface BusinessService {

	/** The business process, or null when there is none with this id. */
	BusinessProcess getBusinessProcess(Integer businessProcessId);
}
