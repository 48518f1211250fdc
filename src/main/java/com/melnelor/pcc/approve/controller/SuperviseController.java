/*
 * Exposes REST endpoints under pcc/approve/v1 to create, cancel, reply to and read supervision
 * records on a project. Each handler takes its inputs from the path, the query string and the raw
 * body text and hands them to the injected SuperviseService. It converts the returned entity or
 * list with SuperviseDTOConverter or ReplyDTOConverter and wraps the DTO with the inherited
 * success helper. The create and reply handlers resolve the calling user from the request with
 * getUser and pass it to the service.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ReplyDTO;
import com.melnelor.pcc.approve.dto.ReplyDTOConverter;
import com.melnelor.pcc.approve.dto.SuperviseDTO;
import com.melnelor.pcc.approve.dto.SuperviseDTOConverter;
import com.melnelor.pcc.approve.entity.instance.Reply;
import com.melnelor.pcc.approve.entity.instance.Supervise;
import com.melnelor.pcc.approve.service.SuperviseService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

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

@Api(tags ="PCC-事项督办")
@RestController
@RequestMapping("pcc/approve/v1")
public class SuperviseController extends LoggedinController {

    /**
     * Every endpoint in this controller delegates its supervision logic to this one service.
     */
    @Resource
    private SuperviseService superviseService;

    /**
     * Stores a supervision record, using the whole request body as its message, and then refreshes
     * the project's supervision state.
     */
    @ResponseBody
    @ApiOperation(
            value = "添加:督办信息",
            notes = "添加督办信息",
            response = SuperviseDTO.class
    )
    @RequestMapping(value = "supervise/save", method = RequestMethod.POST)
    public String saveSupervise(@ApiParam(value = "事项ID",required = true) @RequestParam(required = true) Integer projectId,
                                @ApiParam(value = "任务Id",required = false) @RequestParam(required = false) Integer taskId,
                                @ApiParam(value = "环节名称",required = false) @RequestParam(required = false) String activityName,
                                @ApiParam(value = "被督办人",required = true) @RequestParam(required = true) String beSupervisedLoginName,
                                @ApiParam(value = "督办信息", required = true) @RequestBody(required = true) String superviseMessage,
                                HttpServletRequest request, HttpServletResponse response) {
        UserDTO user = getUser(request);
        // taskId and activityName are optional and are passed through as given, so both may be
        // null here.
        Supervise supervise = superviseService.projectSupervise(projectId, superviseMessage, taskId, activityName, beSupervisedLoginName, user);
        // This runs only after projectSupervise returns, so an exception while recording leaves
        // the project state update uncalled.
        superviseService.updateProjectSuperviseState(projectId);
        return success(SuperviseDTOConverter.toDTO(supervise));
    }


    /**
     * Cancels the record named in the path and uses the whole body text as the reason; no user is
     * resolved, so the service receives only the id and the reason.
     */
    @ResponseBody
    @ApiOperation(
            value = "取消:督办",
            notes = "取消督办",
            response = SuperviseDTO.class
    )
    @RequestMapping(value = "supervise/{superviseId}/delete", method = RequestMethod.POST)
    public String cancelSupervise(@ApiParam(value = "督办Id",required = true) @PathVariable(required = true) Integer superviseId,
                                  @ApiParam(value = "原因",required = true) @RequestBody(required = true) String reason,
                                  HttpServletRequest request,
                                  HttpServletResponse response) {
        Supervise supervise = superviseService.cancelSupervise(superviseId, reason);
        return success(SuperviseDTOConverter.toDTO(supervise));
    }

    /**
     * Adds a reply from the current user; parentId is mandatory and goes to the service together
     * with the raw body text as the reply message.
     */
    @ResponseBody
    @ApiOperation(
            value = "回复:督办",
            notes = "回复当前督办",
            response = ReplyDTO.class
    )
    @RequestMapping(value = "supervise/{superviseId}/reply", method = RequestMethod.POST)
    public String replySupervise(@ApiParam(value = "督办Id",required = true) @PathVariable(required = true) Integer superviseId,
                                 @ApiParam(value = "父Id",required = true) @RequestParam(required = true) Integer parentId,
                                 @ApiParam(value = "回复",required = true) @RequestBody(required = true) String replyMessage,
                                 HttpServletRequest request, HttpServletResponse response) {
        UserDTO user = getUser(request);
        Reply reply = superviseService.replySupervise(superviseId, replyMessage, parentId, user);
        return success(ReplyDTOConverter.toDTO(reply));
    }

    /**
     * loadReply defaults to true when the query parameter is absent, so replies are loaded unless
     * the caller sends false.
     */
    @ResponseBody
    @ApiOperation(
            value = "获取:督办信息",
            notes = "根据Id获取督办信息",
            response = SuperviseDTO.class
    )
    @RequestMapping(value = "supervise/{superviseId}", method = RequestMethod.GET)
    public String getSupervise(@ApiParam(value = "督办ID", required = true) @PathVariable(required = true) Integer superviseId,
                               @ApiParam(value = "是否加载回复", required = false) @RequestParam(required = false, defaultValue = "true") Boolean loadReply,
                               HttpServletRequest request, HttpServletResponse response) {
        UserDTO user = getUser(request);
        // The second argument is always null, so the lookup here is driven only by the id and the
        // loadReply flag.
        Supervise supervise = superviseService.getSupervise(superviseId, null, loadReply);
        return success(SuperviseDTOConverter.toDTO(supervise));
    }

    /**
     * Uses the same loadReply default as the single lookup; the project's records are converted to
     * DTOs as a list in one call.
     */
    @ResponseBody
    @ApiOperation(
            value = "获取:督办信息",
            notes = "根据Id获取督办信息",
            response = SuperviseDTO.class
    )
    @RequestMapping(value = "project/{projectId}/supervise", method = RequestMethod.GET)
    public String getProjectSupervise(@ApiParam(value = "事项Id", required = true) @PathVariable(required = true) Integer projectId,
                                      @ApiParam(value = "是否加载回复", required = false) @RequestParam(required = false, defaultValue = "true") Boolean loadReply,
                                      HttpServletRequest request, HttpServletResponse response) {
        UserDTO user = getUser(request);
        List<Supervise> superviseList = superviseService.getProjectSuperviseList(projectId, loadReply);
        return success(SuperviseDTOConverter.toDTO(superviseList));
    }


}
