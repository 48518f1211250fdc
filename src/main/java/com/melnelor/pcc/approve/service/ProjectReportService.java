package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.report.dto.ReportDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ProjectReportDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;

import java.util.List;

import org.dom4j.Document;

/**
 * 事项报表服务
 */
public interface ProjectReportService {

	/** 按当前活动创建事项报表 */
	void createProjectReport(Project project, Integer taskId);

	/** 事项的报表 */
	List<ProjectReport> getProjectReportListByProjectId(Integer projectId, Boolean includeDelete);

	/** 事项报表列表 */
	List<ProjectReportDTO> getProjectReportList(Integer projectId, Integer taskId, String listType);

	/** 当前活动可添加的报表 */
	List<ReportDTO> getProjectSelectEnableReport(Integer projectId, Integer taskId, String groupName);

	/** Word 报表的 XML 数据 */
	String getWordReportXmlDataById(int projectID);

	/** 证书报表地址 */
	String getProjectCertificateRunQianReportUrl(Integer projectId, Integer cid, Integer zid);

	/** 报表地址 */
	String getProjectRunQianReportUrl(Integer projectId, Integer cid, Integer reportRevisionId, Integer zid);

	/** 报表导出为 PDF */
	String exportReport2Pdf(int pid, String reportPath);

	/** 事项报表转成的文档 */
	Document getProjectReportDocument(Project project);

	/** 删除事项报表 */
	Boolean deleteProjectReport(Integer projectReportId);

	/** 给事项添加报表 */
	ProjectReport addProjectReport(Integer projectId, Integer reportId);

	/** 按报表的显示脚本判断报表是否可用 */
	Boolean getProjectReportEnableByViewScript(Integer projectId, Integer reportId);

	/** 报表的 XML 数据 */
	String getReportDataXmlById(int projectID) throws Exception;

	/** 生成 Word 报表，返回其地址 */
	String getWordReportUrl(Integer projectId, Integer reportRevisionId, UserDTO userDTO) throws Exception;
}
