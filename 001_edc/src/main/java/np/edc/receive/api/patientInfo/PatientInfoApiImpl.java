/*
 * Serves the PatientInfoApi REST contract by passing a batch of registration status updates
 * straight to the mapper's batch update.
 */
package np.edc.receive.api.patientInfo;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.framework.common.pojo.CommonResult;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Component
public class PatientInfoApiImpl implements PatientInfoApi {

    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;

    @Override
    public CommonResult<String> syncPatientRegisterStatus(List<PatientInfoRegisterStatusReqDTO> reqDTOS) {
        patientRegistRecordMapper.updateBatchRegistStatus(reqDTOS);
        // Returns null whatever the update affected, so callers get no CommonResult body to
        // inspect.
        return null;
    }
}
