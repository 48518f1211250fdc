/*
 * Creates and deletes document numbers for approval items. Two overloaded createNumber endpoints
 * generate a number either from a number-group id plus an index name or from a rule id alone, and
 * they pass the request body text straight to ProjectNumberService unparsed. The project-scoped
 * create and delete endpoints first load the Project through ProjectService, then hand that entity
 * and the bound ProjectNumberParameter to the number service. Results are wrapped with the
 * inherited success helper, and exceptions are not caught here.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectNumberParameter;
import com.melnelor.pcc.approve.service.ProjectNumberService;
import com.melnelor.pcc.approve.service.ProjectService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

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
* @description：文号接口
*/
@Api(tags = "PCC-文号")
@RestController
@RequestMapping("pcc/approve/v1")
public class ProjectNumberController extends LoggedinController {

	/**
	 * Generates and removes numbers; all four endpoints call it.
	 */
	@Resource
	private ProjectNumberService projectNumberService;
	/**
	 * Used only to turn a path projectId into a Project before number creation or deletion.
	 */
	@Resource
	private ProjectService projectService;
	
    @ResponseBody
    @ApiOperation(value = "创建：文号", notes = "文号", response = Result.class)
    @RequestMapping(value = "number/create/define", method = RequestMethod.POST)
    public String createNumber(
          @ApiParam(value = "文号组Id", required = true) @RequestParam Integer defineId,
          @ApiParam(value = "文号组名称", required = true) @RequestParam String indexName,
          @ApiParam(value = "参数", required = false) @RequestBody String params,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    	String number = projectNumberService.createNumber(defineId,indexName,params);
    	return success(number);
    }
    
    /**
     * Shares its Java name with the endpoint above but has a different path and parameter list;
     * here the body is optional, so params is null when none is sent.
     */
    @ResponseBody
    @ApiOperation(value = "创建：审批事项文号", notes = "创建审批事项文号", response = Result.class)
    @RequestMapping(value = "number/create", method = RequestMethod.POST)
    public String createNumber(
          @ApiParam(value = "文号规则Id", required = true) @RequestParam Integer indexId,
          @ApiParam(value = "参数", required = false) @RequestBody(required = false) String params,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    	String number = projectNumberService.createNumber(indexId,params);
    	return success(number);
    }
    
    @ResponseBody
    @ApiOperation(value = "创建：审批事项文号", notes = "创建审批事项文号", response = Result.class)
    @RequestMapping(value = "project/{projectId}/number/create", method = RequestMethod.POST)
    public String createProjectNumber(
          @ApiParam(value = "审批事项Id", required = true) @PathVariable Integer projectId,
          @ApiParam(value = "文号参数", required = true) @RequestBody ProjectNumberParameter numberParam,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// The entity is loaded first so the number service works from the item itself rather than
    	// from its id.
    	Project project = projectService.getProject(projectId);
    	String number = projectNumberService.createProjectNumber(project, numberParam);
    	return success(number);
    }
    
    @ResponseBody
    @ApiOperation(value = "删除：审批事项文号", notes = "删除审批事项文号", response = Result.class)
    @RequestMapping(value = "project/{projectId}/number/delete", method = RequestMethod.POST)
    public String deleteNumber(
          @ApiParam(value = "审批事项Id", required = true) @PathVariable Integer projectId,
          @ApiParam(value = "文号参数", required = true) @RequestBody ProjectNumberParameter numberParam,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    	Project project = projectService.getProject(projectId);
    	// The Boolean outcome is wrapped as it is, with no separate fail path for false.
    	Boolean result = projectNumberService.deleteNumber(project, numberParam);
    	return success(result);
    }
}
