package np.module.base.service.role;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import np.module.base.api.role.dto.req.RoleSaveReqDTO;
import np.module.base.api.role.dto.resp.RoleListDTO;
import np.module.base.dal.dataobject.role.RoleDictDO;

/**
 * <p>
 * 微信角色字典 服务类
 * </p>
 */

public interface RoleDictService extends IService<RoleDictDO> {

    void saveOrUpdateRole(RoleSaveReqDTO saveReqDTO);

    List<RoleListDTO> getRoleList(String hospitalId);

    /**
     * 根据用户Id获取权限
     * @param userId 用户id
     * @return 返回权限list
     */
    List<String> queryUserAuthList(String userId);

    RoleDictDO getRoleFromCache(String roleId);

    List<RoleDictDO> getRoleListFromCache(Collection<String> roleIds);

    /**
     * 根据用户id集合，查询用户角色类型（role_type）
     * @param userIds
     * @return
     */
    Map<String, String> mapIdentityInUserIds(List<String> userIds);

    /**
     * 根据用户id获取角色类型 only one
     * @param userId
     * @return
     */
    RoleDictDO getRoleByUserId(String userId);

    /**
     * 根据用户id获取角色类型 all
     * @param userId
     * @return
     */
    List<RoleDictDO> getAllRoleByUserId(String userId);
    /**
     * 获取角色 by roleType
     * @param roleType role type
     */
    RoleDictDO getByRoleType(String hospitalId,String roleType);

    /**
     * 查询此用户是否为超级管理员
     *
     * @param userId
     */
    Boolean isSuperAdmin(String userId);
}
