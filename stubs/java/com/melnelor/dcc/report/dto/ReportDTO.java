package com.melnelor.dcc.report.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's report DTO (table DCC_REPORT).
 */
public class ReportDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String reportname;

	/** e.g. DAP3.4报表 (a template of the report server) */
	private String reporttype;

	private String groupName;

	/** JS rule deciding whether the report may be opened */
	private String viewScript;

	private Integer dataModelId;

	private Integer activerevisionId;

	/** the active revision, or the project's revision when the caller sets it */
	private ReportRevisionDTO activerReportRevision;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getReportname() {
		return reportname;
	}

	public void setReportname(String reportname) {
		this.reportname = reportname;
	}

	public String getReporttype() {
		return reporttype;
	}

	public void setReporttype(String reporttype) {
		this.reporttype = reporttype;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getViewScript() {
		return viewScript;
	}

	public void setViewScript(String viewScript) {
		this.viewScript = viewScript;
	}

	public Integer getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(Integer dataModelId) {
		this.dataModelId = dataModelId;
	}

	public Integer getActiverevisionId() {
		return activerevisionId;
	}

	public void setActiverevisionId(Integer activerevisionId) {
		this.activerevisionId = activerevisionId;
	}

	public ReportRevisionDTO getActiverReportRevision() {
		return activerReportRevision;
	}

	public void setActiverReportRevision(ReportRevisionDTO activerReportRevision) {
		this.activerReportRevision = activerReportRevision;
	}
}
