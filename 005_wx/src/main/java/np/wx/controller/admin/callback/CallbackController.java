/*
 * Handles enterprise WeChat callback traffic at /wx/callback. GET answers URL verification:
 * WXBizMsgCrypt checks the signature and returns the decrypted echostr. POST reads the encrypted
 * XML body, decrypts it, and dispatches on Event and ChangeType to CallbackService for
 * external-contact, customer-group and subscribe changes. Both paths build a new WXBizMsgCrypt for
 * each request from the configured token, AES key and a corp id; when no corp id is known, the
 * first stored corp account supplies it. Once decryption succeeds, handling retries only on
 * connection-style errors and answers "success" whatever the outcome.
 */
package np.wx.controller.admin.callback;

import com.alibaba.fastjson.JSONObject;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.io.InputStream;
import java.sql.SQLTransientException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import np.wx.core.utils.AesException;
import np.wx.core.utils.RedisUtils;
import np.wx.core.utils.WXBizMsgCrypt;
import np.wx.core.utils.XmlUtils;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.service.callback.CallbackService;
import np.wx.service.user.IHospitalCorpAccountService;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.RecoverableDataAccessException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "企微 - 企微接口回调")
@RestController
@RequestMapping("/wx")
public class CallbackController {

    private static final Logger log = LoggerFactory.getLogger(CallbackController.class);

    /**
     * The token is used together with encodingAesKey to verify signatures and decrypt payloads;
     * both come from qywx configuration.
     */
    @Value("${qywx.token}")
    private String token;

    /**
     * 这个EncodingAESKey赋值给encodingAesKey字段
     */
    @Value("${qywx.encodingAesKey}")
    private String encodingAesKey;

    @Resource
    private CallbackService callbackService;

    @Resource
    private RedisUtils redisUtils;

    @Resource
    private IHospitalCorpAccountService corpAccountService;

    /**
     * 开启回调模式
     */
    @GetMapping("/callback")
    public String callback(@RequestParam(required = false, value = "msg_signature") String signature,
                           @RequestParam(value = "timestamp", required = false) String timestamp,
                           @RequestParam(value = "nonce", required = false) String nonce,
                           @RequestParam(value = "echostr", required = false) String echostr) throws AesException {
        // Starts empty, so with no stored corp accounts the crypt object is built with an empty
        // corp id.
        String qyId = "";

        // TODO 设置合适的Id
        List<HospitalCorpAccount> list = corpAccountService.getAllCorpAccountInfo();
        if (list.size() > 0) {
            qyId = list.get(0).getCorpId();
        }
        WXBizMsgCrypt wxBizMsgCrypt = new WXBizMsgCrypt(token, encodingAesKey, qyId);
        // VerifyURL checks the signature over timestamp, nonce and echostr and returns the
        // decrypted echostr, which becomes the plain response body; an AesException propagates out
        // of the handler.
        String result = wxBizMsgCrypt.VerifyURL(signature, timestamp, nonce, echostr);
        return result;
    }

    /**
     * 这里用 InputStream 来获取回调接口中的 xml
     * 回调
     */
    @PostMapping("/callback")
    public String callback(HttpServletRequest request,
                           @RequestParam(value = "msg_signature", required = false) String signature,
                           @RequestParam(value = "timestamp", required = false) String timestamp,
                           @RequestParam(value = "nonce", required = false) String nonce) {
        log.info("callback 回调时间 : {}", LocalDateTime.now());

        final String rawResult;
        // The request body can be read only once, so it is captured whole as UTF-8 text before any
        // parsing; a read error ends the request with "fail".
        try (InputStream inputStream = request.getInputStream()) {
            rawResult = IOUtils.toString(inputStream, "UTF-8");
        } catch (Exception e) {
            log.error("读取请求体失败", e);
            return "fail";
        }

        if (StringUtils.isBlank(rawResult)) {
            log.warn("请求体为空");
            return "fail";
        }

        log.info("callback xml result : {}", rawResult);

        // A decryption error arrives here as a RuntimeException and is not turned into "fail",
        // unlike the empty and unencrypted cases.
        String decryptedResult = decryptIfNeeded(rawResult, signature, timestamp, nonce);
        if (decryptedResult == null) {
            log.warn("回调数据未加密，不予处理");
            return "fail";
        }
        // processCallbackWithRetry returns "success" on every path, so from here on the reply no
        // longer depends on how handling went.
        return processCallbackWithRetry(decryptedResult);
    }

    /**
     * 校验签名并解密回调数据，未加密的数据返回 null
     */
    private String decryptIfNeeded(String rawResult, String signature,
                                   String timestamp, String nonce) {
        // This is a plain substring test: any body that contains "Encrypt" anywhere is treated as
        // encrypted and parsed, and any other body yields null, which the caller answers with
        // "fail".
        if (!rawResult.contains("Encrypt")) {
            return null;
        }

        try {
            JSONObject jsonObject = XmlUtils.xmlToJson(rawResult);

            String qyId = "";
            // The outer XML's ToUserName is used as the corp id when present; otherwise the first
            // stored account supplies it, and with no accounts the id stays empty.
            if ((null != jsonObject.get("ToUserName")) && StringUtils.isNotEmpty(jsonObject.getString("ToUserName"))) {
                qyId = jsonObject.getString("ToUserName");
            } else {
                // TODO 设置合适的Id
                List<HospitalCorpAccount> list = corpAccountService.getAllCorpAccountInfo();
                if (!list.isEmpty()) {
                    qyId = list.get(0).getCorpId();
                }
            }

            WXBizMsgCrypt wxBizMsgCrypt = new WXBizMsgCrypt(token, encodingAesKey, qyId);
            // DecryptMsg checks msg_signature against the Encrypt field before decrypting and
            // returns the inner XML that doProcessCallback parses.
            return wxBizMsgCrypt.DecryptMsg(signature, timestamp, nonce, rawResult);
        } catch (Exception e) {
            log.error("解密失败", e);
            throw new RuntimeException("解密失败", e);
        }
    }

    /**
     * 处理回调，带重试机制
     */
    private String processCallbackWithRetry(String decryptedResult) {
        // 重试配置
        final int maxRetries = 3;
        // Worked timing: with 3 attempts and 1000 ms pauses, a handler that keeps failing with a
        // retryable error runs 3 times and sleeps twice, adding about 2 s to the request.
        final int retryIntervalMs = 1000;

        int retryCount = 0;
        while (retryCount < maxRetries) {
            try {
                // Each attempt reparses the XML and repeats the whole service call, so any work it
                // finished before failing is done again.
                doProcessCallback(decryptedResult);
                return "success";
            } catch (Exception e) {
                // Because the count rises before the check, the third failure makes retryCount
                // equal maxRetries, logs the final error, and lets the loop end.
                retryCount++;
                if (isRetryableException(e)) {
                    if (retryCount < maxRetries) {
                        log.warn("callback 处理异常, 第{}次重试, 等待{}ms, 错误: {}", retryCount, retryIntervalMs, e.getMessage());
                        try {
                            Thread.sleep(retryIntervalMs);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag so callers further up can still see it,
                            // then abandons the remaining attempts.
                            Thread.currentThread().interrupt();
                            log.warn("重试被中断");
                            return "success";
                        }
                    } else {
                        log.error("callback 重试{}次后仍失败", maxRetries, e);
                    }
                } else {
                    // Errors not recognised as transient are logged once and never retried.
                    log.error("callback 处理异常（非重试类型），放弃处理", e);
                    return "success";
                }
            }
        }
        return "success";
    }

    /**
     * 判断是否为可重试的异常（数据库连接问题）
     */
    private boolean isRetryableException(Exception e) {
        String message = e.getMessage();
        // With no message the exception is never retried, even if its type is
        // RecoverableDataAccessException or SQLTransientException, because the type checks below
        // are not reached.
        if (message == null) {
            return false;
        }
        // Only this exception's own message and type are checked, not its cause. Matching is
        // case-sensitive: "Read timeout" matches but "Timeout" does not, and " socket" needs a
        // leading space.
        return message.contains("Communications link failure")
                || message.contains("Connection refused")
                || message.contains(" socket")
                || message.contains("timeout")
                || e instanceof RecoverableDataAccessException
                || e instanceof SQLTransientException;
    }

    /**
     * 执行回调处理逻辑
     */
    private void doProcessCallback(String decryptedResult) {
        JSONObject jsonObject = XmlUtils.xmlToJson(decryptedResult);
        log.info("callback result : {}", jsonObject.toJSONString());

        // Event selects the family and ChangeType the action; any combination not matched below is
        // ignored without error and still answered with "success".
        if ("change_external_contact".equals(jsonObject.getString("Event"))) {
            String qyId = jsonObject.getString("ToUserName");
            String externalUserId = jsonObject.getString("ExternalUserID");
            String userId = jsonObject.getString("UserID");

            if ("add_external_contact".equals(jsonObject.getString("ChangeType"))) {
                log.info("callback 回调时间--添加好友回调时间 : {}", LocalDateTime.now());
                String state = jsonObject.getString("State");
                String WelcomeCode = jsonObject.getString("WelcomeCode");
                // Only the add case forwards State and WelcomeCode; the edit case passes null for
                // both.
                callbackService.editExternal(qyId, externalUserId, userId, state, WelcomeCode);
            } else if ("edit_external_contact".equals(jsonObject.getString("ChangeType"))) {
                callbackService.editExternal(qyId, externalUserId, userId, null, null);
            } else if ("del_external_contact".equals(jsonObject.getString("ChangeType"))) {
                // The two deletion kinds share delExternal and differ only in the code passed: "2"
                // here and "3" for del_follow_user.
                callbackService.delExternal(qyId, externalUserId, userId, "2");
            } else if ("del_follow_user".equals(jsonObject.getString("ChangeType"))) {
                callbackService.delExternal(qyId, externalUserId, userId, "3");
            }
        } else if ("change_external_chat".equals(jsonObject.getString("Event"))) {
            String qyId = jsonObject.getString("ToUserName");
            String chatId = jsonObject.getString("ChatId");

            if ("create".equals(jsonObject.getString("ChangeType"))) {
                callbackService.addOrEditChat(qyId, chatId);
            } else if ("update".equals(jsonObject.getString("ChangeType"))) {
                log.info("callback 回调时间--客户群变更事件 : {}", LocalDateTime.now());
                // MemChangeList is trimmed, split on newlines, and blank entries are dropped. For
                // example " u1\n\n u2 " becomes [u1, u2], and a missing key gives an empty list.
                String memChangeList = jsonObject.containsKey("MemChangeList")
                        ? jsonObject.getString("MemChangeList")
                        : "";

                List<String> applyList = new ArrayList<>();
                if (memChangeList != null && !memChangeList.trim().isEmpty()) {
                    String[] changes = memChangeList.trim().split("\\n");
                    for (String change : changes) {
                        String trimmed = change.trim();
                        if (!trimmed.isEmpty()) {
                            applyList.add(trimmed);
                        }
                    }
                }

                String lastMemVer = jsonObject.getString("LastMemVer");
                String curMemVer = jsonObject.getString("CurMemVer");

                // The scene goes into the same addWay argument, JoinScene for additions and
                // QuitScene for removals, and the last argument repeats the UpdateDetail value.
                if ("add_member".equals(jsonObject.getString("UpdateDetail"))) {
                    String addWay = jsonObject.getString("JoinScene");
                    callbackService.updateChatMember(qyId, chatId, applyList, lastMemVer, curMemVer, addWay, "add_member");
                } else if ("del_member".equals(jsonObject.getString("UpdateDetail"))) {
                    String addWay = jsonObject.getString("QuitScene");
                    callbackService.updateChatMember(qyId, chatId, applyList, lastMemVer, curMemVer, addWay, "del_member");
                } else if ("change_owner".equals(jsonObject.getString("UpdateDetail"))
                        || "change_name".equals(jsonObject.getString("UpdateDetail"))
                        || "change_notice".equals(jsonObject.getString("UpdateDetail"))) {
                    // Owner, name and notice changes refresh the whole group through addOrEditChat
                    // instead of updating its members.
                    callbackService.addOrEditChat(qyId, chatId);
                }
            } else if ("dismiss".equals(jsonObject.getString("ChangeType"))) {
                callbackService.dismissChat(qyId, chatId);
            }
        } else if ("subscribe".equals(jsonObject.getString("Event"))) {
            // Subscribe events take the user id from FromUserName, while contact events use
            // UserID.
            String qyId = jsonObject.getString("ToUserName");
            String userId = jsonObject.getString("FromUserName");
            callbackService.addUser(qyId, userId);
        } else if ("unsubscribe".equals(jsonObject.getString("Event"))) {
            String qyId = jsonObject.getString("ToUserName");
            String userId = jsonObject.getString("FromUserName");
            callbackService.delUser(qyId, userId);
        }
    }
}
