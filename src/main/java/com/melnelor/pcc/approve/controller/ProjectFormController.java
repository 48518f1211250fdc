/*
 * Serves the approval-item form endpoints under pcc/approve/v1. Each handler reads path and query
 * values and passes them to ProjectFormService or DataLogService, or to configuration for the
 * in-progress form address, then wraps the outcome with the inherited success or fail helpers. The
 * controller holds no state beyond its two injected services, so requests can arrive in any order.
 * Only the processed-form address is checked for failure text here, and no exception a service
 * throws is caught in this class.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.bde.dto.DataLogDTOConverter;
import com.melnelor.dcc.bde.dto.DataRevisionViewDTO;
import com.melnelor.dcc.bde.service.DataLogService;
import com.melnelor.pcc.approve.dto.ProjectFormDTO;
import com.melnelor.pcc.approve.service.ProjectFormService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.HashMap;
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
* @description 审批事项表单Controller
*/
@Api(tags = "PCC-审批表单")
@RestController
@RequestMapping("pcc/approve/v1")
public class ProjectFormController extends LoggedinController{
	/**
	 * Supplies form lists, processed-form addresses and mobile form content to the handlers below.
	 */
	@Resource
	private ProjectFormService projectFormService;
	/**
	 * Source of the revision history that getDataRevisionInfo reads.
	 */
	@Resource
	private DataLogService dataLogService;
	
	/**
	 * Returns the forms for one approval item; taskId may be null and listType picks the set, and
	 * the service receives both unchanged.
	 */
	@ResponseBody
	@ApiOperation(value="获取：当前环节表单列表",notes="获取当前环节表单列表",response=Result.class)
	@RequestMapping(value="project/{projectId}/form/projectFormList",method=RequestMethod.GET)
	public String getProjectFormList(@ApiParam(value="审批事项Id",required=true) @PathVariable(required=true)Integer projectId,
									 @ApiParam(value="任务Id",required=false) @RequestParam(required=false)Integer taskId,
									 @ApiParam(value="列表类型，business=业务表单,activity=环节表单,project=项目表单，activityProject=环节+项目表单",required=true) @RequestParam(required=true)String listType,
									 HttpServletRequest request,HttpServletResponse response){
		List<ProjectFormDTO> projectFormDTOList =  projectFormService.getProjectFormList(projectId,taskId,listType);
		return success(projectFormDTOList);
	}
	
	@ResponseBody
	@ApiOperation(value="获取：在办表单地址", notes="获取在办表单地址",response=Result.class)
	@RequestMapping(value = "form/processing", method = RequestMethod.GET)
	public String getProcessingCoachFormUrl(@ApiParam(value="当前任务Id", required = true) @RequestParam(required=true) Integer taskid,
										   HttpServletRequest request, HttpServletResponse response) {
		// The address is the configured prefix with the task id appended directly and no separator
		// added, so a prefix ending in "taskId=" with taskid 42 yields "...taskId=42"; any
		// trailing delimiter must therefore be part of the prefix.
		String url=GlobalProperties.getProperty("ibm.bpm.ProcessingCoachURL");
		url=url+taskid.toString();
		return success(url);
	}
	
	@ResponseBody
	@ApiOperation(value="获取：已办表单地址", notes="获取已办表单地址",response=Result.class)
	@RequestMapping(value = "form/processed", method = RequestMethod.GET)
	public String getProcessedCoachFormUrl(@ApiParam(value="事项Id", required=true) @RequestParam(required=true) Integer projectId,
										   @ApiParam(value="编辑类型",required=false) @RequestParam(required=false) String editType,
										   HttpServletRequest request, HttpServletResponse response) {
		// editType is optional and reaches the service as null when the query omits it.
		String result = projectFormService.getProcessedCoachFormUrl(projectId,editType);
		// The service reports these failures as message strings; any other text is returned
		// through success.
		if("获取审批事项失败!".equals(result)) {
			return fail(result);
		}
		if("获取流程实例失败!".equals(result)) {
			return fail(result);
		}
		return success(result);
	}
	
	@SuppressWarnings("unchecked")
	@ResponseBody
	@ApiOperation(value = "获取:表单日志", notes = "获取:表单日志",response=DataRevisionViewDTO.class)
	@RequestMapping(  value="/form/revisions/",method = {RequestMethod.GET})
	public String getDataRevisionInfo(HttpServletResponse response,
			@ApiParam("项目Id") @RequestParam(required=true) Integer projectId,
			@ApiParam("字段")  @RequestParam(required=false) String fieldDesc) throws IOException{
		List<Map<String, Object>> result =null;
		// A blank field description means no filter, so the item's whole revision history is read;
		// otherwise the description goes to the overload that takes an argument map, under the key
		// "fieldDesc".
		if(StringUtil.isBlank(fieldDesc)){
			result =dataLogService.getDataRevisionsByOwnerId(projectId);
		}else{
			Map<String ,Object> args=new HashMap<String, Object>();
			args.put("fieldDesc", fieldDesc);
			result =dataLogService.getDataRevisionsByOwnerId(projectId,args);
		}
		// The raw row maps are converted to revision view DTOs before wrapping, so the response
		// carries the DTO form.
		return success(DataLogDTOConverter.toDataRevisionViewDTOs( result));
	}
	
	@ResponseBody
	@ApiOperation(value = "获取:表单内容", notes = "获取:表单内容")
	@RequestMapping(value = "project/{projectId}/form/{formId}/content", method = RequestMethod.GET)
	public String getProjectMobileFormContent(HttpServletResponse response,
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam("表单ID") @PathVariable(required = true) Integer formId,
			@ApiParam("角色ID") @RequestParam(required = false) Integer roleId,
			@ApiParam("任务ID") @RequestParam(required = false) Integer taskId) throws Exception{
		// The service takes roleId before formId, which differs from the parameter order here;
		// roleId and taskId are optional and arrive as null when not given.
		Map<String,Object> result =projectFormService.getProjectMobileFormContent(projectId , roleId , formId , taskId);
		return success(result);	
	}
}
