package np.edc.receive.api.caringInfo;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;

import java.util.List;

import np.edc.receive.api.caringInfo.dto.req.CaringOAuthTokenReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPatientReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeMsgReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeStatusReqDTO;
import np.edc.receive.api.caringInfo.dto.resp.CaringOAuthTokenRespVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPatientVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPrivilegeStatusRespVO;
import np.framework.common.pojo.CommonResult;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Caring（圆心）第三方对接 api
 * <p>
 * 由 edc 的 {@code AppCaringInfoController}（controller.app，路径前缀 /api/app）实现：它读取 api_info 中的
 * Caring 鉴权信息，转调 Caring 外部服务。其他服务经 Forest 调用本接口，地址取 Forest 变量
 * {@code edcServerUrl}（edc 服务的地址）。
 */
@BaseRequest(baseURL = "${edcServerUrl}", contentType = "application/json")
public interface CaringInfoApi {

    /**
     * 通过授权码获取 Caring OAuth 令牌
     */
    @Post(url = "/api/app/edc/caring/getOAuthToken")
    @PostMapping("/edc/caring/getOAuthToken")
    CommonResult<CaringOAuthTokenRespVO> getOAuthToken(@JSONBody @RequestBody CaringOAuthTokenReqDTO body);

    /**
     * 获取当前账号下绑定的就诊人列表
     */
    @Post(url = "/api/app/edc/caring/getPatients")
    @PostMapping("/edc/caring/getPatients")
    CommonResult<List<CaringPatientVO>> getPatients(@JSONBody @RequestBody CaringPatientReqDTO body);

    /**
     * 查询订单的接诊状态
     */
    @Post(url = "/api/app/edc/caring/queryPrivilegeUseStatus")
    @PostMapping("/edc/caring/queryPrivilegeUseStatus")
    CommonResult<CaringPrivilegeStatusRespVO> queryPrivilegeUseStatus(@JSONBody @RequestBody CaringPrivilegeStatusReqDTO body);

    /**
     * 通过身份证推送患者消息
     */
    @Post(url = "/api/app/edc/caring/sendPrivilegeMsg")
    @PostMapping("/edc/caring/sendPrivilegeMsg")
    CommonResult<Void> sendPrivilegeMsg(@JSONBody @RequestBody CaringPrivilegeMsgReqDTO body);
}
