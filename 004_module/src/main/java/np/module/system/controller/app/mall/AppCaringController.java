/*
 * Exposes three REST endpoints under /system/caring. Each forwards the caller's Authorization
 * header to CaringService unchanged, together with request data. The endpoints list the patients
 * bound to the logged-in account, query the privilege use status of an order, and push a message
 * to patients identified by ID card. Each handler wraps the service result in
 * CommonResult.success, and the controller keeps no state beyond the injected service.
 */
package np.module.system.controller.app.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeMsgReqDTO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPatientVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPrivilegeStatusRespVO;
import np.framework.common.pojo.CommonResult;
import np.module.system.controller.app.mall.vo.PrivilegeUseStatusReqVO;
import np.module.system.controller.app.mall.vo.SendPrivilegeMsgReqVO;
import np.module.system.service.caring.CaringService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 需验证圆心单点登录的接口
 */
@Tag(name = "需验证圆心单点登录的接口")
@RestController
@RequestMapping("/system/caring")
@Validated
public class AppCaringController {

    /**
     * This is the only collaborator. Every handler passes it the raw Authorization header, so any
     * reading or checking of the token happens in the service.
     */
    @Resource
    private CaringService caringService;

    @GetMapping("/getPatientsByLogin")
    @Operation(summary = "查询当前账号下绑定的就诊人信息")
    public CommonResult<List<CaringPatientVO>> getPatientsByLogin(@RequestHeader("Authorization") String authorization) {
        return CommonResult.success(caringService.getPatients(authorization));
    }

    @PostMapping("/queryPrivilegeUseStatus")
    @Operation(summary = "查询订单的接诊状态")
    public CommonResult<CaringPrivilegeStatusRespVO> queryPrivilegeUseStatus(@RequestHeader("Authorization") String authorization,
                                                                             @RequestBody PrivilegeUseStatusReqVO reqVO) {
        // Only orderNo is read from the body. If the body has no orderNo, the service receives a
        // null order number.
        return CommonResult.success(caringService.queryPrivilegeUseStatus(authorization, reqVO.getOrderNo()));
    }

    @PostMapping("/sendPrivilegeMsg")
    @Operation(summary = "通过身份证推送患者消息")
    public CommonResult<Void> sendPrivilegeMsg(@RequestHeader("Authorization") String authorization,
                                               @RequestBody SendPrivilegeMsgReqVO reqVO) {
        // The six fields are copied one by one from the request VO into the service DTO. A field
        // added to the VO but not copied here is silently dropped.
        CaringPrivilegeMsgReqDTO dto = new CaringPrivilegeMsgReqDTO();
        dto.setAgentId(reqVO.getAgentId());
        dto.setIdCards(reqVO.getIdCards());
        dto.setTitle(reqVO.getTitle());
        dto.setContent(reqVO.getContent());
        dto.setUrl(reqVO.getUrl());
        dto.setExtra(reqVO.getExtra());
        caringService.sendPrivilegeMsg(authorization, dto);
        // The data is null because the endpoint returns Void, so success is signalled only by the
        // service call returning without an exception.
        return CommonResult.success(null);
    }

}
