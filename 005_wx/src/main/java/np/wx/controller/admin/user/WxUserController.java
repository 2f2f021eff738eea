/*
 * Offers two GET endpoints under /wx/user that pass a code straight to UserLoginService, one to
 * obtain a user token and one to resolve a member identifier for a given env, both returned as
 * WxTokenDTO inside a success result.
 */
package np.wx.controller.admin.user;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;
import np.wx.api.dto.weixin.WxTokenDTO;
import np.wx.service.user.UserLoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

/**
 * 微信用户授权的相关接口
 *
 */
@Tag(name = "微信 - 用户模块")
@RestController
@RequestMapping("/wx/user")
public class WxUserController {

    private static final Logger log = LoggerFactory.getLogger(WxUserController.class);

    @Autowired
    UserLoginService userLoginService;

    @GetMapping("/getToken")
    @Operation(summary ="获取 - 微信用户的授权Token")
    CommonResult<WxTokenDTO> getToken(String code) {
        return success(userLoginService.getToken(code));
    }

    @GetMapping("/getWxUid")
    @Operation(summary ="获取 - 企业微信成员的标识")
    CommonResult<WxTokenDTO> getWxUid(String code, String env) {
        return success(userLoginService.getUid(code, env));
    }
}
