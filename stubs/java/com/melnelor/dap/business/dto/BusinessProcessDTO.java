package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's business process DTO (table DAP_BUSINESSPROCESS): the process a business
 * runs on the BPM server, its process definition (dcc.process) and its data model.
 */
public class BusinessProcessDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessId;

	/** process definition id (ProcessPubService) */
	private Integer processId;

	/** BPM process id */
	private String bpmProcessId;

	/** BPM process app id */
	private String processAppId;

	/** active BPM snapshot id */
	private String activesnapshotid;

	/** data model id (dcc.bde) */
	private Integer datamodelId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	public Integer getProcessId() {
		return processId;
	}

	public void setProcessId(Integer processId) {
		this.processId = processId;
	}

	public String getBpmProcessId() {
		return bpmProcessId;
	}

	public void setBpmProcessId(String bpmProcessId) {
		this.bpmProcessId = bpmProcessId;
	}

	public String getProcessAppId() {
		return processAppId;
	}

	public void setProcessAppId(String processAppId) {
		this.processAppId = processAppId;
	}

	public String getActivesnapshotid() {
		return activesnapshotid;
	}

	public void setActivesnapshotid(String activesnapshotid) {
		this.activesnapshotid = activesnapshotid;
	}

	public Integer getDatamodelId() {
		return datamodelId;
	}

	public void setDatamodelId(Integer datamodelId) {
		this.datamodelId = datamodelId;
	}
}
