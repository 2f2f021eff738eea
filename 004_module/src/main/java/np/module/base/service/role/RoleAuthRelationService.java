/*
 * Declares lookups and a batch save for role-permission relations keyed on role ids, on top of the
 * generic MyBatis-Plus IService.
 */
package np.module.base.service.role;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.role.RoleAuthRelationDO;

/**
 * <p>
 * 微信角色-权限关系 服务类
 * </p>
 */
public interface RoleAuthRelationService extends IService<RoleAuthRelationDO> {

    void saveBatchByRoleId(List<String> authCodes, String roleId);

    List<String> getAuthCodesListByRoleId(String roleId);

    List<RoleAuthRelationDO> listInRoleIds(List<String> roleIds);
}
