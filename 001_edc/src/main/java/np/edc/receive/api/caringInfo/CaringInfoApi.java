package np.edc.receive.api.caringInfo;


import java.util.List;

import np.edc.receive.api.caringInfo.dto.req.CaringOAuthTokenReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPatientReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeMsgReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeStatusReqDTO;
import np.edc.receive.api.caringInfo.dto.resp.CaringOAuthTokenRespVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPatientVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPrivilegeStatusRespVO;
import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Caring（圆心）第三方对接 api
 * <p>
 * 由 edc 的 {@code AppCaringInfoController}（controller.app，路径前缀 /api/app）实现：它读取 api_info 中的
 * Caring 鉴权信息，转调 Caring 外部服务。其他服务经 Feign 调用本接口（edc-server，路径前缀 /api/app）。
 */
@FeignClient(name = "edc-server", path = "/api/app")
public interface CaringInfoApi {

    /**
     * 通过授权码获取 Caring OAuth 令牌
     */
    @PostMapping("/edc/caring/getOAuthToken")
    CommonResult<CaringOAuthTokenRespVO> getOAuthToken(@RequestBody CaringOAuthTokenReqDTO body);

    /**
     * 获取当前账号下绑定的就诊人列表
     */
    @PostMapping("/edc/caring/getPatients")
    CommonResult<List<CaringPatientVO>> getPatients(@RequestBody CaringPatientReqDTO body);

    /**
     * 查询订单的接诊状态
     */
    @PostMapping("/edc/caring/queryPrivilegeUseStatus")
    CommonResult<CaringPrivilegeStatusRespVO> queryPrivilegeUseStatus(@RequestBody CaringPrivilegeStatusReqDTO body);

    /**
     * 通过身份证推送患者消息
     */
    @PostMapping("/edc/caring/sendPrivilegeMsg")
    CommonResult<Void> sendPrivilegeMsg(@RequestBody CaringPrivilegeMsgReqDTO body);
}
