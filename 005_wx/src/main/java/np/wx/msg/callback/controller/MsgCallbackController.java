package np.wx.msg.callback.controller;

import javax.annotation.Resource;

import np.wx.common.entity.Application;
import np.wx.core.utils.AesException;
import np.wx.core.utils.RedisUtils;
import np.wx.core.utils.WXBizMsgCrypt;
import np.wx.msg.callback.service.MsgCallbackService;
import np.wx.service.common.Wx.WxService;
import np.wx.service.common.application.IApplicationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/msg")
public class MsgCallbackController {

    private static final Logger log = LoggerFactory.getLogger(MsgCallbackController.class);
    @Value("${qywx.corpId}")
    private String corpId;

    @Resource
    private WxService wxService;
    @Resource
    private RedisUtils redisUtils;
    @Resource
    private MsgCallbackService msgCallbackService;
    @Resource
    private IApplicationService applicationService;

    @RequestMapping(value = "/callback", method = RequestMethod.GET)
    public String callback(@RequestParam(value = "msg_signature", required = false) String msgSignature,
                           @RequestParam(value = "timestamp", required = false) String timestamp,
                           @RequestParam(value = "nonce", required = false) String nonce,
                           @RequestParam(value = "echostr", required = false) String echostr) throws AesException {
        Application application = applicationService.getByPath("msg");
        WXBizMsgCrypt crypt = new WXBizMsgCrypt(application.getToken(), application.getEncodingAesKey(), corpId);
        return crypt.VerifyURL(msgSignature, timestamp, nonce, echostr);
    }

}
