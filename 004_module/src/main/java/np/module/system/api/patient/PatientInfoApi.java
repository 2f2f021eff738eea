/*
 * Feign client to system-server that tags a patient with a weight-situation label derived from a
 * synced health status. The single POST sends patientId and healthStatus as query parameters
 * rather than a body. Both are declared optional, so the request can be made with either left out.
 */
package np.module.system.api.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * RPC 服务 - 患者信息（system-server 由 {@link PatientInfoApiImpl} 提供）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 患者信息")
public interface PatientInfoApi {

    /**
     * Path base under /rpc-api, unlike the /api/web paths the wx-server and message-server clients
     * use.
     */
    String PREFIX = "/rpc-api/system/patient";

    /**
     * 按同步来的健康状态（体重情况，如“超重”）给患者打上“体重情况”标签
     *
     * @param patientId    患者 id
     * @param healthStatus 健康状态，见 {@link np.module.system.enums.patient.PatientWeightTypeEnum#getName()}
     * @return 保存结果
     */
    @PostMapping(PREFIX + "/savePatientTag")
    @Operation(summary = "保存患者体重情况标签")
    CommonResult<String> savePatientTag(@RequestParam(value = "patientId", required = false) String patientId,
                                        @RequestParam(value = "healthStatus", required = false) String healthStatus);

}
