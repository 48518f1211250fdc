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
 * Stand-in for the platform's process revision table: one BPM snapshot of a process.
 */
@Entity
@Table(name = "DCC_PROCESS_REVISION")
@DataBase("instances")
public class ProcessRevisionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer processId;

	private Integer revisionNo;

	private String snapshotId;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_PROCESS_REVISION", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_PROCESS_ID")
	public Integer getProcessId() {
		return processId;
	}

	public void setProcessId(Integer processId) {
		this.processId = processId;
	}

	@Column(name = "REVISIONNO")
	public Integer getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(Integer revisionNo) {
		this.revisionNo = revisionNo;
	}

	@Column(name = "SNAPSHOTID", length = 100)
	public String getSnapshotId() {
		return snapshotId;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}
}
