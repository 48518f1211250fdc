/*
 * Maintains a tree of project relations: each relation row points at its project, an optional
 * parent project and a head-project record shared by the whole tree. createProjectRelation builds
 * rows, creating the parent's row and a fresh head record when they are missing. relationProject
 * re-parents one project under another and first saves an operation record and a log of the old
 * parent and head ids. It then saves one detail row for each descendant whose head id it rewrites.
 * cancelProjectRelation reads that log back, restores the project's old parent and head, deletes
 * the log and writes each detail's stored value back with a raw SQL update; lookups go through the
 * injected HibernateDao, and the log list and head search take their SQL from the dynamicsql
 * project.xml config.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.constant.ProjectOperateType;
import com.melnelor.pcc.approve.constant.ProjectRelationType;
import com.melnelor.pcc.approve.constant.PropertyDataType;
import com.melnelor.pcc.approve.entity.instance.HeadProject;
import com.melnelor.pcc.approve.entity.instance.HeadProjectEntity;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationLog;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationLogDetail;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationLogDetailEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 项目关联service实现类
 */
@Component("projectRelationService")
public class ProjectRelationServiceImpl implements ProjectRelationService {
	/**
	 * Named query run by getProjectRelationList when descendants are fetched recursively, with the
	 * parent project id as its single positional argument.
	 */
	private final static String ProjectRelation_Query_Children="ProjectRelationEntity.Query.Children";
	@Resource
	private HibernateDao baseDao;
	@Resource
	private ProjectService projectService;
	@Resource
	private ProjectOperateService projectOperateService;

	/**
	 * 
	 * 创建关联关系主
	 * 
	 * @return
	 */
	public HeadProject createHeadProject() {
		// Returns an unsaved entity; createProjectRelation saves it before reading its id, so
		// callers needing an id must save it too.
		return new HeadProjectEntity();
	}

	/**
	 * 根据关联关系主ID获取关联关系主
	 * 
	 * @param id
	 * @return
	 */
	public HeadProject getHeadProject(Integer id) {
		return this.baseDao.get(HeadProjectEntity.class, id);
	}

	/**
	 * 
	 * 保存事项关联关系
	 * 
	 * @param projectId
	 *            　事项id
	 * @param parentProjectId
	 *            父事项id
	 * @param relationType
	 *            关联类型
	 * @return
	 */
	public ProjectRelation createProjectRelation(Integer projectId, Integer parentProjectId, String relationType) {
		// Both ids are resolved to Project objects through projectService; a null parent id leaves
		// parentProject null, so the overload below gives the project a new head record of its
		// own.
		Project project = this.projectService.getProject(projectId);
		Project parentProject = null;
		if (parentProjectId != null) {
			parentProject = this.projectService.getProject(parentProjectId);
		}
		return createProjectRelation(project, parentProject, relationType);
	}

	@Override
	public ProjectRelation createProjectRelation(Project project, Integer headProjectId, String relationType) {
		// Unlike the Project-parent overload, no parent project id is set and the head id is
		// stored exactly as passed in.
		ProjectRelation projectRelation = new ProjectRelationEntity();
		projectRelation.setProjectId(project.getId());
		projectRelation.setType(relationType);
		projectRelation.setHeadprojectId(headProjectId);
		baseDao.save(projectRelation);
		return projectRelation;
	}
	/**
	 * 
	 * 保存事项关联关系
	 * 
	 * @param project
	 *            　事项
	 * @param parentProject
	 *            　父事项
	 * @return
	 */
	@Override
	public ProjectRelation createProjectRelation(Project project, Project parentProject, String relationType) {
		ProjectRelation projectRelation = new ProjectRelationEntity();
		projectRelation.setProjectId(project.getId());
		// 关联类型
		projectRelation.setType(relationType);
		// 获取父关联关系主，若没有，则新建一个关联关系主
		HeadProject headProject = null;
		// If the parent has no relation row yet, one is created for it by a recursive call with no
		// parent and type 新建, which gives the parent its own new head; the child then joins that
		// head.
		if (parentProject != null) {
			projectRelation.setParentProjectId(parentProject.getId());
			ProjectRelation parentProjectRelation = getProjectRelation(parentProject.getId());
			if (parentProjectRelation == null) {
				parentProjectRelation = createProjectRelation(parentProject.getId(), null,
						ProjectRelationType.新建.toString());
			}
			headProject = getHeadProject(parentProjectRelation.getHeadprojectId());
		}
		// 若产品没有父产品，或者父产品没有主关联ID，则重新创建一个
		if (headProject == null) {
			headProject = createHeadProject();
			this.baseDao.save(headProject);
		}
		// The head's id is only read after the head has been saved above.
		projectRelation.setHeadprojectId(headProject.getId());
		baseDao.save(projectRelation);
		return projectRelation;

	}

	/**
	 * Moves the source row under the target by copying the target's head id and making targetPrjId
	 * its parent. Both rows must already exist, or a NullPointerException is thrown. Descendants
	 * keep their old head id here; relationChildProject rewrites them afterwards.
	 */
	public ProjectRelation updateProjectRelation(Integer sourcePrjId, Integer targetPrjId, String relationType) {
		ProjectRelation sourceProjectRelation = getProjectRelation(sourcePrjId);
		ProjectRelation targetProjectRelation = getProjectRelation(targetPrjId);
		sourceProjectRelation.setHeadprojectId(targetProjectRelation.getHeadprojectId());
		sourceProjectRelation.setParentProjectId(targetPrjId);
		sourceProjectRelation.setType(relationType);
		this.baseDao.save(sourceProjectRelation);
		return sourceProjectRelation;
	}

	/**
	 * 
	 * 获取关联关系从
	 * 
	 * @param projectId
	 * @return
	 */
	@Override
	public ProjectRelation getProjectRelation(Integer projectId) {
		// Several matching rows yield the first one returned; no match yields null, which callers
		// use to decide whether to create a row.
		List<ProjectRelation> list = this.baseDao.criteria(ProjectRelationEntity.class,
				Restrictions.eq("projectId", projectId));
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * 
	 * 根据关联主id获取所有关联关系
	 * 
	 * @param headProjectId
	 * @return
	 */
	public List<ProjectRelation> getAllProjectRelation(int headProjectId) {
		// Since every row of one tree shares the head id, this returns the whole tree in no
		// particular order.
		return this.baseDao.criteria(ProjectRelationEntity.class,
				Restrictions.eq("headprojectId", headProjectId));
	}

	/**
	 * 
	 * 根据父事项获取关联关系集合
	 * 
	 * @param parentProjectId
	 *            父事项id
	 * @param isRecursion
	 *            是否递归获取
	 * @return
	 */
	public List<ProjectRelation> getProjectRelationList(int parentProjectId, boolean isRecursion) {
		List<ProjectRelation> list = null;
		// The recursive branch relies on the named query to return descendants; the other branch
		// matches only direct children. A null result becomes an empty list so callers can iterate
		// without checking.
		if (isRecursion) {
			list = this.baseDao.queryByName(ProjectRelationEntity.class,
					ProjectRelation_Query_Children, new Object[]{parentProjectId});
		} else {
			list = this.baseDao.criteria(ProjectRelationEntity.class,
					Restrictions.eq("parentProjectId", parentProjectId));
		}
		if (list == null) {
			return new ArrayList<ProjectRelation>();
		}
		return list;
	}

	/**
	 * 
	 * 创建事项关联日志
	 * 
	 * @param projectOperate
	 *            　事项操作
	 * @param projectId
	 *            　操作的事项id
	 * @param oldParentProjectId
	 *            　原父级事项id
	 * @param oldHeadProjectId
	 *            　原关联关系id
	 * @return
	 */
	public ProjectRelationLog createProjectRelationLog(ProjectOperate projectOperate, Integer projectId,
			Integer oldParentProjectId, Integer oldHeadProjectId) {
		// Copies id, start time and user from the operation so the log links back to it; the old
		// parent and head ids are what cancelProjectRelation restores.
		ProjectRelationLog projectRelationLog = new ProjectRelationLogEntity();
		projectRelationLog.setOperateId(projectOperate.getId());
		projectRelationLog.setOperateTime(projectOperate.getStartTime());
		projectRelationLog.setOperateUserId(projectOperate.getUserId());
		projectRelationLog.setOperateUserName(projectOperate.getUserName());
		projectRelationLog.setProjectId(projectId);
		projectRelationLog.setOldHeadProjectId(oldHeadProjectId);
		projectRelationLog.setOldParentProjectId(oldParentProjectId);
		this.baseDao.save(projectRelationLog);
		return projectRelationLog;
	}

	/**
	 * 
	 * 创建项目关联关系日志
	 * 
	 * @return
	 */
	public ProjectRelationLog createProjectRelationLog() {
		return new ProjectRelationLogEntity();
	}

	/**
	 * 
	 * 获取项目关联关系日志
	 * 
	 * @param id
	 * @return
	 */
	public ProjectRelationLog getProjectRelationLog(Integer id) {
		// Uses a Criteria query rather than get, so an unknown id returns null instead of a proxy
		// or an exception.
		Criteria criteria = baseDao.getCriteria(ProjectRelationLogEntity.class);
		criteria.add(Restrictions.eq("id", id));
		List<ProjectRelationLog> projectRelationLogList = criteria.list();
		if (projectRelationLogList != null && projectRelationLogList.size() > 0) {
			return projectRelationLogList.get(0);
		}
		return null;
	}

	@Override
	public List<Map<String, Object>> getProjectRelationLogList(Integer projectId) {
		Map<String, Object> args = new HashMap<String, Object>();
		// A null projectId leaves args empty, so getMixSqlStr receives an empty key set; args is
		// never null here, so both conditional expressions always pass its key set.
		if (projectId != null) {
			args.put("projectId", projectId);
		}
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml",
				"getProjectRelationLogList");
		String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());
		return this.baseDao.sqlAsMap(config.getDbName(), sql, args);
	}

	/**
	 * 
	 * 建立关联关系
	 * 
	 * @param sourcePrjId
	 *            被关联的事项id
	 * @param targetPrjId
	 *            关联的事项id
	 * @return
	 */
	@Override
	public ProjectRelationLog relationProject(Integer sourcePrjId, Integer targetPrjId, Integer taskId,
			String activityName, UserDTO userDTO) {
		ProjectRelation sourceProjectRelation = getProjectRelation(sourcePrjId);
		// A project is not linked under itself or one of its own descendants: the parent links
		// would form a cycle.
		for (ProjectRelation ancestor = getProjectRelation(targetPrjId); ancestor != null;
				ancestor = ancestor.getParentProjectId() == null ? null : getProjectRelation(ancestor.getParentProjectId())) {
			if (ancestor.getProjectId().equals(sourcePrjId)) {
				throw new BaseException(String.format("审批事项[%s]不能关联至其自身或下级审批事项[%s]", sourcePrjId, targetPrjId));
			}
		}
		// 保存事项关联操作日志
		String content = String.format("[%s]将审批事项[%s]关联至审批事项[%s]", userDTO.getUserName(), sourcePrjId, targetPrjId);
		// The operation and the log must be saved before updateProjectRelation runs, because the
		// log records the source's current parent and head ids, which that call overwrites.
		ProjectOperate projectOperate = projectOperateService.saveProjectOperate(sourcePrjId, userDTO.getId(),
				userDTO.getUserName(), taskId, activityName, ProjectOperateType.关联.toString(), content, null);
		// The source must already have a relation row; otherwise reading its parent id throws a
		// NullPointerException.
		ProjectRelationLog projectRelationLog = createProjectRelationLog(projectOperate, sourcePrjId,
				sourceProjectRelation.getParentProjectId(), sourceProjectRelation.getHeadprojectId());
		// 修改被关联的事项关联关系，将被关联事项的父关联ID指定为关联事项ID
		sourceProjectRelation = updateProjectRelation(sourcePrjId, targetPrjId,
				ProjectRelationType.手动关联.toString());
		// 递归更新此项目下包含的子项目关联关系的主产品ID，保存并记录至关系日志详情
		relationChildProject(sourcePrjId, targetPrjId, projectRelationLog.getId());
		// The id of the returned log is the key that cancelProjectRelation takes to undo this
		// link.
		return projectRelationLog;
	}

	/**
	 * 关联子项目
	 * 
	 * @param parentProjectId
	 *            父项目id
	 * @param targetPrjId
	 *            目标项目id
	 * @param relationLogId
	 *            关联关系日志id
	 */
	protected void relationChildProject(Integer parentProjectId, Integer targetPrjId, Integer relationLogId) {
		// 得到关联目标的项目关系信息
		ProjectRelation tarPrjRelation = this.getProjectRelation(targetPrjId);
		// 通过父项目id，得到待修改关联关系信息集合
		List<ProjectRelation> relationList = this.getChildProjectRelation(parentProjectId);
		// An empty result simply skips the loop; null is handled here.
		if (relationList == null) {
			return;
		}
		for (ProjectRelation relation : relationList) {
			// Each child row is read again by project id before being changed.
			ProjectRelation sourPrjRelation = this.getProjectRelation(relation.getProjectId());
			// Records the child's current head id as text with type Number before it is
			// overwritten, so recoveryData can write it back as an unquoted literal. The table and
			// column names are used verbatim in that SQL.
			this.createProjectRelationLogDetail(relationLogId, "pcc_projectrelation", "fk_headproject_id",
					sourPrjRelation.getHeadprojectId().toString(), sourPrjRelation.getId(),
					PropertyDataType.Number.toString());
			// Every descendant joins the target's tree by taking the target's head id.
			sourPrjRelation.setHeadprojectId(tarPrjRelation.getHeadprojectId());
			this.baseDao.save(sourPrjRelation);
			// Depth first: each child's own children are moved to the same target head, so every
			// descendant at any depth gets one detail row under the same log. The recursion ends
			// only if parent links contain no cycle, which relationProject checks before creating
			// a link.
			this.relationChildProject(relation.getProjectId(), targetPrjId, relationLogId);
		}
	}

	/**
	 * 获取项目的子关联关系信息集合
	 * 
	 * @param parentProjectId
	 *            父项目id
	 * @return
	 */
	public List<ProjectRelation> getChildProjectRelation(Integer parentProjectId) {
		// Direct children only; deeper levels come from the recursion in relationChildProject.
		List<Criterion> condition = new ArrayList<Criterion>();
		condition.add(Restrictions.eq("parentProjectId", parentProjectId));
		return this.baseDao.criteria(ProjectRelationEntity.class, condition);
	}

	/**
	 * 
	 * 撤销项目关联关系
	 * 
	 * @param relationLogId
	 *            关联日志ID
	 * @return
	 */
	@Override
	@Transactional
	public ProjectRelation cancelProjectRelation(Integer relationLogId, UserDTO userDTO) {
		// An unknown log id gives null here, and the next line then throws a NullPointerException;
		// under @Transactional that rolls back the work done so far.
		ProjectRelationLog relationLog = getProjectRelationLog(relationLogId);
		// 修改关联关系
		ProjectRelation projectRelation = getProjectRelation(relationLog.getProjectId());
		// Restores the parent and head ids the project had before relationProject ran, and marks
		// the row as 撤销关联.
		projectRelation.setParentProjectId(relationLog.getOldParentProjectId());
		projectRelation.setHeadprojectId(relationLog.getOldHeadProjectId());
		projectRelation.setType(ProjectRelationType.撤销关联.toString());
		this.baseDao.save(projectRelation);
		// 记录产品关联操作日志
		String content = String.format("[%s]撤销关联", userDTO.getUserName());
		// Task id and activity name are null because an undo is not tied to a workflow step.
		projectOperateService.saveProjectOperate(relationLog.getProjectId(),
				userDTO.getId(), userDTO.getUserName(), null, null, ProjectOperateType.撤销关联.toString(), content, null);
		// 删除原关联日志数据
		this.baseDao.delete(relationLog);
		// 基于原关联日志详情数据，恢复数据
		recoveryRelationData(relationLogId);
		// The details are looked up by the log id value, so they are replayed after the log itself
		// has been deleted.
		return projectRelation;
	}

	/**
	 * 基于原关联日志详情数据，恢复数据
	 * 
	 * @param relationLogId
	 *            关联关系日志id
	 */
	@Transactional
	protected void recoveryRelationData(Integer relationLogId) {
		List<ProjectRelationLogDetail> projectRelationLogDetailList = this.getRelationLogDetailList(relationLogId);
		for (ProjectRelationLogDetail detail : projectRelationLogDetailList) {
			// Relation rows named by a detail are marked 撤销关联 through Hibernate first; their
			// column value is then reset by the raw SQL update below.
			if (detail.getDataObject().toLowerCase().equals("pcc_projectrelation")) {
				ProjectRelation relation = this.baseDao.get(ProjectRelationEntity.class, detail.getDataId());
				relation.setType(ProjectRelationType.撤销关联.toString());
				this.baseDao.save(relation);
			}
			recoveryData(detail.getDataObject(), detail.getProperty(), detail.getValue(), detail.getDataId(),
					detail.getPropertyDataType());
		}
	}

	@Transactional
	protected void recoveryData(String dataObject, String property, String value, Integer dataId, String dataType) {
		String valueStr = "";
		// The data type picks how the value is wrapped: String values are quoted, Number values
		// are inserted as is, and the two date types are parsed with to_date in the patterns
		// shown, so a stored date must be text in that exact pattern.
		if (dataType.equals(PropertyDataType.String.toString())) {
			valueStr = "'%s'";
		} else if (dataType.equals(PropertyDataType.Number.toString())) {
			valueStr = "%s";
		} else if (dataType.equals(PropertyDataType.LongDate.toString())) {
			valueStr = "to_date('%s','yyyy-mm-dd hh24:mi:ss')";
		} else if (dataType.equals(PropertyDataType.ShortDate.toString())) {
			valueStr = "to_date('%s','yyyy-mm-dd')";
		}
		// Example: table pcc_projectrelation, column fk_headproject_id, value 7, id 12 and type
		// Number give "update pcc_projectrelation p set p.fk_headproject_id=7 where p.id=12 ".
		String sql = "update %s p set p.%s=" + valueStr + " where p.id=%s ";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataId", dataId);
		map.put("dataObject", dataObject);
		map.put("property", property);
		// Runs on the "instances" database; the values are written into the SQL text itself, and
		// the parameter map passed is empty.
		this.baseDao.executeSql("instances", String.format(sql, dataObject, property, value, dataId),
				new HashMap<String, Object>());
	}

	/**
	 * Saves one undo record for relationChildProject; value holds the old column content as text
	 * and propertyDataType tells recoveryData how to quote it.
	 */
	protected ProjectRelationLogDetail createProjectRelationLogDetail(Integer projectRelationLogId, String dataObject,
			String property, String value, Integer dataId, String propertyDataType) {
		ProjectRelationLogDetail projectRelationLogDetail = new ProjectRelationLogDetailEntity();
		projectRelationLogDetail.setProjectRelationLogId(projectRelationLogId);
		projectRelationLogDetail.setDataObject(dataObject);
		projectRelationLogDetail.setProperty(property);
		projectRelationLogDetail.setValue(value);
		projectRelationLogDetail.setDataId(dataId);
		projectRelationLogDetail.setPropertyDataType(propertyDataType);
		this.baseDao.save(projectRelationLogDetail);
		return projectRelationLogDetail;
	}

	/**
	 * Returns every detail saved under one relation log, which recoveryRelationData replays in the
	 * order returned.
	 */
	protected List<ProjectRelationLogDetail> getRelationLogDetailList(Integer relationLogId) {
		List<Criterion> condition = new ArrayList<Criterion>();
		condition.add(Restrictions.eq("projectRelationLogId", relationLogId));
		return this.baseDao.criteria(ProjectRelationLogDetailEntity.class, condition);
	}

	@Override
	public List<HeadProject> getHeadProjectList(String ids, String processInstIds, String caseCodes,
			String queryArgs) {
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "queryHeadProject");
		Map<String, Object> args = new HashMap<String, Object>();
		// Only the first non-empty criterion is used, in the order ids, processInstIds, caseCodes,
		// queryArgs; for example, if both ids and caseCodes are given, only ids filters the query.
		if (ids != null && ids.length() > 0) {
			args.put("ids", Parse.getIntegerArray(ids, null));
		} else if (processInstIds != null && processInstIds.length() > 0) {
			args.put("processInstIds", Parse.getStringArray(processInstIds, null));
		} else if (caseCodes != null && caseCodes.length() > 0) {
			args.put("caseCodes", Parse.getStringArray(caseCodes, null));
		} else if (queryArgs != null && queryArgs.length() > 0) {
			// Malformed JSON is logged and leaves args empty, and a projectName that is missing or
			// empty adds nothing, so either case ends in an empty result.
			try {
				JSONObject jsonObject = new JSONObject(queryArgs);
				if (jsonObject.has("projectName")) {
					String projectName = Parse.getString(jsonObject.get("projectName"), null);
					if (projectName != null && projectName.length() > 0) {
						args.put("projectName", projectName);
					}
				}
			} catch (Exception e) {
				Loggers.error(this, e);
			}
		}
		// With no usable criterion, no query is run and an empty list is returned rather than
		// every head project.
		if (args.size() == 0) {
			return new ArrayList<HeadProject>();
		}
		// The map returned by buildArgs replaces args, and its keys select which SQL fragments
		// getMixSqlStr includes.
		args = config.buildArgs(args);
		return this.baseDao.sql(HeadProjectEntity.class, config.getMixSqlStr(args.keySet()), args);
	}

	@Override
	public List<Project> getProjectListByHeadProjectId(int headProjectId){
		// Lists the projects belonging to one tree through a named query, with the head project id
		// as its single positional argument.
		return this.baseDao.queryByName(ProjectEntity.class, "project.getProjectListByHeadProjectId",new Object[]{headProjectId});
	}
}
