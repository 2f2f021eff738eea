/*
 * Works out how much data a user may see. A system user maps to a hospital user; a sys_admin role
 * grants all data, and any other hospital user gets their own data plus the department ids from
 * their data scope.
 */
package np.module.system.service.permission;

import jakarta.annotation.Resource;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.role.RoleDictDO;
import np.module.base.dal.mysql.hospital.HospitalUserMapper;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.role.RoleDictService;
import np.module.system.api.permission.dto.DeptDataPermissionRespDTO;

import org.springframework.stereotype.Service;

/**
 * 权限 Service 实现：系统管理员可查看全部数据，其他用户可查看自己及所在团队的数据
 */
@Service
public class PermissionServiceImpl implements PermissionService {

    @Resource
    private HospitalUserMapper hospitalUserMapper;
    @Resource
    private RoleDictService roleDictService;
    @Resource
    private HospitalUserService hospitalUserService;

    @Override
    public DeptDataPermissionRespDTO getDeptDataPermission(Long userId) {
        // With a null userId or no matching hospital user, the result keeps its defaults, with
        // neither all nor self set.
        DeptDataPermissionRespDTO result = new DeptDataPermissionRespDTO();
        HospitalUserDO hospitalUser = userId == null ? null : hospitalUserMapper.selectByUserId(userId);
        if (hospitalUser == null) {
            return result;
        }
        // The role is looked up by the hospital user's own id, while the department scope below is
        // looked up by the system userId.
        RoleDictDO role = roleDictService.getRoleByUserId(hospitalUser.getId());
        // A user with no role, or a role of another type, falls through to self scope.
        if (role != null && RoleTypeEnum.sys_admin.getCode().equals(role.getRoleType())) {
            result.setAll(true);
            return result;
        }
        result.setSelf(true);
        // The scope ids are appended to the collection the DTO already holds.
        result.getDeptIds().addAll(hospitalUserService.getUserDataScopeDeptIds(userId));
        return result;
    }

}
