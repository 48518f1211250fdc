/*
 * Exposes one endpoint that reports which operations apply to an approval item, optionally
 * narrowed by user, task and a list of operation types. It delegates to ProjectOperateService and
 * wraps the detail with the inherited success helper.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.pcc.approve.dto.ProjectOperateDTO;
import com.melnelor.pcc.approve.service.ProjectOperateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 项目操作控制层
 */
@Api(tags = "PCC-审批事项操作")
@Controller
@RequestMapping("pcc/approve/v1")
public class ProjectOperateController extends LoggedinController {

    /**
     * Package-private injected service that computes the operation detail; only getProjectOperate
     * reads it.
     */
    @Resource
    ProjectOperateService projectOperateService;


    @ResponseBody
    @ApiOperation(value = "获取：项目操作", notes = "getProjectOperate", response = ProjectOperateDTO.class)
    @RequestMapping(value = "/project/{projectId}/operate", method = RequestMethod.GET)
    public String getProjectOperate(HttpServletRequest req, HttpServletResponse rep,
                                    @ApiParam(value = "项目Id", required = true) @PathVariable(required = true) Integer projectId,
                                    @ApiParam("用户Id") @RequestParam(required = false) Integer userId,
                                    @ApiParam("任务Id") @RequestParam(required = false) Integer taskId,
                                    @ApiParam("操作类型：新建,续办,重办,督办,\n" +
                                            "    提交,取回,回退,改派,领取,归还,\n" +
                                            "    作废,申请作废,同意作废,拒绝作废,\n" +
                                            "    恢复,申请恢复,同意恢复,拒绝恢复,\n" +
                                            "    删除,申请删除,同意删除,拒绝删除,\n" +
                                            "    回收,激活,\n" +
                                            "    挂起,申请挂起,同意挂起,拒绝挂起,\n" +
                                            "    关联,撤销关联") @RequestParam(required = false) String[] operateTypes) {
        // userId, taskId and operateTypes are optional and reach the service as null when absent;
        // Spring binds operateTypes from repeated parameters or a comma-separated value, so
        // operateTypes=提交,回退 gives two entries.
        return success(projectOperateService.getProjectOperateDetail(projectId, userId, taskId, operateTypes));
    }
}
