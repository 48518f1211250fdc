/*
 * Exposes project linking and creation to SOAP callers, and lets them look up a project's parent
 * by process instance id. Service beans come from the Spring context on first use and are cached
 * in fields. The only injected field is an optional listener. Create, continue and redo all call
 * saveProject with a different ProjectCreateType value, after cutting any dotted prefix off the
 * task id. A ParseException during that call turns into -1. Lookups go from process instance id to
 * project to relation, and return 0, null or "" when there is no project or no parent.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.interfaces.jaxws.approve.IProjectRelationWebService;
import com.melnelor.pcc.approve.constant.ProjectCreateType;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.dto.ProjectTreeDTO;
import com.melnelor.pcc.approve.dto.StartProjectResultDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.service.ProjectRelationService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.ProjectListener;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public class ProjectRelationWebService implements IProjectRelationWebService{

	/**
	 * required=false lets the service start without a ProjectListener bean, in which case this
	 * field stays null.
	 */
	@Autowired(required=false)
	private ProjectListener projectListener;
	
	protected BusinessPubService businessPubService;
	/**
	 * Looks the bean up by name on the first call only and reuses the cached field afterwards; the
	 * other getters below follow the same pattern.
	 */
	private BusinessPubService getBusinessPubService(){
		if(businessPubService == null){
			businessPubService = (BusinessPubService)SpringContextUtil.getBean("businessPubService");
		}
		return businessPubService;
	}
	
	private ProjectService projectService;
	private ProjectService getProjectService(){
		if(projectService == null){
			projectService = (ProjectService)SpringContextUtil.getBean("projectService");
		}
		return projectService;
	}
	
	private HibernateDao baseDao;
	private HibernateDao getHibernateDao(){
		if(baseDao == null){
			baseDao = (HibernateDao)SpringContextUtil.getBean("baseDao");
		}
		return baseDao;
	}
	
	private ProjectRelationService projectRelationService = null;
	private ProjectRelationService getProjectRelationService(){
		if(projectRelationService == null){
			projectRelationService = (ProjectRelationService)SpringContextUtil.getBean("projectRelationService");
		}
		return projectRelationService;
	}
	
	@Override
	public boolean projectRelation(int sourcePrjId, int targetPrjId) {
		// The link is recorded as the system manager account, whose login name comes from
		// system.manager.username and defaults to "admin".
		UserDTO user = ((ORUPAdapter)SpringContextUtil.getBean("orupAdapter")).getUser(GlobalProperties.getProperty("system.manager.username","admin"));
		// Returns true whenever relationProject returns without throwing.
		getProjectRelationService().relationProject(sourcePrjId, targetPrjId, null, null, user);
		return true;
	}


	@Override
	public int createProject(String userLoginName, String processId, String processInstanceId, 
							 String taskId, String activityName, String data) throws Exception {
		try {
			// Keeps only the text after the last dot, so "abc.123" becomes "123" and then the
			// integer 123, while "45" stays as it is; a null taskId throws NullPointerException
			// here, which this catch does not handle.
			if(taskId.indexOf(".") > -1){
				taskId = taskId.substring(taskId.lastIndexOf(".")+1);
			}
			// No parent project id is given, so the new project starts without a parent.
			return getProjectService().saveProject(userLoginName, null, 
					processId, processInstanceId, 
					Parse.getInteger(taskId, null), 
					activityName, ProjectCreateType.Create.getValue(), data);
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
		
	}


	@Override
	public int continueProject(String userLoginName, String processId, String processInstanceId,
			String taskId, String activityName, int parentProjectId, String data) throws Exception {
		try {
			// With no dot, lastIndexOf gives -1 and substring(0) keeps the whole id, which makes
			// this the same trimming that createProject does.
			return getProjectService().saveProject(userLoginName, parentProjectId, processId, processInstanceId, 
					Parse.getInteger(taskId.substring(taskId.lastIndexOf(".") + 1), null), activityName,
					ProjectCreateType.Continue.getValue(), data);
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
		
	}


	@Override
	public int reCreateProject(String userLoginName, String processId, String processInstanceId,
			String taskId, String activityName, int parentProjectId, String data) throws Exception {
		try {
			// Same as continueProject except that the Redo create type is passed.
			return getProjectService().saveProject(userLoginName, parentProjectId, processId, processInstanceId, 
					Parse.getInteger(taskId.substring(taskId.lastIndexOf(".") + 1), null), activityName,
					ProjectCreateType.Redo.getValue(), data);
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}


	@Override
	public int superviseProject(String processId, String processInstanceId, int parentProjectId, String data) throws Exception {
		// The process definition must exist, because its active snapshot id is needed to start the
		// project.
		BusinessProcessDTO businessProcess = getBusinessPubService().getBusinessProcessDTO(processId);
		if(businessProcess == null){
			throw new BaseException("businessProcess not found!");
		}
		try {
			// Starts the project as the system manager with the Create type and the process's
			// active snapshot id, and returns the new project id.
			StartProjectResultDTO resultDTO = getProjectService().startProject(null, GlobalProperties.getProperty("system.manager.username","admin"), 
					ProjectCreateType.Create.getValue(), 
					processId, null, businessProcess.getActivesnapshotid(),null);
			return resultDTO.getProjectId();
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public Integer getParentProjectId(String processInstanceId) {
		// 0 means either that no project exists for the instance or that it has no parent.
		Project project = getProjectService().getProject(processInstanceId);
		if(project == null){
			return 0;
		}
		ProjectRelation projectRelation = getProjectRelationService().getProjectRelation(project.getId());
		if(projectRelation.getParentProjectId() == null){
			return 0;
		}
		return projectRelation.getParentProjectId();
	}


	@Override
	public String getProjectRelationType(String processInstanceId) {
		Project project = getProjectService().getProject(processInstanceId);
		if(project == null){
			return null;
		}
		ProjectRelation projectRelation = getProjectRelationService().getProjectRelation(project.getId());
		// A relation type is returned only when a parent exists.
		if(projectRelation.getParentProjectId() == null){
			return null;
		}
		return projectRelation.getType();
	}


	@Override
	@Transactional
	public String getParentProjectCode(String processInstanceId) {
		
		Loggers.info(processInstanceId);
		
		Project project = getProjectService().getProject(processInstanceId);
		
		if(project == null){
			return "";
		}
		
		ProjectRelation relation = getProjectRelationService().getProjectRelation(project.getId());
		
		if(relation.getParentProjectId() == null){
			return "";
		}
		
		// Loads the named query getProjectInfoByProjectId from dynamicsql/project.xml and binds
		// the parent id to its first declared parameter.
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectInfoByProjectId");
		Map<String,Object> args = new HashMap<>();
		args.put(config.getParamNameList().get(0), relation.getParentProjectId());

		args.put("userId", 0);
		
		// The config builds the SQL text from the supplied argument names and runs it against its
		// own database; each row comes back as a map from column name to value.
		List<Map<String,Object>> result = getHibernateDao().sqlAsMap(config.getDbName(), 
				config.getMixSqlStr(args.keySet(),args.keySet()), args);
		
		// Only the first row's PROJECTCODE is used, and "" is returned when the query finds no
		// rows.
		if(result!=null && result.size()>0) {
			return result.get(0).get("PROJECTCODE").toString();
		}
		
		return "";
		 
	}

	/**
	 * 获取关联项目id列表
	 */
	@Override
	public String getRelationProjectId(String processInstanceId) {
		Loggers.info(processInstanceId);
		
		Project project = getProjectService().getProject(processInstanceId);
		
		if(project == null){
			return "";
		}
		
		String pids = "";
		
		// Collects the tree of projects related to this one, in "timeFirst" order.
		List<ProjectResourceDTO> ls = this.getProjectService().getProjectTree(project.getId(), "timeFirst");
		
		// When approve.filter.businessIds is empty every project in the tree is kept; otherwise,
		// with a filter of "7,9", only entries whose business id is 7 or 9 are kept.
		if( StringUtil.isEmpty(GlobalProperties.getProperty("approve.filter.businessIds", "")))
		{
			for (ProjectResourceDTO prj : ls) {
				pids += prj.getId()+",";
			}
		}else
		{
			String[] filterIds = GlobalProperties.getProperty("approve.filter.businessIds", "").split(",");
			for (ProjectResourceDTO prj : ls) {
				for (String filterId : filterIds) {
					// Each entry is cast to ProjectTreeDTO to read its business id; an id listed
					// twice in the property adds the same project twice.
					if (filterId.equals(((ProjectTreeDTO)prj).getBusinessId().toString())) {
						pids += prj.getId()+",";
					}
				}
			}
		}
		
		// Drops the trailing comma, so "12,15," becomes "12,15"; an empty tree gives "".
		if (pids.length() > 0) {
			pids = pids.substring(0, pids.length()-1);
		}

		return pids;
	}

}
