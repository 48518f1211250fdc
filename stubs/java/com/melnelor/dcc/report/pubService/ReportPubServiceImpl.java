package com.melnelor.dcc.report.pubService;

import com.melnelor.dcc.report.dto.ReportDTO;
import com.melnelor.dcc.report.dto.ReportRevisionDTO;
import com.melnelor.dcc.report.entity.model.ReportEntity;
import com.melnelor.dcc.report.entity.model.ReportRevisionEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.hibernate.SessionFactory;
import org.json.JSONObject;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's public report service: reads DCC_REPORT and DCC_REPORT_REVISION. The
 * layout of a revision is stored as text: the JSON naming the template file (reportFilePath,
 * reportFilename). A Word report's template (a .doc file) is shipped with the web application, and its
 * layout stream is that file.
 */
@Service("reportPubService")
@Transactional
public class ReportPubServiceImpl implements ReportPubService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Resource
	private ServletContext servletContext;

	@Override
	public ReportDTO getReportDTO(Integer reportId) {
		return getReportDTO(reportId, true);
	}

	@Override
	public ReportDTO getReportDTO(Integer reportId, boolean withRevision) {
		ReportEntity entity = reportId == null ? null : sessionFactory.getCurrentSession().get(ReportEntity.class, reportId);
		if (entity == null) {
			return null;
		}
		ReportDTO dto = new ReportDTO();
		dto.setId(entity.getId());
		dto.setReportname(entity.getReportname());
		dto.setReporttype(entity.getReporttype());
		dto.setGroupName(entity.getGroupName());
		dto.setViewScript(entity.getViewScript());
		dto.setDataModelId(entity.getDataModelId());
		dto.setActiverevisionId(entity.getActiverevisionId());
		if (withRevision) {
			dto.setActiverReportRevision(getReportRevisionDTO(entity.getActiverevisionId()));
		}
		return dto;
	}

	@Override
	public List<ReportDTO> getReportDTO(List<Integer> reportIds) {
		List<ReportDTO> result = new ArrayList<ReportDTO>();
		if (reportIds == null) {
			return result;
		}
		for (Integer reportId : reportIds) {
			ReportDTO report = getReportDTO(reportId, true);
			if (report != null) {
				result.add(report);
			}
		}
		return result;
	}

	@Override
	public ReportRevisionDTO getReportRevisionDTO(Integer revisionId) {
		ReportRevisionEntity entity = revisionId == null ? null : sessionFactory.getCurrentSession().get(ReportRevisionEntity.class, revisionId);
		if (entity == null) {
			return null;
		}
		ReportRevisionDTO dto = new ReportRevisionDTO();
		dto.setId(entity.getId());
		dto.setReportId(entity.getReportId());
		dto.setRevisionNo(entity.getRevisionNo());
		dto.setLayoutcontentString(entity.getLayoutContent());
		return dto;
	}

	@Override
	public InputStream getReportRevisionLayoutStream(Integer revisionId) {
		ReportRevisionDTO revision = getReportRevisionDTO(revisionId);
		if (revision == null) {
			return null;
		}
		String layout = revision.getLayoutcontentString() == null ? "" : revision.getLayoutcontentString();
		JSONObject file = layout.startsWith("{") ? new JSONObject(layout) : new JSONObject();
		if (file.optString("reportFilename").endsWith(".doc")) {
			return servletContext.getResourceAsStream(file.optString("reportFilePath") + "/" + file.optString("reportFilename"));
		}
		return new ByteArrayInputStream(layout.getBytes(StandardCharsets.UTF_8));
	}
}
