package np.wx.api.patients;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 患者微信用户 API（system-server 的 PatientsController）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 患者微信用户接口")
public interface PatientsWxUserApi {

    /**
     * 按 unionid 查询微信用户：unionid -> 该 unionid 的微信用户列表（每项含 id、name 等字段）
     *
     * @param ids unionid，多个以逗号分隔
     */
    @GetMapping("/api/web/system/patient/queryPatientsWxUserByUid")
    @Operation(summary = "按 unionid 查询微信用户")
    CommonResult<Map<String, List<Map<String, Object>>>> getPatientsWxUserByUid(@RequestParam(name = "ids") String ids);
}
