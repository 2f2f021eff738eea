/*
 * Contract for saving a patient's registration, diagnosis, prescription and in-hospital data, and
 * for syncing in-hospital data by request parameters. Each method returns a String result.
 */
package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoReqVO;
import np.edc.receive.controller.admin.patientInfo.vo.PatientInHospInfoReqVO;

public interface PatientInfoManager {
    String savePatientRegistInfo(String visitNo,String patientName,String patientId);

    String savePatientDiagnosisInfo(List<PatientInfoReqVO> patientInfoReqVOList);

    String savePatientPrescriptionInfo(PatientInfoReqVO patientInfoReqVO);

    String savePatientInHospInfo(PatientInHospInfoReqVO patientInfoReqVO);

    String syncPatientInHospInfoByParam(PatientInfoReqVO patientInfoReqVO);
}
