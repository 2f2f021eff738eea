package np.edc.transfer.service;

import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.transfer.controller.admin.patientInfo.vo.resp.PatientInfoEduRespVO;

/**
 * 患者基础信息接口
 */
public interface PatientInfoEduService {
    /**
     * 通过患者ID获取宣教信息
     *
     * @param patient 患者信息
     * @return 宣教信息
     */
    List<PatientInfoEduRespVO> getPatientInfoEduByPatientId(PatientInHospRecordDO patient);

    /**
     * 通过住院号获取患者信息
     *
     * @param patientInoHospNo 住院号
     * @return 患者信息
     */
    PatientInHospRecordDO queryPatientId(String patientInoHospNo);
}
