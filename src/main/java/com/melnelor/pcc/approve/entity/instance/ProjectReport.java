/*
 * Links a project to a business report at a given revision, with a sort position, a deleted flag
 * and an attached report DTO.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.dcc.report.dto.ReportDTO;

/**
 * 事项报表：事项与业务报表及其版本的对应
 */
public interface ProjectReport {

	Integer getId();

	Integer getProjectId();
	void setProjectId(Integer projectId);

	Integer getBusinessReportId();
	void setBusinessReportId(Integer businessReportId);

	Integer getRevisionId();
	void setRevisionId(Integer revisionId);

	Integer getSortNo();
	void setSortNo(Integer sortNo);

	Boolean getDeleted();
	void setDeleted(Boolean deleted);

	ReportDTO getReportDTO();
	void setReportDTO(ReportDTO reportDTO);
}
