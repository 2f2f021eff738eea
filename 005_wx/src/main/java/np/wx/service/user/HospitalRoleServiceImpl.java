/*
 * Answers role queries, uniqueness checks and role edits, and reads a user's roles in two steps:
 * system user id to staff rows through the staff service, then staff ids to role links through the
 * link service. Role ids are stored as strings while the interface passes Long, so each Long is
 * turned into its decimal text before a lookup, and read ids that do not parse as Long are
 * dropped. Both deletes run in one transaction each, so removing the links and removing the roles
 * roll back together.
 */
package np.wx.service.user;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import np.framework.common.util.object.BeanUtils;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.common.utils.StringUtils;
import np.wx.core.exception.WeComException;
import np.wx.dal.dataobject.user.HospitalUserRole;
import np.wx.dal.dataobject.user.SysRole;
import np.wx.dal.mapper.SysRoleMapper;
import np.wx.dal.vo.RoleDetailVo;
import np.wx.dal.vo.RoleVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色 业务层处理
 * <p>
 * 角色存于 role_dict，员工与角色的关系存于 hospital_user_role（user_id 为员工 hospital_user.id）。
 * 接口中的 Long 用户ID 为员工的系统用户ID（hospital_user.user_id），Long 角色ID 为 role_dict.id 的数值形式；
 * 本服务新增的角色使用数值 id，以便按 Long 角色ID 查找。
 */
@Service
public class HospitalRoleServiceImpl extends ServiceImpl<SysRoleMapper, SysRole> implements IHospitalRoleService {

    /**
     * 校验结果：唯一
     */
    public static final String UNIQUE = "0";

    /**
     * 校验结果：不唯一
     */
    public static final String NOT_UNIQUE = "1";

    /**
     * 角色状态：停用
     */
    public static final Integer ROLE_DISABLE = 1;

    /**
     * 数据权限：自定义（按 dataScopeDeptIds 指定的部门）
     */
    public static final Integer DATA_SCOPE_CUSTOM = 2;

    /**
     * 超级管理员的角色类型，不允许修改、删除
     */
    public static final String SUPER_ADMIN_ROLE_TYPE = "super_admin";

    /**
     * Injected as a lazy proxy, so the link service is resolved on first use rather than when this
     * bean is built.
     */
    @Autowired
    @Lazy
    private IHospitalUserRoleService hospitalUserRoleService;

    @Autowired
    @Lazy
    private IHospitalUserDOService hospitalUserService;

    @Override
    public List<SysRole> selectRoleList(SysRole role) {
        // A null filter is treated as an empty role; each condition below applies only when its
        // field is set, and name and code match as substrings.
        SysRole query = role == null ? new SysRole() : role;
        return list(new QueryWrapper<SysRole>().lambda()
                .eq(StringUtils.isNotEmpty(query.getId()), SysRole::getId, query.getId())
                .like(StringUtils.isNotEmpty(query.getRoleName()), SysRole::getRoleName, query.getRoleName())
                .eq(StringUtils.isNotEmpty(query.getRoleType()), SysRole::getRoleType, query.getRoleType())
                .like(StringUtils.isNotEmpty(query.getCode()), SysRole::getCode, query.getCode())
                .eq(query.getType() != null, SysRole::getType, query.getType())
                .eq(query.getStatus() != null, SysRole::getStatus, query.getStatus())
                .eq(query.getDataScope() != null, SysRole::getDataScope, query.getDataScope())
                .eq(StringUtils.isNotEmpty(query.getHospId()), SysRole::getHospId, query.getHospId())
                .orderByAsc(SysRole::getSort)
                .orderByAsc(SysRole::getCreateTime));
    }

    @Override
    public List<RoleVo> selectRoleBaseList(SysRole role) {
        return BeanUtils.toBean(selectRoleList(role), RoleVo.class);
    }

    /**
     * 用户拥有的启用角色的权限字符（角色编码，多个以逗号分隔）
     */
    @Override
    public Set<String> selectRolePermissionByUserId(Long userId) {
        // A set, so a code held by several roles appears once.
        Set<String> permsSet = new HashSet<>();
        for (SysRole role : selectRolesPermissionByUserId(userId)) {
            if (StringUtils.isNotEmpty(role.getCode())) {
                // The code is trimmed, split on commas and each part trimmed, so "a, b,," yields a
                // and b and the empty parts are dropped.
                Arrays.stream(role.getCode().trim().split(","))
                        .map(String::trim)
                        .filter(StringUtils::isNotEmpty)
                        .forEach(permsSet::add);
            }
        }
        return permsSet;
    }

    /**
     * 用户拥有的启用角色
     */
    @Override
    public List<SysRole> selectRolesPermissionByUserId(Long userId) {
        // Objects.equals is false for a null status, so a role without a status counts as enabled.
        return selectRoleListByUserId(userId).stream()
                .filter(role -> !Objects.equals(ROLE_DISABLE, role.getStatus()))
                .collect(Collectors.toList());
    }

    @Override
    public List<SysRole> selectRoleAll() {
        return selectRoleList(new SysRole());
    }

    /**
     * 用户拥有的角色ID；非数值的角色ID 无法以 Long 表示，不在结果中
     */
    @Override
    public List<Long> selectRoleIdsByUserId(Long userId) {
        // Example: role ids "12" and "abc" yield [12], because toLongId returns null for "abc".
        List<Long> roleIds = new ArrayList<>();
        for (String roleId : roleIdsOfUser(userId)) {
            Long id = toLongId(roleId);
            if (id != null) {
                roleIds.add(id);
            }
        }
        return roleIds;
    }

    @Override
    public List<SysRole> selectRoleListByUserId(Long userId) {
        Set<String> roleIds = roleIdsOfUser(userId);
        // Skips the query entirely when the user has no roles, so the IN condition is never built
        // from an empty set.
        if (roleIds.isEmpty()) {
            return new ArrayList<>();
        }
        return list(new QueryWrapper<SysRole>().lambda()
                .in(SysRole::getId, roleIds)
                .orderByAsc(SysRole::getSort)
                .orderByAsc(SysRole::getCreateTime));
    }

    @Override
    public RoleDetailVo selectRoleById(Long roleId) {
        if (roleId == null) {
            return null;
        }
        // A stored role whose id is not the decimal text of a Long cannot be found by this lookup.
        SysRole role = getById(String.valueOf(roleId));
        if (role == null) {
            return null;
        }
        RoleDetailVo detail = BeanUtils.toBean(role, RoleDetailVo.class);
        // Collects the staff ids linked to this role, dropping null and repeated ids.
        detail.setUserIds(hospitalUserRoleService.list(new QueryWrapper<HospitalUserRole>().lambda()
                        .eq(HospitalUserRole::getRoleId, role.getId()))
                .stream()
                .map(HospitalUserRole::getUserId)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList()));
        return detail;
    }

    /**
     * 同一医院内角色名称不可重复
     */
    @Override
    public String checkRoleNameUnique(SysRole role) {
        if (role == null || StringUtils.isEmpty(role.getRoleName())) {
            return UNIQUE;
        }
        // Searches the same hospital scope; limit 1 keeps getOne from failing when several rows
        // match.
        SysRole info = getOne(sameHospital(role)
                .eq(SysRole::getRoleName, role.getRoleName())
                .last("limit 1"));
        return isOther(info, role) ? NOT_UNIQUE : UNIQUE;
    }

    /**
     * 同一医院内角色编码（权限字符）不可重复
     */
    @Override
    public String checkRoleKeyUnique(SysRole role) {
        if (role == null || StringUtils.isEmpty(role.getCode())) {
            return UNIQUE;
        }
        SysRole info = getOne(sameHospital(role)
                .eq(SysRole::getCode, role.getCode())
                .last("limit 1"));
        return isOther(info, role) ? NOT_UNIQUE : UNIQUE;
    }

    /**
     * 超级管理员角色不允许操作
     */
    @Override
    public void checkRoleAllowed(SysRole role) {
        // Without an id, nothing is checked and the call returns.
        if (role == null || StringUtils.isEmpty(role.getId())) {
            return;
        }
        String roleType = role.getRoleType();
        // Checks the stored row as well as the passed type, so a request that changes or omits the
        // type still cannot act on a stored super admin role.
        SysRole stored = getById(role.getId());
        if (SUPER_ADMIN_ROLE_TYPE.equals(roleType)
                || (stored != null && SUPER_ADMIN_ROLE_TYPE.equals(stored.getRoleType()))) {
            throw new WeComException("不允许操作超级管理员角色");
        }
    }

    @Override
    public int countUserRoleByRoleId(Long roleId) {
        if (roleId == null) {
            return 0;
        }
        // The link service counts as a long; the cast fits the interface's int.
        return (int) hospitalUserRoleService.count(new QueryWrapper<HospitalUserRole>().lambda()
                .eq(HospitalUserRole::getRoleId, String.valueOf(roleId)));
    }

    @Override
    public int insertRole(SysRole role) {
        // Fills in a snowflake id as numeric text when none is given, so the new role can later be
        // found by its Long id.
        if (StringUtils.isEmpty(role.getId())) {
            role.setId(IdWorker.getIdStr());
        }
        return save(role) ? 1 : 0;
    }

    @Override
    public int updateRole(SysRole role) {
        return updateById(role) ? 1 : 0;
    }

    @Override
    public int updateRoleStatus(SysRole role) {
        // Only id and status are set so that, since MyBatis-Plus skips null fields by default, no
        // other column is written.
        SysRole update = new SysRole();
        update.setId(role.getId());
        update.setStatus(role.getStatus());
        return updateById(update) ? 1 : 0;
    }

    /**
     * 保存角色的数据权限；自定义数据权限时保存所选部门，否则清空所选部门
     */
    @Override
    public int authDataScope(SysRole role) {
        SysRole update = new SysRole();
        update.setId(role.getId());
        update.setDataScope(role.getDataScope());
        // Example: scope 2 with departments [3, 5, 3] stores {3, 5} in that order; any other
        // scope, or a null list, stores an empty set so a stale list is cleared.
        if (Objects.equals(DATA_SCOPE_CUSTOM, role.getDataScope()) && role.getDataScopeDeptIds() != null) {
            update.setDataScopeDeptIds(new LinkedHashSet<>(role.getDataScopeDeptIds()));
        } else {
            update.setDataScopeDeptIds(Collections.emptySet());
        }
        return updateById(update) ? 1 : 0;
    }

    /**
     * 删除角色及其与员工的关系
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteRoleById(Long roleId) {
        if (roleId == null) {
            return 0;
        }
        String id = String.valueOf(roleId);
        // Links are removed first; the transaction undoes this if the role removal fails.
        hospitalUserRoleService.remove(new QueryWrapper<HospitalUserRole>().lambda()
                .eq(HospitalUserRole::getRoleId, id));
        return removeById(id) ? 1 : 0;
    }

    /**
     * 批量删除角色：超级管理员角色与已分配给员工的角色不能删除
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteRoleByIds(Long[] roleIds) {
        if (roleIds == null || roleIds.length == 0) {
            return 0;
        }
        // Null ids and ids with no stored role are skipped without error.
        List<String> ids = new ArrayList<>();
        for (Long roleId : roleIds) {
            if (roleId == null) {
                continue;
            }
            SysRole role = getById(String.valueOf(roleId));
            if (role == null) {
                continue;
            }
            // Any super admin or assigned role throws before anything is deleted, so a batch is
            // removed whole or not at all.
            checkRoleAllowed(role);
            if (countUserRoleByRoleId(roleId) > 0) {
                throw new WeComException(String.format("%1$s已分配,不能删除", role.getRoleName()));
            }
            ids.add(role.getId());
        }
        if (ids.isEmpty()) {
            return 0;
        }
        // Returns the number of rows removed; the roles' links need no removal here, because a
        // role with links has already failed the check.
        return getBaseMapper().deleteByIds(ids);
    }

    /**
     * 员工（按系统用户ID）拥有的角色ID
     */
    private Set<String> roleIdsOfUser(Long userId) {
        // A null user has no roles; the empty set also makes the callers skip their queries.
        if (userId == null) {
            return Collections.emptySet();
        }
        List<String> hospitalUserIds = hospitalUserService.list(new QueryWrapper<HospitalUserDO>().lambda()
                        .eq(HospitalUserDO::getUserId, userId))
                .stream()
                .map(HospitalUserDO::getId)
                .collect(Collectors.toList());
        // Stops early when the system user has no staff rows, so no IN query is built from an
        // empty list.
        if (hospitalUserIds.isEmpty()) {
            return Collections.emptySet();
        }
        // A user with several staff rows gets the union of their roles; the LinkedHashSet drops
        // empty and repeated role ids and keeps link order.
        return hospitalUserRoleService.list(new QueryWrapper<HospitalUserRole>().lambda()
                        .in(HospitalUserRole::getUserId, hospitalUserIds))
                .stream()
                .map(HospitalUserRole::getRoleId)
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * 与给定角色同一医院的角色查询条件
     */
    private LambdaQueryWrapper<SysRole> sameHospital(SysRole role) {
        LambdaQueryWrapper<SysRole> wrapper = new QueryWrapper<SysRole>().lambda();
        if (StringUtils.isNotEmpty(role.getHospId())) {
            // With a hospital id the match is exact; without one, roles with a null or empty
            // hospital id form the same scope.
            wrapper.eq(SysRole::getHospId, role.getHospId());
        } else {
            // The or is wrapped in and() so it stays grouped and does not loosen the conditions
            // that callers add after it.
            wrapper.and(w -> w.isNull(SysRole::getHospId).or().eq(SysRole::getHospId, ""));
        }
        return wrapper;
    }

    /**
     * 查到的角色是否为另一个角色（而非待校验的角色本身）
     */
    private static boolean isOther(SysRole found, SysRole role) {
        // A new role (null id) conflicts with any match; an edited role that matches only itself
        // stays unique.
        return found != null && !Objects.equals(found.getId(), role.getId());
    }

    /**
     * Returns null instead of throwing for text that is not a whole number in Long range, such as
     * "abc".
     */
    private static Long toLongId(String id) {
        try {
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
