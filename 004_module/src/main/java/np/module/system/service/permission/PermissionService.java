package np.module.system.service.permission;

import np.module.system.api.permission.dto.DeptDataPermissionRespDTO;

/**
 * 权限 Service
 */
public interface PermissionService {

    /**
     * 获得用户的数据权限
     *
     * @param userId 用户编号（system_users.id）
     * @return 数据权限
     */
    DeptDataPermissionRespDTO getDeptDataPermission(Long userId);

}
