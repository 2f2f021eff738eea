/*
 * Handles the two WeCom callbacks on /msg/callback: a GET that answers URL verification, and a
 * POST that receives encrypted event pushes. Both look up the application registered under the
 * path "msg" for its token and AES key. The POST decrypts the body, turns it into JSON and
 * dispatches on its type. A suite ticket is cached in Redis, and every other known type goes to
 * MsgCallbackService.
 */
package np.wx.msg.callback.controller;

import cn.hutool.json.XML;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.annotation.Resource;

import np.wx.common.entity.Application;
import np.wx.core.utils.AesException;
import np.wx.core.utils.RedisUtils;
import np.wx.core.utils.WXBizMsgCrypt;
import np.wx.core.utils.XmlUtils;
import np.wx.msg.callback.service.MsgCallbackService;
import np.wx.service.common.Wx.WxService;
import np.wx.service.common.application.IApplicationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/msg")
public class MsgCallbackController {

    private static final Logger log = LoggerFactory.getLogger(MsgCallbackController.class);
    /**
     * Configured corp ID, used as the receiver ID only by the GET verification.
     */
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
        // Verification uses the configured corp ID, while the POST uses the receiver named in the
        // message itself.
        WXBizMsgCrypt crypt = new WXBizMsgCrypt(application.getToken(), application.getEncodingAesKey(), corpId);
        return crypt.VerifyURL(msgSignature, timestamp, nonce, echostr);
    }

    @RequestMapping(value = "/callback", method = RequestMethod.POST)
    public String event(@RequestParam("msg_signature") String msgSignature, @RequestParam("timestamp") String timestamp,
                        @RequestParam("nonce") String nonce, @RequestBody String body) throws AesException {
        Application application = applicationService.getByPath("msg");
        // WeCom encrypts for the receiver that ToUserName names: the suite for its own events, the corp for the corp's data
        WXBizMsgCrypt crypt = new WXBizMsgCrypt(application.getToken(), application.getEncodingAesKey(), XmlUtils.xmlToJson(body).getString("ToUserName"));
        // The decrypted XML is unwrapped from its root "xml" element and re-parsed into fastjson.
        // Passing true keeps values as strings, so numeric-looking IDs are not turned into
        // numbers.
        JSONObject event = JSON.parseObject(XML.toJSONObject(crypt.DecryptMsg(msgSignature, timestamp, nonce, body), true).getJSONObject("xml").toString());
        log.info("msg callback : {}", event);
        // AuthCorpId and ChangeType are read once up front but are used only by the external
        // contact and group branches.
        String corp = event.getString("AuthCorpId");
        String changeType = event.getString("ChangeType");
        // InfoType wins when present, otherwise Event is used. If both are missing, String.valueOf
        // turns null into the text "null", which falls to default instead of throwing.
        switch (String.valueOf(event.containsKey("InfoType") ? event.getString("InfoType") : event.getString("Event"))) {
            case "suite_ticket":
                // One ticket is kept per suite under "suite_ticket_" plus the SuiteId, so a newer
                // push overwrites the older one; 1800 is passed as the expiry.
                redisUtils.set("suite_ticket_" + event.getString("SuiteId"), event.getString("SuiteTicket"), 1800);
                break;
            case "create_auth":
                msgCallbackService.createAuth(event);
                break;
            case "change_app_admin":
                msgCallbackService.changeAppAdmin(event);
                break;
            case "sys_approval_change":
                msgCallbackService.applyChange(event);
                break;
            case "change_external_contact":
                // Any other ChangeType for external contacts is ignored.
                if ("add_external_contact".equals(changeType)) {
                    msgCallbackService.addExternal(corp, event.getString("ExternalUserID"), event.getString("UserID"));
                } else if ("edit_external_contact".equals(changeType)) {
                    msgCallbackService.editExternal(corp, event.getString("ExternalUserID"), event.getString("UserID"));
                } else if ("del_external_contact".equals(changeType)) {
                    msgCallbackService.delExternal(corp, event.getString("ExternalUserID"), event.getString("UserID"));
                }
                break;
            case "change_external_chat":
                // Only "dismiss" deletes the group; any other ChangeType, including a missing one,
                // is handled as an edit.
                if ("dismiss".equals(changeType)) {
                    msgCallbackService.delGroup(corp, event.getString("ChatId"));
                } else {
                    msgCallbackService.editGroup(corp, event.getString("ChatId"));
                }
                break;
            default:
                break;
        }
        // "success" is returned for every decrypted message, including unknown types.
        return "success";
    }

}
