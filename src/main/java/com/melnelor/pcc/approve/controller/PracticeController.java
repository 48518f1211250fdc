/*
 * Lists, saves and deletes the logged-in user's own common phrases through PracticeService.
 * Listing is filtered by the current user's id. Save and delete first load the stored record and
 * refuse the call when it belongs to another user.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.assembler.PracticeAssembler;
import com.melnelor.pcc.approve.entity.instance.Practice;
import com.melnelor.pcc.approve.service.PracticeService;
import com.melnelor.pcc.query.vo.QueryResultDTO;
import com.melnelor.vo.business.PracticeVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "PCC-常用语")
@RestController
@RequestMapping("pcc/approve/v1")
public class PracticeController extends LoggedinController {

	/**
	 * The qualifier selects the bean named practiceService.
	 */
	@Autowired
	@Qualifier("practiceService")
	private PracticeService practiceService;
	
	/**
	 * 获得个人常用语
	 * 
	 * @param search
	 * @param pageSize
	 * @param pageIndex
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取:个人常用语", notes = "获取个人常用语", response = Result.class)
	@RequestMapping(value = "practice/person", method = RequestMethod.GET)
	public String listPersonPractice(
			@ApiParam(value = "查询关键字", required = false) @RequestParam(required = false) String search,
			@ApiParam(value = "每页数量", required = false) @RequestParam(required = false) Integer pageSize,
			@ApiParam(value = "页码", required = false) @RequestParam(required = false) Integer pageIndex,
			HttpServletRequest request, HttpServletResponse response) {
		UserDTO user = this.getUser(request);
		// Paging and search values may be null and are passed to the service as they are.
		QueryResultDTO queryResultDTO = practiceService.searchPersonPractice(user.getId(), search, pageSize, pageIndex);
		return success(queryResultDTO);
	}
	
	/**
	 * 保存个人常用语
	 * 
	 * @param practiceVO
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "保存:个人常用语", notes = "保存个人常用语", response = Result.class)
	@RequestMapping(value = "practice/person/save", method = RequestMethod.POST)
	public String savePersonPractice(@ApiParam(value = "常用语对象", required = true) @RequestBody PracticeVO practiceVO,
			HttpServletRequest request, HttpServletResponse response) {
		// The VO is converted first because the entity's id decides whether an existing record is
		// checked.
		Practice practice = PracticeAssembler.vo2poAssembler(practiceVO);
		UserDTO user = this.getUser(request);
		// A null id means a new record, so no lookup is made. An id with no stored record also
		// yields null and passes the ownership check.
		Practice stored = practice.getId() == null ? null : practiceService.get(practice.getId());
		if (stored != null && !user.getId().equals(stored.getUserId())) {
			return fail("只能修改本人的常用语!");
		}
		// userId and appType are overwritten after the check, so values sent in the body are
		// ignored; appType is always 1 on this endpoint.
		practice.setUserId(user.getId());
		practice.setAppType(1);
		return success(practiceService.save(practice));
	}
	
	/**
	 * 删除个人常用语
	 * 
	 * @param practiceId
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "删除:个人常用语", notes = "删除个人常用语", response = Result.class)
	@RequestMapping(value = "practice/{practiceId}/person/delete", method = RequestMethod.POST)
	public String deletePersonPractice(@ApiParam(value = "常用语Id", required = true) @PathVariable Integer practiceId,
			HttpServletRequest request, HttpServletResponse response) {
		// An id with no stored record passes the ownership check and still reaches delPractice.
		Practice practice = practiceService.get(practiceId);
		if (practice != null && !this.getUser(request).getId().equals(practice.getUserId())) {
			return fail("只能删除本人的常用语!");
		}
		// The single id is wrapped in an array because delPractice takes a batch of ids.
		practiceService.delPractice(new Integer[] { practiceId });
		return success("删除成功!");
	}

}
