package com.melnelor.dcc.report.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's report revision DTO (table DCC_REPORT_REVISION): one version of a report's layout.
 */
public class ReportRevisionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer reportId;

	private Integer revisionNo;

	/** layout as JSON: {"reportFilePath","reportFilename","items"} */
	private String layoutcontentString;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getReportId() {
		return reportId;
	}

	public void setReportId(Integer reportId) {
		this.reportId = reportId;
	}

	public Integer getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(Integer revisionNo) {
		this.revisionNo = revisionNo;
	}

	public String getLayoutcontentString() {
		return layoutcontentString;
	}

	public void setLayoutcontentString(String layoutcontentString) {
		this.layoutcontentString = layoutcontentString;
	}
}
