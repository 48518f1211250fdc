/*
 * Exposes REST endpoints under ApproveRestURL.V1 to create an apply request and then agree to or
 * refuse it by id. Each handler first resolves the logged-in user from the request through the
 * inherited getUser. It then hands that user and the request values to ApplyService and wraps the
 * outcome with the inherited success helper as a String body. Creation returns the new Apply
 * converted by ApplyDTOConverter, while agree and refuse return a success with no payload.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ApplyDTOConverter;
import com.melnelor.pcc.approve.entity.instance.Apply;
import com.melnelor.pcc.approve.service.ApplyService;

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

@Api(tags = "PCC-审核")
@RestController
@RequestMapping(value = ApproveRestURL.V1)
public class ApplyController extends LoggedinController{

    /**
     * All business rules for creating, agreeing and refusing sit in this service; the controller
     * only maps HTTP input onto its calls.
     */
    @Resource
    private ApplyService applyService;

    @ResponseBody
    @ApiOperation(value = "创建：审核申请", notes = "创建审核申请", response = Result.class)
    @RequestMapping(value = "apply/save", method = {RequestMethod.POST})
    public String createApply(
            @ApiParam(value = "资源Id", required = true) @RequestParam Integer resourceId,
            @ApiParam(value = "资源类型：0=Project,1=Meeting,2=Archive,99=UnKnow", required = true) @RequestParam Integer resourceType,
            @ApiParam(value = "申请类型：SuspendProject、ActivateProject、BlankOutProject、RecoveryBlankOutProject、DeleteProject、EndProject、UnKnow", required = true) @RequestParam String applyType,
            @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId,
            @ApiParam(value = "环节名称") @RequestParam(required = false) String activityName,
            @ApiParam(value = "原因") @RequestParam(required = false) String reason,
            HttpServletRequest request, HttpServletResponse response) {

        // The acting user comes from the request, not from a parameter, so the service always
        // receives the caller's identity.
        UserDTO userDTO = getUser(request);
        // reason is passed before taskId and activityName, unlike the request parameter order.
        // resourceType is the numeric code listed in the API doc and applyType its name string;
        // both reach the service as received.
        Apply apply = applyService.createApply(resourceId, resourceType, applyType, reason, taskId, activityName, userDTO);
        // The created Apply is converted to a DTO before wrapping, so the entity itself is not
        // serialized.
        return success(ApplyDTOConverter.toDTO(apply));
    }

    @ResponseBody
    @ApiOperation(value = "保存：审核通过", notes = "保存：审核通过", response = Result.class)
    @RequestMapping(value = "apply/{applyId}/agree", method = {RequestMethod.POST})
    public String agreeApply(
            @ApiParam(value = "申请审核Id", required = true) @PathVariable Integer applyId,
            @ApiParam(value = "回复意见", required = false) @RequestBody(required = false) String replyOpinion,
            HttpServletRequest request, HttpServletResponse response) {
        UserDTO userDTO = getUser(request);
        // replyOpinion is the raw request body and is null when no body is sent, since the body is
        // optional.
        applyService.agreeApply(applyId, replyOpinion,userDTO);
        return success();
    }

    @ResponseBody
    @ApiOperation(value = "保存：审核不通过", notes = "保存：审核不通过", response = Result.class)
    @RequestMapping(value = "apply/{applyId}/refuse", method = {RequestMethod.POST})
    public String refuseApply(
            @ApiParam(value = "申请审核Id", required = true) @PathVariable Integer applyId,
            @ApiParam(value = "回复意见", required = false) @RequestBody(required = false) String replyOpinion,
            HttpServletRequest request, HttpServletResponse response) {
        UserDTO userDTO = getUser(request);
        // Same flow as agreeApply but routed to refuseApply, and the opinion may again be null.
        applyService.refuseApply(applyId, replyOpinion,userDTO);
        return success();
    }

}
