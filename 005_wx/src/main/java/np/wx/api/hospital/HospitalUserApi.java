package np.wx.api.hospital;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 医院员工 API（system-server 的 HospitalUserController）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 医院员工接口")
public interface HospitalUserApi {

    /**
     * 按企业微信 userid 查询员工（每项含 id、userId、name 等员工字段）
     */
    @GetMapping("/api/web/system/hospital/user/queryUserByUid")
    @Operation(summary = "按企业微信 userid 查询员工")
    CommonResult<List<Map<String, Object>>> getUserByUid(@RequestParam(name = "id") String id);
}
