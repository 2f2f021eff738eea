/*
 * Manages which hospital users hold which role, through relation rows that pair a role id with a
 * user id. Listing a role's members joins these rows with user and department lookups. For the
 * team-member role it also lists every hospital user who holds none of the hospital's roles.
 * Saving a role's members first checks the logged-in user's role, then diffs the requested user
 * ids against the stored rows and deletes and inserts only the difference. Removing a role can
 * also clear team leadership, and it gives back the team-member role when the user is left with
 * none.
 */
package np.module.base.service.role;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.role.dto.req.RoleMemberSaveReqDTO;
import np.module.base.api.role.dto.resp.RoleListDTO;
import np.module.base.api.role.dto.resp.RoleMemberListRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.role.HospitalUserRoleDO;
import np.module.base.dal.dataobject.role.RoleDictDO;
import np.module.base.dal.mysql.hospital.HospitalUserMapper;
import np.module.base.dal.mysql.role.HospitalUserRoleMapper;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalDeptService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.team.TeamService;
import np.module.system.enums.ErrorCodeConstants;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 微信用户-角色关系 服务实现类
 * </p>
 */
@Service
public class HospitalUserRoleServiceImpl extends ServiceImpl<HospitalUserRoleMapper, HospitalUserRoleDO> implements HospitalUserRoleService {

    /**
     * Supplies the logged-in user, the users of a hospital and id-to-user maps.
     */
    @Resource
    private HospitalUserService userService;

    /**
     * Maps department ids to departments so member lists can show department names.
     */
    @Resource
    private HospitalDeptService deptService;

    /**
     * Resolves a numeric user id to its hospital user record in selectListByUserId.
     */
    @Resource
    private HospitalUserMapper hospitalUserMapper;
    /**
     * Looks up roles by id or by type; the role type decides which permission and membership rules
     * apply.
     */
    @Resource
    private RoleDictService roleDictService;
    /**
     * Clears team leadership when a user loses the team_manager role.
     */
    @Resource
    private TeamService teamService;

    @Override
    public List<RoleMemberListRespDTO> getListByRoleId(String roleId, String hospId) {
        LambdaQueryWrapper<HospitalUserRoleDO> lambda = new QueryWrapper<HospitalUserRoleDO>().lambda();
        // Stored members of the role come first, newest relation first. The role must exist, since
        // its type is read right after.
        List<HospitalUserRoleDO> roleDOList = list(lambda.eq(HospitalUserRoleDO::getRoleId, roleId)
                .orderByDesc(HospitalUserRoleDO::getCreateTime));
        Map<String, HospitalUserDO> userDOMap = new HashMap<>();
        RoleDictDO roleDictDO = roleDictService.getById(roleId);
        //若查询的是诊疗组组员
        if (roleDictDO.getRoleType().equals(RoleTypeEnum.team_member.name())) {
            // These are the user ids holding any role returned for this hospital; hospital users
            // outside this set count as unassigned.
            List<String> roleIds = roleDictService.getRoleList(hospId).stream().map(RoleListDTO::getId).toList();
            List<String> hadIdList = list(new LambdaQueryWrapperX<HospitalUserRoleDO>()
                    .in(HospitalUserRoleDO::getRoleId, roleIds)).stream().map(HospitalUserRoleDO::getUserId).toList();

            List<HospitalUserDO> hospitalUserDOList = userService.getUsersByHospitalId(hospId);
            // Collectors.toMap throws IllegalStateException if two users share an id.
            userDOMap = hospitalUserDOList.stream().collect(Collectors.toMap(HospitalUserDO::getId, hudo -> hudo));

            //获取所有未被分配角色的人
            roleDOList.addAll(hospitalUserDOList.stream().filter(hudo -> !hadIdList.contains(hudo.getId())).toList().stream().map(hudo -> {
                // Each unassigned user gets an in-memory relation row with an empty id and the
                // user's own create time. These rows are appended after the stored rows and are
                // never written to the database.
                HospitalUserRoleDO hurdo = new HospitalUserRoleDO();
                hurdo.setId("");
                hurdo.setUserId(hudo.getId());
                hurdo.setRoleId(roleId);
                hurdo.setCreateTime(hudo.getCreateTime());
                return hurdo;
            }).collect(Collectors.toList()));
        }
        //若查询的不是诊疗组组员，并且查到了数据。那么查询所有用户信息从map中拿用户信息
        else if (roleDOList != null && roleDOList.size() > 0) {
            List<String> userIds = roleDOList.stream().map(HospitalUserRoleDO::getUserId).toList();
            // For other role types only the users behind the stored rows are loaded, limited to
            // the given hospital.
            userDOMap = userService.mapInIDsAndHospId(userIds, hospId);
        }
        if (roleDOList != null && roleDOList.size() != 0) {
            List<String> deptIds = userDOMap.values().stream().map(HospitalUserDO::getDepartment).collect(Collectors.toList());
            Map<String, HospitalDeptDO> deptDOMap = deptService.getMapInIdsAndHospId(deptIds, hospId);
            // A final copy is needed because userDOMap is reassigned above, and the lambda below
            // can only capture an effectively final variable.
            Map<String, HospitalUserDO> finalUserDOMap = userDOMap;
            return roleDOList.stream().map(hurdo -> {
                // Rows whose user is not in the map, such as a user of another hospital, become
                // null and are dropped by the filter. The department name stays unset when the
                // user's department is not found.
                if (finalUserDOMap.containsKey(hurdo.getUserId())) {
                    //数据复制构建成dto
                    RoleMemberListRespDTO respDTO = BeanUtils.toBean(hurdo, RoleMemberListRespDTO.class);
                    HospitalUserDO hudo = finalUserDOMap.get(hurdo.getUserId());
                    respDTO.setUserName(hudo.getName());
                    //科室信息
                    if (deptDOMap.containsKey(hudo.getDepartment())) {
                        respDTO.setDeptName(deptDOMap.get(hudo.getDepartment()).getName());
                    }
                    // Authorisation time is the relation's create time; for unassigned users it is
                    // their account's create time.
                    respDTO.setAuthTime(hurdo.getCreateTime());
                    return respDTO;
                } else {
                    return null;
                }
            }).filter(dto -> dto != null).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 每一次传过来的都是一个角色下的所有userIds。这些userIds有增加的，有删除的，有不变的
     */
    @Override
    public void saveBatchByRoleId(RoleMemberSaveReqDTO saveReqDTO) {
        //判断登陆用户是否有权限增加这个角色的权限 ,获取登陆用户角色
        UserLoginInfoRespDTO loginUserInfo = userService.getLoginUserInfo();
        // A missing login, or a login without an id, is rejected before anything is read or
        // written.
        if (loginUserInfo == null || StringUtils.isEmpty(loginUserInfo.getId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        RoleDictDO byId = roleDictService.getById(saveReqDTO.getRoleId());
        if (byId == null){
            // An unknown role id returns silently, with no change.
            return;
        }
        //增加的user所对应的角色如果是系统管理员角色，登录的用户必须是系统管理员
        if (RoleTypeEnum.sys_admin.getCode().equals(byId.getRoleType())){
            // Adding members to a sys_admin role needs a sys_admin login. Adding members to a
            // team_manager role is refused only to a team_member login. Any other role type has no
            // check.
            if (!RoleTypeEnum.sys_admin.name().equals(loginUserInfo.getRole())){
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_LOGIN_NOT_AUTH);
            }
        }
        //增加的user所对应的角色如果是诊疗组长角色，登录的用户必须不是诊疗组员
        else if (RoleTypeEnum.team_manager.getCode().equals(byId.getRoleType())){
            if (RoleTypeEnum.team_member.name().equals(loginUserInfo.getRole())){
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_LOGIN_NOT_AUTH);
            }
        }
        //否则的话，什么都可以修改~
        if (saveReqDTO.getUserIds() != null && saveReqDTO.getUserIds().size() > 0) {
            //获取原本已经拥有 roleId 身份的角色,并找出没有的userId去添加，旧的userId要删除的
            List<HospitalUserRoleDO> list = list(new QueryWrapper<HospitalUserRoleDO>().lambda()
                    .eq(HospitalUserRoleDO::getRoleId, saveReqDTO.getRoleId()));
            //需要删除的userId list
            List<String> forDeleteIds = new ArrayList<>();
            // Ids that are already stored are removed from the caller's list, so the list must be
            // mutable and afterwards holds only new ids. Stored rows whose user is absent are
            // collected by relation id for deletion. For stored users A and B and a request of B
            // and C, A's row is deleted, B's is kept and C is inserted. A null or empty userIds
            // list skips all of this, so this method never empties a role. List.remove drops only
            // the first copy of an id, so a repeated id is inserted.
            if (list != null && list.size() > 0) {
                for (HospitalUserRoleDO hurdo : list) {
                    if (saveReqDTO.getUserIds().contains(hurdo.getUserId())) {
                        saveReqDTO.getUserIds().remove(hurdo.getUserId());
                    } else {
                        //原来的userId不在传递的userId集合中，说明需要删除的
                        forDeleteIds.add(hurdo.getId());
                    }
                }
            }
            //删除需要删除的id
            if (forDeleteIds.size() > 0) {
                // Deletion is by relation primary key, not by user id.
                removeByIds(forDeleteIds);
            }
            //<剩余>的userId在数据库中是不存在的。接下来对这些userId进行保存操作
            if (saveReqDTO.getUserIds().size() > 0) {
                List<HospitalUserRoleDO> toSaveList = saveReqDTO.getUserIds().stream().map(s -> {
                    HospitalUserRoleDO hurdo = new HospitalUserRoleDO();
                    // Each new row gets a fresh UUID; no create time is set here.
                    hurdo.setId(IdUtil.fastSimpleUUID());
                    hurdo.setRoleId(saveReqDTO.getRoleId());
                    hurdo.setUserId(s);
                    return hurdo;
                }).collect(Collectors.toList());
                if (toSaveList != null && toSaveList.size() > 0) {
                    saveBatch(toSaveList);
                }
            }
        }
    }

    /**
     * With rollbackFor Exception, the leader removal, the delete and the fallback insert commit or
     * roll back together, checked exceptions included.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeByRIdAndUId(String roleId, String userId) {
        // 如果是"诊疗组长"角色的话，需要去除相应权限
        RoleDictDO byId = roleDictService.getById(roleId);
        // 去除组长权限
        if (RoleTypeEnum.team_manager.name().equals(byId.getRoleType())) {
            // Leadership is cleared before the relation row is deleted. The role must exist, as
            // its type is read directly.
            teamService.removeTeamLeader(userId);
        }
        // 删除角色
        remove(
                new QueryWrapper<HospitalUserRoleDO>()
                        .lambda()
                        .eq(HospitalUserRoleDO::getRoleId, roleId)
                        .eq(HospitalUserRoleDO::getUserId, userId)
        );
        // 获取用户所具有的所有角色
        List<HospitalUserRoleDO> hospitalUserRoleDOS = list(
                new QueryWrapper<HospitalUserRoleDO>()
                        .lambda()
                        .eq(HospitalUserRoleDO::getUserId, userId)
        );
        // 如果用户没有角色了，则分配给他一个诊疗组成员角色
        if (hospitalUserRoleDOS == null || hospitalUserRoleDOS.size() == 0){
            // A user left with no role rows is given the team_member role, so the user keeps at
            // least one role. That role is looked up by type, and it must be found.
            RoleDictDO roleDictDO = roleDictService.getByRoleType("",RoleTypeEnum.team_member.name());
            HospitalUserRoleDO hurdo = new HospitalUserRoleDO();
            hurdo.setUserId(userId);
            hurdo.setRoleId(roleDictDO.getId());
            hurdo.setId(IdUtil.fastSimpleUUID());
            save(hurdo);
        }
    }

    @Override
    public List<HospitalUserRoleDO> selectListByUserId(Long userId) {
        // The numeric id is first resolved to a hospital user, and relations are matched on that
        // user's own id. When no hospital user is found, an empty list is returned.
        HospitalUserDO hospitalUserDO = hospitalUserMapper.selectByUserId(userId);
        if (hospitalUserDO!=null) {
            LambdaQueryWrapperX<HospitalUserRoleDO> queryWrapperX = new LambdaQueryWrapperX<>();
            queryWrapperX.eqIfPresent(HospitalUserRoleDO::getUserId, hospitalUserDO.getId());
            return list(queryWrapperX);
        }
        return new ArrayList<>();
    }

    @Override
    public List<HospitalUserRoleDO> listByUserId(String userId) {
        // A null or empty id returns an empty list without a query.
        if (userId!=null && !userId.isEmpty())
            return list(new QueryWrapper<HospitalUserRoleDO>().lambda().eq(HospitalUserRoleDO::getUserId,userId));
        else
            return new ArrayList<>();
    }

    @Override
    public void addRoleMembers(List<String> userIds, String roleId) {
        // Inserts one row per id, each with a fresh UUID, with no check against rows already
        // stored. Null or empty input writes nothing.
        if (userIds!=null && userIds.size()>0){
            saveBatch(userIds.stream().map(s -> {
                HospitalUserRoleDO userRole = new HospitalUserRoleDO();
                userRole.setId(IdUtil.fastSimpleUUID());
                userRole.setRoleId(roleId);
                userRole.setUserId(s);
                return userRole;
            }).toList());
        }
    }
}
