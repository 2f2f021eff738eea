/*
 * Routes mass-messaging requests under /wx/mass to two services. The message service creates
 * enterprise mass sends and filing messages, while the customer service queries send results and
 * cancels or reminds an existing send identified by message id and organization id. The create
 * endpoints put the service's string result straight into a success envelope. The cancel and
 * remind endpoints inspect the returned error code: a non-zero code becomes an error response with
 * the same code and message, and zero becomes success with an empty string. The result query
 * converts its request into the service's own DTO before delegating.
 */
package np.wx.controller.admin.message;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import javax.annotation.security.PermitAll;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.message.dto.resp.MsgSendResultReqDTO;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.message.FilingMessageReqDTO;
import np.wx.dal.dto.MessageSendReqDTO;
import np.wx.dal.dto.customer.WeMsgSendResultReqDTO;
import np.wx.dal.dto.customer.WeSendListRespDTO;
import np.wx.service.message.QwMessageService;
import np.wx.service.qw.IQwCustomerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "企微 - 消息群发")
@RestController
@RequestMapping("/wx/mass")
public class QwMessageController {
    private final static Logger log = LoggerFactory.getLogger(QwMessageController.class);

    @Autowired
    private QwMessageService messageService;
    @Resource
    private IQwCustomerService customerService;

    @PostMapping("/sendMessage")
    @Operation(summary = "创建企业群发")
    @PermitAll
    public CommonResult<String> sendMessage(@RequestBody MessageSendReqDTO reqDTO) {
        return CommonResult.success(messageService.sendMessage(reqDTO));
    }

    @PostMapping("/sendFilingMsg")
    @Operation(summary = "创建建档消息")
    @PermitAll
    public CommonResult<String> sendFilingMsg(@RequestBody FilingMessageReqDTO reqDTO) {
        return CommonResult.success(messageService.sendFilingMsg(reqDTO));
    }

    /**
     * 获取客户群发消息发送结果
     *
     * @param reqDTO 请求参数（企业ID、成员ID、群发消息ID）
     * @return 获取结果
     */
    @PostMapping("/getMsgSendResult")
    @Operation(summary = "获取群发执行结果")
    public CommonResult<List<WeSendListRespDTO>> getMsgSendResult(@RequestBody MsgSendResultReqDTO reqDTO) {
        // Copies corpId, userId and msgId into the service's own request type, whose setters use
        // all-lowercase names.
        WeMsgSendResultReqDTO dto = new WeMsgSendResultReqDTO();
        dto.setCorpid(reqDTO.getCorpId());
        dto.setUserid(reqDTO.getUserId());
        dto.setMsgid(reqDTO.getMsgId());
        return CommonResult.success(customerService.listMsgSendResult(dto));
    }

    /**
     * 停止企业群发
     *
     * @param msgId 消息ID
     * @param orgId 组织ID
     * @return 执行结果
     */
    @GetMapping("/cancelMessage")
    @Operation(summary = "停止企业群发")
    public CommonResult<String> cancelMessage(@RequestParam String msgId, @RequestParam String orgId) {
        WxResultDTO dto = customerService.cancelMessage(msgId, orgId);
        // Zero means the platform call succeeded; any other code is forwarded unchanged together
        // with its message.
        if (dto.getErrCode() != 0) {
            return CommonResult.error(dto.getErrCode(), dto.getErrMsg());
        }
        return CommonResult.success("");
    }

    /**
     * 提醒成员群发
     *
     * @param msgId 消息ID
     * @param orgId 组织ID
     * @return 执行结果
     */
    @GetMapping("/remindMessage")
    @Operation(summary = "提醒成员群发")
    public CommonResult<String> remindMessage(@RequestParam String msgId, @RequestParam String orgId) {
        WxResultDTO dto = customerService.remindMessage(msgId, orgId);
        // Same zero-means-success rule as cancelMessage, applied to the reminder call.
        if (dto.getErrCode() != 0) {
            return CommonResult.error(dto.getErrCode(), dto.getErrMsg());
        }
        return CommonResult.success("");
    }
}
