/*
 * Service contract for patient-to-team membership rows: it inherits MyBatis-Plus CRUD and adds
 * grouping of team rows and adding a patient to a team.
 */
package np.wx.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.wx.dal.dataobject.patient.PatientsTeamDO;
import np.wx.dal.vo.patient.AddPatientParamsVO;

/**
 * <p>
 * 患者团队归属关系表 服务类
 * </p>
 */
public interface PatientsTeamService extends IService<PatientsTeamDO> {


    /**
     * Builds its result from the add-patient parameters as a map from a String key to a list of
     * PatientsTeamDO rows.
     */
    public Map<String, List<PatientsTeamDO>> getPatientsTeamMap(AddPatientParamsVO addPatientParamsVO);

    /**
     * 添加患者到指定团队
     * @param addPatientParamsVO 患者团队参数信息
     */
    void addPatientToDoctorTeam(AddPatientParamsVO addPatientParamsVO);
}
