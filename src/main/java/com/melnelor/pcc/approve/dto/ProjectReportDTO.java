/*
 * Carries one report as a tree node. The inherited id, name, type, order, parent link and children
 * place it in the project tree. The fields here tie it to its project, business report and
 * revision, and can hold the full ReportDTO.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.dcc.report.dto.ReportDTO;

/**
 * Report of a project, as a node of the project tree.
 */
public class ProjectReportDTO extends ProjectResourceDTO {

	private Integer projectId;
	private Integer businessReportId;
	/**
	 * Wrapper Boolean, so it can be null; unboxing a null value into a plain boolean throws.
	 */
	private Boolean deleted;
	private Integer revisionId;
	private ReportDTO reportDTO;

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getBusinessReportId() {
		return businessReportId;
	}

	public void setBusinessReportId(Integer businessReportId) {
		this.businessReportId = businessReportId;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(Integer revisionId) {
		this.revisionId = revisionId;
	}

	public ReportDTO getReportDTO() {
		return reportDTO;
	}

	public void setReportDTO(ReportDTO reportDTO) {
		this.reportDTO = reportDTO;
	}
}
