/*
 * Loads the registrations returned by the mapper query, saves their diagnoses in one batch call
 * and their prescriptions one record at a time, then writes status "2" back for the same patient,
 * prescription and diagnosis numbers. No scheduling annotation is on execute, so it runs only when
 * invoked.
 */
package np.edc.receive.common.task;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.edc.receive.api.patientInfo.dto.req.PatientInfoReqVO;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.edc.receive.common.service.PatientInfoManager;

import org.springframework.stereotype.Component;

@Component
public class PatientDiagnosisAndPrescriptionTask {

    @Resource
    private PatientInfoManager patientInfoManager;

    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;

    public void execute() {
        List<PatientInfoReqVO> patientInfoReqVOS = patientRegistRecordMapper.queryUnstatusPatientDiagnosisAndPrescriptionInfo();
        this.patientInfoManager.savePatientDiagnosisInfo(patientInfoReqVOS);
        // Prescriptions are saved only after the diagnosis batch returns. An exception in either
        // step ends the run before any status update is written.
        patientInfoReqVOS.forEach(infoReqVO -> this.patientInfoManager.savePatientPrescriptionInfo(infoReqVO));

        List<PatientInfoRegisterStatusReqDTO> dtos = patientInfoReqVOS.stream().map(vo -> {
            PatientInfoRegisterStatusReqDTO dto = new PatientInfoRegisterStatusReqDTO();
            dto.setPatientId(vo.getPatientId());
            dto.setPatientPrescriptionNo(vo.getPatientPrescriptionNo());
            dto.setPatientDiagnosisNo(vo.getPatientDiagnosisNo());
            dto.setStatus("2");
            return dto;
        }).collect(Collectors.toList());
        this.patientRegistRecordMapper.updateBatchRegistStatus(dtos);
    }
}
