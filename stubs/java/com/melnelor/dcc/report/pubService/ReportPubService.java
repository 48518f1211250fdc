package com.melnelor.dcc.report.pubService;

import com.melnelor.dcc.report.dto.ReportDTO;
import com.melnelor.dcc.report.dto.ReportRevisionDTO;

import java.io.InputStream;
import java.util.List;

/**
 * Stand-in for the platform's public report service (bean reportPubService): read access to the report
 * definitions (tables DCC_REPORT*) and their revisions. Lookups that find nothing give null.
 */
public interface ReportPubService {

	/** The report with its active revision. */
	ReportDTO getReportDTO(Integer reportId);

	/** The report, with its active revision when withRevision. */
	ReportDTO getReportDTO(Integer reportId, boolean withRevision);

	/** The reports with these ids and their active revisions, in the order of the ids; unknown ids are left out. */
	List<ReportDTO> getReportDTO(List<Integer> reportIds);

	ReportRevisionDTO getReportRevisionDTO(Integer revisionId);

	/** The stored layout of the revision (its layout content, UTF-8). */
	InputStream getReportRevisionLayoutStream(Integer revisionId);
}
