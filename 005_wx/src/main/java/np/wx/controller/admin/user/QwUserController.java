/*
 * Provides two GET endpoints under /wx/user: one exchanges a code for login information through
 * UserLoginService and returns it as a map, the other runs CallbackService initialization and
 * reports success once that call returns.
 */
package np.wx.controller.admin.user;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.wx.service.callback.CallbackService;
import np.wx.service.user.UserLoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

/**
 *
 * 用户管理 相关 方法
 */
@Tag(name = "企微 - 用户模块")
@RestController
@RequestMapping("/wx/user")
public class QwUserController {

    private static final Logger log = LoggerFactory.getLogger(QwUserController.class);

    @Autowired
    UserLoginService userLoginService;

    @Autowired
    private CallbackService callbackService;

    @GetMapping("/getLoginUser")
    @Operation(summary ="获取用户访问信息")
    CommonResult<Map<String,Object>> getLoginUser(@RequestParam(name = "userid") String authCode) {
        return success(userLoginService.userLoginByAuthCode(authCode));
    }

    @GetMapping("/syncUsers")
    @Operation(summary ="同步用户信息")
    public CommonResult<String> syncUsers() {
        // Runs synchronously, so an exception from initialization propagates and the fixed success
        // message is not returned.
        callbackService.initialization();
        return success("初始化成功");
    }
}
