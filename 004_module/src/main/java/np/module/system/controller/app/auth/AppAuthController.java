/*
 * Exposes login and authorization-helper endpoints under /system/auth, all as GET requests. Each
 * endpoint passes its query parameters unchanged to AdminAuthService and wraps the returned value
 * with CommonResult.success. The controller keeps no state beyond the injected service, so this
 * layer enforces no call order between the redirect lookups and the code-based logins.
 */
package np.module.system.controller.app.auth;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.operatelog.core.annotations.OperateLog;
import np.module.system.controller.admin.auth.vo.AuthLoginRespVO;
import np.module.system.service.auth.AdminAuthService;
import np.wx.api.dto.CorpConfigRespDTO;
import np.wx.api.dto.weixin.WxTokenDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "管理后台 - 认证")
@RestController
@RequestMapping("/system/auth")
@Validated
public class AppAuthController {

    private static final Logger log = LoggerFactory.getLogger(AppAuthController.class);

    /**
     * Injected through jakarta.annotation.Resource; all six endpoints in this class delegate to
     * this one service instance.
     */
    @Resource
    private AdminAuthService authService;

    /**
     * code is a required query parameter, so Spring rejects a request that omits it before
     * weComLogin is reached; the login response from the service is returned as-is inside the
     * success wrapper.
     */
    @GetMapping({"/login-wc"})
    @Operation(summary = "企业微信扫码登录")
    @OperateLog(enable = false)
    public CommonResult<AuthLoginRespVO> loginWecomQr(@RequestParam String code) {
        return CommonResult.success(authService.weComLogin(code));
    }

    /**
     * redirectUrl is required; the string the service builds from it is returned as the response
     * data without further change.
     */
    @GetMapping("/wechat-redirect")
    @Operation(summary = "获取微信授权回调地址")
    @Parameter(name = "redirectUrl", description = "回调地址", required = true)
    @OperateLog(enable = false)
    public CommonResult<String> wechatRedirect(@RequestParam("redirectUrl") String redirectUrl) {
        return CommonResult.success(authService.getWeChatRedirect(redirectUrl));
    }

    @GetMapping("/login-wx")
    @Operation(summary = "微信小程序登录(患者端、医生端服务)")
    public CommonResult<AuthLoginRespVO> loginWx(@RequestParam("code") String code, @RequestParam(value = "env", required = false) String env) {
        return CommonResult.success(authService.wxLogin(code, env));
    }

    /**
     * Mirrors wechatRedirect but calls getWcRedirect; redirectUrl is required and the service's
     * string result is passed straight through.
     */
    @GetMapping("/wc-redirect")
    @Operation(summary = "获取企业微信授权回调地址")
    @Parameter(name = "redirectUrl", description = "回调地址", required = true)
    @OperateLog(enable = false)
    public CommonResult<String> wcRedirect(@RequestParam("redirectUrl") String redirectUrl) {
        return CommonResult.success(authService.getWcRedirect(redirectUrl));
    }

    /**
     * The required code is handed directly to the service's getToken, and the resulting WxTokenDTO
     * is returned unchanged.
     */
    @GetMapping("/wc-token")
    @Operation(summary = "获取微信用户授权信息")
    @Parameter(name = "code", description = "授权码", required = true)
    @OperateLog(enable = false)
    public CommonResult<WxTokenDTO> getToken(@RequestParam("code") String code) {
        return CommonResult.success(authService.getToken(code));
    }

    /**
     * url is required; the CorpConfigRespDTO the service builds for that url is returned as the
     * response data.
     */
    @GetMapping("/getQwCorpInfo")
    @Operation(summary = "获取企业微信信息")
    @Parameter(name = "url", description = "回调地址", required = true)
    @OperateLog(enable = false)
    public CommonResult<CorpConfigRespDTO> getQwCorpInfo(@RequestParam("url") String url) {
        return CommonResult.success(authService.getQwCorpInfo(url));
    }
}
