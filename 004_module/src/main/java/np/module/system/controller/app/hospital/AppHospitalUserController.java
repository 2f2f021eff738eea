/*
 * Serves member-facing endpoints under /system/hospital/user. They read and update hospital users,
 * list a user's patients and a patient's tags, build tag trees and report member statistics. User
 * and patient calls go to HospitalUserService, the tag tree to TagLibService, and both statistics
 * views to HospitalUserOperateStatsService. Every result is wrapped in CommonResult.success;
 * updateUser, which has no result, answers with an empty string once the service returns.
 */
package np.module.system.controller.app.hospital;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.hospital.dto.resp.UserRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.req.TagListReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.service.hospital.HospitalUserOperateStatsService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.tag.TagLibService;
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

@Tag(name = "system 模块 - 企业成员 - 用户信息")
@RestController
@RequestMapping("/system/hospital/user")
@Validated
public class AppHospitalUserController {

    @Resource
    private HospitalUserService hospitalUserService;

    @Resource
    private TagLibService tagLibService;

    @Resource
    private HospitalUserOperateStatsService hospitalUserOperateStatsService;


    /**
     * 根据id获取成员信息
     *
     * @return 用户信息
     */
    @GetMapping("/queryUserInfo")
    public CommonResult<UserLoginInfoRespDTO> getUserById(@RequestParam(name = "id") String id) {
        return CommonResult.success(hospitalUserService.getLoginInfoById(id));
    }


    /**
     * 获取患者列表
     */
    @GetMapping("/queryPatients")
    public CommonResult<List<PatientRespDTO>> getPatients(@RequestParam(name = "id") String id, String keyword) {
        return CommonResult.success(hospitalUserService.getPatients(id, keyword));
    }

    /**
     * 获取患者标签
     */
    @GetMapping("/queryPatientTag")
    public CommonResult<List<TagLibRecordDO>> getPatientTag(@RequestParam(name = "patientId") String patientId) {
        return CommonResult.success(hospitalUserService.getPatientTag(patientId));
    }

    /**
     * 根据分类属性获取标签树
     *
     * @param reqDTO 请求参数
     */
    @PostMapping("/queryTagTree")
    public CommonResult<PageResult<TagLibDTO>> getTagTreeByClassCode(@RequestBody TagListReqDTO reqDTO) {
        return CommonResult.success(tagLibService.getTagTreeByClassCode(reqDTO));
    }

    /**
     * 成员信息详情
     */
    @GetMapping("/getUserDetail")
    @Operation(summary = "获取成员信息详情")
    public CommonResult<UserRespDTO> getUserDetail(@RequestParam(name = "id") String id) {
        return CommonResult.success(hospitalUserService.getUserDetail(id));
    }

    /**
     * 修改成员信息
     */
    @PostMapping("/updateUser")
    @Operation(summary = "修改用户信息")
    public CommonResult<String> updateUser(@RequestBody HospitalUserDO updateReqDTO) {
        hospitalUserService.updateUser(updateReqDTO);
        return CommonResult.success("");
    }

    /**
     * 批量查询用户
     */
    @PostMapping("/queryUserInIds")
    @Operation(summary = "批量查询用户")
    public CommonResult<List<UserRespDTO>> queryUserInIds(@RequestBody HospitalUserReqDTO reqDTO) {
        return CommonResult.success(hospitalUserService.listByParams(reqDTO));
    }

    /**
     * 查询成员统计信息
     */
    @PostMapping("/userStats")
    @Operation(summary = "查询成员统计数据")
    public CommonResult<List<HospitalUserStatsRespVO>> getUserStats(@RequestBody HospitalUserStatsReqVO reqVO) {
        return CommonResult.success(hospitalUserOperateStatsService.getHospitalUserStats(reqVO));
    }

    /**
     * 获取按类型排序的成员任务统计数据
     */
    @PostMapping("/getUserTodoStats")
    @Operation(summary = "查询成员任务统计数据")
    public CommonResult<HospitalUserStatsListRespVO> getUserTodoStats(@RequestBody HospitalUserStatsReqVO reqVO) {
        return CommonResult.success(hospitalUserOperateStatsService.getTypeSortedUserTodoStats(reqVO));
    }
}
