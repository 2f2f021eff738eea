/*
 * Implements team ("工作组") queries and maintenance on top of the MyBatis-Plus ServiceImpl for
 * TeamMapper. Read paths gather team-member detail rows, either from mapper joins or from an
 * in-memory join in selectTeamUserList, and fold them into TeamRespDTO objects with nested member
 * and leader lists, ordered by a sort key. Write paths (addTeam, updateTeam, deleteTeam,
 * removeTeamLeader) run in transactions. They first collect user flag updates, member rows and
 * leader role grants in lists, then write them in batches, so a failure in any step rolls back the
 * earlier ones. The class keeps no shared data of its own beyond the injected collaborators.
 */
package np.module.base.service.team.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.common.util.string.StrUtils;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.scene.dto.resp.SceneListRespDTO;
import np.module.base.api.team.dto.req.TeamListReqDTO;
import np.module.base.api.team.dto.req.TeamMemberReqDTO;
import np.module.base.api.team.dto.resp.TeamMemberRespDTO;
import np.module.base.api.team.dto.resp.TeamRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.role.RoleDictDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.dataobject.team.TeamUserDetailDO;
import np.module.base.dal.mysql.hospital.HospitalUserPatientsUserMapper;
import np.module.base.dal.mysql.patient.PatientsMapper;
import np.module.base.dal.mysql.scene.SceneMapper;
import np.module.base.dal.mysql.team.TeamMapper;
import np.module.base.dal.mysql.team.TeamMembersMapper;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.hospital.TeamMemberEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalDeptService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalPositionService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.role.HospitalUserRoleService;
import np.module.base.service.role.RoleDictService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;
import np.module.system.controller.admin.team.vo.TeamParamVO;
import np.module.system.enums.ErrorCodeConstants;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工作组 Service 实现类
 */
@Service
public class TeamServiceImpl extends ServiceImpl<TeamMapper, TeamDO>  implements TeamService {

    private static final Logger log = LoggerFactory.getLogger(TeamServiceImpl.class);

    /**
     * Used directly for the custom join queries; the inherited list, update and updateBatchById
     * helpers also work through this mapper type.
     */
    @Resource
    private TeamMapper teamMapper;
    @Resource
    private TeamMembersMapper teamMembersMapper;
    /**
     * Read only in getTeamDetailById, to find the hospital users linked to a WeChat user.
     */
    @Resource
    private HospitalUserPatientsUserMapper hospitalUserPatientsUserMapper;
    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private HospitalUserService hospitalUserService;
    @Resource
    private HospitalPositionService hospitalPositionService;
    /**
     * Supplies scene lists in getTeamById and getTeamSceneList.
     */
    @Resource
    private SceneMapper sceneMapper;
    @Resource
    private RoleDictService roleDictService;
    @Resource
    private HospitalUserRoleService userRoleService;
    @Resource
    private PatientsMapper patientsMapper;

    @Resource
    private PatientsTeamService patientsTeamService;
    @Resource
    private PatientsWxUsersService wxUsersService;

    @Resource
    private HospitalDeptService hospitalDeptService;

    @Resource
    private HospitalOrgService orgService;

    /**
     * Builds the team list with nested members. With neither wxUserId nor memberId set, rows come
     * from a mapper query limited to the login user's teams. Otherwise they come from
     * selectTeamUserList. The rows are then grouped by team id.
     */
    @Override
    public List<TeamRespDTO> getTeamList(TeamListReqDTO listReqDTO) {

        log.info("获取团队列表请求参数：{}", listReqDTO);

        List<TeamUserDetailDO> teamUserDetailDOList = new ArrayList<>();

        // 未指定微信用户及成员时，按当前登录用户所在工作组获取列表
        if (StrUtils.isEmpty(listReqDTO.getWxUserId()) && StrUtils.isEmpty(listReqDTO.getMemberId())) {

            // 获取当前登录用户，及其所在的工作组
            UserLoginInfoRespDTO loginUserInfo = hospitalUserService.getLoginUserAuth();

            if (loginUserInfo == null || StringUtils.isEmpty(loginUserInfo.getId())) {
                if (StringUtils.isNotEmpty(listReqDTO.getMemberId())) {
                    loginUserInfo = hospitalUserService.getLoginInfoById(listReqDTO.getMemberId());
                    log.info("获取登录用户信息：{}", loginUserInfo);
                } else {
                    throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
                }

            }

            log.info("获取登录用户信息：{}", loginUserInfo);

            // Login info still lacking an id at this point is rejected with AUTH_NOT_LOGIN.
            if (loginUserInfo == null || StringUtils.isEmpty(loginUserInfo.getId())) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
            }

            // Non-admins who belong to no team get an empty list before any query. A sys_admin
            // passes through even when teamIds is null or empty, and that value is handed to the
            // mapper as the team filter.
            if (!RoleTypeEnum.sys_admin.name().equals(loginUserInfo.getRole())) {
                if (loginUserInfo.getTeamIds() == null || loginUserInfo.getTeamIds().isEmpty()) {
                    return new ArrayList<>();
                }
            }

            // 按登录用户所在工作组查询
            teamUserDetailDOList = teamMapper.selectTeamUserList(listReqDTO.getHospitalId(), listReqDTO.getKeyword(), listReqDTO.getType(), loginUserInfo.getTeamIds());

        } else {
            // 根据wxUserId或memberId，获取所在的工作组列表
            teamUserDetailDOList = this.selectTeamUserList(listReqDTO);
        }

        List<TeamRespDTO> respDTOList = new ArrayList<>();
        // Each row stands for one member of one team. The map keyed by teamId creates the team DTO
        // on the first row of each team and appends a member on every row, so team-level fields
        // come from the first row seen for that team.
        if (teamUserDetailDOList != null && teamUserDetailDOList.size() > 0) {
            Map<String, TeamRespDTO> teamDOMap = new HashMap<>();
            teamUserDetailDOList.forEach(tuddo -> {

                if (!teamDOMap.containsKey(tuddo.getTeamId())) {
                    TeamRespDTO respDTO = new TeamRespDTO();
                    respDTO.setTeamId(tuddo.getTeamId());
                    respDTO.setName(tuddo.getTeamName());
                    respDTO.setRemark(tuddo.getRemark());
                    respDTO.setTeamSorted(tuddo.getTeamSorted());
                    // leaderId is split on commas, e.g. "u1,u3" gives ["u1","u3"]. A null or empty
                    // value leaves leaderIdList unset rather than empty.
                    if (tuddo.getLeaderId() != null && !"".equals(tuddo.getLeaderId())) {
                        respDTO.setLeaderIdList(Arrays.stream(tuddo.getLeaderId().split(",")).toList());
                    }
                    respDTO.setLeaders(new ArrayList<>());
                    respDTO.setProfile(tuddo.getProfile());
                    respDTO.setLogoUrl(tuddo.getLogoUrl());
                    respDTO.setLogoId(tuddo.getLogoId());

                    // Status is turned into its StatusEnum message for display; the stored value
                    // is the raw status code, as written by addTeam.
                    respDTO.setStatus(StatusEnum.getMessage(tuddo.getStatus()));
                    respDTO.setTeamMembers(new ArrayList<>());
                    respDTO.setCreateTime(tuddo.getCreateTime());

                    teamDOMap.put(tuddo.getTeamId(), respDTO);
                }

                TeamMemberRespDTO teamMemberRespDTO = new TeamMemberRespDTO();
                // In this method id carries the user id and memberId the team-member row id. This
                // is the reverse of getTeamById and getTeamDetailById.
                teamMemberRespDTO.setId(tuddo.getUserId());
                teamMemberRespDTO.setMemberId(tuddo.getTMemberId());

                teamMemberRespDTO.setIsLeader(tuddo.getIsLeader());
                teamMemberRespDTO.setCanFriends(tuddo.getCanFriends());
                teamMemberRespDTO.setExternalName(tuddo.getExternalName());

                teamMemberRespDTO.setMemberName(tuddo.getUserName());
                teamMemberRespDTO.setMemberAvatar(tuddo.getUserAvatar());
                teamMemberRespDTO.setMemberMobile(tuddo.getUserMobile());
                teamMemberRespDTO.setMemberPosition(tuddo.getUserPosition());
                teamMemberRespDTO.setMemberDesc(tuddo.getUserDesc());
                teamMemberRespDTO.setMemberQrCode(tuddo.getUserMpQrCode());
                teamMemberRespDTO.setMemberConfigId(tuddo.getUserMpConfigId());
                teamMemberRespDTO.setWechatId(tuddo.getUserWechatId());

                // Leaders are detected by the TeamMemberEnum.LEADER code. A leader row is added to
                // leaders and is also kept in teamMembers.
                if (TeamMemberEnum.LEADER.getIsLeader().equals(tuddo.getIsLeader())) {
                    teamDOMap.get(tuddo.getTeamId()).getLeaders()
                            .add(new TeamRespDTO.TeamLeader(
                                    tuddo.getUserId(),
                                    tuddo.getUserName()
                            ));
                }
                teamDOMap.get(tuddo.getTeamId()).getTeamMembers().add(teamMemberRespDTO);

            });

            // For a wxUserId request, teams sort by teamSorted ascending; selectTeamUserList sets
            // this to the team's index in its newest-binding-first list. Otherwise they sort by
            // createTime, newest first. comparingInt unboxes teamSorted, so a null value would
            // throw. Stream.toList gives an unmodifiable list, while the other branch collects
            // into a regular list.
            if (StringUtils.isNotEmpty(listReqDTO.getWxUserId())) {
                respDTOList = teamDOMap.values().stream().sorted(Comparator.comparingInt(TeamRespDTO::getTeamSorted)).toList();
            } else {
                respDTOList = teamDOMap.values().stream()
                        .sorted(Comparator.comparing(TeamRespDTO::getCreateTime).reversed())
                        .collect(Collectors.toList());
            }
        }

        return respDTOList;
    }

    /**
     * Produces the same kind of detail rows as the mapper join, but in memory. Team ids come from
     * the WeChat user's bound patients (wxUserId wins when both are set) or from the member's team
     * rows. It then loads those teams, their member rows and hospital users, and joins them into
     * one row per member row.
     */
    private List<TeamUserDetailDO> selectTeamUserList(TeamListReqDTO reqDTO) {

        // 所在工作组列表
        List<String> teamIds = new ArrayList<>();

        if (!StrUtils.isEmpty(reqDTO.getWxUserId())) {

            String wxUserId = reqDTO.getWxUserId();
            // 获取所绑定的患者列表
            List<String> patientIds = wxUsersService.getPatientListByWxUserId(wxUserId, true).stream().map(PatientsDO::getId).toList();
            if (patientIds.size() == 0) {
                return new ArrayList<>();
            }

            // Team ids are ordered by binding createTime, newest first, then deduplicated.
            // distinct keeps the first occurrence, so each team sits at its most recent binding.
            // Example: bindings T1 (oldest), T2, T1 (newest) give [T1, T2].
            teamIds = patientsTeamService.listInPatientIdsAndTeamId(patientIds, null)
                    .stream()
                    .sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed())
                    .map(PatientsTeamDO::getTeamId).distinct().toList();

        } else if (!StrUtils.isEmpty(reqDTO.getMemberId())) {

            // Teams the member belongs to, deduplicated in query order.
            List<String> teamIdByMember = teamMembersService.listByMemberId(reqDTO.getMemberId()).stream()
                    .map(tmdo -> tmdo.getTeamId()).distinct().collect(Collectors.toList());

            teamIds.addAll(teamIdByMember);
        }

        if (CollUtil.isEmpty(teamIds)) {
            return new ArrayList<>();
        }

        // Teams with no row in this map make the mapping function below return null for their
        // members.
        final Map<String, TeamDO> teamDOMap = getMapInTeamIds(teamIds);
        final List<String> sortedTeamIds = teamIds;
        // 按照顺序获取对应的sorted值
        final Map<String, Integer> teamSortMap = teamIds.stream()
                .collect(Collectors.toMap(s -> s, s -> sortedTeamIds.indexOf(s)));

        // 通过工作组id，获取所有成员
        List<TeamMembersDO> teamMembers = teamMembersMapper.selectTeamMembers(
                TeamMemberReqDTO.builder().teamIds(teamIds).build()
        );

        // 获取所有成员
        final Map<String, HospitalUserDO> hospitalUserDOMap = CollectionUtils.convertMap(hospitalUserService.getHospitalUserList(
                HospitalUserReqDTO.builder()
                        .build()
        ), HospitalUserDO::getId);

        return CollectionUtils.convertList(teamMembers, tmdo -> {
            TeamDO tdo = teamDOMap.get(tmdo.getTeamId());

            if (tdo == null) {
                return null;
            }

            HospitalUserDO hospitalUserDO = hospitalUserDOMap.get(tmdo.getUserId());

            // Starts from a copy of the team object, then sets the team id, name, order and member
            // row id explicitly on the detail row.
            TeamUserDetailDO tuddo = BeanUtils.toBean(tdo, TeamUserDetailDO.class);
            tuddo.setTeamId(tdo.getId());
            tuddo.setTeamSorted(teamSortMap.get(tmdo.getTeamId()));
            tuddo.setTeamName(tdo.getName());
            tuddo.setTMemberId(tmdo.getId());
            // A member whose user is missing from the loaded map gets no user fields, and
            // canFriends is set to the DISABLE name.
            if (hospitalUserDO != null) {
                tuddo.setUserId(hospitalUserDO.getId());
                tuddo.setUserName(hospitalUserDO.getName());
                tuddo.setUserAvatar(hospitalUserDO.getAvatar());
                tuddo.setUserWechatId(hospitalUserDO.getWechatId());
                tuddo.setUserPosition(hospitalUserDO.getPosition());
                tuddo.setUserDesc(hospitalUserDO.getUserDesc());
                tuddo.setExternalName(hospitalUserDO.getExternalName());
                tuddo.setUserMobile(hospitalUserDO.getMobile());
                tuddo.setUserMpQrCode(hospitalUserDO.getMpQrCode());
                tuddo.setUserMpConfigId(hospitalUserDO.getMpConfigId());
                tuddo.setCanFriends(StatusEnum.getMessage(hospitalUserDO.getCanFriends()));
            } else {
                tuddo.setCanFriends(StatusEnum.DISABLE.name());
            }
            // 从团队里获取是否leader
            tuddo.setIsLeader(tmdo.getIsLeader());
            // Only a member flagged "1" gets a leaderId, and it is that member's own user id.
            // getTeamList reads leaderId only from the first row of each team.
            if ("1".equals(tmdo.getIsLeader())) {
                tuddo.setLeaderId(tmdo.getUserId());
            }
            return tuddo;
        });
    }

    /**
     * Returns a team with its members (sorted), leaders and scenes. Member data comes from
     * selectTeamUserDetail. If that yields no rows, the bare team row is read instead, and null is
     * returned when that row is missing too. Scenes are then loaded through getListByHospId for
     * the team's hospital and this team id.
     */
    @Override
    public TeamRespDTO getTeamById(String id) {

        List<TeamUserDetailDO> teamUserDetails = teamMapper.selectTeamUserDetail(id);

        TeamRespDTO respDTO = new TeamRespDTO();

        respDTO.setTeamId(id);
        // leaders and leaderIdList always start as empty lists here, so leaders are never null in
        // this response, unlike in getTeamList.
        respDTO.setLeaderIdList(new ArrayList<>());
        respDTO.setLeaders(new ArrayList<>());
        // With no detail rows, the team row itself supplies the team fields, and teamMembers stays
        // unset.
        if (teamUserDetails == null || teamUserDetails.isEmpty()) {
            // 团队成员为空，则获取团队基本信息
            TeamDO teamDO = teamMapper.selectById(id);
            if (teamDO != null && StringUtils.isNotEmpty(teamDO.getId())) {
                respDTO.setName(teamDO.getName());
                respDTO.setType(teamDO.getType());
                respDTO.setProfile(teamDO.getProfile());
                respDTO.setLogoUrl(teamDO.getLogoUrl());
                respDTO.setLogoId(teamDO.getLogoId());
                respDTO.setRemark(teamDO.getRemark());
                respDTO.setHospId(teamDO.getHospId());
            } else {
                return null;
            }
        } else {
            // Team-level fields are taken from the first detail row.
            respDTO.setName(teamUserDetails.get(0).getTeamName());
            respDTO.setType(teamUserDetails.get(0).getType());
            respDTO.setProfile(teamUserDetails.get(0).getProfile());
            respDTO.setLogoUrl(teamUserDetails.get(0).getLogoUrl());
            respDTO.setLogoId(teamUserDetails.get(0).getLogoId());
            respDTO.setRemark(teamUserDetails.get(0).getRemark());
            respDTO.setHospId(teamUserDetails.get(0).getHospId());

            // 输出团队成员集合
            List<TeamMemberRespDTO> teamMembers = new ArrayList<>();

            for (TeamUserDetailDO teamUserDetailDO : teamUserDetails) {
                // Rows whose team-member id is null or empty add no member entry, though their
                // team fields were already used above.
                if (teamUserDetailDO.getTMemberId() == null || "".equals(teamUserDetailDO.getTMemberId())) {
                    continue;
                }

                TeamMemberRespDTO teamMemberRespDTO = new TeamMemberRespDTO();
                // Here id is the team-member row id and memberId the user id.
                teamMemberRespDTO.setId(teamUserDetailDO.getTMemberId());
                teamMemberRespDTO.setMemberId(teamUserDetailDO.getUserId());
                teamMemberRespDTO.setCanFriends(StatusEnum.getMessage(teamUserDetailDO.getCanFriends()));
                // isLeader becomes the TeamMemberEnum value found by its code, while canFriends
                // and externalName become StatusEnum messages.
                teamMemberRespDTO.setIsLeader(TeamMemberEnum.getEnumByIsLeader(teamUserDetailDO.getIsLeader()));
                teamMemberRespDTO.setMemberName(teamUserDetailDO.getUserName());
                teamMemberRespDTO.setWechatId(teamUserDetailDO.getUserWechatId());

                teamMemberRespDTO.setExternalName(StatusEnum.getMessage(teamUserDetailDO.getExternalName()));
                teamMemberRespDTO.setMemberDesc(teamUserDetailDO.getUserDesc());
                teamMemberRespDTO.setMemberPosition(teamUserDetailDO.getUserPosition());
                teamMemberRespDTO.setMemberAvatar(teamUserDetailDO.getUserAvatar());
                teamMemberRespDTO.setSorted(teamUserDetailDO.getSorted());

                teamMemberRespDTO.setMemberQrCode(teamUserDetailDO.getUserMpQrCode());

                if (TeamMemberEnum.LEADER.getIsLeader().equals(teamUserDetailDO.getIsLeader())) {
                    respDTO.getLeaders().add(new TeamRespDTO.TeamLeader(
                            teamUserDetailDO.getUserId(),
                            teamUserDetailDO.getUserName()
                    ));
                    respDTO.getLeaderIdList().add(teamUserDetailDO.getUserId());
                }

                teamMembers.add(teamMemberRespDTO);
            }

            // Members are returned ordered by sorted, ascending.
            respDTO.setTeamMembers(sortTeamMemberList(teamMembers));
        }


        // 获取场景列表
        respDTO.setSceneList(
                sceneMapper.getListByHospId(respDTO.getHospId(), "", id)
        );

        return respDTO;
    }

    /**
     * Writes the given status to the team with this id without reading it first; an unknown id
     * simply updates no row. With a null entity, MyBatis-Plus applies only the wrapper's set
     * clause.
     */
    @Override
    public void changeStatus(String id, String status) {

        LambdaUpdateWrapper<TeamDO> wrapper = new UpdateWrapper<TeamDO>().lambda()
                .eq(TeamDO::getId, id)
                .set(TeamDO::getStatus, status);

        teamMapper.update(null, wrapper);
    }

    /**
     * Soft-deletes the team by setting validFlag to 0, then removes its member rows. Both steps
     * share one transaction, so an exception in the second rolls back the first.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteTeam(String id) {
        // 逻辑删除
        LambdaUpdateWrapper<TeamDO> wrapper = new UpdateWrapper<TeamDO>().lambda()
                .eq(TeamDO::getId, id)
                .set(BaseDO::getValidFlag, 0);

        teamMapper.update(null, wrapper);

        // 删除团队成员
        teamMembersService.delBatchByTeamId(id);
    }

    /**
     * Rewrites a team and reconciles its members from the request; a missing team returns
     * silently. Each submitted member causes a user flag update and then either an update of its
     * existing member row (matched by user id) or an insert. Listed deletions follow, then
     * team_manager grants for leaders who need them, and finally the team row. All of this runs in
     * one transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateTeam(TeamRespDTO updateReqDTO) {

        // 获取团队信息
        TeamDO teamDO = teamMapper.selectById(updateReqDTO.getTeamId());

        if (teamDO == null) {
            return;
        }

        // Works on a copy of the loaded team so fields not set below keep the values read from the
        // database.
        TeamDO updateTeamDo = BeanUtil.copyProperties(teamDO, TeamDO.class);

        updateTeamDo.setName(updateReqDTO.getName());
        updateTeamDo.setLogoUrl(updateReqDTO.getLogoUrl());
        updateTeamDo.setLogoId(updateReqDTO.getLogoId());
        updateTeamDo.setProfile(updateReqDTO.getProfile());
        updateTeamDo.setUpdater(updateReqDTO.getUpdater());
        updateTeamDo.setRemark(updateReqDTO.getRemark());
        updateTeamDo.setType(updateReqDTO.getType());
        updateTeamDo.setUpdateTime(null);

        // 设置组长
        if (updateReqDTO.getLeaderIdList() != null && updateReqDTO.getLeaderIdList().size() > 0) {
            // Leader ids are stored on the team as one comma-joined string, e.g. [u1, u3] becomes
            // "u1,u3". With no leaders, this method stores an empty string, while addTeam stores
            // null.
            updateTeamDo.setUserId(String.join(",", updateReqDTO.getLeaderIdList()));
        } else {
            updateTeamDo.setUserId("");
        }

        Map<String, String> leaderIsTMMap;

        if (updateReqDTO.getLeaderIdList() != null && updateReqDTO.getLeaderIdList().size() > 0) {
            // Current identity of each leader, keyed by user id. Its values are compared below
            // with role type names to decide who needs the team_manager role.
            leaderIsTMMap = roleDictService.mapIdentityInUserIds(updateReqDTO.getLeaderIdList());
        } else {
            leaderIsTMMap = new HashMap<>();
        }

        List<String> isNotTMUserIdList = new ArrayList<>();
        // 更新工作组成员
        List<TeamMembersDO> addTmDos = new ArrayList<>();
        List<TeamMembersDO> updateTmDos = new ArrayList<>();

        List<HospitalUserDO> updateHospitalUserDos = new ArrayList<>();

        // 获取原工作组所有成员
        List<TeamMembersDO> oldTeamMembers = teamMembersService.getMembersByTeamId(updateReqDTO.getTeamId());
        // 转为map
        Map<String, TeamMembersDO> oldTeamMembersMap = new HashMap<>();

        // Existing member rows are indexed by user id. If a user has several rows, only the first
        // is kept, so the later ones are never matched or updated here.
        if (oldTeamMembers != null && oldTeamMembers.size() > 0) {
            oldTeamMembers.forEach(tmdo -> {
                if (!oldTeamMembersMap.containsKey(tmdo.getUserId())) {
                    oldTeamMembersMap.put(tmdo.getUserId(), tmdo);
                }
            });
        }

        // 处理提交的工作组成员
        updateReqDTO.getTeamMembers().forEach(member -> {

            // 添加到修改成员列表（是否可加好友、是否对外展示）
            HospitalUserDO hUserDo = new HospitalUserDO();
            // Each submitted member also yields a user update carrying only canFriends and
            // externalName, each converted with StatusEnum.getStatus.
            hUserDo.setCanFriends(StatusEnum.getStatus(member.getCanFriends()));
            hUserDo.setExternalName(StatusEnum.getStatus(member.getExternalName()));
            hUserDo.setId(member.getMemberId());
            updateHospitalUserDos.add(hUserDo);

            // 组成关联表
            TeamMembersDO tmDo = new TeamMembersDO();
            tmDo.setTeamId(updateReqDTO.getTeamId());
            tmDo.setSorted(member.getSorted());
            tmDo.setHospId(teamDO.getHospId());

            // A given member id is used as is. Otherwise the user is looked up by WeChat id within
            // the team's hospital, and a null result from that lookup makes getId throw
            // NullPointerException.
            if (!Objects.isNull(member.getMemberId()) && !member.getMemberId().isEmpty()) {
                tmDo.setUserId(member.getMemberId());
            } else {
                // 未传成员id时，按微信号查找用户
                tmDo.setUserId(hospitalUserService.getUserByWechatId(member.getWechatId(), teamDO.getHospId()).getId());
            }
            // hUserDo is already in the batch list with the raw member id. Setting its id here to
            // the resolved user id makes the batch update target the right user when the member
            // came in by WeChat id.
            hUserDo.setId(tmDo.getUserId());
            // A member is a leader when its resolved user id is in leaderIdList. A leader is
            // collected for the team_manager role when it has no entry in leaderIsTMMap or its
            // entry is team_member; other roles are left as they are. Example: u1 (no entry), u2
            // (team_member) and u3 (team_manager) leave u1 and u2 collected.
            if (updateReqDTO.getLeaderIdList() != null && updateReqDTO.getLeaderIdList().contains(tmDo.getUserId())) {
                tmDo.setIsLeader(TeamMemberEnum.LEADER.getIsLeader());
                // 组长尚无角色或仅为组员角色时，需添加团队管理者角色
                if (!leaderIsTMMap.containsKey(tmDo.getUserId())
                    ||
                        (leaderIsTMMap.containsKey(tmDo.getUserId()) &&
                                RoleTypeEnum.team_member.name().equals(leaderIsTMMap.get(tmDo.getUserId()))
                        )
                ) {
                    isNotTMUserIdList.add(tmDo.getUserId());
                }
            } else {
                tmDo.setIsLeader(TeamMemberEnum.MEMBER.getIsLeader());
            }

            // 创建者设为更新者
            tmDo.setCreator(updateReqDTO.getUpdater());

            // Users already in the team keep their row id, so updateBatchById overwrites those
            // rows; new users get a fresh UUID and are inserted. Old members that are neither
            // submitted nor listed for deletion stay untouched.
            if (oldTeamMembersMap.containsKey(tmDo.getUserId())) {
                tmDo.setId(oldTeamMembersMap.get(tmDo.getUserId()).getId());
                updateTmDos.add(tmDo);
            } else {
                // 新增的成员
                tmDo.setId(IdUtil.fastSimpleUUID());
                addTmDos.add(tmDo);
            }
        });

        if (updateHospitalUserDos.size() > 0) {
            // Write order is user flags, member updates, member inserts, deletions, role grants,
            // then the team row. Because they share the transaction, an exception at any step
            // undoes the earlier writes.
            hospitalUserService.updateBatchInId(updateHospitalUserDos);
        }

        // 更新组员
        if (updateTmDos.size() > 0) {
            teamMembersService.updateBatchById(updateTmDos);
        }
        // 保存新增组员
        if (addTmDos.size() > 0) {
            teamMembersService.saveBatch(addTmDos);
        }


        // 删除记录
        if (updateReqDTO.getDelMemberIds() != null && updateReqDTO.getDelMemberIds().size() > 0) {
            // Deletion runs after the saves above, using the request's team id.
            teamMembersService.delBatchByUserIdAndTeamId(updateReqDTO.getDelMemberIds(), updateReqDTO.getTeamId());
        }

        // 为组长添加团队管理者角色
        if (isNotTMUserIdList.size() > 0) {
            // The role is looked up with the request's hospId, not the stored team's. A null
            // result makes getId throw, which rolls back the whole update.
            RoleDictDO teamManagerRole = roleDictService.getByRoleType(updateReqDTO.getHospId(), RoleTypeEnum.team_manager.name());
            userRoleService.addRoleMembers(isNotTMUserIdList, teamManagerRole.getId());
        }

        // The team row, with the new leader string, is written last.
        teamMapper.updateById(updateTeamDo);
    }

    /**
     * Creates an enabled team with a new id, inserts it, then saves one member row per submitted
     * member. It also updates those users' canFriends and externalName flags and grants
     * team_manager to leaders who need it, using the same rule as updateTeam, and returns the new
     * team id. Members are identified only by memberId here, with no WeChat id lookup.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String addTeam(TeamRespDTO updateReqDTO) {
        TeamDO teamDO = new TeamDO();

        teamDO.setName(updateReqDTO.getName());
        teamDO.setLogoUrl(updateReqDTO.getLogoUrl());
        teamDO.setLogoId(updateReqDTO.getLogoId());
        teamDO.setProfile(updateReqDTO.getProfile());
        teamDO.setRemark(updateReqDTO.getRemark());
        teamDO.setHospId(updateReqDTO.getHospId());

        teamDO.setStatus(StatusEnum.ENABLE.getStatus());
        teamDO.setType(updateReqDTO.getType());

        // 保存领导id
        if (updateReqDTO.getLeaderIdList() != null && updateReqDTO.getLeaderIdList().size() > 0) {
            teamDO.setUserId(String.join(",", updateReqDTO.getLeaderIdList()));
        } else {
            // No leaders stores null here, while updateTeam stores an empty string.
            teamDO.setUserId(null);
        }

        teamDO.setCreator(updateReqDTO.getUpdater());

        // Hutool simpleUUID gives a 32-character hex UUID without dashes. Member rows use
        // fastSimpleUUID, which has the same format.
        teamDO.setId(IdUtil.simpleUUID());

        // The team is inserted before its members and role grants; if any later step throws, the
        // transaction rolls the insert back.
        teamMapper.insert(teamDO);

        // 组长现有角色
        final Map<String, String> leaderIsTMMap;
        if (updateReqDTO.getLeaderIdList() != null && updateReqDTO.getLeaderIdList().size() > 0) {
            leaderIsTMMap = roleDictService.mapIdentityInUserIds(updateReqDTO.getLeaderIdList());
        } else {
            leaderIsTMMap = new HashMap<>();
        }

        List<String> isNotTMUserIdList = new ArrayList<>();

        List<TeamMembersDO> memberDOS = new ArrayList<>();
        List<HospitalUserDO> updateHospitalUserDos = new ArrayList<>();
        // 新增工作组成员
        updateReqDTO.getTeamMembers().forEach(member -> {

            // 添加到修改成员列表（是否可加好友、是否对外展示）
            HospitalUserDO hUserDo = new HospitalUserDO();
            hUserDo.setCanFriends(StatusEnum.getStatus(member.getCanFriends()));
            hUserDo.setExternalName(StatusEnum.getStatus(member.getExternalName()));
            hUserDo.setId(member.getMemberId());
            updateHospitalUserDos.add(hUserDo);

            TeamMembersDO tmDo = new TeamMembersDO();
            tmDo.setId(IdUtil.fastSimpleUUID());
            tmDo.setTeamId(teamDO.getId());
            tmDo.setSorted(member.getSorted());
            tmDo.setUserId(member.getMemberId());
            tmDo.setHospId(teamDO.getHospId());

            // Leader status is decided by memberId being in leaderIdList; a null memberId is never
            // a leader.
            if (updateReqDTO.getLeaderIdList() != null && updateReqDTO.getLeaderIdList().contains(member.getMemberId())) {
                tmDo.setIsLeader(TeamMemberEnum.LEADER.getIsLeader());
                // 组长尚无角色或仅为组员角色时，需添加团队管理者角色
                if (!leaderIsTMMap.containsKey(member.getMemberId())
                        ||
                        (leaderIsTMMap.containsKey(member.getMemberId())
                                && RoleTypeEnum.team_member.name().equals(leaderIsTMMap.get(member.getMemberId()))
                        )
                ) {
                    isNotTMUserIdList.add(member.getMemberId());
                }
            } else {
                tmDo.setIsLeader(TeamMemberEnum.MEMBER.getIsLeader());
            }
            tmDo.setCreator(updateReqDTO.getUpdater());
            memberDOS.add(tmDo);
        });
        if (updateHospitalUserDos.size() > 0) {
            hospitalUserService.updateBatchInId(updateHospitalUserDos);
        }
        // 保存组员
        if (memberDOS.size() > 0) {
            teamMembersService.saveBatch(memberDOS);
        }
        // 为组长添加团队管理者角色
        if (isNotTMUserIdList.size() > 0) {
            RoleDictDO teamManagerRole = roleDictService.getByRoleType(updateReqDTO.getHospId(), RoleTypeEnum.team_manager.name());
            userRoleService.addRoleMembers(isNotTMUserIdList, teamManagerRole.getId());
        }
        return teamDO.getId();
    }

    /**
     * Returns value/label pairs for enabled teams, for the given user or else the login user. A
     * non-admin with no teams always gets an empty list; otherwise a non-admin is limited to their
     * own teams unless isNoAuth is true. A sys_admin sees every matching team, plus a leading "全院"
     * entry with value "-1". Teams the user belongs to are flagged isSelf.
     */
    @Override
    public List<HospitalEnumRespDTO> getSimpleTeamList(String hospId, String type, String userId, Boolean isNoAuth) {
        UserLoginInfoRespDTO loginUserInfo = null;

        if (StringUtils.isNotEmpty(userId)) {
            loginUserInfo = hospitalUserService.getLoginInfoById(userId);
        } else {
            loginUserInfo = hospitalUserService.getLoginUserAuth();
        }

        // An unknown user or missing login yields an empty list rather than an error, unlike
        // getTeamList.
        if (loginUserInfo == null || StringUtils.isEmpty(loginUserInfo.getId())) {
            return List.of();
        }

        if (!RoleTypeEnum.sys_admin.name().equals(loginUserInfo.getRole())) {
            if (loginUserInfo.getTeamIds() == null || loginUserInfo.getTeamIds().isEmpty()) {
                return List.of();
            }
        }

        List<String> types = new ArrayList<>();
        if (StringUtils.isNotEmpty(type)) {
            // type may hold several types separated by commas, e.g. "1,2" filters on type in [1,
            // 2].
            types.addAll(Arrays.stream(type.split(",")).toList());
        }

        // 获取所有有权限的组
        List<String> teamIds = new ArrayList<>();
        // A null isNoAuth counts as false. getRole() is dereferenced here, so a login with a null
        // role that reaches this line throws NullPointerException.
        if (!loginUserInfo.getRole().equals(RoleTypeEnum.sys_admin.name()) && (isNoAuth == null || !isNoAuth)) {
            if (loginUserInfo.getTeamIds() == null || loginUserInfo.getTeamIds().isEmpty()) {
                return List.of();
            }

            teamIds.addAll(loginUserInfo.getTeamIds());
        }

        // MyBatis-Plus leaves out a condition whose first argument is false, so a null hospId, no
        // types or no team filter place no restriction; the status must always be ENABLE.
        List<TeamDO> teams = list(
                new QueryWrapper<TeamDO>().lambda()
                        .eq(hospId != null, TeamDO::getHospId, hospId)
                        .in(!types.isEmpty(), TeamDO::getType, types)
                        .in(!teamIds.isEmpty(), TeamDO::getId, teamIds)
                        .eq(TeamDO::getStatus, StatusEnum.ENABLE.getStatus())
        );

        // Null team ids are treated as none so the isSelf check below cannot throw.
        List<String> selfTeamIds = loginUserInfo.getTeamIds() != null ? loginUserInfo.getTeamIds() : new ArrayList<>();

        List<HospitalEnumRespDTO> result = teams.stream().map(tdo -> {
            HospitalEnumRespDTO enumRespDTO = new HospitalEnumRespDTO();
            enumRespDTO.setValue(tdo.getId());
            enumRespDTO.setLabel(tdo.getName());
            // 当前团队为自身所在团队时，标记为自身
            if (selfTeamIds.contains(tdo.getId())) {
                enumRespDTO.setIsSelf(true);
            }
            return enumRespDTO;
        }).collect(Collectors.toList());

        // 如果为admin，则加一个全院
        if (RoleTypeEnum.sys_admin.name().equals(loginUserInfo.getRole())) {
            // Inserted at index 0 so the hospital-wide option comes first.
            result.add(0, new HospitalEnumRespDTO(
                    "-1",
                    "全院"
            ));
        }

        return result;
    }

    /**
     * Loads teams by id into a map keyed by id. Null or empty input returns an empty map without a
     * query, and ids with no row are simply absent.
     */
    @Override
    public Map<String, TeamDO> getMapInTeamIds(List<String> teamIds) {

        if (teamIds != null && teamIds.size() > 0) {
            return list(
                    new QueryWrapper<TeamDO>()
                            .lambda()
                            .in(TeamDO::getId, teamIds)
            ).stream().collect(Collectors.toMap(TeamDO::getId, tdo -> tdo));
        }

        return new HashMap<>();
    }

    /**
     * Removes a user from every team's comma-joined leader string, then from leader status on
     * member rows. Candidates are found with a LIKE match, and the split-and-filter removes only
     * exact ids, so "u1,u12" with userId u1 becomes "u12". A team matched only by substring is
     * written back with the same value.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeTeamLeader(String userId) {

        LambdaQueryWrapper<TeamDO> teamWrapper = new QueryWrapper<TeamDO>()
                .lambda()
                .like(TeamDO::getUserId, userId);

        if (list(teamWrapper).size() > 0) {
            List<TeamDO> updateTeams = new ArrayList<>();

            this.list(teamWrapper).forEach(team -> {
                team.setUserId(String.join(",",
                        Arrays.asList(team.getUserId().split(",")).stream()
                                .filter(s -> !s.equals(userId))
                                .collect(Collectors.toList())));
                updateTeams.add(team);
            });

            updateBatchById(updateTeams);

            teamMembersService.removeTeamLeader(userId);
        }
    }

    /**
     * Enabled teams among the given ids. A null or empty id list drops the id filter and returns
     * every enabled team, not an empty list.
     */
    @Override
    public List<TeamDO> listByTeamIds(List<String> ids) {
        return list(new QueryWrapper<TeamDO>()
                .lambda()
                .in(ids != null && ids.size() > 0, TeamDO::getId, ids)
                .eq(TeamDO::getStatus, StatusEnum.ENABLE.getStatus())
        );
    }

    /**
     * Lists enabled teams matching keyword, type and hospital, each with its enabled scenes as
     * SceneListRespDTO. Team ids may be narrowed by patient (patientId, else the WeChat user's
     * bound patients) and by member; when both give ids, their intersection is used.
     */
    @Override
    public List<TeamRespDTO> getTeamSceneList(final TeamListReqDTO listReqDTO) {

        TeamParamVO teamParamVO = TeamParamVO.builder()
                .teamName(listReqDTO.getKeyword())
                .type(listReqDTO.getType())
                .status("1")
                .hospId(listReqDTO.getHospitalId())
                .build();


        List<String> patientIds = new ArrayList<>();
        List<String> teamIdByPatient = new ArrayList<>();

        // patientId takes precedence over wxUserId. A WeChat user with no bound patients gets an
        // empty list at once.
        if (StringUtils.isNotEmpty(listReqDTO.getPatientId())) {
            patientIds.add(listReqDTO.getPatientId());
        } else if (StringUtils.isNotEmpty(listReqDTO.getWxUserId())) {
            patientIds = wxUsersService.getPatientListByWxUserId(listReqDTO.getWxUserId(), true).stream().map(PatientsDO::getId).toList();
            if(patientIds == null || patientIds.size() == 0){
                return List.of();
            }
        }

        if(patientIds.size() > 0){
            teamIdByPatient = patientsTeamService
                    .listInPatientIdsAndTeamId(patientIds, null)
                    .stream()
                    .map(PatientsTeamDO::getTeamId)
                    .toList();
        }

        List<String> teamIdByMember = new ArrayList<>();
        if (StringUtils.isNotEmpty(listReqDTO.getMemberId())) {
            teamIdByMember = teamMembersService.listByMemberId(listReqDTO.getMemberId()).stream()
                    .map(TeamMembersDO::getTeamId)
                    .toList();

            // A given member with no teams ends the call with an empty list.
            if(teamIdByMember == null || teamIdByMember.size() == 0){
                return List.of();
            }
        }

        List<String> teamIds = new ArrayList<>();

        // No patient teams gives the member teams (possibly none); no member teams gives the
        // patient teams; both gives the patient teams also found among the member teams. Example:
        // patient [T1, T2] and member [T2, T3] give [T2]. Ids are not deduplicated here.
        if (teamIdByPatient == null || teamIdByPatient.size() == 0) {
            teamIds.addAll(teamIdByMember);
        } else {
            if (teamIdByMember == null || teamIdByMember.size() == 0) {
                teamIds.addAll(teamIdByPatient);
            } else {
                List<String> finalTeamIdByMember = teamIdByMember;
                teamIds.addAll(
                        teamIdByPatient.stream().filter(id -> finalTeamIdByMember.contains(id)).toList()
                );
            }
        }

        // The list goes to listByParams as is, even when empty; how an empty list filters is
        // decided by that mapper query.
        teamParamVO.setTeamIdList(teamIds);



        List<TeamDO> teamList = teamMapper.listByParams(teamParamVO);

        if (teamList == null || teamList.size() == 0) {
            return List.of();
        }

        // Enabled scenes for all listed teams are fetched in one query and grouped by teamId. The
        // id list is never empty here because an empty team list returned above.
        Map<String, List<SceneDO>> sceneMap = sceneMapper.selectList(
                        new LambdaQueryWrapperX<SceneDO>()
                                .eq(SceneDO::getStatus, StatusEnum.ENABLE.getStatus())
                                .inIfPresent(SceneDO::getTeamId, teamList.stream().map(TeamDO::getId).toList())
                ).stream()
                .collect(Collectors.groupingBy(SceneDO::getTeamId));

        List<TeamRespDTO> result = new ArrayList<>();
        for (TeamDO tdo : teamList) {
            // When sceneNotEmpty is true, teams without enabled scenes are left out. Teams that
            // are kept but have no scenes leave sceneList unset.
            if(listReqDTO.getSceneNotEmpty() != null
                && listReqDTO.getSceneNotEmpty()
                && !sceneMap.containsKey(tdo.getId())
              ){
                continue;
            }

            TeamRespDTO teamRespDTO = new TeamRespDTO();
            teamRespDTO.setTeamId(tdo.getId());
            teamRespDTO.setName(tdo.getName());

            if (sceneMap.containsKey(tdo.getId())) {
                teamRespDTO.setSceneList(sceneMap.get(tdo.getId()).stream().map(
                        sdo -> {
                            SceneListRespDTO sceneListRespDTO = new SceneListRespDTO();
                            sceneListRespDTO.setId(sdo.getId());
                            sceneListRespDTO.setName(sdo.getName());
                            sceneListRespDTO.setMpQrCode(sdo.getMpQrCode());
                            sceneListRespDTO.setIconUrl(sdo.getIconUrl());
                            return sceneListRespDTO;
                        }
                ).collect(Collectors.toList()));
            }

            result.add(teamRespDTO);
        }

        return result;
    }

    /**
     * Teams the login user leads, as value/label pairs. It reads the user through getLoginUserInfo
     * and throws AUTH_NOT_LOGIN when there is no user id. Only enabled teams remain, because
     * listByTeamIds filters on status.
     */
    @Override
    public List<HospitalEnumRespDTO> getLoginUserLeadTeamList() {
        UserLoginInfoRespDTO loginUserInfo = hospitalUserService.getLoginUserInfo();

        if (loginUserInfo == null || StringUtils.isEmpty(loginUserInfo.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }

        // 查询担任组长的团队
        List<TeamMembersDO> teamMembersDos = teamMembersService.listLeadTeamByMemberId(loginUserInfo.getId());

        // This early return matters: listByTeamIds given an empty list would return every enabled
        // team.
        if (teamMembersDos == null || teamMembersDos.size() <= 0) {
            return List.of();
        }

        return listByTeamIds(teamMembersDos.stream().map(TeamMembersDO::getTeamId).toList())
                .stream().map(tdo -> {
                    HospitalEnumRespDTO enumRespDTO = new HospitalEnumRespDTO();
                    enumRespDTO.setValue(tdo.getId());
                    enumRespDTO.setLabel(tdo.getName());
                    return enumRespDTO;
                }).toList();
    }

    /**
     * Like getTeamById, but meant for a WeChat viewer. It returns null when there are no detail
     * rows, loads no scenes, and adds each member's department name and the hospital's org name.
     * Members linked to the given WeChat user are flagged as friends.
     */
    @Override
    public TeamRespDTO getTeamDetailById(String id, String wxUserId) {
        List<TeamUserDetailDO> teamUserDetails = teamMapper.selectTeamUserDetail(id);
        if (teamUserDetails == null || teamUserDetails.isEmpty()) {
            return null;
        }

        TeamRespDTO respDTO = new TeamRespDTO();

        respDTO.setTeamId(id);
        respDTO.setName(teamUserDetails.get(0).getTeamName());
        respDTO.setType(teamUserDetails.get(0).getType());
        respDTO.setProfile(teamUserDetails.get(0).getProfile());
        respDTO.setLogoUrl(teamUserDetails.get(0).getLogoUrl());
        respDTO.setLogoId(teamUserDetails.get(0).getLogoId());
        respDTO.setRemark(teamUserDetails.get(0).getRemark());
        respDTO.setHospId(teamUserDetails.get(0).getHospId());

        respDTO.setLeaderIdList(new ArrayList<>());
        respDTO.setLeaders(new ArrayList<>());

        // 输出团队成员集合
        List<TeamMemberRespDTO> teamMembers = new ArrayList<>();

        // Department ids of all rows, deduplicated, are resolved in one call for the team's
        // hospital. Members whose department is missing from the map get no department name.
        List<String> departmentIds = teamUserDetails.stream().map(TeamUserDetailDO::getDepartment).distinct().toList();

        final Map<String, HospitalDeptDO> deptDOMap = hospitalDeptService.
                getMapInIdsAndHospId(departmentIds, respDTO.getHospId());

        final HospitalOrgDO orgDO = orgService.getHospitalOrg(respDTO.getHospId());

        List<String> userIds = new ArrayList<>();
        // Users linked to wxUserId. Without a wxUserId the list stays empty and no member is
        // flagged; isFriend is only ever set to true, otherwise left unset.
        if (StringUtils.isNotEmpty(wxUserId)) {
            userIds = hospitalUserPatientsUserMapper.listByParams(
                            UserWxUserParamsVO.builder().patientUserId(wxUserId).build()
                    ).stream()
                    .map(HospitalUserWxUserDO::getUserId)
                    .toList();
        }

        for (TeamUserDetailDO teamUserDetailDO : teamUserDetails) {
            if (teamUserDetailDO.getTMemberId() == null || "".equals(teamUserDetailDO.getTMemberId())) {
                continue;
            }

            TeamMemberRespDTO teamMemberRespDTO = new TeamMemberRespDTO();
            teamMemberRespDTO.setId(teamUserDetailDO.getTMemberId());
            teamMemberRespDTO.setMemberId(teamUserDetailDO.getUserId());
            teamMemberRespDTO.setCanFriends(StatusEnum.getMessage(teamUserDetailDO.getCanFriends()));
            teamMemberRespDTO.setIsLeader(TeamMemberEnum.getEnumByIsLeader(teamUserDetailDO.getIsLeader()));
            teamMemberRespDTO.setMemberName(teamUserDetailDO.getUserName());
            teamMemberRespDTO.setWechatId(teamUserDetailDO.getUserWechatId());

            teamMemberRespDTO.setExternalName(StatusEnum.getMessage(teamUserDetailDO.getExternalName()));
            teamMemberRespDTO.setMemberDesc(teamUserDetailDO.getUserDesc());
            teamMemberRespDTO.setMemberPosition(teamUserDetailDO.getUserPosition());
            teamMemberRespDTO.setMemberAvatar(teamUserDetailDO.getUserAvatar());
            teamMemberRespDTO.setSorted(teamUserDetailDO.getSorted());

            teamMemberRespDTO.setMemberQrCode(teamUserDetailDO.getUserMpQrCode());

            if (TeamMemberEnum.LEADER.getIsLeader().equals(teamUserDetailDO.getIsLeader())) {
                respDTO.getLeaders().add(new TeamRespDTO.TeamLeader(
                        teamUserDetailDO.getUserId(),
                        teamUserDetailDO.getUserName()
                ));
                respDTO.getLeaderIdList().add(teamUserDetailDO.getUserId());
            }
            if (userIds.contains(teamUserDetailDO.getUserId())) {
                teamMemberRespDTO.setIsFriend(true);
            }

            if (deptDOMap.containsKey(teamUserDetailDO.getDepartment())) {
                teamMemberRespDTO.setDepartmentName(deptDOMap.get(teamUserDetailDO.getDepartment()).getName());
            }

            // Every member gets the same hospital name, taken from the team's organisation when
            // one is found.
            if (orgDO != null) {
                teamMemberRespDTO.setHospitalName(orgDO.getOrgName());
            }

            teamMembers.add(teamMemberRespDTO);
        }

        respDTO.setTeamMembers(sortTeamMemberList(teamMembers));

        return respDTO;
    }

    /**
     * 按照sorted排序
     */
    private List<TeamMemberRespDTO> sortTeamMemberList(List<TeamMemberRespDTO> tmdoList) {

        // Null or empty input is returned unchanged. The sort uses the natural order of sorted, so
        // a member with a null sorted value throws NullPointerException. The stream sort is
        // stable, keeping query order among equal values.
        if (tmdoList == null || tmdoList.size() == 0) {
            return tmdoList;
        }
        // 创建一个排序器（Comparator）来指定排序的字段
        Comparator<TeamMemberRespDTO> comparator = Comparator.comparing(TeamMemberRespDTO::getSorted);
        // 使用stream进行排序
        return tmdoList.stream()
                .sorted(comparator)
                .collect(Collectors.toList());
    }


}
