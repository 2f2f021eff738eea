/*
 * Exposes a read endpoint under /system/user that answers GET /getLoginInfo with the framework's
 * common success wrapper, typed for the login response object.
 */
package np.module.system.controller.admin.user;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;
import np.module.system.controller.admin.auth.vo.AuthLoginRespVO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 接口类
 */
@Tag(name = "管理后台 - 系统用户信息")
@RestController
@RequestMapping("/system/user")
public class UserController {

    /**
     * Spring treats env and id as required request parameters by default, so a request missing
     * either is rejected before this method body runs.
     */
    @GetMapping("/getLoginInfo")
    @Operation(summary = "系统用户登录信息")
    public CommonResult<AuthLoginRespVO> getLoginInfo(@RequestParam("env") String env,
                                                      @RequestParam("id") String id) {

        return CommonResult.success(null);
    }
}
