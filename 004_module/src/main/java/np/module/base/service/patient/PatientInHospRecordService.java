/*
 * Declares the service for PatientInHospRecordDO rows, adding filtered lookups by a
 * PatientInHospRecordVO and two ways to fill in a missing patient id, on top of the generic
 * IService methods.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.microProgram.dto.req.PatientEducationReqDTO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.system.controller.admin.microProgram.education.vo.EducationPatientVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;

public interface PatientInHospRecordService extends IService<PatientInHospRecordDO> {
    List<PatientInHospRecordDO> listByParam(PatientInHospRecordVO recordVO);

    /**
     * The implementation returns false only when the request has neither getIdNumber nor
     * getInHospitalIndexNo set.
     */
    Boolean bindPatient(PatientEducationReqDTO reqDTO);

    /**
     * The map is keyed by id number or InHospIndexNo values and maps each key to a patient id.
     */
    void bindBatchPatient(List<PatientInHospRecordDO> unBindRecordList, Map<String, String> idNumberOrhospNoMap);

    Map<String, PatientInHospRecordDO> getMapByParam(PatientInHospRecordVO recordVO);

    PatientInHospRecordDO getOneByParam(PatientInHospRecordVO paramVO);

    List<EducationPatientVO> getEducationPatientList(PatientInHospRecordVO recordVO);
}
