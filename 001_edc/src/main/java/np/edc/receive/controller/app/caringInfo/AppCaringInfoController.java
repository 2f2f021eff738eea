/*
 * Proxies four calls to an external Caring service: exchanging an authorization code for an OAuth
 * token, listing bound patients, querying an order's privilege use status and pushing a message to
 * patients by ID card. Each method first loads the api_info row for the fixed app id, builds
 * headers and a JSON body, then sends them through HttpUtil and reads the "return" entry of the
 * result map. A blank "return" is treated as failure and turned into a RuntimeException carrying
 * the "error" entry, and other checked exceptions are wrapped the same way. Only the token call
 * uses the stored secret; the other three forward the caller's Authorization header.
 */
package np.edc.receive.controller.app.caringInfo;

import cn.hutool.core.codec.Base64Encoder;
import cn.hutool.core.util.StrUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import np.edc.collect.util.HttpUtil;
import np.edc.receive.api.caringInfo.CaringInfoApi;
import np.edc.receive.api.caringInfo.dto.req.CaringOAuthTokenReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPatientReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeMsgReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeStatusReqDTO;
import np.edc.receive.api.caringInfo.dto.resp.CaringOAuthTokenRespVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPatientVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPrivilegeStatusRespVO;
import np.edc.receive.common.dal.dataobject.ApiInfoDO;
import np.edc.receive.common.dal.mysql.ApiInfoMapper;
import np.framework.common.pojo.CommonResult;
import np.framework.common.util.json.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RestController;

/**
 * Caring OAuth 第三方数据对接 Api 实现类
 *
 * <p>鉴权参数（client_id / client_secret）从数据库 {@code api_info} 表中读取，
 * appId 使用固定值 {@link #CARING_APP_ID}。
 *
 */
@Tag(name = "数据对接模块 - Caring OAuth")
@RestController
public class AppCaringInfoController implements CaringInfoApi {

    private static final Logger log = LoggerFactory.getLogger(AppCaringInfoController.class);

    /** 固定 app_id */
    private static final String CARING_APP_ID = "YOUR_CARING_APP_ID";

    @Resource
    private ApiInfoMapper apiInfoMapper;

    /**
     * 从数据库获取固定 appId 对应的 ApiInfoDO
     */
    private ApiInfoDO getCaringApiInfo() {
        // Looked up on each request rather than held in a field.
        ApiInfoDO apiInfo = apiInfoMapper.getByAppId(CARING_APP_ID);
        // A missing row aborts the request before any outbound call is made.
        if (apiInfo == null) {
            throw new RuntimeException("api_info 配置不存在（appId=" + CARING_APP_ID + "）");
        }
        return apiInfo;
    }

    @Override
    @Operation(summary = "通过授权码获取 Caring OAuth Token")
    public CommonResult<CaringOAuthTokenRespVO> getOAuthToken(CaringOAuthTokenReqDTO body) {
        ApiInfoDO apiInfo = getCaringApiInfo();
        // The row's appId and appSecret serve as the OAuth client_id and client_secret.
        String clientId = apiInfo.getAppId();
        String clientSecret = apiInfo.getAppSecret();
        String baseUrl = apiInfo.getApiBaseUrl();

        // 构建 Authorization: Basic base64(clientId:clientSecret)
        String credentials = clientId + ":" + clientSecret;
        // getBytes() uses the platform default charset; for example, clientId "a" and secret "b"
        // give "Basic YTpi".
        String authHeader = "Basic " + Base64Encoder.encode(credentials.getBytes());

        // 构建请求体（application/json）
        Map<String, String> formData = new HashMap<>();
        // Credentials go both in the Basic header and in the JSON body; redirect_uri and code are
        // copied straight from the caller's request.
        formData.put("grant_type", "authorization_code");
        formData.put("client_id", clientId);
        formData.put("client_secret", clientSecret);
        formData.put("redirect_uri", body.getRedirectUri());
        formData.put("code", body.getCode());

        String jsonBody = JsonUtils.toJsonString(formData);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", authHeader);
        headers.put("Content-Type", "application/json");

        String url = baseUrl + "/oauth/token";
        log.info("[AppCaringInfoController#getOAuthToken] url={}, code={}", url, body.getCode());

        try {
            // The result map carries the body under "return", and "error" is read only when that
            // body is blank.
            Map<String, String> res = HttpUtil.post(url, jsonBody, headers, 10000, 10000, "true");
            String responseBody = (String) res.get("return");
            // Only a blank body counts as failure, so a non-blank error payload from the server is
            // still parsed as a token response.
            if (StrUtil.isBlank(responseBody)) {
                String error = (String) res.get("error");
                log.error("[AppCaringInfoController#getOAuthToken] 请求失败, error={}", error);
                throw new RuntimeException("OAuth token 获取失败: " + error);
            }
            log.info("[AppCaringInfoController#getOAuthToken] 请求成功");
            return CommonResult.success(
                    JsonUtils.parseObject(responseBody, CaringOAuthTokenRespVO.class));
        } catch (RuntimeException e) {
            // Rethrown as is, so the message built above is not wrapped a second time by the next
            // catch.
            throw e;
        } catch (Exception e) {
            log.error("[AppCaringInfoController#getOAuthToken] OAuth token 获取失败", e);
            // Checked exceptions are wrapped, keeping only the message of the cause.
            throw new RuntimeException("OAuth token 获取失败: " + e.getMessage());
        }
    }

    @Override
    @Operation(summary = "获取当前账号下绑定的就诊人列表")
    public CommonResult<List<CaringPatientVO>> getPatients(CaringPatientReqDTO body) {
        ApiInfoDO apiInfo = getCaringApiInfo();
        String baseUrl = apiInfo.getApiBaseUrl();

        Map<String, String> headers = new HashMap<>();
        // The caller's Authorization value is forwarded unchanged; no token is obtained here.
        headers.put("Authorization", body.getAuthorization());

        String url = baseUrl + "/user/patient/all";
        log.info("[AppCaringInfoController#getPatients] url={}", url);

        try {
            // GET with an empty query string and the same timeout and flag arguments as the other
            // calls.
            Map<String, String> res = HttpUtil.get(url, "", headers, 10000, 10000, "true");
            String responseBody = (String) res.get("return");
            if (StrUtil.isBlank(responseBody)) {
                String error = (String) res.get("error");
                log.error("[AppCaringInfoController#getPatients] 请求失败, error={}", error);
                throw new RuntimeException("获取就诊人列表失败: " + error);
            }
            log.info("[AppCaringInfoController#getPatients] 请求成功");
            PatientListWrapper wrapper = JsonUtils.parseObject(responseBody, PatientListWrapper.class);
            // Falls back to an empty list when the body parses to null or has no data; the
            // wrapper's code and message are not checked.
            List<CaringPatientVO> list = (wrapper != null && wrapper.getData() != null)
                    ? wrapper.getData()
                    : Collections.emptyList();
            return CommonResult.success(list);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            log.error("[AppCaringInfoController#getPatients] 获取就诊人列表失败", e);
            throw new RuntimeException("获取就诊人列表失败: " + e.getMessage());
        }
    }

    /** 对应外部接口的 {"code":0,"message":"","data":[...]} 结构 */
    @Data
    @NoArgsConstructor
    @Accessors(chain = true)
    private static class PatientListWrapper {
        /**
         * Mirrors the response envelope; getPatients reads only data.
         */
        private Integer code;
        private String message;
        private List<CaringPatientVO> data;
    }

    @Override
    @Operation(summary = "查询订单的接诊状态")
    public CommonResult<CaringPrivilegeStatusRespVO> queryPrivilegeUseStatus(CaringPrivilegeStatusReqDTO body) {
        ApiInfoDO apiInfo = getCaringApiInfo();
        String clientId = apiInfo.getAppId();
        String baseUrl = apiInfo.getApiBaseUrl();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", body.getAuthorization());
        headers.put("Content-Type", "application/json");

        // client_id 用 apiInfo.appId，order_no 从请求体透传
        Map<String, String> formData = new HashMap<>();
        // client_id comes from the stored row, while the bearer value comes from the caller.
        formData.put("client_id", clientId);
        formData.put("order_no", body.getOrderNo());

        String jsonBody = JsonUtils.toJsonString(formData);
        String url = baseUrl + "/public/third/query_privilege_use_status";
        log.info("[AppCaringInfoController#queryPrivilegeUseStatus] url={}, orderNo={}", url, body.getOrderNo());

        try {
            Map<String, String> res = HttpUtil.post(url, jsonBody, headers, 10000, 10000, "true");
            String responseBody = (String) res.get("return");
            if (StrUtil.isBlank(responseBody)) {
                String error = (String) res.get("error");
                log.error("[AppCaringInfoController#queryPrivilegeUseStatus] 请求失败, error={}", error);
                throw new RuntimeException("查询接诊状态失败: " + error);
            }
            log.info("[AppCaringInfoController#queryPrivilegeUseStatus] 请求成功");
            PrivilegeStatusWrapper wrapper = JsonUtils.parseObject(responseBody, PrivilegeStatusWrapper.class);
            // Yields a success result with null data when the body parses to null; code and
            // message are ignored.
            return CommonResult.success(wrapper != null ? wrapper.getData() : null);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            log.error("[AppCaringInfoController#queryPrivilegeUseStatus] 查询接诊状态失败", e);
            throw new RuntimeException("查询接诊状态失败: " + e.getMessage());
        }
    }

    /** 对应 {"code":0,"message":"","data":{...}} 结构 */
    @Data
    @NoArgsConstructor
    @Accessors(chain = true)
    private static class PrivilegeStatusWrapper {
        private Integer code;
        private String message;
        private CaringPrivilegeStatusRespVO data;
    }

    @Override
    @Operation(summary = "通过身份证推送患者消息")
    public CommonResult<Void> sendPrivilegeMsg(CaringPrivilegeMsgReqDTO body) {
        ApiInfoDO apiInfo = getCaringApiInfo();
        String baseUrl = apiInfo.getApiBaseUrl();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", body.getAuthorization());
        headers.put("Content-Type", "application/json");

        // 请求字段：agent_id / id_cards / title / content / url / extra
        Map<String, Object> formData = new HashMap<>();
        // The map holds Object values so each field is serialized in its own JSON type rather than
        // forced to a string.
        formData.put("agent_id", body.getAgentId());
        formData.put("id_cards", body.getIdCards());
        formData.put("title", body.getTitle());
        formData.put("content", body.getContent());
        // url and extra are left out of the body when null, while the other four keys are always
        // put, even with null values.
        if (body.getUrl() != null) {
            formData.put("url", body.getUrl());
        }
        if (body.getExtra() != null) {
            formData.put("extra", body.getExtra());
        }

        String jsonBody = JsonUtils.toJsonString(formData);
        String url = baseUrl + "/app/message/patient/by_id_card";
        log.info("[AppCaringInfoController#sendPrivilegeMsg] url={}", url);

        try {
            Map<String, String> res = HttpUtil.post(url, jsonBody, headers, 10000, 10000, "true");
            String responseBody = (String) res.get("return");
            if (StrUtil.isBlank(responseBody)) {
                String error = (String) res.get("error");
                log.error("[AppCaringInfoController#sendPrivilegeMsg] 请求失败, error={}", error);
                throw new RuntimeException("推送患者消息失败: " + error);
            }
            log.info("[AppCaringInfoController#sendPrivilegeMsg] 请求成功");
            // The response body is not parsed, so any non-blank reply counts as success.
            return CommonResult.success(null);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            log.error("[AppCaringInfoController#sendPrivilegeMsg] 推送患者消息失败", e);
            throw new RuntimeException("推送患者消息失败: " + e.getMessage());
        }
    }
}
