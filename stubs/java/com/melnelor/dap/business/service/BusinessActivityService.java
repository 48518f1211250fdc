package com.melnelor.dap.business.service;

import com.melnelor.dap.business.entity.model.BusinessActivity;

/**
 * Stand-in for the platform's business activity service (bean businessActivityService).
 */
public interface BusinessActivityService {

	/** The activity of a business process revision by its BPM activity id, or null. */
	BusinessActivity getBusinessActivity(Integer businessProcessId, Integer processRevisionId, String activityId);
}
