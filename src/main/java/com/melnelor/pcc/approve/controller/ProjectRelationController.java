/*
 * Links an approval project to a parent project, undoes a link by its relation log id, and lists
 * link logs, all under the same base path as the process controller. Saving returns the
 * ProjectRelationLog that ProjectRelationService creates, converted by
 * ProjectRelationDTOConverter. Cancelling returns the affected ProjectRelation, converted the same
 * way. Listing returns the service's maps unconverted. Each request acts as the user from the
 * inherited getUser; no proxy user is consulted.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ProjectRelationDTO;
import com.melnelor.pcc.approve.dto.ProjectRelationDTOConverter;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationLog;
import com.melnelor.pcc.approve.service.ProjectRelationService;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 审批事项关联事项
 */
@Api(tags = "PCC-审批事项关联")
@RestController
@RequestMapping("pcc/approve/v1")
public class ProjectRelationController extends LoggedinController {

	/**
	 * The only collaborator; every endpoint delegates to it.
	 */
	@Resource
	private ProjectRelationService projectRelationService ;
	/**
	 * 关联审批事项
	 * @param projectId
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "关联：审批事项", notes = "关联审批事项", response = ProjectRelationDTO.class)
	@RequestMapping(value = "project/{projectId}/relation/save", method = RequestMethod.POST)
	public String relationProject(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
			@ApiParam(value = "环节名称", required = false) @RequestParam(required = false) String activityName,
			@ApiParam(value = "父事项Id", required = true) @RequestParam(required = true) Integer parentProjectId,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The current user is recorded with the link, and no proxy is checked.
		UserDTO userDTO = getUser(request) ;
		// A null name stays null here, whereas the process controller maps null to "". A present
		// name is decoded once with UTF-8.
		activityName = activityName == null ? null : URLDecoder.decode(activityName ,"UTF-8") ;
		// Arguments go in the order child projectId, parentProjectId, then the optional taskId and
		// activityName.
		ProjectRelationLog projectRelationLog = projectRelationService.relationProject(projectId ,parentProjectId ,taskId ,activityName , userDTO) ;
		// The log entry, not the relation itself, is converted and returned.
		return super.success(ProjectRelationDTOConverter.toDTO(projectRelationLog));
	}

	/**
	 * 撤销审批事项关联
	 * @param relationLogId
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "撤销：审批事项关联", notes = "撤销关联审批事项", response = ProjectRelationDTO.class)
	@RequestMapping(value = "project/relation/log/{relationLogId}/delete", method = RequestMethod.POST)
	public String cancelRelation(
			@ApiParam(value = "关联日志Id", required = false) @PathVariable(required = false) Integer relationLogId,
			HttpServletRequest request, HttpServletResponse response) {
		// The relation log id from the path selects what to undo. The user is read inline and
		// passed to the service, and the relation itself is converted for the response rather than
		// a log.
		ProjectRelation projectRelation = projectRelationService.cancelProjectRelation(relationLogId ,getUser(request)) ;
		return super.success(ProjectRelationDTOConverter.toDTO(projectRelation));
	}

	/**
	 * 获取审批事项的关联日志列表
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：关联日志", notes = "获取关联日志", response = Result.class)
	@RequestMapping(value = "project/relation/log", method = RequestMethod.GET)
	public String getRelationLogList(
			@ApiParam(value = "审批事项Id", required = false) @RequestParam(required = false) Integer projectId,
			HttpServletRequest request, HttpServletResponse response) {
		// A null projectId is passed through unchanged, leaving the service to decide what an
		// absent filter returns.
		List<Map<String ,Object>> list = projectRelationService.getProjectRelationLogList(projectId) ;
		return super.success(list);
	}
}
