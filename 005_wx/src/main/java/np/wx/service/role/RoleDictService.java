/*
 * Contract for looking up a role dictionary entry by role type and hospital.
 */
package np.wx.service.role;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.role.RoleDictDO;

public interface RoleDictService extends IService<RoleDictDO> {
    RoleDictDO getByRoleType(String roleType,String hospId);
}
