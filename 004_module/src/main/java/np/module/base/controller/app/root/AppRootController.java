/*
 * Exposes two endpoints under /system/root that callers can reach without a login token. Each
 * hands its work straight to RootService and wraps the result with success into a CommonResult.
 * One returns the system's initial configuration. The other reads an OAuth authorization code and
 * redirect URI from a JSON body and exchanges them for a token response.
 */
package np.module.base.controller.app.root;

import static np.framework.common.pojo.CommonResult.success;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.Map;

import np.edc.receive.api.caringInfo.dto.resp.CaringOAuthTokenRespVO;
import np.framework.common.pojo.CommonResult;
import np.module.base.controller.admin.root.vo.SystemRootInfoRespVO;
import np.module.base.service.root.RootService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 不需要验证token的接口
 */
@Tag(name = "无需验证token接口")
@RestController
@RequestMapping("/system/root")
@Validated
public class AppRootController {

    @Resource
    private RootService rootService;

    @GetMapping("/get/rootInfo")
    @Operation(summary = "获取系统初始配置信息")
    @PermitAll
    public CommonResult<SystemRootInfoRespVO> getRootInfo() {
        return success(rootService.getRootInfo());
    }

    @PostMapping("/oauth/token")
    @Operation(summary = "通过授权码获取 OAuth Token")
    @PermitAll
    public CommonResult<CaringOAuthTokenRespVO> getOAuthToken(@RequestBody Map<String, String> reqBody) {
        // The body is an untyped map, so a missing code or redirect_uri key is passed to the
        // service as null rather than rejected here.
        String code = reqBody.get("code");
        String redirectUri = reqBody.get("redirect_uri");
        return success(rootService.getOAuthToken(code, redirectUri));
    }
}
