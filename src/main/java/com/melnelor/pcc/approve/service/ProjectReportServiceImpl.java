/*
 * Attaches report definitions to projects as persisted project-report rows, and produces viewer
 * URLs, JSON, PDF downloads and staged Word files for them. Rows carry a soft-delete flag and are
 * created lazily from business report definitions, either for a whole business (chosen through the
 * child business's report strategy) or for the workflow activity behind a task. Listing methods
 * resolve the task's business activity, pick the candidate reports, create missing rows through
 * getOrCreateProjectReport, then drop reports whose filter rules evaluate to false in a filter
 * engine. Rendering methods read the report revision's layout JSON to find the report file path
 * and name.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.file.FileUtil;
import com.melnelor.bdf.util.file.UrlDownload;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.script.JSResult;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessActivityReportDTO;
import com.melnelor.dap.business.dto.BusinessReportDTO;
import com.melnelor.dap.business.dto.BusinessResourceStrategyDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.report.dto.ReportDTO;
import com.melnelor.dcc.report.dto.ReportRevisionDTO;
import com.melnelor.dcc.report.helper.ReportHelper;
import com.melnelor.dcc.report.pubService.ReportPubService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pcc.approve.dto.ProjectDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectReportDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;
import com.melnelor.pcc.approve.entity.instance.ProjectReportEntity;
import com.melnelor.pcc.approve.helper.ProjectJSEngine;
import com.melnelor.pcc.approve.strategy.IProjectDataConverter;
import com.melnelor.pcc.approve.strategy.IProjectItemFilterEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.script.ScriptException;
import javax.servlet.ServletContext;

import org.dom4j.Document;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("projectReportService")
public class ProjectReportServiceImpl implements ProjectReportService {
	/**
	 * Folder inside the file store where staged Word reports live. It is used with a leading slash
	 * for the existence check and without one for the download.
	 */
	public static String SubPath = "wordReport";
	@Resource
	private HibernateDao baseDao;
	@Resource
	private FileStoreFacade fileStoreFacade;
	@Resource
	private  WordReportService wordReportService;
	@Resource
	private ProjectService projectService;
	@Resource
	private ReportPubService reportPubService;
	@Resource
	private SettingPubService settingPubService;
	@Autowired
	@Qualifier("projectDataConverter")
	private IProjectDataConverter projectDataConverter;
	@Autowired
	@Qualifier("businessPubService")
	private BusinessPubService businessPubService;
	@Resource
	BPMRestService bpmRestService;
	@Resource
	private ServletContext servletContext;


    
    /**
     * With no task, every report of the business chosen by createProjectReportAll is attached.
     * With a task, only the reports linked to that task's workflow activity are attached.
     * getOrCreateProjectReport reuses existing rows and revives soft-deleted ones, so calling this
     * again does not duplicate rows.
     */
    @Override
	public void createProjectReport(Project project, Integer taskId) {
		if (taskId == null) {
			createProjectReportAll(project);
		} else {
			BusinessActivityDTO businessActivityDTO = getBusinessActivityDTOByTaskId(project, taskId);
			List<BusinessReportDTO> brList = businessPubService.listActivityBusinessReportDTO(businessActivityDTO.getId());
			if (brList != null)
				for (BusinessReportDTO br : brList) {
					getOrCreateProjectReport(project.getId(), br);
				}
		}
	}

	/**
	 * Returns null for a null task id or an unknown task. It throws when the task exists but no
	 * activity matches the project's process id, revision id and the task's activity id.
	 */
	public BusinessActivityDTO getBusinessActivityDTOByTaskId(Project project, Integer taskId) {
		if (taskId == null) {
			return null;
		}
		Task task = bpmRestService.getTask(taskId);
		if (task == null) {
			return null;
		}
		BusinessActivityDTO businessActivity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(), project.getProcessRevisionId(),
				task.getActivityId());
		if (businessActivity == null)
			throw new RuntimeException(String.format("not found businessActivity[BusinessProcessId:%s,ProcessRevisionId:%s,ActivityId:%s]",
					project.getBusinessProcessId(), project.getProcessRevisionId(), task.getActivityId()));
		return businessActivity;
	}

	/**
	 * Picks which business supplies the reports, based on the child business's report strategy. 0
	 * uses the child. 1, which is also the default when no strategy or code is stored, keeps the
	 * parent. 2 uses the child only if the child has reports. 3 keeps the parent only if the
	 * parent has reports. Example: strategy 2 with a child that has 0 reports gives useExeBusiness
	 * true, so the parent businessId is kept. Without a child business the parent is always used.
	 */
	public void createProjectReportAll(Project project) {

		Integer businessId = project.getBusinessId().intValue();
		Integer childBusinessId = project.getChildBusinessId();
		if (childBusinessId != null) {
			boolean useExeBusiness = true;
			BusinessResourceStrategyDTO brs = businessPubService.getBusinessResourceStrategyDTOByBusinessId(childBusinessId);
			int reportStrategy = brs != null && brs.getReportStrategy() != null ? brs.getReportStrategy() : 1;
			if (reportStrategy == 0) {
				useExeBusiness = false;
			} else if (reportStrategy == 1) {
				useExeBusiness = true;
			} else if (reportStrategy == 2) {
				List<BusinessReportDTO> list = businessPubService.listBusinessReportDTO(childBusinessId);
				useExeBusiness = list.size() <= 0;
			} else if (reportStrategy == 3) {
				List<BusinessReportDTO> list = businessPubService.listBusinessReportDTO(businessId);
				useExeBusiness = list.size() > 0;
			}
			if (!useExeBusiness) {
				businessId = childBusinessId;
			}
		}
		addProjectReportAll(project.getId(), businessId);
	}

	/**
	 * Attaches every report definition of the given business to the project. Each definition goes
	 * through getOrCreateProjectReport, so existing rows are kept.
	 */
	public void addProjectReportAll(Integer projectId, Integer businessId) {
		List<BusinessReportDTO> businessReportDTOs = businessPubService.listBusinessReportDTO(businessId);
		for (BusinessReportDTO businessReportDTO : businessReportDTOs) {
			getOrCreateProjectReport(projectId, businessReportDTO);
		}
	}

	/**
	 * Returns the first row for the project and business report, including soft-deleted rows
	 * because no deleted criterion is applied. It returns null when the linked business report no
	 * longer resolves, even if a row exists. In that case getOrCreateProjectReport treats the
	 * report as missing and adds a new row. On success the report definition is attached to the
	 * row.
	 */
	public ProjectReport getProjectReport(int projectId, Integer businessReportId) {
		ArrayList<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("projectId", projectId));
		criterions.add(Restrictions.eq("businessReportId", businessReportId));
		List<ProjectReport> list = baseDao.criteria(ProjectReportEntity.class, criterions);
		if (list == null || list.size() == 0) {
			return null;
		}
		ProjectReport projectReport = list.get(0);
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(projectReport.getBusinessReportId());
		List<BusinessReportDTO> businessReportDTOList = businessPubService.listBusinessReportDTO(ids);
		if (businessReportDTOList != null && businessReportDTOList.size() > 0) {
			ReportDTO reportDTO = reportPubService.getReportDTO(businessReportDTOList.get(0).getReportId());
			projectReport.setReportDTO(reportDTO);
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * A new row is pinned to the report's active revision at creation time. An existing row keeps
	 * its stored revision and is only undeleted and saved again if it was soft-deleted.
	 */
	public ProjectReport getOrCreateProjectReport(Integer projectId, BusinessReportDTO businessReportDTO) {
		ProjectReport result = getProjectReport(projectId, businessReportDTO.getId());
		if (result == null) {
			ReportDTO reportDTO = reportPubService.getReportDTO(businessReportDTO.getReportId(), true);
			result = addProjectReport(businessReportDTO.getId(), projectId, reportDTO.getActiverReportRevision().getId(),
					businessReportDTO.getSortNo());
			result.setReportDTO(reportDTO);
		} else {
			if (result.getDeleted()) {
				result.setDeleted(false);
				baseDao.save(result);
			}
		}
		return result;
	}

	/**
	 * Builds and saves a non-deleted row. The returned object is the instance passed to the DAO.
	 */
	public ProjectReport addProjectReport(Integer businessReportId, Integer projectId, Integer revisionId, Integer sortNo) {
		ProjectReport projectReport = new ProjectReportEntity();
		projectReport.setProjectId(projectId);
		projectReport.setBusinessReportId(businessReportId);
		projectReport.setDeleted(false);
		projectReport.setRevisionId(revisionId);
		projectReport.setSortNo(sortNo);
		baseDao.save(projectReport);
		return projectReport;
	}

	/**
	 * When includeDelete is false, only rows not soft-deleted are returned. Each row's report
	 * definition is looked up separately, one query pair per row. Rows whose business report no
	 * longer resolves are returned without a ReportDTO.
	 */
	@Override
	public List<ProjectReport> getProjectReportListByProjectId(Integer projectId, Boolean includeDelete) {
		List<Criterion> condition = new ArrayList<Criterion>();
		condition.add(Restrictions.eq("projectId", projectId));
		if(!includeDelete)
		condition.add(Restrictions.eq("deleted", false));
		
		List<ProjectReport> list = baseDao.criteria(ProjectReportEntity.class, condition);
		for (ProjectReport projectReport : list) {
			List<Integer> ids = new ArrayList<Integer>();
			ids.add(projectReport.getBusinessReportId());
			List<BusinessReportDTO> businessReportDTOList = businessPubService.listBusinessReportDTO(ids);
			if (businessReportDTOList != null && businessReportDTOList.size() != 0) {
				ReportDTO reportDTO = reportPubService.getReportDTO(businessReportDTOList.get(0).getReportId());
				projectReport.setReportDTO(reportDTO);
			}
		}

		return list;
	}

	/**
	 * Returns the report definitions that would apply, without creating rows. With no task it
	 * follows the child-business strategy. With a task it uses the task's activity reports. The
	 * result is never null, because a null list from the service becomes an empty list.
	 */
	public List<BusinessReportDTO> getBusinessReportList(Project project, Integer taskId) {
		List<BusinessReportDTO> result = new ArrayList<BusinessReportDTO>();
		BusinessActivityDTO businessActivity = getBusinessActivityDTOByTaskId(project, taskId);
		if (taskId == null) {
			Integer businessId = project.getBusinessId().intValue();
			if (project.getChildBusinessId() != null) {
				Integer childBusinessId = project.getChildBusinessId();
				BusinessResourceStrategyDTO brs = businessPubService.getBusinessResourceStrategyDTOByBusinessId(childBusinessId);
				// Same strategy codes as in createProjectReportAll. Strategies 2 and 3 fall back to
				// the other business when the first list is null or empty.
				int reportStrategy = brs == null || brs.getReportStrategy() == null ? 1 : brs.getReportStrategy();
				if (reportStrategy == 0) {
					result = businessPubService.listBusinessReportDTO(childBusinessId);
				} else if (reportStrategy == 1) {
					result = businessPubService.listBusinessReportDTO(businessId);
				} else if (reportStrategy == 2) {
					result = businessPubService.listBusinessReportDTO(childBusinessId);
					if (result == null || result.size() == 0) {
						result = businessPubService.listBusinessReportDTO(businessId);
					}
				} else if (reportStrategy == 3) {
					result = businessPubService.listBusinessReportDTO(businessId);
					if (result == null || result.size() == 0) {
						result = businessPubService.listBusinessReportDTO(childBusinessId);
					}
				}
			} else {
				result = businessPubService.listBusinessReportDTO(businessId);
			}
		} else {
			// A task id was given but no matching task was found, since unmatched activities
			// already throw inside getBusinessActivityDTOByTaskId.
			if (businessActivity == null) {
				throw new RuntimeException(String.format("not found businessActivity[projectId:%s,taskId:%s]", project.getId(), taskId));
			}
			result = businessPubService.listActivityBusinessReportDTO(businessActivity.getId());
		}

		if (result == null) {
			result = new ArrayList<BusinessReportDTO>();
		}
		return result;
	}

	/**
	 * Answers whether the project's own (parent) business supplies the reports. Without a child
	 * business the answer is true. Strategy 0 gives false, 1 and 3 give true, and 2 gives true
	 * only when the child has no reports. Any other code gives false. Unlike
	 * createProjectReportAll, strategy 3 here does not look at the parent's report list.
	 */
	public Boolean useExeBusiness(Project project) {
		boolean useExeBusiness = false;
		if (project.getChildBusinessId() == null) {
			return true;
		}
		Integer childBusinessId = project.getChildBusinessId();
		BusinessResourceStrategyDTO brs = businessPubService.getBusinessResourceStrategyDTOByBusinessId(childBusinessId);
		int reportStrategy = brs == null || brs.getReportStrategy() == null ? 1 : brs.getReportStrategy();
		switch (reportStrategy) {
		case 0:
			useExeBusiness = false;
			break;
		case 1:
			useExeBusiness = true;
			break;
		case 2:
			List<BusinessReportDTO> businessReportList = businessPubService.listBusinessReportDTO(childBusinessId);
			if (businessReportList == null || businessReportList.size() == 0) {
				useExeBusiness = true;
			}
			break;
		case 3:
			useExeBusiness = true;
			break;
		default:
			break;
		}
		return useExeBusiness;
	}

	/**
	 * listType "activity" lists the task's activity reports, and "project" lists the project's
	 * non-deleted rows. "activityProject" merges the two. Any other value, including null, lists
	 * the business reports. The activity and business branches create missing rows as a side
	 * effect. The result then passes through the filter rules and is converted to DTOs.
	 */
	@Override
	public List<ProjectReportDTO> getProjectReportList(Integer projectId, Integer taskId, String listType) {
		List<ProjectReportDTO> result = new ArrayList<ProjectReportDTO>();
		Project project = projectService.getProject(projectId);
		if (project == null)
			throw new RuntimeException(String.format("not found project[id:%s]", projectId));
		BusinessActivityDTO businessActivity = getBusinessActivityDTOByTaskId(project, taskId);
		List<ProjectReport> projectReportList = new ArrayList<ProjectReport>();

		// When the child business supplies reports, the activity-based list types are replaced by
		// the business list.
		if (!useExeBusiness(project)) {
			if ("activity".equals(listType) || "activityProject".equals(listType)) {
				listType = "business";
			}
		}

		if ("activity".equals(listType)) {
			// This branch needs a task that resolves to an activity, because businessActivity is
			// dereferenced directly.
			List<BusinessReportDTO> brActivityList = businessPubService.listActivityBusinessReportDTO(businessActivity.getId());
			projectReportList = convertBusinessReport2ProjectReport(project.getId(), brActivityList);
		} else if ("project".equals(listType)) {
			// Only existing non-deleted rows are listed here; no rows are created.
			projectReportList = getProjectReportListByProjectId(project.getId(),false);
		} else if ("activityProject".equals(listType)) {
			projectReportList = getProjectReportListByProjectId(project.getId(),false);
			List<BusinessReportDTO> brActivityList = businessPubService.listActivityBusinessReportDTO(businessActivity.getId());
			// A step's report is added only when the project does not list it already.
			List<Integer> businessReportIds = new ArrayList<Integer>();
			for (ProjectReport projectReport : projectReportList) {
				businessReportIds.add(projectReport.getBusinessReportId());
			}
			for (ProjectReport projectReport : convertBusinessReport2ProjectReport(project.getId(), brActivityList)) {
				if (!businessReportIds.contains(projectReport.getBusinessReportId())) {
					projectReportList.add(projectReport);
				}
			}
		} else {
			List<BusinessReportDTO> brBusinessList = getBusinessReportList(project, null);
			projectReportList = convertBusinessReport2ProjectReport(project.getId(), brBusinessList);
		}

		if (projectReportList == null) {
			projectReportList = new ArrayList<ProjectReport>();
		}
		// Activity-level filter rules apply only when the parent business supplies reports.
		// Otherwise only business-level rules are evaluated.
		if (useExeBusiness(project)) {
			projectReportList = filterProjectReport(project, projectReportList, businessActivity);
		} else {
			projectReportList = filterProjectReport(project, projectReportList, null);
		}

		for (ProjectReport projectReport : projectReportList) {
			result.add(ProjectDTOConverter.toDTO(projectReport));
		}

		return result;
	}

	/**
	 * Lists the reports of the task's activity that can still be added to the project. Reports
	 * whose filter evaluates to false are excluded. So are reports that already have a non-deleted
	 * project row. Soft-deleted rows do not count as existing, so a deleted report is offered
	 * again. The result can be narrowed to one group name.
	 */
	@Override
	public List<ReportDTO> getProjectSelectEnableReport(Integer projectId, Integer taskId, String groupName) {
		List<ReportDTO> result = new ArrayList<ReportDTO>();
		Project project = projectService.getProject(projectId);
		if (project == null)
			throw new RuntimeException(String.format("not found project[id:%s]", projectId));
		BusinessActivityDTO businessActivity = getBusinessActivityDTOByTaskId(project, taskId);
		List<BusinessReportDTO> businessReports = businessPubService.listActivityBusinessReportDTO(businessActivity.getId());
		List<BusinessActivityReportDTO> businessActivityReports = listBusinessActivityReportDTOByBusinessActivity(businessActivity);
		Map<Integer, Boolean> resultMap = filterBusinessReportId(project, businessReports, businessActivityReports);

		List<Criterion> condition = new ArrayList<Criterion>();
		condition.add(Restrictions.eq("projectId", projectId));
		condition.add(Restrictions.eq("deleted", false));
		List<ProjectReport> list = baseDao.criteria(ProjectReportEntity.class, condition);
		List<Integer> reportIds = new ArrayList<Integer>();
		for (BusinessReportDTO businessReportDTO : businessReports) {
			// A business report with no rule is absent from the map and counts as enabled. Only an
			// explicit false excludes it.
			if (resultMap.containsKey(businessReportDTO.getId()) && resultMap.get(businessReportDTO.getId()) == false) {
				continue;
			}
			boolean exist = false;
			for (ProjectReport r : list) {
				if (r.getBusinessReportId().equals(businessReportDTO.getId())) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				reportIds.add(businessReportDTO.getReportId());
			}
		}
		List<ReportDTO> reportDTOS = reportPubService.getReportDTO(reportIds);
		reportDTOS = filterReport(reportDTOS, groupName);
		return reportDTOS;
	}

	/**
	 * An empty group name returns the same list instance unfiltered. Otherwise a new list with
	 * exact group-name matches is returned.
	 */
	public List<ReportDTO> filterReport(List<ReportDTO> reportDTOS, String groupName) {
		if (StringUtil.isEmpty(groupName)) {
			return reportDTOS;
		}
		List<ReportDTO> result = new ArrayList<ReportDTO>();
		for (ReportDTO r : reportDTOS) {
			if (groupName.equals(r.getGroupName())) {
				result.add(r);
			}
		}
		return result;
	}

	/**
	 * A null activity yields an empty list, so filterBusinessReportId can iterate without a null
	 * check.
	 */
	public List<BusinessActivityReportDTO> listBusinessActivityReportDTOByBusinessActivity(BusinessActivityDTO businessActivity) {
		List<BusinessActivityReportDTO> businessActivityReports = null;
		if (businessActivity != null) {
			businessActivityReports = businessPubService.listBusinessActivityReportDTOByBusinessActivityId(businessActivity.getId());
		} else {
			businessActivityReports = new ArrayList<BusinessActivityReportDTO>();
		}
		return businessActivityReports;
	}

	@Override
	public String getWordReportXmlDataById(int projectID){
		return wordReportService.getXMLString(projectID);
	}

	/**
	 * Uses the business-level list with no task. It then replaces each report's active revision
	 * with the revision pinned on the project row, so callers see the revision the project was
	 * attached with, not the current one.
	 */
	public  List<ReportDTO> getReportListByProjectId(Integer projectId){
		List<ReportDTO> result = new ArrayList<ReportDTO>();
		Project project = projectService.getProject(projectId);
		List<ProjectReportDTO> projectReportList = getProjectReportList(projectId, null, null);
		for (ProjectReportDTO projectReportDTO : projectReportList) {
			ReportDTO reportDTO = projectReportDTO.getReportDTO();
			ReportRevisionDTO reportRevisionDTO = reportPubService.getReportRevisionDTO(projectReportDTO.getRevisionId());
			reportDTO.setActiverReportRevision(reportRevisionDTO);
			result.add(reportDTO);
		}
		return result;
	}
	
	/**
	 * Returns an empty list when no project matches the process instance id.
	 */
	public  List<ReportDTO> getReportListByProcessInstanceId(String processInstanceId){
		List<ReportDTO> result = new ArrayList<ReportDTO>();
		Project project = projectService.getProject(processInstanceId);
		if (project != null) {
			result = getReportListByProjectId(project.getId());
		}
		return result;
	}

	/**
	 * Looks up a revision id with the dynamic SQL entry getProjectCertificateReport from
	 * project.xml, parameterized by projectId and the project's businessId. It returns an empty
	 * string when the query yields no row, and otherwise builds the viewer URL for that revision.
	 */
	@Override
	public String getProjectCertificateRunQianReportUrl(Integer projectId, Integer cid,Integer zid){
		Project project = projectService.getProject(projectId);
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectCertificateReport");
		Map<String,Object> args = new HashMap<String, Object>();
		args.put("projectId", projectId);
		args.put("businessId", project.getBusinessId());
		Object revisionObj = baseDao.SQLUnique(config.getDbName(), config.getSqlStr(), args);
		Integer revisionId = null;
		if(revisionObj == null){
			return "";
		}
		revisionId = Parse.getInteger(revisionObj, zid);
		return getProjectRunQianReportUrl(projectId,cid,revisionId,zid);
	}

	@Override
	public String getProjectRunQianReportUrl(Integer projectId, Integer cid,Integer reportRevisionId,Integer zid){
		StringBuilder url = new StringBuilder();
		String baseUrl = ReportHelper.getShowReportUrl();
		String reportName = null;
		String reportPath = null;
		ReportRevisionDTO reportRevisionDTO = reportPubService.getReportRevisionDTO(reportRevisionId);
		String js = reportRevisionDTO.getLayoutcontentString();
		if(StringUtil.isEmpty(js)) {
			return baseUrl;
		}
		JSONObject obj = new JSONObject(js);
		reportPath = obj.optString("reportFilePath");
		reportName = obj.optString("reportFilename");
		url.append(baseUrl);
		// Any name containing "raq" anywhere selects the raq parameter. Every other name,
		// including an empty one, uses rpx.
		if(reportName.indexOf("raq") > -1){
			url.append("?raq=");
		}else{
			url.append("?rpx=");
		}
		// The slash check avoids a doubled separator between path and file name.
		if(reportPath.endsWith("/")){
			url.append(reportPath);
			url.append(reportName);
		}else{
			url.append(reportPath);
			url.append("/" + reportName);
		}
		url.append("&pid=" + projectId);
		if(zid != null){
			url.append("&zid=" +zid);
		}
		if(cid != null){
			url.append("&cid=" +cid);
		}
		return url.toString();
	}

	@Override
	public String exportReport2Pdf(int pid,String reportPath) {
		String tempPath = PathUtil.getTempPath() + File.separator+"exportFile" + File.separator +"files";
		Loggers.info("-------导出报表开始---------------");
		String fullpath = tempPath + "//" + pid +"//"+ UUID.randomUUID()+".pdf";
		try {
			String archiveReportUrl =  ReportHelper.getExportReportUrl();
			String currentUrl = archiveReportUrl+"?pid="+pid + "&ReportName="+reportPath;
			new UrlDownload().saveToFile(currentUrl,fullpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Loggers.info("-------导出报表结束---------------");
		return fullpath;
	}

	/**
	 * A null or empty list serializes to an empty JSON array.
	 */
	public String convertReportList2Json(List<ReportDTO> reportDTOList) {
		JSONArray jsonArray = new JSONArray();

		if (reportDTOList != null && reportDTOList.size() > 0) {
			for (ReportDTO reportDTO : reportDTOList) {
				jsonArray.put(convertReport2Json(reportDTO));
			}
		}
		return jsonArray.toString();
	}
	
	/**
	 * Each row must already carry its ReportDTO, because the converter reads it directly. A null
	 * or empty list gives an empty JSON array.
	 */
	public String convertProjectReportList2Json(List<ProjectReport> projectReportList) {
		JSONArray jsonArray = new JSONArray();

		if (projectReportList == null || projectReportList.size() <= 0)
			return jsonArray.toString();
		for (ProjectReport projectReport : projectReportList) {
			jsonArray.put(convertProjectReport2JsonObject(projectReport));
		}

		return jsonArray.toString();
	}


	@Override
	public Document getProjectReportDocument(Project project) {
		List<ProjectReport> reportList = getProjectReportListByProjectId(project.getId(),false);
		return projectDataConverter.report2document(reportList);
	}

	@Override
	public Boolean deleteProjectReport(Integer projectReportId) {
		ProjectReport report = getProjectReport(projectReportId);
		if (report == null) {
			throw new RuntimeException(String.format("not found ProjectReport[id:%s]", projectReportId));
		} else {
			report.setDeleted(true);
			baseDao.save(report);
		}
		return true;
	}

	@Override
	public ProjectReport addProjectReport(Integer projectId, Integer reportId) {
		Project p = projectService.getProject(projectId);
		List<BusinessReportDTO> list = businessPubService.listBusinessReportDTO(p.getBusinessId(), reportId);
		if (list == null || list.size() == 0) {
			return null;
		}
		ReportDTO reportDTO = reportPubService.getReportDTO(reportId);
		return addProjectReport(list.get(0).getId(), projectId, reportDTO.getActiverReportRevision().getId(), list.get(0).getSortNo());
	}

	/**
	 * Primary-key lookup that returns null when no row exists.
	 */
	public ProjectReport getProjectReport(Integer projectReportId) {
		ProjectReport result;
		Object obj = baseDao.get(ProjectReportEntity.class, projectReportId);
		if (obj != null) {
			result = (ProjectReport) obj;
		} else {
			return null;
		}
		return result;
	}

	

	/**
	 * Keeps the order of brList and persists a row for every definition that has none, so listing
	 * through this method writes to the database. A null list gives an empty result.
	 */
	public List<ProjectReport> convertBusinessReport2ProjectReport(Integer projectId, List<BusinessReportDTO> brList) {
		List<ProjectReport> result = new ArrayList<ProjectReport>();
		if (brList != null) {
			for (BusinessReportDTO br : brList) {
				// 查找已存在的项目报表，不存在则新建
				ProjectReport projectReport = getOrCreateProjectReport(projectId, br);
				result.add(projectReport);
			}
		}
		return result;
	}

	/**
	 * Removes disabled reports from the given list in place and returns the same list. The i--
	 * re-checks the element that shifted into the removed slot. Example: for [A, B, C] with B
	 * disabled, B is removed at index 1, i returns to 0, and the loop's increment checks C at
	 * index 1. A null list returns null.
	 */
	public List<ProjectReport> filterProjectReport(Project project, List<ProjectReport> projectReports, BusinessActivityDTO businessActivity) {
		if (projectReports == null) {
			return null;
		}
		List<Integer> businessReportIds = new ArrayList<Integer>();
		for (ProjectReport projectReport : projectReports) {
			businessReportIds.add(projectReport.getBusinessReportId());
		}
		List<BusinessReportDTO> businessReports = businessPubService.listBusinessReportDTO(businessReportIds);
		List<BusinessActivityReportDTO> businessActivityReports = listBusinessActivityReportDTOByBusinessActivity(businessActivity);
		Map<Integer, Boolean> resultMap = filterBusinessReportId(project, businessReports, businessActivityReports);
		for (int i = 0; i < projectReports.size(); i++) {
			if (resultMap.containsKey(projectReports.get(i).getBusinessReportId()) && resultMap.get(projectReports.get(i).getBusinessReportId()) == false) {
				projectReports.remove(i);
				i--;
				continue;
			}
		}
		return projectReports;
	}

	@Override
	public Boolean getProjectReportEnableByViewScript(Integer projectId, Integer reportId) {
		Project project = projectService.getProject(projectId);
		ReportDTO report = reportPubService.getReportDTO(reportId);
		if (StringUtil.isEmpty(report.getViewScript())) {
			return true;
		}
		ProjectJSEngine projectJSEngine = new ProjectJSEngine(project);
		JSResult jsResult = null;
		try {
			jsResult = projectJSEngine.eval(report.getViewScript());
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		return jsResult == null ? false : jsResult.value.booleanValue();
	}

	/**
	 * Collects one filter expression per business report id and returns the engine's verdicts.
	 * Activity-level filters are put after business-level ones, so they override them for the same
	 * id. The engine is fetched from the application context on each call, and setProject must be
	 * called before execute. Callers treat ids missing from the returned map as enabled.
	 */
	public Map<Integer, Boolean> filterBusinessReportId(Project project, List<BusinessReportDTO> businessReports,
			List<BusinessActivityReportDTO> businessActivityReports) {
		Map<Integer, String> rulesMap = new HashMap<Integer, String>();
		for (BusinessReportDTO businessReport : businessReports) {
			if (StringUtil.isNotEmpty(businessReport.getFilter())) {
				rulesMap.put(businessReport.getId(), businessReport.getFilter());
			}
		}
		for (BusinessActivityReportDTO businessActivityReport : businessActivityReports) {
			if (StringUtil.isNotEmpty(businessActivityReport.getFilter())) {
				rulesMap.put(businessActivityReport.getBusinessReportId(), businessActivityReport.getFilter());
			}
		}
		IProjectItemFilterEngine projectItemFilterEngine = (IProjectItemFilterEngine) SpringContextUtil.getApplicationContext().getBean(
				"projectItemFilterEngine");
		projectItemFilterEngine.setProject(project);
		return projectItemFilterEngine.execute(rulesMap);
	}


	/**
	 * Serializes a report using its active revision. Path and FileName are added only for the one
	 * report type compared here and only when layout JSON exists. org.json's get throws if either
	 * key is missing from the layout.
	 */
	public JSONObject convertReport2Json(ReportDTO reportDTO) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Id", reportDTO.getId());
		jsonObject.put("Name", reportDTO.getReportname());
		jsonObject.put("RevisionId", reportDTO.getActiverReportRevision().getId());
		jsonObject.put("Type", reportDTO.getReporttype());
		if ("DAP3.4报表".equals(reportDTO.getReporttype())) {
			String js = reportDTO.getActiverReportRevision().getLayoutcontentString();
			if (js != null && js.length() > 0) {
				JSONObject obj = new JSONObject(js);
				jsonObject.put("Path", obj.get("reportFilePath"));
				jsonObject.put("FileName", obj.get("reportFilename"));
			}
		}
		return jsonObject;
	}

	/**
	 * Unlike convertReport2Json, RevisionId and the layout come from the revision pinned on the
	 * project row, not the report's active revision. The layout's items are copied as well.
	 */
	public JSONObject convertProjectReport2JsonObject(ProjectReport projectReport) {
		JSONObject json = new JSONObject();

		json.put("Id", projectReport.getReportDTO().getId());
		json.put("Name", projectReport.getReportDTO().getReportname());
		json.put("RevisionId", projectReport.getRevisionId());
		json.put("Type", projectReport.getReportDTO().getReporttype());
		if ("DAP3.4报表".equals(projectReport.getReportDTO().getReporttype())) {
			ReportRevisionDTO reportRevisionDTO = reportPubService.getReportRevisionDTO(projectReport.getRevisionId());
			String js = reportRevisionDTO.getLayoutcontentString();
			if (js != null && js.length() > 0) {
				JSONObject obj = new JSONObject(js);
				json.put("Path", obj.get("reportFilePath"));
				json.put("FileName", obj.get("reportFilename"));
				if (obj.get("items") != null)
					json.put("items", obj.get("items"));
			}
		}

		return json;
	}

	@Override
	public String getReportDataXmlById(int projectID) throws Exception {
		return wordReportService.getXMLString(projectID);
	}

	@Override
	public String getWordReportUrl(Integer projectId, Integer reportRevisionId, UserDTO userDTO) throws Exception {
		String fileName = projectId + "_" + reportRevisionId + ".doc";
		String tempPath  = servletContext.getRealPath("/");
		tempPath += File.separator + "officeFile_" + File.separator +userDTO.getLoginName()+File.separator;
		// Clears files staged earlier for this user. With an empty login name the path would end
		// in the shared officeFile_ folder, so deletion is skipped then.
		if (userDTO.getLoginName() != null && !userDTO.getLoginName().equals("")){
			FileUtil.delFolder(tempPath);
		}
		FileUtil.mkDir(tempPath);
		File file = new File(tempPath + fileName);
		Boolean create=true;
		if (!fileStoreFacade.isExit("/" + SubPath + "/" + fileName, "Materials")) {
			InputStream in = reportPubService.getReportRevisionLayoutStream(reportRevisionId);
			FileOutputStream fos = new FileOutputStream(file);
			printStream(in, fos);
			fos.close();

		} else {
			FileOutputStream fos = new FileOutputStream(file);
			fileStoreFacade.downLoadFile(SubPath + "/" + fileName, fos, "Materials");
			fos.close();
			create=false;
		}

		String url=GlobalProperties.getProperty("sitehome.url");
		// Appends a slash so the JSP path joins the configured site URL correctly.
		url=url.endsWith("/")?url:(url+"/");
		url+="browser/showWordReport.jsp?";
		url+="pid="+projectId;
		url+="&filePath="+file.getPath();
		url+="&fileName="+fileName;
		url+="&create="+create;
		url+="&userName="+userDTO.getUserName();
		url+="&userLoginName="+userDTO.getLoginName();
		return url;
	}

	/**
	 * Copies in 4 KB chunks until read returns zero or a negative count. The input stream is
	 * closed here, and the caller must close the output.
	 */
	public void printStream(InputStream input, OutputStream output) throws Exception {
		byte[] buf = new byte[4 * 1024];
		int readCount = input.read(buf, 0, 4 * 1024);
		while (readCount > 0) {
			output.write(buf, 0, readCount);
			readCount = input.read(buf, 0, 4 * 1024);
		}
		input.close();
	}

	/**
	 * Returns the file store's result, or an empty string after printing any exception.
	 */
	public String uploadWordReport(String fullPath, InputStream stream,String configName) {
		try {
			return fileStoreFacade.uploadFile(fullPath, stream, configName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
