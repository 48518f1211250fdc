package com.melnelor.dcc.process.entity.model;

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
 * Stand-in for the platform's process definition table: a BPM process known to the platform, with its
 * active revision (the business activities are set per revision).
 */
@Entity
@Table(name = "DCC_PROCESS")
@DataBase("instances")
public class ProcessEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String processname;

	private String bpmProcessId;

	private String processAppId;

	private Integer activerevisionId;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_PROCESS", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "PROCESSNAME", length = 200)
	public String getProcessname() {
		return processname;
	}

	public void setProcessname(String processname) {
		this.processname = processname;
	}

	@Column(name = "BPMPROCESSID", length = 100)
	public String getBpmProcessId() {
		return bpmProcessId;
	}

	public void setBpmProcessId(String bpmProcessId) {
		this.bpmProcessId = bpmProcessId;
	}

	@Column(name = "PROCESSAPPID", length = 100)
	public String getProcessAppId() {
		return processAppId;
	}

	public void setProcessAppId(String processAppId) {
		this.processAppId = processAppId;
	}

	@Column(name = "FK_ACTIVEREVISION_ID")
	public Integer getActiverevisionId() {
		return activerevisionId;
	}

	public void setActiverevisionId(Integer activerevisionId) {
		this.activerevisionId = activerevisionId;
	}
}
