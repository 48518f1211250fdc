/*
 * Web service endpoint that answers workflow questions about projects and tasks and resolves
 * signing users. Each service is looked up by bean name from the Spring context. Most are cached
 * in fields on first use, while the adapter and the material service are looked up again on every
 * call. Several methods answer a missing or empty input with an empty string or null.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bpm.service.BpmTokenOperationService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.interfaces.jaxws.approve.IApproveWebService;
import com.melnelor.pcc.approve.constant.ProcessState;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.service.ProjectMaterialService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.service.ProjectTaskService;
import com.melnelor.pcc.approve.service.TaskLogService;
import com.melnelor.vo.approve.ProxyVO;

import javax.jws.WebService;

import org.json.JSONException;

@WebService(targetNamespace = "http://ws.example/dap")
public class ApproveWebService implements IApproveWebService {
	private ProjectService projectService;

	private TaskLogService taskLogService;

	private ProjectTaskService projectTaskService;

	private BpmTokenOperationService bpmTokenOperationService;

	private SettingPubService settingPubService;

	/**
	 * Looked up on each call, unlike the cached services below.
	 */
	private ORUPAdapter getOrupSupport() {
		return (ORUPAdapter) SpringContextUtil.getBean("orupAdapter");
	}

	private ProjectMaterialService getProjectMaterialService() {
		return (ProjectMaterialService) SpringContextUtil.getBean("projectMaterialService");
	}

	/**
	 * Fetched once and kept in the field; later calls reuse it.
	 */
	private ProjectService getProjectService() {
		if (projectService == null) {
			projectService = (ProjectService) SpringContextUtil.getBean("projectService");
		}
		return projectService;
	}

	private TaskLogService getTaskLogService() {
		if (taskLogService == null) {
			taskLogService = (TaskLogService) SpringContextUtil.getBean("taskLogService");
		}
		return taskLogService;
	}

	private ProjectTaskService getProjectTaskService() {
		if (projectTaskService == null) {
			projectTaskService = (ProjectTaskService) SpringContextUtil.getBean("projectTaskService");
		}
		return projectTaskService;
	}

	private BpmTokenOperationService getBpmTokenOperationService() {
		if (bpmTokenOperationService == null) {
			bpmTokenOperationService = (BpmTokenOperationService) SpringContextUtil.getBean("bpmTokenOperation");
		}
		return bpmTokenOperationService;
	}

	private SettingPubService getSettingPubService() {
		if (settingPubService == null) {
			settingPubService = (SettingPubService) SpringContextUtil.getBean("settingPubService");
		}
		return settingPubService;
	}

	/**
	 * 针对密码进行签名
	 */
	@Override
	public ProxyVO getSignName(String loginName, String signPwd) {
		return getSignInfo(loginName, signPwd, true);
	}

	/**
	 * 不需要输入密码，即可签名
	 *
	 * @param loginName
	 *            用户名
	 * @return 代表对象,签名信息
	 */

	@Override
	public ProxyVO getSignNameNoPassWord(String loginName) {
		return getSignInfo(loginName, null, false);
	}

	/**
	 * Shared by both sign methods: a null login name, or a null password when one is required,
	 * gives null before any lookup. With a password the adapter checks it through getSignUser;
	 * without one, the user is fetched by login name alone. An unknown user also gives null;
	 * otherwise the result carries the login name and the user's name as sign info.
	 */
	private ProxyVO getSignInfo(String loginName, String signPwd, Boolean isNeedPassword) {
		if (loginName == null || (signPwd == null && isNeedPassword)) {
			return null;
		}
		UserDTO user = null;
		ProxyVO proxyVO = new ProxyVO();
		proxyVO.setLoginName(loginName);
		if (isNeedPassword) {
			user = getOrupSupport().getSignUser(loginName, signPwd);
		} else {
			user = getOrupSupport().getUser(loginName);
		}
		if (user == null) {
			return null;
		}
		proxyVO.setSignInfo(user.getUserName());
		return proxyVO;
	}

	/**
	 * 检查项目是否可以进入下一环节
	 */
	@Override
	public String projectSendable(Integer projectId, String processInstanceId, String taskId) {
		// A null or empty taskId skips the return-back check; a non-numeric one makes
		// Integer.parseInt throw NumberFormatException.
		if (taskId != null && taskId.length() > 0) {
			// 判断工单是否被回退
			TaskLog taskLog = getProjectTaskService().getTaskStateReturnBack(Integer.parseInt(taskId));
			// Sending is blocked here only when the process.return.task.back property is "true"
			// (default "false") and the task has a return-back log.
			if (GlobalProperties.getProperty("process.return.task.back", "false").equals("true") && taskLog != null) {
				return "回退的项目不能再发送，请使用回退办理该项目！";
			}
		}
		Project project = null;
		// A positive project id takes precedence; otherwise the project is found by process
		// instance id.
		if (projectId != null && projectId > 0) {
			project = getProjectService().getProject(projectId);
		} else {
			project = getProjectService().getProject(processInstanceId);
		}

		if (project != null && ProcessState.挂起.toString().equals(project.getProcessState())) {
			return "暂停的项目不能发送！";
		}
		// An empty string means the project may be sent; any other value is the message to show.
		return "";
	}

	/**
	 * 根据工单id，返回工单状态
	 *
	 */
	@Override
	public String getTaskState(String taskId) {
		// Returns the state of the task log for the parsed id, or an empty string for a null or
		// empty taskId.
		if (taskId != null && taskId.length() > 0) {
			TaskLog taskLog = getTaskLogService().getTaskLog(Integer.parseInt(taskId));
			return taskLog.getState();
		}
		return "";
	}

	@Override
	public boolean isNeedReloadData(String taskId) {
		// Always reports that no reload is needed, whatever the task id.
		return false;
	}

	@Override
	public boolean finishOtherTasks(String processInstanceId, String taskId) {
		// A JSONException from the token service is logged and the call reports false.
		try {
			return getBpmTokenOperationService().finishOtherTasks(processInstanceId, taskId);
		} catch (JSONException e) {
			Loggers.error(this, e);
		}
		return false;
	}

}
