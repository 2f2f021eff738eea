/*
 * Exposes two GET endpoints under /wx/user for the mini program. Each takes one required query
 * parameter, passes it straight to PatientsWxUsersService and wraps the result in
 * CommonResult.success, so any exception from the service leaves the controller unchanged.
 */
package np.wx.controller.app.user;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import np.framework.common.pojo.CommonResult;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.service.patient.PatientsWxUsersService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "微信小程序 - 用户模块")
@RestController
@RequestMapping("/wx/user")
@Slf4j
public class MiniProgramUserController {

    @Resource
    PatientsWxUsersService patientsWxUsersService;

    @GetMapping("/createUser")
    @Operation(summary = "生成用户访问信息")
    CommonResult<PatientsWxUsersDO> createUser(@RequestParam(name="uid") String uid){
        return CommonResult.success(patientsWxUsersService.createUserByUserUid(uid));
    }

    @GetMapping("/getUserPhoneNo")
    @Operation(summary = "获取用户手机号")
    CommonResult<String> getUserPhoneNo(@RequestParam(name="code") String code){
        return CommonResult.success(patientsWxUsersService.getUserPhoneNo(code));
    }
}
