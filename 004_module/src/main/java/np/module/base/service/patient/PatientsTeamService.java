/*
 * Declares the service contract over PatientsTeamDO rows, inheriting MyBatis-Plus IService CRUD
 * and adding list, map and remove operations keyed by string id lists or a teamId.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.patient.PatientsTeamDO;

public interface PatientsTeamService extends IService<PatientsTeamDO> {

    List<PatientsTeamDO> listInTeamId(List<String> oldTeamIds);

    List<PatientsTeamDO> listInPatientIdsAndTeamId(List<String> patientIds, String teamId);

    void removeInPatientIdsAndTeamId(List<String> patientIds, String teamId);

    /**
     * Maps each key to one PatientsTeamDO, unlike the next method, which maps each key to a list.
     */
    Map<String, PatientsTeamDO> mapPIdInIds(List<String> allPatientIds);

    Map<String, List<PatientsTeamDO>> mapPatientsTeamListInIds(List<String> teamIds);

    List<PatientsTeamDO> listByPatientId(String patientIds);

    List<String> selectPatientIdInTeamId(List<String> teamIds);

}
