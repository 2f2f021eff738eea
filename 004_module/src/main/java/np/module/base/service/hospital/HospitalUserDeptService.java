/*
 * Declares user-to-department link access on IService CRUD. It lists links by hospital and gets
 * simplified users of one department. It also groups users found from an id list and keyword into
 * a string-keyed map of simplified user lists.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.user.dto.UserStructureRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDeptDO;

public interface HospitalUserDeptService extends IService<HospitalUserDeptDO> {
    List<HospitalUserDeptDO> listByHospId(String hospId);

    List<UserStructureRespDTO.UserSimple> getByDeptId(String departId, String hospId);

    Map<String, List<UserStructureRespDTO.UserSimple>> mapDeptIdInUserIds(List<String> collect, String keyword, String hospId);
}
