package com.melnelor.dcc.report.entity.model;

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
 * Stand-in for the platform's report table.
 */
@Entity
@Table(name = "DCC_REPORT")
@DataBase("instances")
public class ReportEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String reportname;

	private String reporttype;

	private String groupName;

	private String viewScript;

	private Integer dataModelId;

	private Integer activerevisionId;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_REPORT", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "REPORTNAME", length = 200)
	public String getReportname() {
		return reportname;
	}

	public void setReportname(String reportname) {
		this.reportname = reportname;
	}

	@Column(name = "REPORTTYPE", length = 64)
	public String getReporttype() {
		return reporttype;
	}

	public void setReporttype(String reporttype) {
		this.reporttype = reporttype;
	}

	@Column(name = "GROUPNAME", length = 100)
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Column(name = "VIEWSCRIPT", length = 4000)
	public String getViewScript() {
		return viewScript;
	}

	public void setViewScript(String viewScript) {
		this.viewScript = viewScript;
	}

	@Column(name = "FK_DATAMODEL_ID")
	public Integer getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(Integer dataModelId) {
		this.dataModelId = dataModelId;
	}

	@Column(name = "FK_ACTIVEREVISION_ID")
	public Integer getActiverevisionId() {
		return activerevisionId;
	}

	public void setActiverevisionId(Integer activerevisionId) {
		this.activerevisionId = activerevisionId;
	}
}
