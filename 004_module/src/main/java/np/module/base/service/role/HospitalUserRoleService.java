/*
 * Declares user-role relation operations on top of the MyBatis-Plus IService, so callers also get
 * its generic CRUD methods.
 */
package np.module.base.service.role;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.role.dto.req.RoleMemberSaveReqDTO;
import np.module.base.api.role.dto.resp.RoleMemberListRespDTO;
import np.module.base.dal.dataobject.role.HospitalUserRoleDO;

public interface HospitalUserRoleService extends IService<HospitalUserRoleDO> {
    List<RoleMemberListRespDTO> getListByRoleId(String roleId, String hospId);

    void saveBatchByRoleId(RoleMemberSaveReqDTO reqDTO);

    void removeByRIdAndUId(String roleId, String userId);

    /**
     * Takes a numeric user id, while listByUserId below takes the string user id stored in
     * relation rows.
     */
    List<HospitalUserRoleDO> selectListByUserId(Long userId);

    List<HospitalUserRoleDO> listByUserId(String userId);

    void addRoleMembers(List<String> userIds,String roleId);
}
