package np.edc.transfer.api.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * RPC 服务 - 患者宣教记录（system-server 的 PatientsController）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 患者宣教记录接口")
public interface PatientEdutInfoApi {

    /**
     * 获取患者在时间段内的素材（宣教）发送记录，以记录 ID 为键
     *
     * @param patientId 患者ID
     * @param startTime 开始时间 yyyy-MM-dd HH:mm:ss
     * @param endTime   结束时间 yyyy-MM-dd HH:mm:ss
     */
    @GetMapping("/api/web/system/patient/getPatientsWxMaterialByPatientId")
    @Operation(summary = "获取 - 患者素材发送记录")
    CommonResult<Map<String, Object>> getPatientsWxMaterialByPatientId(@RequestParam(name = "patientId") String patientId,
                                                                       @RequestParam(name = "startTime", required = false) String startTime,
                                                                       @RequestParam(name = "endTime", required = false) String endTime);
}
