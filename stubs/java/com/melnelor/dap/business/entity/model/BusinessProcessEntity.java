package com.melnelor.dap.business.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's business process table.
 */
@Entity
@Table(name = "DAP_BUSINESSPROCESS")
@DataBase("instances")
public class BusinessProcessEntity implements Serializable, BusinessProcess {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessId;

	private Integer processId;

	private String bpmProcessId;

	private String processAppId;

	private String activesnapshotid;

	private Integer datamodelId;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DAP_BUSINESSPROCESS", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_BUSINESS_ID")
	@Override
	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	@Column(name = "FK_PROCESS_ID")
	@Override
	public Integer getProcessId() {
		return processId;
	}

	public void setProcessId(Integer processId) {
		this.processId = processId;
	}

	@Column(name = "BPMPROCESSID", length = 100)
	@Override
	public String getBpmProcessId() {
		return bpmProcessId;
	}

	public void setBpmProcessId(String bpmProcessId) {
		this.bpmProcessId = bpmProcessId;
	}

	@Column(name = "PROCESSAPPID", length = 100)
	@Override
	public String getProcessAppId() {
		return processAppId;
	}

	public void setProcessAppId(String processAppId) {
		this.processAppId = processAppId;
	}

	@Column(name = "ACTIVESNAPSHOTID", length = 100)
	@Override
	public String getActivesnapshotid() {
		return activesnapshotid;
	}

	public void setActivesnapshotid(String activesnapshotid) {
		this.activesnapshotid = activesnapshotid;
	}

	@Column(name = "FK_DATAMODEL_ID")
	@Override
	public Integer getDatamodelId() {
		return datamodelId;
	}

	public void setDatamodelId(Integer datamodelId) {
		this.datamodelId = datamodelId;
	}
}
