/*
 * Feign client for wx-server covering three groups: enterprise mass messages under MASS, moment
 * posts under MOMENT, and mini-program subscribe messages on an app path. Creation calls send JSON
 * bodies, while queries, stops and reminders use GET with query parameters. Moment publishing
 * takes two steps. createMoment returns an async job id, and getCreateMomentResult is then queried
 * with that id for the outcome. Every method returns a CommonResult.
 */
package np.module.system.api.message;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.message.dto.req.MessageSendReqDTO;
import np.module.base.api.message.dto.resp.MsgSendResultReqDTO;
import np.module.base.api.message.dto.resp.MsgSendResultRespDTO;
import np.wx.api.dto.message.FilingMessageReqDTO;
import np.wx.api.dto.message.MomentInteractionRespDTO;
import np.wx.api.dto.message.MomentSendReqDTO;
import np.wx.api.dto.message.MomentTaskListRespDTO;
import np.wx.api.dto.message.MomentTaskResultDTO;
import np.wx.dal.dto.WxSubscribeMessageSendDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * RPC 服务 - 企业微信群发消息、朋友圈与小程序订阅消息（wx-server：
 * np.wx.controller.admin.message.QwMessageController、QwMomentController，
 * np.wx.controller.app.message.MiniProgramMessageController）
 */
@FeignClient(name = "wx-server")
@Tag(name = "RPC 服务 - 企业微信消息")
public interface WxMessageApi {

    /**
     * Base paths for the two groups; sendSubscribeMessages uses neither and is mapped under
     * /api/app instead.
     */
    String MASS = "/api/web/wx/mass";
    String MOMENT = "/api/web/wx/moment";

    @PostMapping(MASS + "/sendMessage")
    @Operation(summary = "创建企业群发（成员发送给客户 / 客户群）")
    CommonResult<String> sendQwMessage(@RequestBody MessageSendReqDTO reqDTO);

    @PostMapping(MASS + "/sendFilingMsg")
    @Operation(summary = "发送建档提醒消息")
    CommonResult<String> sendFilingMsg(@RequestBody FilingMessageReqDTO reqDTO);

    @PostMapping(MASS + "/getMsgSendResult")
    @Operation(summary = "获取企业群发成员执行结果")
    CommonResult<List<MsgSendResultRespDTO>> getMsgSendResult(@RequestBody MsgSendResultReqDTO reqDTO);

    /**
     * Stop and remind both identify the mass message by msgId together with orgId, each a required
     * query parameter.
     */
    @GetMapping(MASS + "/cancelMessage")
    @Operation(summary = "停止企业群发")
    CommonResult<String> cancelMessage(@RequestParam("msgId") String msgId, @RequestParam("orgId") String orgId);

    @GetMapping(MASS + "/remindMessage")
    @Operation(summary = "提醒成员群发")
    CommonResult<String> remindMessage(@RequestParam("msgId") String msgId, @RequestParam("orgId") String orgId);

    @PostMapping(MOMENT + "/createMoment")
    @Operation(summary = "创建发表朋友圈任务，返回异步任务 id")
    CommonResult<String> createMoment(@RequestBody MomentSendReqDTO reqDTO);

    /**
     * jobId is the async task id returned by createMoment.
     */
    @GetMapping(MOMENT + "/getCreateMomentResult")
    @Operation(summary = "获取发表朋友圈任务的创建结果")
    CommonResult<MomentTaskResultDTO> getCreateMomentResult(@RequestParam("jobId") String jobId);

    /**
     * cursor is declared with required = false, so it may be left null, while momentId must always
     * be given.
     */
    @GetMapping(MOMENT + "/getMomentListResult")
    @Operation(summary = "获取朋友圈的成员发表情况")
    CommonResult<MomentTaskListRespDTO> getMomentListResult(@RequestParam("momentId") String momentId,
                                                            @RequestParam(value = "cursor", required = false) String cursor);

    @GetMapping(MOMENT + "/getMomentInteractionData")
    @Operation(summary = "获取成员朋友圈的互动数据")
    CommonResult<MomentInteractionRespDTO> getMomentInteractionData(@RequestParam("momentId") String momentId,
                                                                    @RequestParam("userId") String userId);

    @GetMapping(MOMENT + "/cancelMoment")
    @Operation(summary = "停止发表企业朋友圈")
    CommonResult<String> cancelMoment(@RequestParam("momentId") String momentId);

    /**
     * Takes a JSON array, so several subscribe messages are pushed in one request.
     */
    @PostMapping("/api/app/wx/message/sendSubscribeMessages")
    @Operation(summary = "推送微信小程序订阅消息")
    CommonResult<String> sendSubscribeMessages(@RequestBody List<WxSubscribeMessageSendDTO> reqDTO);

}
