/*
 * Single endpoint that sends an SMS message through SmsService and returns the service's string
 * result to the caller.
 */
package np.module.system.controller.admin.sms;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.io.IOException;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.message.dto.req.MessageSendReqDTO;
import np.module.system.service.sms.SmsService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 短信下发
 */
@Tag(name = "system 模块 - 短信通道")
@RestController
@RequestMapping("/system/sms")
@Validated
public class SmsController {
    @Resource
    private SmsService smsService;

    /**
     * 短信下发
     */
    @PostMapping("/smsSend")
    public CommonResult<String> smsSend(@RequestBody MessageSendReqDTO reqVO) throws IOException {
        // Whatever string the service returns is wrapped as success; an IOException from sending
        // propagates out of the handler.
        return CommonResult.success(smsService.sendSmsMessage(reqVO));
    }
}
