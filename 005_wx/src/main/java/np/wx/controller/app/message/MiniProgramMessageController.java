/*
 * Handles the mini-program message endpoints under /wx/message. The verify endpoint answers the
 * push-server URL check by building a WXBizMsgCrypt from the first stored corp account's token,
 * AES key and corp id. The batch endpoint hands a list of subscribe-message requests to
 * SysMessageService and turns any failure into an error result.
 */
package np.wx.controller.app.message;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.wx.core.utils.AesException;
import np.wx.core.utils.WXBizMsgCrypt;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.dto.WxSubscribeMessageSendDTO;
import np.wx.service.message.SysMessageService;
import np.wx.service.user.IHospitalCorpAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.error;
import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "微信小程序 - 消息推送模块")
@RestController
@RequestMapping("/wx/message")
public class MiniProgramMessageController {

    private static final Logger log = LoggerFactory.getLogger(MiniProgramMessageController.class);

    @Resource
    private IHospitalCorpAccountService corpAccountService;

    @Resource
    private SysMessageService sysMessageService;

    @GetMapping("/verify")
    @Operation(summary = "消息推送 - 发起验证 - 服务器配置验证")
    String verify(
            @RequestParam(value = "signature", required = false) String signature,
            @RequestParam(value = "timestamp", required = false) String timestamp,
            @RequestParam(value = "nonce", required = false) String nonce,
            @RequestParam(value = "echostr", required = false) String echoStr) throws AesException {
        log.info("小程序消息推送验证请求 - signature: {}, timestamp: {}, nonce: {}, echoStr: {}", signature, timestamp, nonce, echoStr);
        // 获取消息服务端配置信息
        HospitalCorpAccount account = new HospitalCorpAccount();
        // Only the first stored account is used; when none is stored, a newly constructed account
        // is used instead, with whatever field values its constructor leaves.
        List<HospitalCorpAccount> list = corpAccountService.getAllCorpAccountInfo();
        if (!list.isEmpty()) {
            account = list.get(0);
        }
        // Token、EncodingAESKey、CorpId
        WXBizMsgCrypt wXBizMsgCrypt = new WXBizMsgCrypt(account.getToken(),account.getEncodingAesKey(),account.getCorpId());
        // All four request parameters are optional, so nulls can reach this call, and an
        // AesException from verification propagates out of the method.
        return wXBizMsgCrypt.VerifyMPMessageURL(signature, timestamp, nonce, echoStr);
    }

    @PostMapping("/createMsg")
    @Operation(summary = "生成患者推送信息")
    CommonResult<String> createUser(@RequestBody PatientsWxUsersDO reqDTO) {
        return null;
    }

    @PostMapping("/sendSubscribeMessages")
    @Operation(summary = "推送 - 微信订阅消息")
    CommonResult<String> sendSubscribeMessages(@RequestBody List<WxSubscribeMessageSendDTO> reqDTO) {
        // Any exception in this block, including one from calling size on a null list, is caught
        // and returned as an error result carrying the exception message, so the caller gets a
        // CommonResult rather than a failed request.
        try {
            log.info("接收推送微信订阅消息请求，记录数量: {}", reqDTO.size());

            // 调用服务层方法处理批量推送
            String result = sysMessageService.sendSubscribeMessages(reqDTO);

            log.info("微信订阅消息推送完成，结果: {}", result);
            return success(result);
        } catch (Exception e) {
            log.error("推送微信订阅消息异常: ", e);
            return error("推送微信订阅消息失败: " + e.getMessage());
        }
    }
}
