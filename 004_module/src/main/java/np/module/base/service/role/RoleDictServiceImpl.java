/*
 * Manages role records and answers role questions about users. Roles are saved with their
 * authority codes, listed per hospital, and read by id through a Spring cache. A user's roles come
 * from the hospital user role links, then are loaded from the role table, so most lookups take two
 * queries. When a user holds several roles, the "highest" one is chosen in the same order in both
 * places: sys_admin first, then team_manager, then the first other role seen.
 */
package np.module.base.service.role;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.role.dto.req.RoleSaveReqDTO;
import np.module.base.api.role.dto.resp.RoleListDTO;
import np.module.base.dal.dataobject.role.HospitalUserRoleDO;
import np.module.base.dal.dataobject.role.RoleAuthRelationDO;
import np.module.base.dal.dataobject.role.RoleDictDO;
import np.module.base.dal.mysql.role.RoleDictMapper;
import np.module.base.enums.role.RoleTypeEnum;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 系统-角色表
 *
 */
@Service
public class RoleDictServiceImpl extends ServiceImpl<RoleDictMapper, RoleDictDO> implements RoleDictService {

    /**
     * Used by getRoleFromCache; the other reads go through the inherited ServiceImpl helpers.
     */
    @Resource
    private RoleDictMapper roleMapper;
    @Resource
    private RoleAuthRelationService roleAuthRelationService;
    @Resource
    private HospitalUserRoleService hospitalUserRoleService;

    /**
     * Saves or updates a role, then links its authority codes if any were sent.
     */
    @Override
    public void saveOrUpdateRole(RoleSaveReqDTO saveReqDTO) {
        RoleDictDO rddo = BeanUtils.toBean(saveReqDTO, RoleDictDO.class);
        // A null or empty id means a new role, so it gets a fresh 32-character dashless UUID
        // before insert.
        if (rddo.getId() != null && !rddo.getId().equals("")) {
            this.updateById(rddo);
        } else {
            rddo.setId(IdUtil.fastSimpleUUID());
            this.save(rddo);
        }

        // No call is made when the code list is null or empty, so such a request changes only the
        // role row.
        if (saveReqDTO.getAuthCodes() != null && saveReqDTO.getAuthCodes().size() > 0) {
            roleAuthRelationService.saveBatchByRoleId(saveReqDTO.getAuthCodes(), rddo.getId());
        }
    }

    /**
     * Returns the roles of one hospital, ordered by sort ascending, without any super_admin role.
     */
    @Override
    public List<RoleListDTO> getRoleList(String hospId) {
        return this.list(new LambdaQueryWrapper<RoleDictDO>()
                .eq(RoleDictDO::getHospId, hospId)
                .ne(RoleDictDO::getRoleType, "super_admin")
                .orderByAsc(RoleDictDO::getSort)
        ).stream().map(rddo -> {
            RoleListDTO dto = new RoleListDTO();
            dto.setId(rddo.getId());
            dto.setName(rddo.getRoleName());
            dto.setType(rddo.getRoleType());
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Collects the distinct authority codes over every role linked to the user. Returns an empty
     * list when the user has no roles or those roles have no codes.
     */
    @Override
    public List<String> queryUserAuthList(String userId) {
        List<HospitalUserRoleDO> hospitalUserRoleDOS = hospitalUserRoleService.list(new QueryWrapper<HospitalUserRoleDO>().lambda().eq(HospitalUserRoleDO::getUserId, userId));
        if (hospitalUserRoleDOS != null && hospitalUserRoleDOS.size() > 0) {
            List<RoleAuthRelationDO> list = roleAuthRelationService.listInRoleIds(hospitalUserRoleDOS.stream().map(HospitalUserRoleDO::getRoleId).collect(Collectors.toList()));
            if (list != null && list.size() > 0) {
                // A set removes codes shared by several roles, so the order of the result list is
                // not defined.
                Set<String> set = list.stream().map(RoleAuthRelationDO::getAuthCode).collect(Collectors.toSet());
                List<String> authList = set.stream().collect(Collectors.toList());
                return authList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Caches each role under its id in the "role" cache; null results are not cached, so a missing
     * id is queried again next time.
     */
    @Override
    @Cacheable(cacheNames = "role", key = "#id", unless = "#result == null")
    public RoleDictDO getRoleFromCache(String id) {
        return roleMapper.selectById(id);
    }

    @Override
    public List<RoleDictDO> getRoleListFromCache(Collection<String> ids) {
        if (CollectionUtil.isEmpty(ids)) {
            return Collections.emptyList();
        }
        // Each id goes through the Spring bean, not through this, so the caching proxy can
        // intercept the calls.
        return CollectionUtils.convertList(ids, getSelf()::getRoleFromCache);
    }

    private RoleDictServiceImpl getSelf() {
        return SpringUtil.getBean(getClass());
    }

    /**
     * 传递用户ID，返回该用户的最高身份
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<String, String> mapIdentityInUserIds(List<String> userIds) {
        // Maps each user id to the role type of that user's highest role. Users without links, or
        // whose role rows are missing, do not appear.
        Map<String, String> map = new HashMap<>();
        if (userIds == null || userIds.size() == 0) {
            return map;
        }
        List<HospitalUserRoleDO> hospitalUserRoleDOS = hospitalUserRoleService.list(
                new QueryWrapper<HospitalUserRoleDO>().lambda()
                        .in(HospitalUserRoleDO::getUserId, userIds)
        );
        if (hospitalUserRoleDOS != null && hospitalUserRoleDOS.size() > 0) {

            // Loads every linked role in one query and indexes it by id for the loop below.
            Map<String, RoleDictDO> roleDOMap = this.list(new QueryWrapper<RoleDictDO>().lambda()
                    .in(RoleDictDO::getId, hospitalUserRoleDOS.stream()
                            .map(HospitalUserRoleDO::getRoleId)
                            .collect(Collectors.toList())
                    )).stream().collect(Collectors.toMap(RoleDictDO::getId, rddo -> rddo));

            for (HospitalUserRoleDO hurdo : hospitalUserRoleDOS) {
                RoleDictDO rddo = roleDOMap.get(hurdo.getRoleId());
                if (rddo == null)
                    continue;

                // sys_admin always wins and overwrites whatever was stored for the user.
                if (RoleTypeEnum.sys_admin.name().equals(rddo.getRoleType())) {
                    map.put(hurdo.getUserId(), rddo.getRoleType());
                    continue;
                }

                // team_manager replaces anything but sys_admin. For example, roles seen as
                // team_member, team_manager, sys_admin end up as team_member, then team_manager,
                // then sys_admin.
                if (RoleTypeEnum.team_manager.name().equals(rddo.getRoleType())) {
                    if (map.get(hurdo.getUserId()) == null || !RoleTypeEnum.sys_admin.name().equals(map.get(hurdo.getUserId()))) {
                        map.put(hurdo.getUserId(), rddo.getRoleType());
                        continue;
                    }
                }
                // Any other role type is kept only if the user has nothing stored yet, so the
                // first one seen stays.
                if (map.get(hurdo.getUserId()) == null) {
                    map.put(hurdo.getUserId(), rddo.getRoleType());
                }
            }
        }
        return map;
    }

    /**
     * Returns the user's highest role by the same priority as mapIdentityInUserIds. An empty or
     * null user id gives a blank RoleDictDO, not null.
     */
    @Override
    public RoleDictDO getRoleByUserId(String userId) {
        if (userId == null || userId.equals("")) {
            return new RoleDictDO();
        }
        List<String> roles = hospitalUserRoleService.listByUserId(userId).stream()
                .map(HospitalUserRoleDO::getRoleId).collect(Collectors.toList());

        if (roles != null && roles.size() > 0) {
            LambdaQueryWrapper<RoleDictDO> queryWrapper = new QueryWrapper<RoleDictDO>().lambda().in(RoleDictDO::getId, roles);

            // The lambda below cannot reassign a local variable, so the chosen role is held in
            // this reference. It stays null if no role row matches the linked ids.
            AtomicReference<RoleDictDO> identityRoleDO = new AtomicReference<>(null);

            this.list(queryWrapper).stream().forEach(rddo -> {
                if (RoleTypeEnum.sys_admin.name().equals(rddo.getRoleType())) {
                    identityRoleDO.set(rddo);
                    return;
                }
                if (RoleTypeEnum.team_manager.name().equals(rddo.getRoleType())) {
                    if (identityRoleDO.get() == null ||
                            !RoleTypeEnum.sys_admin.name().equals(identityRoleDO.get().getRoleType())) {
                        identityRoleDO.set(rddo);
                    }
                    return;
                }
                if (identityRoleDO.get() == null) {
                    identityRoleDO.set(rddo);
                }
            });
            return identityRoleDO.get();
        } else {
            // A user without role links falls back to the first team_member role found, with no
            // hospital filter.
            List<RoleDictDO> roleList = this.list(new QueryWrapper<RoleDictDO>().lambda()
                    .eq(RoleDictDO::getRoleType, RoleTypeEnum.team_member.name())
            );
            return roleList.get(0);
        }
    }

    /**
     * Returns every role linked to the user, or an empty immutable list when the id is empty or
     * has no links.
     */
    @Override
    public List<RoleDictDO> getAllRoleByUserId(String userId) {
        if (userId == null || userId.equals("")) {
            return List.of();
        }
        List<String> roles = hospitalUserRoleService.listByUserId(userId).stream()
                .map(HospitalUserRoleDO::getRoleId).collect(Collectors.toList());

        if (roles != null && roles.size() > 0) {
            LambdaQueryWrapper<RoleDictDO> queryWrapper = new QueryWrapper<RoleDictDO>().lambda().in(RoleDictDO::getId, roles);
            return this.list(queryWrapper);
        } else return List.of();
    }

    /**
     * An empty hospId drops the hospital condition. "limit 1" keeps getOne to a single row when
     * several roles share the type.
     */
    @Override
    public RoleDictDO getByRoleType(String hospId, String roleType) {
        return this.getOne(new QueryWrapper<RoleDictDO>().lambda()
                .eq(StringUtils.isNotEmpty(hospId), RoleDictDO::getHospId, hospId)
                .eq(RoleDictDO::getRoleType, roleType)
                .last("limit 1")
        );
    }

    /**
     * Here id is a user id. The super_admin role is looked up across all hospitals, and the user
     * must be linked to it.
     */
    @Override
    public Boolean isSuperAdmin(String id) {
        RoleDictDO roleDictDO = getByRoleType("", "super_admin");
        if (roleDictDO == null || StringUtils.isEmpty(roleDictDO.getId())) return false;
        List<HospitalUserRoleDO> list = hospitalUserRoleService.list(new QueryWrapper<HospitalUserRoleDO>().lambda()
                .eq(HospitalUserRoleDO::getUserId, id)
                .eq(HospitalUserRoleDO::getRoleId, roleDictDO.getId()));
        if (list != null && !list.isEmpty()) return true;
        return false;
    }
}
