/*
 * Serves the approval workflow over HTTP under pcc/approve/v1. It lists the steps and people a
 * task can be sent, returned or reassigned to, and performs those moves, retrieves handled tasks,
 * terminates tasks, and reads the diagram URL, button privileges and activity state. Each handler
 * resolves the acting user with the inherited LoggedinController helpers and URL-decodes free-text
 * parameters. It then delegates to ProjectProcessService, or ProjectTaskService for termination,
 * and wraps the result with super.success as the String body. The GET listings supply the
 * activities and people whose chosen entries are posted back as the ActivityInfoDTO list of the
 * submit, return and reassign endpoints.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ActivityInfoDTO;
import com.melnelor.pcc.approve.dto.ReassignActivityInfoDTO;
import com.melnelor.pcc.approve.dto.RetrievedResultDTO;
import com.melnelor.pcc.approve.dto.RouteStepResultDTO;
import com.melnelor.pcc.approve.dto.SelectableActivityInfoDTO;
import com.melnelor.pcc.approve.service.ProjectProcessService;
import com.melnelor.pcc.approve.service.ProjectTaskService;
import com.melnelor.pcc.privilege.dto.PageButtonDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * getUser, getProxyUser and success come from LoggedinController. The controller holds no state
 * besides the two injected services, so handlers do not depend on each other's call order.
 */
@Api(tags = "PCC-审批流程")
@RestController
@RequestMapping("pcc/approve/v1")
public class ProjectProcessController extends LoggedinController {

	/**
	 * Backs every endpoint here except terminate-task.
	 */
	@Resource
	private ProjectProcessService projectProcessService;
	/**
	 * Used only by terminateTask.
	 */
	@Resource
	private ProjectTaskService projectTaskService;
	/**
	 * 返回用户可以发送到的环节和人员信息
	 * @param projectId
	 * @param taskId
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：发送环节信息", notes = "获取可以发送的环节以及人员信息", response = SelectableActivityInfoDTO.class)
	@RequestMapping(value = "process/submit-activities", method = RequestMethod.GET)
	public String getSubmitActivityInfoDTO(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "任务ID", required = true) @RequestParam("taskId") Integer taskId,
			HttpServletRequest request, HttpServletResponse response) {
		// A delegate (proxy) user, when present, takes precedence over the logged-in user. Only
		// this endpoint and submit-task consult the proxy; all others use getUser alone. The
		// result must be non-null, since getId is called on it next.
		UserDTO user = getProxyUser(request) == null ? getUser(request) : getProxyUser(request) ;// 加入委托
		// Only the user id reaches the service, so the selectable activities depend on project,
		// task and user id.
		SelectableActivityInfoDTO info = projectProcessService.getSubmitActivityInfoDTO(projectId, taskId, user.getId());
		return super.success(info) ;
	}

	@ResponseBody
	@ApiOperation(value = "发送：流程发送", notes = "保存待发送环节与人员信息供BPM提取", response = Result.class)
	@RequestMapping(value = "process/submit-task", method = RequestMethod.POST)
	public String submitTask(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "当前任务ID", required = true) @RequestParam("taskId") Integer taskId,
			@ApiParam(value = "当前活动名称", required = false) @RequestParam("activityName") String activityName,
			@ApiParam(value = "选中的发送环节和人员信息", required = true) @RequestBody List<ActivityInfoDTO> activityList,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Decoding is skipped for null, so the service may receive a null activity name.
		if(activityName != null) {
			// Applies URLDecoder twice with UTF-8, so a value encoded twice decodes fully. For
			// example, a space sent as %2520 becomes %20 after the first pass and a space after
			// the second. A literal '+' turns into a space at each pass.
			activityName = URLDecoder.decode(URLDecoder.decode(activityName, "UTF-8"), "UTF-8") ;
		}
		UserDTO user = getProxyUser(request) == null ? getUser(request) : getProxyUser(request) ;// 加入委托
		// Unlike getSubmitActivityInfoDTO, the whole user DTO is passed, and the activity list
		// goes through as received from the JSON body.
		projectProcessService.submitTask(projectId, user ,taskId ,activityName ,activityList) ;
		// There is no payload on success. Any exception from the service propagates, because the
		// method declares throws Exception.
		return super.success() ;
	}

	/**
	 * 获得用户可取回的任务列表
	 * @param projectId
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：可取回事项列表", notes = "获取当前用户可取回事项列表(列表字段因项目而异)", response = List.class)
	@RequestMapping(value = "process/retrievable-projects", method = RequestMethod.GET)
	public String getRetrievableList(
			@ApiParam(value = "审批事项ID", required = false) @RequestParam(value = "projectId", required = false) Integer projectId,
			HttpServletRequest request, HttpServletResponse response) {
		// Retrieval uses only the logged-in user, never the proxy, and a null projectId is passed
		// to the service unchanged.
		UserDTO user = getUser(request);// 取回当前用户
		List<Map<String,Object>> list = projectProcessService.getRetrievableList(projectId ,user) ;
		return super.success(list) ;
	}

	/**
	 * 执行取回操作：取回指定的任务
	 * @param projectId
	 * @param processedTaskId
	 * @param request
	 * @param response
	 * @return
	 * @throws java.text.ParseException
	 */
	@ResponseBody
	@ApiOperation(value = "执行：取回操作", notes = "在事项还没有被领取前取回到之前处理过的人员手中", response = RetrievedResultDTO.class)
	@RequestMapping(value = "process/retrieve-task", method = RequestMethod.POST)
	public String retrieveTask(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "已办任务ID，取回到该任务对应的环节和人员", required = true) @RequestParam("processedTaskId") Integer processedTaskId,
			HttpServletRequest request, HttpServletResponse response) throws java.text.ParseException {
		UserDTO user = getUser(request);// 取回当前用户
		// Retrieval targets the step and handler of processedTaskId, and the service's
		// RetrievedResultDTO is returned as is.
		RetrievedResultDTO result = projectProcessService.retrieveTask(projectId, processedTaskId ,user) ;
		return super.success(result) ;
	}

	/**
	 * 执行取回操作：仅仅取回指定任务。其他任务不做处理
	 * @param projectId
	 * @param processedTaskId 被取回的任务ID
	 * @param taskLogId 被取回的任务日志Id
	 * @param request
	 * @param response
	 * @return
	 * @throws java.text.ParseException
	 */
	@ResponseBody
	@ApiOperation(value = "执行：取回操作", notes = "仅仅取回指定任务。其他任务不做处理", response = RetrievedResultDTO.class)
	@RequestMapping(value = "process/retrieve-singletask/", method = RequestMethod.POST)
	public String retrieveSingleTask(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "已办任务ID，取回到该任务对应的环节和人员", required = true) @RequestParam("processedTaskId") Integer processedTaskId,
			@ApiParam(value = "被取回的任务日志Id", required = true) @RequestParam("taskLogId") Integer taskLogId,
			HttpServletRequest request, HttpServletResponse response) throws java.text.ParseException {
		// Unlike the other mappings here, this path ends with a slash. The extra taskLogId narrows
		// the retrieval to the single task log given.
		UserDTO user = getUser(request);// 取回当前用户
		RetrievedResultDTO result = projectProcessService.retrieveSingleTask(projectId, processedTaskId,taskLogId,user) ;
		return super.success(result) ;
	}	/**
	 * 获取退回环节和可选择人员信息
	 * @param projectId
	 * @param request
	 * @param response
	 * @return
	 * @throws java.text.ParseException
	 */
	@ResponseBody
	@ApiOperation(value = "获取：回退环节信息", notes = "获取可以回退的环节以及人员信息", response = SelectableActivityInfoDTO.class)
	@RequestMapping(value = "process/return-activities", method = RequestMethod.GET)
	public String getReturnList(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "当前任务ID", required = true) @RequestParam("taskId") Integer taskId,
			HttpServletRequest request, HttpServletResponse response) throws java.text.ParseException {
		// No user is looked up, so the returnable steps depend only on project and task.
		SelectableActivityInfoDTO info = projectProcessService.getReturnList(projectId, taskId) ;
		return super.success(info) ;
	}

	/**
	 * 退回当前审批任务
	 * @param projectId
	 * @param taskId
	 * @param activityName
	 * @param opinion
	 * @param activityList
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "执行：回退操作", notes = "回退当前审批事项到指定的环节和人员", response = RouteStepResultDTO.class)
	@RequestMapping(value = "process/return-task", method = RequestMethod.POST)
	public String returnTask(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "当前任务ID", required = true) @RequestParam("taskId") Integer taskId,
			@ApiParam(value = "环节名称", required = true) @RequestParam("activityName") String activityName,
			@ApiParam(value = "回退意见", required = true) @RequestParam("opinion") String opinion,
			@ApiParam(value = "选中的发送环节和人员信息", required = true) @RequestBody List<ActivityInfoDTO> activityList,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A single UTF-8 decode is applied, unlike submitTask's double decode, and null becomes an
		// empty string rather than null.
		activityName = activityName == null ? "" : URLDecoder.decode(activityName, "UTF-8");
		// The opinion text gets the same single decode; a '+' in it becomes a space.
		opinion = opinion == null ? "" : URLDecoder.decode(opinion, "UTF-8");
		// Returning acts as the logged-in user; any proxy is ignored.
		UserDTO user = getUser(request) ;
		// The user is the first argument here, whereas submitTask passes it second.
		RouteStepResultDTO result = projectProcessService.returnTask(user ,projectId, taskId ,activityName ,opinion ,activityList) ;
		return super.success(result) ;
	}

		/**
         * 获取改派当前环节和所有可以改派的环节
         * @param projectId
         * @param request
         * @param response
         * @return
         * @throws java.text.ParseException
         */
	@ResponseBody
	@ApiOperation(value = "获取：改派列表", notes = "包括两部分：1.当前办理环节，2.所有可以改派的环节", response = ReassignActivityInfoDTO.class)
	@RequestMapping(value = "process/reassign-activities", method = RequestMethod.GET)
	public String getReassignList(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			HttpServletRequest request, HttpServletResponse response) throws java.text.ParseException {
		UserDTO user = getUser(request) ; // 获取用户信息
		// The user id comes before the project id in this call.
		ReassignActivityInfoDTO info = projectProcessService.getReassignList(user.getId() ,projectId) ;
		return super.success(info) ;
	}

		/**
	 * 当前办理任务改派到其他环节下的指定人员
	 * @param projectId
	 * @param reassignFromActivityName
	 * @param reassignFromUserLoginName
	 * @param activityList
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "执行：任务改派", notes = "把任务从源活动办理人改派到目标活动下的指定人员", response = RouteStepResultDTO.class)
	@RequestMapping(value = "process/reassign-task", method = RequestMethod.POST)
	public String reassignTask(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "源活动名称", required = true) @RequestParam("activityName") String reassignFromActivityName,
			@ApiParam(value = "源活动办理人登录名", required = true) @RequestParam("userLoginName") String reassignFromUserLoginName,
			@ApiParam(value = "目标环节和人员信息", required = true) @RequestBody List<ActivityInfoDTO> activityList,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The source activity name is decoded once, and null maps to "".
		reassignFromActivityName = reassignFromActivityName == null ? "" : URLDecoder.decode(reassignFromActivityName, "UTF-8");
		// This login name identifies the current holder being reassigned from, which differs from
		// the acting user obtained below.
		reassignFromUserLoginName = reassignFromUserLoginName == null ? "" : URLDecoder.decode(reassignFromUserLoginName, "UTF-8");
		UserDTO user = getUser(request) ; // 获取用户信息
		// The acting user and the source holder travel separately, so a user can reassign a task
		// held by someone else if the service allows it.
		RouteStepResultDTO result = projectProcessService.reassignTask(user ,projectId, reassignFromActivityName ,reassignFromUserLoginName ,activityList) ;
		return super.success(result) ;
	}
	
	/**
	 * 根据taskId终止task
	 * @param taskId
	 * @param request
	 * @param response
	 * @return
	 * @throws java.text.ParseException
	 */
	@ResponseBody
	@ApiOperation(value = "终止：任务", notes = "终止指定id的任务", response = Result.class)
	@RequestMapping(value = "process/terminate-task", method = RequestMethod.POST)
	public String terminateTask(
			@ApiParam(value = "任务ID", required = true) @RequestParam("taskId") Integer taskId,
			HttpServletRequest request, HttpServletResponse response) throws java.text.ParseException {
		// Termination identifies the user by login name rather than id.
		UserDTO user = getUser(request) ;
		// No projectId is involved; only the task id and the caller's login name reach
		// ProjectTaskService.
		projectTaskService.terminateTask(taskId, user.getLoginName());
		return super.success() ;
	}


	/**
	 * 获取流程图地址
	 * @param processInstId
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：流程图地址", notes = "获取流程图地址", response = Result.class)
	@RequestMapping(value = "process/{processInstId}/diagram", method = RequestMethod.GET)
	public String getDiagramURL(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable("processInstId") Integer processInstId,
			HttpServletRequest request, HttpServletResponse response) {
		// The path value is a process instance id passed straight to the service, and the returned
		// URL string is wrapped unchanged.
		String url = projectProcessService.getDiagramURL(processInstId);
		return super.success(url);
	}

	/**
	 * 获取任务对应的业务角色权限
	 * @param projectId
	 * @param taskId
	 * @param groupName
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：任务对应的业务角色权限", notes = "任务对应的业务角色权限", response = SelectableActivityInfoDTO.class)
	@RequestMapping(value = "process/task-privileges", method = RequestMethod.GET)
	public String getTaskPrivileges(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "任务ID", required = true) @RequestParam("taskId") Integer taskId,
			@ApiParam(value = "权限分组", required = true) @RequestParam("groupName") String groupName,
			HttpServletRequest request, HttpServletResponse response) {
		// groupName is passed without URL decoding, unlike the other text parameters in this
		// controller, and no user is resolved.
		List<PageButtonDTO> result = projectProcessService.getTaskPrivileges(projectId ,taskId,groupName) ;
		return super.success(result) ;
	}


	/**
	 * 获取退回环节和可选择人员信息
	 * @param projectId
	 * @param request
	 * @param response
	 * @return
	 * @throws java.text.ParseException
	 */
	@ResponseBody
	@ApiOperation(value = "获取：回退环节信息", notes = "根据taskLog获取可回退的环节,包括非结构化节点", response = SelectableActivityInfoDTO.class)
	@RequestMapping(value = "process/return-activities-all", method = RequestMethod.GET)
	public String getAllReturnList(
			@ApiParam(value = "审批事项ID", required = true) @RequestParam("projectId") Integer projectId,
			@ApiParam(value = "当前任务ID", required = true) @RequestParam("taskId") Integer taskId,
			HttpServletRequest request, HttpServletResponse response) throws java.text.ParseException {
		// Same inputs and output type as getReturnList, but this calls getAllReturnList.
		SelectableActivityInfoDTO info = projectProcessService.getAllReturnList(projectId, taskId) ;
		return super.success(info) ;
	}
	
	/**
	 * 获取环节状态信息
	 * 先找到project信息，然后找到业务环节，最后取得业务环节绑定的状态并返回
	 * @param projectId
	 * @param taskId
	 * @param request
	 * @param response
	 * @return
	 * @throws java.text.ParseException
	 */
	@ResponseBody
	@ApiOperation(value = "获取：环节状态信息", notes = "先找到project信息，然后找到业务环节，最后取得业务环节绑定的状态并返回", response = SelectableActivityInfoDTO.class)
	@RequestMapping(value = "process/task-activity-state", method = {RequestMethod.GET,RequestMethod.POST})
	public String getActivityState(
			@ApiParam(value = "审批事项ID", required = false) @RequestParam(name = "projectId", required = false) Integer projectId,
			@ApiParam(value = "当前任务ID", required = true) @RequestParam("taskId") Integer taskId,
			HttpServletRequest request, HttpServletResponse response) throws java.text.ParseException {
		// The service takes taskId first and projectId second, and projectId may be null. Both GET
		// and POST map here.
		StateDTO state = projectProcessService.getActivityStateByTaskId(taskId, projectId) ;
		return super.success(state) ;
	}
}
