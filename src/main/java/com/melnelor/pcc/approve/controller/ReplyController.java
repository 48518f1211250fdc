/*
 * Provides reply (comment) endpoints under pcc/approve/v1 for messages attached to a topic, which
 * is identified by the pair topicId and topicType. Each handler calls getUser on the request,
 * delegates to ReplyService and converts the returned Reply or list of Replies with
 * ReplyDTOConverter before passing it to success. Only saveReply uses the user's data; it takes
 * the author from the logged-in user rather than from request parameters.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ReplyDTO;
import com.melnelor.pcc.approve.dto.ReplyDTOConverter;
import com.melnelor.pcc.approve.entity.instance.Reply;
import com.melnelor.pcc.approve.service.ReplyService;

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

@Api(tags = "PCC-回复")
@RestController
@RequestMapping(value = "pcc/approve/v1")
public class ReplyController extends LoggedinController {

    /**
     * Injected service that every handler in this controller delegates to.
     */
    @Resource
    private ReplyService replyService;

    @ResponseBody
    @ApiOperation(value = "添加:回复信息", notes = "添加回复信息", response = ReplyDTO.class)
    @RequestMapping(value = "reply/save", method = RequestMethod.POST)
    public String saveReply(@ApiParam(value = "ID", required = false) @RequestParam(required = false) Integer id,
                            @ApiParam(value = "话题Id", required = true) @RequestParam(required = true) Integer topicId,
                            @ApiParam(value = "话题类型", required = true) @RequestParam(required = true) Integer topicType,
                            @ApiParam(value = "父Id", required = false) @RequestParam(required = false) Integer parentId,
                            @ApiParam(value = "回复内容", required = true) @RequestBody(required = true) String message,
                            HttpServletRequest request, HttpServletResponse response) {

        // Author id and name come from this user, so a client cannot post as someone else through
        // parameters.
        UserDTO user = this.getUser(request);
        // id is optional and parentId may be null. The message is the raw request body, and a
        // fixed 0 is passed as the last argument.
        Reply reply = replyService.saveReply(id, topicId, topicType, user.getId(), user.getUserName(), message, parentId, 0);
        return success(ReplyDTOConverter.toDTO(reply));
    }

    @ResponseBody
    @ApiOperation(value = "获取:根据话题获取回复信息", notes = "根据话题获取回复信息", response = ReplyDTO.class)
    @RequestMapping(value = "reply", method = RequestMethod.GET)
    public String getReplyList(@ApiParam(value = "话题Id", required = true) @RequestParam(required = true) Integer topicId,
                               @ApiParam(value = "话题类型", required = true) @RequestParam(required = true) Integer topicType,
                               @ApiParam(value = "父Id", required = false) @RequestParam(required = false) Integer parentId,
                               @ApiParam(value = "回复内容", required = false) @RequestParam(required = false) String message,
                               @ApiParam(value = "用户Id", required = false) @RequestParam(required = false) Integer userId,
                               HttpServletRequest request, HttpServletResponse response) {

        // The returned user is not used; the userId filter below comes from the optional request
        // parameter instead.
        this.getUser(request);
        // The service takes userId before message, the reverse of the endpoint's parameter order,
        // so keep the order in mind when editing. Optional filters arrive as null when absent.
        List<Reply> replyList = replyService.getReplyList(topicId, topicType, parentId, userId, message);
        return success(ReplyDTOConverter.toDTO(replyList));
    }

    @ResponseBody
    @ApiOperation(value = "获取:根据Id获取回复信息", notes = "根据Id获取回复信息", response = ReplyDTO.class)
    @RequestMapping(value = "reply/{replyId}", method = RequestMethod.GET)
    public String getReply(@ApiParam(value = "Id", required = true) @PathVariable(required = true) Integer replyId,
                               HttpServletRequest request, HttpServletResponse response
    ) {
        // The user is fetched but not passed on; the lookup uses only replyId.
        this.getUser(request);
        Reply reply = replyService.getReply(replyId);
        return success(ReplyDTOConverter.toDTO(reply));
    }

    @ResponseBody
    @ApiOperation(value = "删除:回复信息", notes = "删除回复信息", response = ReplyDTO.class)
    @RequestMapping(value = "reply/{replyId}/delete", method = RequestMethod.POST)
    public String deleteReply(@ApiParam(value = "Id", required = true) @PathVariable(required = true) Integer replyId,
                                HttpServletRequest request, HttpServletResponse response) {

        this.getUser(request);
        // The service returns the affected Reply, which is converted and sent back to the caller.
        Reply reply = replyService.deleteReply(replyId);
        return success(ReplyDTOConverter.toDTO(reply));
    }

}
