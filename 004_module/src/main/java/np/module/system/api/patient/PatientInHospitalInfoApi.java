package np.module.system.api.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * RPC 服务 - 患者院内信息（edc-server：np.edc.receive.controller.admin.patientInfo.PatientInfoController、
 * np.edc.receive.controller.app.patientInfo.AppPatientInfoController）
 */
@FeignClient(name = "edc-server")
@Tag(name = "RPC 服务 - 患者院内信息")
public interface PatientInHospitalInfoApi {

    /**
     * 按患者同步住院信息
     *
     * @param patientName 患者姓名，多个以逗号分隔
     * @param patientId   患者 id
     * @param teamType    团队类型：门诊、住院、体检及其他
     */
    @GetMapping("/api/web/edc/patient/syncPatientInHospInfoByPatient")
    @Operation(summary = "按患者同步病人住院信息")
    CommonResult<String> executePatientInHospInfoByPatient(@RequestParam(value = "patientName", required = false) String patientName,
                                                           @RequestParam(value = "patientId", required = false) String patientId,
                                                           @RequestParam(value = "teamType", required = false) String teamType);

    /**
     * 获取患者档案（院内患者信息）
     *
     * @param id 微信联系人标识 / 手机号等查询标识
     */
    @GetMapping("/api/app/edc/patient/getPatientById")
    @Operation(summary = "获取患者档案")
    CommonResult<List<PatientUnionIdRespDTO>> getPatientById(@RequestParam("id") String id);

}
