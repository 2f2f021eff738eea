package np.module.system.controller.admin.sms;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.util.Arrays;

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
        reqVO = new MessageSendReqDTO();
        reqVO.setHospId("d8f31ba1d5de49c28ab1f07e7aed3fa2");
        reqVO.setAttachmentIds(Arrays.asList("f27922c8b54e41d7b21e9c7728c47cb4"));
        reqVO.setReceiverIds(Arrays.asList("e2f0daa891b84546adfb54b2fb702cf2", "e8e97f12be0d2125814cb95eb5b534da"));
        reqVO.setContent("随访短信");
        return CommonResult.success(smsService.sendSmsMessage(reqVO));
    }
}
