/*
 * Exposes one GET endpoint under /wx/user that hands a caller-supplied uid to
 * PatientsWxUsersService and returns the resulting patient user record wrapped in a success
 * CommonResult; the controller keeps no state of its own.
 */
package np.wx.controller.admin.user;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.service.patient.PatientsWxUsersService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "微信小程序 - 用户模块")
@RestController
@RequestMapping("/wx/user")
public class MpUserController {

    private static final Logger log = LoggerFactory.getLogger(MpUserController.class);

    @Resource
    PatientsWxUsersService patientsWxUsersService;

    @GetMapping("/createUser")
    @Operation(summary ="生成用户访问信息")
    CommonResult<PatientsWxUsersDO> createUser(@RequestParam(name = "uid") String uid) {
        return success(patientsWxUsersService.createUserByUserUid(uid));
    }
}
