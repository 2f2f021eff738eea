/*
 * Sends WeChat subscribe messages to patients' mini-program users in batches.
 * sendSubscribeMessages gets one access token from getAccessToken and passes it to
 * sendSingleSubscribeMessage for each DTO. getAccessToken reads the token from Redis, or requests
 * a new one with the mini-program app id and secret and caches it. Each message looks up the
 * openId and hospital from the patient's WeChat user record and the patient's name, fills three
 * configured template fields, and posts JSON to the configured URL. Outcomes are logged, not
 * thrown.
 */
package np.wx.service.message;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import np.wx.api.dto.weixin.WxTokenDTO;
import np.wx.common.api.IWxCommonApi;
import np.wx.common.utils.HttpUtil;
import np.wx.common.utils.StringUtils;
import np.wx.core.redis.RedisService;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.dal.dataobject.message.MessageDO;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.dto.WxSubscribeMessageSendDTO;
import np.wx.dal.mapper.message.SysMessageMapper;
import np.wx.service.hospital.HospitalOrgService;
import np.wx.service.patient.PatientsService;
import np.wx.service.patient.PatientsWxUsersService;
import np.wx.service.user.IHospitalCorpAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 公告、通知 服务实现类
 * </p>
 *
 */
@Service
public class SysMessageServiceImpl extends ServiceImpl<SysMessageMapper, MessageDO> implements SysMessageService {
    private static final Logger log = LoggerFactory.getLogger(SysMessageServiceImpl.class);
    /**
     * Grant type sent with the mini-program app id and secret when requesting a new access token.
     */
    private static final String GRANT_TYPE = "client_credential";

    /**
     * Base URL of the send endpoint; the access token is appended to it as a query parameter.
     */
    @Value("${wx.subscribe-messages.url:}")
    private String subscribeUrl;
    @Value("${wx.subscribe-messages.template.id:}")
    private String subscribeTemplateId;
    @Value("${wx.subscribe-messages.template.page:}")
    private String subscribeTemplatePage;

    // 订阅消息模板参数映射配置
    @Value("${wx.subscribe-messages.template.data.v1:}")
    private String subscribeTemplateDataV1Key;
    /**
     * The V1, V2 and V3 keys become the field names in the data map, carrying hospital name,
     * patient name and title in that order.
     */
    @Value("${wx.subscribe-messages.template.data.v2:}")
    private String subscribeTemplateDataV2Key;
    @Value("${wx.subscribe-messages.template.data.v3:}")
    private String subscribeTemplateDataV3Key;
    @Resource
    private PatientsWxUsersService patientsWxUsersService;
    @Resource
    private HospitalOrgService hospitalOrgService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private RedisService redisService;

    @Resource
    private IWxCommonApi wxCommonApi;

    @Resource
    private IHospitalCorpAccountService hospitalCorpAccountService;


    /**
     * Returns "success" whatever the per-message results, because sendSingleSubscribeMessage logs
     * failures and catches exceptions; an empty list still fetches a token.
     */
    @Override
    public String sendSubscribeMessages(List<WxSubscribeMessageSendDTO> recordDOList) {
        
        //批量发送，减少getAccessToken的调用次数
        String accessToken = getAccessToken();

        for (WxSubscribeMessageSendDTO dto : recordDOList) {
            sendSingleSubscribeMessage(dto, accessToken);
        }
        return "success";
    }

    /**
     * Builds the request body with touser, data, page and template_id, then posts it. A missing
     * openId or patient name ends the method early with a warning.
     */
    private void sendSingleSubscribeMessage(WxSubscribeMessageSendDTO recordDO, String accessToken){
        Map<String, Object> body = new HashMap<>();

        // 消息模板数据 - 提取公共部分
        String title = recordDO.getTitle();

        // 获取openId
        PatientsWxUsersDO byWxUserId = patientsWxUsersService.getByWxUserId(recordDO.getWxUserId(),null);
        // The null guard also covers a missing WeChat user record, which returns before any
        // request is built.
        String openId = byWxUserId != null ? byWxUserId. getOpenId() : null;
        if (openId == null || openId.trim().isEmpty()) {
            log.warn("无法获取患者微信用户({})的openId，跳过发送订阅消息", recordDO.getWxUserId());
            return;
        }
        body.put("touser", openId);

        // byWxUserId is non-null past the openId check; without a hospital id the hospital name
        // falls back to a fixed system name.
        String hospId = byWxUserId != null? byWxUserId.getHospId():null;
        String hospName;
        if (hospId != null) {
            hospName = hospitalOrgService.getHospitalNameById(hospId);
        } else {
            hospName = "统一患者全周期管理系统"; // 默认值
        }
        // 获取患者名称
        String patientNameById = patientsService.getPatientNameById(recordDO.getPatientId());
        // A missing patient name skips the send, since the template needs all three fields.
        if (patientNameById == null) {
            log.warn("无法获取患者({})的名称，跳过发送订阅消息", recordDO.getPatientId());
            return;
        }
        // A name containing the unregistered marker is replaced whole by a fixed label, so the
        // marker text itself is never sent.
        if (patientNameById != null && !patientNameById.trim().isEmpty() && patientNameById.contains("未建档")) {
            patientNameById = "未建档患者";// 特殊处理
        }

        // 构建消息内容 - 使用配置化的参数映射
        Map<String, Object> dataMap = new HashMap<>();
        // Each value is wrapped as a map with a single "value" key, matching the subscribe message
        // data format.
        dataMap.put(subscribeTemplateDataV1Key, Map.of("value", hospName)); // 医院名称
        dataMap.put(subscribeTemplateDataV2Key, Map.of("value", patientNameById)); // 患者名称
        dataMap.put(subscribeTemplateDataV3Key, Map.of("value", title)); // 通知标题
        body.put("data", dataMap);

        body.put("page",subscribeTemplatePage);
        body.put("template_id", subscribeTemplateId);


        // 构建请求URL
        String requestUrl = subscribeUrl + "?" + "access_token=" + accessToken;

        // 发送消息
        try {
            // 记录请求参数
            log.info("发送订阅消息参数: {}", JSON.toJSONString(body));
            // 使用公共方法进行HTTP请求
            String response = HttpUtil.doJsonPost(requestUrl, JSON.toJSONString(body), null);

            // 记录响应结果
            log.info("发送订阅消息响应: {}", response);

            // 检查响应是否包含错误
            if (response != null && response.contains("\"errcode\":0")) {
                // Success is a substring match on the raw response: {"errcode":0,"errmsg":"ok"}
                // logs success, while a null response or any other errcode logs an error.
                log.info("发送订阅消息成功: {}, 患者ID: {}", response, recordDO.getPatientId());
            } else {
                log.error("发送订阅消息失败: {}, 患者ID: {}", response, recordDO.getPatientId());
            }

        } catch (Exception e) {
            // Catching here keeps one failed request from stopping the batch loop in
            // sendSubscribeMessages.
            log.error("发送订阅消息异常: ", e);
        }

    }

    /**
    * 获取微信令牌
    * @return access_token
    */
    private String getAccessToken(){
        // Every caller shares this Redis key, so a cached token is reused until its TTL lapses.
        String cacheObject = (String) redisService.getCacheObject("wx_applet_access_token");
        if (StringUtils.isNotEmpty(cacheObject)) {
            return cacheObject;
        } else {
            // Looks up the account with a null corp id; a null result falls through to return
            // null.
            HospitalCorpAccount corpAccountByCorpId = hospitalCorpAccountService.getCorpAccountByCorpId(null);
            if (Objects.nonNull(corpAccountByCorpId)) {
                WxTokenDTO tokenDTO;
                //使用小程序appid和secret获取token
                tokenDTO = wxCommonApi.getToken(GRANT_TYPE, corpAccountByCorpId.getMiniAppId(), corpAccountByCorpId.getMiniSecret());
                if (tokenDTO != null && StringUtils.isNotEmpty(tokenDTO.getAccessToken())) {
                    // The TTL is the expiresIn value in seconds, for example 7200 expires the key
                    // after 7200 seconds, and the next call then fetches a new token.
                    redisService.setCacheObject(
                        "wx_applet_access_token",
                        tokenDTO.getAccessToken(),
                        Integer.valueOf(tokenDTO.getExpiresIn().intValue()),
                        TimeUnit.SECONDS
                    );
                    return tokenDTO.getAccessToken();
                }
            }
            // Reached when no account is found or the token response has no access token.
            return null;
        }
    }


}
