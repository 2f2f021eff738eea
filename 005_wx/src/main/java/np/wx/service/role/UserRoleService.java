/*
 * Contract for user-to-role links: granting one role to many users, and grouping existing links by
 * user id.
 */
package np.wx.service.role;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.wx.dal.dataobject.role.HospitalUserRoleDO;

public interface UserRoleService extends IService<HospitalUserRoleDO> {
    void batchUserRoleAndRoleId(List<String> userIds, String roleId);

    Map<String, List<HospitalUserRoleDO>> mapByUserIds(List<String> allUserIds);
}
