package com.melnelor.dap.business.entity.model;

/**
 * Stand-in for the platform's business process model: a business's process on the BPM server.
 */
public interface BusinessProcess {

	Integer getId();

	Integer getBusinessId();

	Integer getProcessId();

	String getBpmProcessId();

	String getProcessAppId();

	String getActivesnapshotid();

	Integer getDatamodelId();
}
