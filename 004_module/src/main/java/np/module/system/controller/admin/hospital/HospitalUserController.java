/*
 * Serves hospital user settings under /system/hospital/user and forwards most calls to
 * HospitalUserService, or to HospitalUserOperateStatsService for member statistics. Some work is
 * done here before the reply goes out. queryUserByUid splits a comma-separated id string into a
 * list of WeChat ids, and getUserList sorts one flat user list into enabled and disabled groups.
 * Write calls return an empty-string success once the service returns. userTree is the only
 * endpoint here marked @PermitAll.
 */
package np.module.system.controller.admin.hospital;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.hospital.dto.resp.UserRespDTO;
import np.module.base.api.user.dto.UserStructureRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.service.hospital.HospitalUserOperateStatsService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.system.controller.admin.hospital.vo.req.HospitalUserStatsReqVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsListRespVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "system 模块 - 用户设置")
@RestController
@RequestMapping("/system/hospital/user")
@Validated
public class HospitalUserController {

    @Resource
    private HospitalUserService hospitalUserService;

    @Resource
    private HospitalUserOperateStatsService hospitalUserOperateStatsService;


    @GetMapping("/queryUserInfo")
    public CommonResult<UserLoginInfoRespDTO> getUserById(@RequestParam(name = "id") String id){
        return success(hospitalUserService.getLoginInfoById(id));
    }

    /**
     * The single id parameter may hold several ids joined by commas. For example, "a,b" becomes
     * ["a","b"]. String.split drops trailing empty pieces, so "a,b," gives the same two ids, but
     * "a,,b" keeps an empty middle entry. The request is built with only wechatIdList set.
     */
    @GetMapping("/queryUserByUid")
    public CommonResult<List<HospitalUserDO>> getUserByUid(@RequestParam(name = "id") String id){
        List<String> idList = Arrays.asList(id.split(","));
        return success(hospitalUserService.getHospitalUserList(HospitalUserReqDTO.builder().wechatIdList(idList).build()));
    }

    /**
     * keyword is optional and may reach the service as null.
     */
    @GetMapping("/getUserList")
    public CommonResult<Map<StatusEnum, List<UserRespDTO>>> getUserList(@RequestParam String hospitalId,
                                                                        String keyword){
        List<UserRespDTO> data = hospitalUserService.listByHospIdAndKeyword(hospitalId, keyword);
        // Both keys are put in before any data is read. The response therefore always has an
        // ENABLE list and a DISABLE list, and both stay empty when the service returns null or no
        // users.
        Map<StatusEnum, List<UserRespDTO>> res = new HashMap<>();
        res.put(StatusEnum.ENABLE, new ArrayList<>());
        res.put(StatusEnum.DISABLE, new ArrayList<>());
        if(data!=null && data.size()>0){
            data.forEach(d->{
                // Each user's status is compared with ENABLE's status value. A match goes to the
                // ENABLE list, and every other value goes to DISABLE, including values that belong
                // to no enum constant. For example, if users u1 and u2 carry ENABLE's value and u3
                // carries any other, the result is {ENABLE: [u1, u2], DISABLE: [u3]}.
                if(d.getStatus().equals(StatusEnum.ENABLE.getStatus())){
                    res.get(StatusEnum.ENABLE).add(d);
                }else{
                    res.get(StatusEnum.DISABLE).add(d);
                }
            });
        }
        return success(res);
    }

    @PostMapping("/updateUser")
    public CommonResult<String> updateUser(@RequestBody HospitalUserDO updateReqDTO){
        hospitalUserService.updateUser(updateReqDTO);
        return success("");
    }

    /**
     * Only id is required. status is an optional query parameter passed through unchecked, so it
     * may be null, and checking what it holds is left to the service.
     */
    @GetMapping("/changeUserStatus")
    public CommonResult<String> changeUserStatus(@RequestParam String id, String status){
        hospitalUserService.changeUserStatus(id, status);
        return success("");
    }

    /**
     * All four query parameters are required, including keyword, so a request without any one of
     * them is rejected before the service is called.
     */
    @GetMapping("/userTree")
    @PermitAll
    public CommonResult<List<UserStructureRespDTO>> userTree(@RequestParam String hospId, @RequestParam String teamId
            , @RequestParam String type, @RequestParam String keyword){
        return success(hospitalUserService.userTree(hospId, teamId, type, keyword));
    }

    /**
     * Returns the statistics for each member exactly as the stats service builds them from the
     * request body.
     */
    @PostMapping("/userStats")
    @Operation(summary = "查询成员统计数据")
    public CommonResult<List<HospitalUserStatsRespVO>> getUserStats(@RequestBody HospitalUserStatsReqVO reqVO) {
        return success(hospitalUserOperateStatsService.getHospitalUserStats(reqVO));
    }

    /**
     * Reads the same request type as userStats, but returns one list wrapper shaped by the
     * service's type-sorted, limited to-do statistics.
     */
    @PostMapping("/getUserTodoStats")
    @Operation(summary = "查询成员任务统计数据")
    public CommonResult<HospitalUserStatsListRespVO> getUserTodoStats(@RequestBody HospitalUserStatsReqVO reqVO) {
        return success(hospitalUserOperateStatsService.getTypeSortedLimitUserTodoStats(reqVO));
    }

    /**
     * Takes no parameters, so the service must work out the logged-in user from the request
     * context.
     */
    @GetMapping("/isLoginUserSuperAdmin")
    public CommonResult<Boolean> isLoginUserSuperAdmin(){
        return success(hospitalUserService.isLoginUserSuperAdmin());
    }

    /**
     * keywords is optional and is passed through as null when it is omitted.
     */
    @GetMapping("/getUserTitle")
    public CommonResult<List<String>> getUserTitle(@RequestParam(required = false) String keywords){
        return success(hospitalUserService.getUserTitle(keywords));
    }

}
