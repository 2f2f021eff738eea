/*
 * Declares lookups over link records between hospital users and patient WeChat users, on top of
 * the generic MyBatis-Plus service operations; results come back as link lists, single users or
 * patients, or maps keyed by user id or patient user id.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;

public interface HospitalUserWxUserService extends IService<HospitalUserWxUserDO> {


    List<HospitalUserWxUserDO> listByUserId(String userId);

    List<HospitalUserWxUserDO> listInUserId(List<String> userId);

    HospitalUserDO getUserByPatientUserId(String patientUserId,String userId, String hospId);

    List<HospitalUserWxUserDO> getHospitalUserListInPIds(List<String> pIds, String orgId);

    /**
     * Map key is the hospital user id; each value holds every matching link of that user.
     */
    Map<String,List<HospitalUserWxUserDO>> mapUIdInPIds(List<String> pIds, String orgId);

    List<PatientsWxUsersDO> getPUserByHUserId(String huId, String orgId);

    /**
     * Map key is the patient user id; only the latest-added link per patient is kept.
     */
    Map<String, HospitalUserWxUserDO> mapPIdByUIds(List<String> uIds, String orgId);

    Map<String, HospitalUserWxUserDO> mapPIdByHospId(String hospId);

    List<HospitalUserWxUserDO> listByParams(UserWxUserParamsVO params);

    Map<String, HospitalUserWxUserDO> mapPIdByUIdsAndPIds(List<String> uIds, List<String> pIds);

}
