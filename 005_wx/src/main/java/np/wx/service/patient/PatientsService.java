/*
 * Service contract for patient records, adding patient creation, doctor-team assignment and name
 * lookup by ID to MyBatis-Plus CRUD.
 */
package np.wx.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.patient.PatientsDO;
import np.wx.dal.vo.patient.AddPatientParamsVO;

/**
 * <p>
 * 病人编号对应表 服务类
 * </p>
 */
public interface PatientsService extends IService<PatientsDO> {


    String createPatients(AddPatientParamsVO patient);

    /**
     * Takes the same parameter type as PatientsTeamService.addPatientToDoctorTeam but returns a
     * Boolean instead of void.
     */
    Boolean addPatientToDoctorTeam(AddPatientParamsVO addPatientParamsVO);

    String getPatientNameById(String patientId);
}
