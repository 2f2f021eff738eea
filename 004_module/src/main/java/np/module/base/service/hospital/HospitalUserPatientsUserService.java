/*
 * Declares the HospitalUserWxUserDO service. On top of IService CRUD it adds a team's patient ids
 * filtered by members, listing by parameters, and a map of each user's latest add time.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;

/**
 * <p>
 * 医务人员患者关联表 服务类
 * </p>
 *
 */
public interface HospitalUserPatientsUserService extends IService<HospitalUserWxUserDO> {

    List<String> queryPatientsByHospitalUserAndTeamId(String teamId, List<String> memberIdInTeams);

    List<HospitalUserWxUserDO> listByParam(UserWxUserParamsVO patientAssociationDTO);

    Map<String, LocalDateTime> getLastAddTimeMapByUserIds(Collection<String> queryUserIdList);
}
