/*
 * Extends the generic MyBatis-Plus service with a batch insert of permission codes.
 */
package np.module.base.service.role;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.role.RoleAuthDictDO;

public interface RoleAuthDictService extends IService<RoleAuthDictDO> {
    void saveBatchRoleAuth(List<String> authCodes);
}
