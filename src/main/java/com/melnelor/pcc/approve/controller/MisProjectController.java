/*
 * Serves the HTTP endpoints under pcc/approve/v1/mis that create MIS records, resolve form URLs,
 * delete records and read model parameters. Each handler passes its request parameters straight to
 * MisProjectService and wraps the result with success. There are two parallel families of calls:
 * one keyed by a model id or id plus a main table name, the other keyed by a type string. Only the
 * create endpoints pass the logged-in user; the form, delete and parameter endpoints do not read
 * it. Exceptions from the create calls propagate out, since those handlers declare throws
 * Exception.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.pcc.approve.dto.MisProjectParamDTO;
import com.melnelor.pcc.approve.service.MisProjectService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * MIS模型相关内容 包括:新建、获取表单地址、删除、获取模型参数
 *
 */
@Api(tags = "PCC-Mis模型")
@RestController
@RequestMapping("pcc/approve/v1")
public class MisProjectController extends LoggedinController {

	/**
	 * The single service behind every endpoint in this controller.
	 */
	@Resource
	private MisProjectService misProjectService;

	/**
	 * 新建Mis项目
	 * 
	 * @param modelId 数据包Id
	 * @param objectName 主表名
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "新建：Mis项目", notes = "新建MIS项目", response = Result.class)
	@RequestMapping(value = "mis/save", method = RequestMethod.POST)
	public String createMisProject(@ApiParam(value = "数据包Id", required = true) @RequestParam(value = "modelId", required = true) Integer modelId,
	        @ApiParam(value = "主表名", required = true) @RequestParam(value = "objectName", required = true) String objectName, 
	        HttpServletRequest request, HttpServletResponse response) throws Exception {
		// This createMisProject overload takes the data package id and main table name;
		// createInspect uses the overload keyed by a type string.
		return this.success(misProjectService.createMisProject(modelId, objectName, this.getUser(request)));
	}

	/**
	 * 新建Mis项目
	 * 
	 * @param type
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "新建：Mis项目", notes = "新建Mis项目", response = Result.class)
	@RequestMapping(value = "mis/createByType", method = RequestMethod.POST)
	public String createInspect(@ApiParam(value = "mis类型", required = true) @RequestParam(value = "type", required = true) String type,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same creation flow, but the type string alone tells the service which model to build.
		return this.success(misProjectService.createMisProject(type, this.getUser(request)));
	}

	/**
	 * 获取表单地址
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：Mis表单地址", notes = "获取Mis表单地址", response = Result.class)
	@RequestMapping(value = "mis/form", method = RequestMethod.GET)
	public String getMisForm(@ApiParam(value = "Id", required = false) @RequestParam(required = false) Integer id,
			@ApiParam(value = "服务名称", required = true) @RequestParam String serviceName, 
			@ApiParam(value = "类型:新建,查看,编辑", required = true) @RequestParam String type, 
			HttpServletRequest request,	HttpServletResponse response) {
		// id is optional and passed through as null when absent; the documented type values are
		// new, view and edit, and the service decides the URL from them.
		String result = misProjectService.getMisFormUrl(id, serviceName, type);
		return this.success(result);
	}

	/**
	 * 删除Mis数据
	 * 
	 * @param id
	 * @param objectName
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "删除：Mis数据", notes = "删除Mis数据", response = Result.class)
	@RequestMapping(value = "mis/data/delete", method = RequestMethod.POST)
	public String deleteMisData(@ApiParam(value = "Id", required = true) @RequestParam Integer id,
			@ApiParam(value = "主表名称", required = true) @RequestParam String objectName,
			HttpServletRequest request,	HttpServletResponse response) {
		// Deletes by record id and main table name, with no user passed.
		return this.success(misProjectService.deleteMisData(id, objectName));
	}

	/**
	 * 删除Mis数据
	 * 
	 * @param id
	 * @param type
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "删除：Mis记录", notes = "删除督察", response = Result.class)
	@RequestMapping(value = "mis/deleteByType/delete", method = RequestMethod.POST)
	public String deleteInspect(@ApiParam(value = "Id", required = true) @RequestParam Integer id, 
			@ApiParam(value = "Mis模型类型", required = true) @RequestParam(required = true) String type, 
			HttpServletRequest request,	HttpServletResponse response) {
		// The type-keyed counterpart of deleteMisData; the route itself ends in /delete under
		// deleteByType.
		return this.success(misProjectService.deleteMisDataByType(id, type));
	}

	/**
	 * 获取Mis模型参数
	 * 
	 * @param type
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：Mis模型参数", notes = "获取Mis模型参数", response = MisProjectParamDTO.class)
	@RequestMapping(value = "mis/param", method = RequestMethod.GET)
	public String getMisParam(@ApiParam(value = "mis模型类型", required = true) @RequestParam String type, 
	        HttpServletRequest request,	HttpServletResponse response) {
		// Read-only lookup of the parameters registered for a model type.
		return this.success(misProjectService.getMisParam(type));
	}

}
