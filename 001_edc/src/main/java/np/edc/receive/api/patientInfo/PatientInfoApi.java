package np.edc.receive.api.patientInfo;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.framework.common.pojo.CommonResult;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * RPC 服务 - 患者信息（由 edc 的 PatientInfoApiImpl 提供）
 */
public interface PatientInfoApi {

    /**
     * 批量更新患者挂号（入院）数据状态
     */
    @PostMapping("/rpc-api/edc/patient-info/sync-register-status")
    CommonResult<String> syncPatientRegisterStatus(@RequestBody List<PatientInfoRegisterStatusReqDTO> reqDTOS);
}
