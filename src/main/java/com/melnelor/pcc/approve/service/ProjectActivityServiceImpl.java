/*
 * Keeps per-activity time records for approval projects and resolves activity ids, activity names,
 * business activities and participant names from task ids. An ActivityTime row is keyed by project
 * id and activity name: addActivityTime creates it in state NEW, and both updateActivityTime
 * overloads mark it FINISHED once no task log from the same source task is still NEW, RECEIVED or
 * SUSPEND. When they do, they store a spend time that sumSpendTime derives from every log of that
 * activity. Data comes from the Hibernate DAO, dynamic SQL in project.xml, BPMRestService for
 * Activiti activity ids and BusinessPubService for business activities.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.pcc.approve.constant.ActivityState;
import com.melnelor.pcc.approve.entity.instance.ActivityTime;
import com.melnelor.pcc.approve.entity.instance.ActivityTimeEntity;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.TaskLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("projectActivityService")
public class ProjectActivityServiceImpl implements ProjectActivityService {
	/**
	 * Reads and writes ActivityTime and TaskLog rows and runs the dynamic SQL queries.
	 */
	@Resource
	private HibernateDao baseDao;
	/**
	 * Maps a task id to its Activiti activity id.
	 */
	@Resource
	private BPMRestService bpmRestService;
	@Resource
	private BusinessPubService businessPubService;
	@Resource
	private ProjectProcessService projectProcessService;
	@Resource
	private TaskLogService taskLogService;

	/**
	 * Differs from the taskLogId overload only in that the log is found through
	 * taskLogService.getTaskLog(taskId) and the project id comes from the argument.
	 */
	@Override
	public ActivityTime updateActivityTime(final Integer projectId, final Integer taskId, final String activityName) {
		TaskLog taskLog = taskLogService.getTaskLog(taskId);
		if (taskLog == null) {
			return null;
		}
		// The same open-task guard as the taskLogId overload: any match leaves the record
		// untouched and returns null.
		List<TaskLog> taskLogs = taskLogService.getTaskLogList(projectId, taskLog.getId(), taskLog.getFromTaskId(),
				new String[] { "NEW", "RECEIVED", "SUSPEND" });
		if (taskLogs.size() > 0) {
			return null;
		}
		// When no row exists for this project and activity, the method returns null and creates
		// nothing.
		ActivityTime activityTime = getActivityTime(projectId, activityName);
		if (activityTime == null) {
			return null;
		}
		// Spend time is recomputed from all logs of the activity in the project, whatever their
		// state, so repeated calls overwrite the value rather than add to it.
		ArrayList<Criterion> criterions = new ArrayList<>();
		criterions.add(Restrictions.eq("activityName", activityName));
		criterions.add(Restrictions.eq("projectId", projectId));
		List<TaskLog> taskLogList = baseDao.criteria(TaskLogEntity.class, criterions);
		Long spendTimes = taskLogService.sumSpendTime(taskLogList);
		activityTime.setSpendTime(spendTimes);
		activityTime.setState(ActivityState.FINISHED.toString());
		baseDao.save(activityTime);
		return activityTime;
	}

	/**
	 * Loads the log by its primary key and takes the project id from it; the guard, the lookup and
	 * the recomputation are the same as in the other overload.
	 */
	@Override
	public ActivityTime updateActivityTime(final Integer taskLogId, final String activityName) {
		TaskLog taskLog = baseDao.get(TaskLogEntity.class, taskLogId);
		if (taskLog == null) {
			return null;
		}
		// 同一来源任务下仍有未完成的任务时不计入耗时
		List<TaskLog> taskLogs = taskLogService.getTaskLogList(taskLog.getProjectId(), taskLogId, taskLog.getFromTaskId(),
				new String[] { "NEW", "RECEIVED", "SUSPEND" });
		if (taskLogs.size() > 0) {
			return null;
		}
		ActivityTime activityTime = getActivityTime(taskLog.getProjectId(), activityName);
		if (activityTime == null) {
			return null;
		}
		ArrayList<Criterion> criterions = new ArrayList<>();
		criterions.add(Restrictions.eq("activityName", activityName));
		criterions.add(Restrictions.eq("projectId", taskLog.getProjectId()));
		List<TaskLog> taskLogList = baseDao.criteria(TaskLogEntity.class, criterions);
		Long spendTimes = taskLogService.sumSpendTime(taskLogList);
		activityTime.setSpendTime(spendTimes);
		activityTime.setState(ActivityState.FINISHED.toString());
		baseDao.save(activityTime);
		return activityTime;
	}

	/**
	 * Get-or-create: an existing row is returned unchanged, so spendTimes and timeLimits count
	 * only the first time; calling with limit 10 and then 20 leaves the limit at 10.
	 */
	@Override
	public ActivityTime addActivityTime(final Integer projectId, final String activityName, final Long spendTimes, final Long timeLimits) {
		ActivityTime activityTime = this.getActivityTime(projectId, activityName);
		if (activityTime == null) {
			activityTime = createActivityTime(projectId, activityName, spendTimes, timeLimits);
		}
		return activityTime;
	}

	/**
	 * Saves a new row in state NEW without checking for an existing one; getActivityTime returns
	 * only the first row for a key.
	 */
	public ActivityTime createActivityTime(Integer projectId, String activityName, Long spendTimes, Long timeLimits) {
		ActivityTime activityTime = new ActivityTimeEntity();
		activityTime.setActivityName(activityName);
		activityTime.setProjectId(projectId);
		activityTime.setSpendTime(spendTimes);
		activityTime.setTimeLimit(timeLimits);
		activityTime.setState(ActivityState.NEW.toString());
		baseDao.save(activityTime);
		return activityTime;
	}

	/**
	 * Overwrites the spend time but keeps the state; returns null when no row exists.
	 */
	public ActivityTime updateActivitySpendTime(Integer projectId, String activityName, Long spendTimes) {
		ActivityTime activityTime = getActivityTime(projectId, activityName);
		if (activityTime == null) {
			return null;
		}
		activityTime.setSpendTime(spendTimes);
		baseDao.save(activityTime);
		return activityTime;
	}

	/**
	 * Returns the first matching row, or null when the DAO returns null or an empty list.
	 */
	public ActivityTime getActivityTime(Integer projectId, String activityName) {
		ArrayList<Criterion> criterions = new ArrayList<>();
		criterions.add(Restrictions.eq("projectId", projectId));
		criterions.add(Restrictions.eq("activityName", activityName));
		List<ActivityTime> list = baseDao.criteria(ActivityTimeEntity.class, criterions);
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * A null, zero or negative id returns null without calling the BPM service.
	 */
	public String getWfActivityIdByTaskId(Integer taskId) {
		if (taskId == null || taskId <= 0) {
			return null;
		}
		return bpmRestService.getActivityIdByTaskId(taskId.toString());
	}

	/**
	 * Runs the named query getActivityNameByTaskId from project.xml on the instances data source,
	 * binding taskId to the first declared parameter; returns an empty string when no row comes
	 * back.
	 */
	public String getActivityNameByTaskId(Integer taskId) {
		DynamicSqlConfig sqlConfig = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getActivityNameByTaskId");
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(sqlConfig.getParamNameList().get(0), taskId);
		List<Map<String, Object>> res = baseDao.sqlAsMap("instances", sqlConfig.getSqlStr(), args);
		if (res.size() <= 0) {
			return "";
		}
		return res.get(0).get("ACTIVITYNAME").toString();
	}

	/**
	 * With allowNull true, a null project or a missing activity yields null; with false, both are
	 * logged and thrown as BaseException. The activity id is resolved before the project is
	 * checked, so the BPM call happens in every case.
	 */
	public BusinessActivityDTO getBusinessActivity(Project project, Integer taskId, boolean allowNull) {
		String activityId = getWfActivityIdByTaskId(taskId);
		BusinessActivityDTO activity = null;
		if (allowNull) {
			if (project == null) {
				return null;
			}
			// The activity is found by the project's business process id, its process revision id
			// and the Activiti activity id.
			activity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(),
					project.getProcessRevisionId(), activityId);
		} else {
			if (project == null) {
				Loggers.error("project is null");
				throw new BaseException("project is null");
			}
			activity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(),
					project.getProcessRevisionId(), activityId);
			if (activity == null) {
				String message = "businessactivity not found! [activityId:%s] [taksId:%s] [wfactivityId:%s]";
				message = String.format(message, activityId, taskId, activityId);
				Loggers.error(message);
				throw new BaseException(message);
			}
		}
		return activity;
	}

	/**
	 * Binds processInstId to the query's first parameter and activityId to its second; the data
	 * source name comes from the config.
	 */
	public String getUserFullNameByActivityId(String activityId, String processInstId) {
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml",
				"getUserFullNameByActivityId");
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(config.getParamNameList().get(0), processInstId);
		args.put(config.getParamNameList().get(1), activityId);
		List<Map<String, Object>> result = baseDao.sqlAsMap(config.getDbName(), config.getSqlStr(), args);

		String peoples = "";
		if (result != null && result.size() > 0) {
			List<String> users = new ArrayList<String>();
			// Rows are de-duplicated by USER_NAME, keeping the FULL_NAME of the first row seen for
			// each user.
			for (Map<String, Object> map : result) {
				String fullName = map.get("FULL_NAME").toString();
				String userName = map.get("USER_NAME").toString();
				if (users.contains(userName)) {
					continue;
				}
				users.add(userName);
				peoples += "," + String.format("%s:%s", userName, fullName);
			}
			// Every entry is prefixed with a comma, so dropping the first one turns rows (u1,A),
			// (u2,B), (u1,C) into ",u1:A,u2:B" and then "u1:A,u2:B".
			peoples = peoples.replaceFirst(",", "");
			return peoples;
		}
		// A null or empty result gives an empty string.
		return "";
	}

}
