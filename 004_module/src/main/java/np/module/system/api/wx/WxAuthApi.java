/*
 * Feign client to wx-server for WeChat and WeCom sign-in helpers. It exchanges scan, mini-program
 * and web authorization codes for user identities, builds authorization redirect URLs and fetches
 * WeCom JS-SDK configuration. All six calls are GETs with query parameters. Paths under /api/web
 * and /api/app are mixed in one client, so each mapping spells out its full path.
 */
package np.module.system.api.wx;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.wx.api.dto.CorpConfigRespDTO;
import np.wx.api.dto.weixin.WxTokenDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * RPC 服务 - 微信 / 企业微信授权（wx-server：np.wx.controller.admin.auth.AuthController、
 * np.wx.controller.admin.user.QwUserController、np.wx.controller.admin.user.WxUserController、
 * np.wx.controller.app.auth.AppAuthController）
 */
@FeignClient(name = "wx-server")
@Tag(name = "RPC 服务 - 微信授权")
public interface WxAuthApi {

    /**
     * The Java parameter authCode goes out under the query name userid. The result is an untyped
     * map whose keys are listed in the summary.
     */
    @GetMapping("/api/web/wx/user/getLoginUser")
    @Operation(summary = "企业微信扫码授权码换取医院成员（id、user_id、user_name、corp_id、corp_name）")
    CommonResult<Map<String, Object>> getLoginUser(@RequestParam("userid") String authCode);

    /**
     * env is optional; the value wxwork asks for a WeCom member instead of a regular user.
     */
    @GetMapping("/api/web/wx/user/getWxUid")
    @Operation(summary = "小程序登录码换取用户标识（env=wxwork 时为企业微信成员）")
    CommonResult<WxTokenDTO> getWxUid(@RequestParam("code") String code,
                                      @RequestParam(value = "env", required = false) String env);

    /**
     * Both redirect calls take the page to return to and give back the authorization URL as a
     * string; this one targets WeChat, and getWcRedirect targets WeCom.
     */
    @GetMapping("/api/app/wx/auth/getWeChatRedirect")
    @Operation(summary = "获取微信网页授权地址")
    CommonResult<String> getWeChatRedirect(@RequestParam("redirectUrl") String redirectUrl);

    @GetMapping("/api/web/wx/auth/getWcRedirect")
    @Operation(summary = "获取企业微信网页授权地址")
    CommonResult<String> getWcRedirect(@RequestParam("redirectUrl") String redirectUrl);

    @GetMapping("/api/app/wx/auth/getToken")
    @Operation(summary = "微信网页授权码换取用户授权信息")
    CommonResult<WxTokenDTO> getToken(@RequestParam("code") String code);

    @GetMapping("/api/web/wx/auth/getQwCorpInfo")
    @Operation(summary = "获取企业微信 JS-SDK 配置")
    CommonResult<CorpConfigRespDTO> getQwCorpInfo(@RequestParam("url") String url);

}
