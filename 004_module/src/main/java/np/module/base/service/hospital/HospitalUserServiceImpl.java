/*
 * Serves hospital staff accounts stored through MyBatis-Plus and links them to teams, departments,
 * roles, WeChat patient bindings and tags. A staff record can be reached by its string primary
 * key, by a numeric userId or by its WeChat id, and getUserById, mapInIDsAndHospId and the login
 * helpers accept any of these forms. userTree groups departments by parent, recurses through
 * dgDepart from the key "0", attaches the users of each department and then prunes empty branches
 * with clearEmptyDept. The login helpers read the current principal from SecurityFrameworkUtils,
 * resolve it to a staff record and add the role and, for non-admins, the team ids.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.object.BeanUtils;
import np.framework.security.core.LoginUser;
import np.framework.security.core.util.SecurityFrameworkUtils;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.hospital.dto.resp.UserRespDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.tag.dto.req.TagLibRecordReqDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.api.team.dto.req.TeamMemberReqDTO;
import np.module.base.api.user.dto.UserStructureRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.role.RoleDictDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.hospital.HospitalUserMapper;
import np.module.base.dal.mysql.patient.PatientsMapper;
import np.module.base.dal.mysql.tag.TagLibRecordMapper;
import np.module.base.dal.mysql.team.TeamMembersMapper;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.role.RoleDictService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.enums.ErrorCodeConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class HospitalUserServiceImpl extends ServiceImpl<HospitalUserMapper, HospitalUserDO> implements HospitalUserService {

    /**
     * Written to only by getLoginUserInfo, for a principal with no staff record and for calls made
     * without a login.
     */
    private static final Logger log = LoggerFactory.getLogger(HospitalUserServiceImpl.class);
    @Resource
    private HospitalUserMapper hospitalUserMapper;

    @Resource
    private TeamMembersMapper teamMembersMapper;

    @Resource
    private TeamService teamService;

    @Resource
    private PatientsMapper patientsMapper;

    @Resource
    private PatientsService patientsService;

    @Resource
    private TagLibRecordMapper tagLibRecordMapper;

    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Resource
    private TagLibService tagLibService;

    @Resource
    private HospitalDeptService departmentService;

    @Resource
    private HospitalUserDeptService userDeptService;

    @Resource
    private HospitalUserWxUserService hospitalUserWxUserService;

    @Resource
    private RoleDictService roleDictService;

    /**
     * A null hospitalId drops the condition, so the users of every hospital are returned. An empty
     * string is not dropped and filters on an empty hosp id.
     */
    @Override
    public List<HospitalUserDO> getUsersByHospitalId(String hospitalId) {
        LambdaQueryWrapper<HospitalUserDO> hospitalUserDaoLambdaQueryWrapper = new QueryWrapper<HospitalUserDO>().lambda()
                .eq(hospitalId != null, HospitalUserDO::getHospId, hospitalId);
        return list(hospitalUserDaoLambdaQueryWrapper);
    }


    @Resource
    private TeamMembersService teamMembersService;

    @Resource
    private HospitalOrgService orgService;

    @Override
    public void updateUser(HospitalUserDO req) {
        hospitalUserMapper.updateById(req);
    }

    /**
     * Passing a null entity to update means only the set clause is written. The status string is
     * stored as given, and an unknown userid changes nothing and raises no error.
     */
    @Override
    public void changeUserStatus(String userid, String status) {
        LambdaUpdateWrapper<HospitalUserDO> wrapper = new UpdateWrapper<HospitalUserDO>()
                .lambda()
                .eq(HospitalUserDO::getId, userid);
        update(null, wrapper.set(HospitalUserDO::getStatus, status));
    }

    @Override
    public List<HospitalUserDO> getUserInIDsAndHospId(List<String> usersId, String hospitalID) {
        // Returns early so that no IN clause is built from a null or empty id list.
        if (usersId==null || usersId.isEmpty())return new ArrayList<>();
        LambdaQueryWrapper<HospitalUserDO> hospitalUserDaoLambdaQueryWrapper = new QueryWrapper<HospitalUserDO>().lambda()
                .eq(HospitalUserDO::getHospId, hospitalID);
        hospitalUserDaoLambdaQueryWrapper.in(HospitalUserDO::getId, usersId);
        return list(hospitalUserDaoLambdaQueryWrapper);
    }

    /**
     * ids may mix string primary keys and numeric userIds, and ids must not be null. Each entry
     * that parses as a long also goes into longIds. Non-numeric entries are skipped silently. The
     * and(...) wraps the id OR in parentheses so the hospital and enabled-status filters still
     * apply to both branches. For example, ["abc","42"] gives longIds [42]. A row with id "abc" is
     * keyed "abc", and a row with userId 42 is keyed "42". A row that matches both forms is stored
     * under both keys.
     */
    @Override
    public Map<String, HospitalUserDO> mapInIDsAndHospId(List<String> ids, String hospId) {
        LambdaQueryWrapper<HospitalUserDO> wrapper = new QueryWrapper<HospitalUserDO>().lambda()
                .eq(hospId != null && !"".equals(hospId),HospitalUserDO::getHospId, hospId)
                .eq(HospitalUserDO::getStatus, StatusEnum.ENABLE.getStatus());
        List<Long> longIds = new ArrayList<>();
        // With an empty ids list no id filter is added, so every enabled user of the hospital is
        // loaded. The map still stays empty, because nothing matches ids or longIds.
        if (!ids.isEmpty()){
            ids.forEach(s-> {try {longIds.add(Long.parseLong(s));
            } catch (NumberFormatException e) {
            }});
            if (!longIds.isEmpty()) {
                wrapper.and(wrapper1 -> wrapper1.in(HospitalUserDO::getUserId, longIds).or()
                        .in(HospitalUserDO::getId, ids));
            } else {
                wrapper.in(HospitalUserDO::getId, ids);
            }
        }
        Map<String, HospitalUserDO> user = new HashMap<>();
        List<HospitalUserDO> list = list( wrapper);
        list.forEach(hudo->{
            if (ids.contains(hudo.getId())) user.put(hudo.getId(), hudo);
            if (longIds.contains(hudo.getUserId())) user.put(String.valueOf(hudo.getUserId()), hudo);});
        return user;
    }

    /**
     * The hospital filter is skipped when hospitalId is null or empty. If several rows share the
     * WeChat id, the first one the query returns is used. If none match, the result is null.
     */
    @Override
    public HospitalUserDO getUserByWechatId(String wxUserId, String hospitalId) {
        LambdaQueryWrapper<HospitalUserDO> wrapper = new QueryWrapper<HospitalUserDO>().lambda()
                .eq(hospitalId != null && !"".equals(hospitalId),HospitalUserDO::getHospId, hospitalId)
                .eq(HospitalUserDO::getWechatId, wxUserId);
        List<HospitalUserDO> list = list( wrapper);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void updateBatchInId(List<HospitalUserDO> updateUserDOList) {
        updateBatchById(updateUserDOList);
    }

    @Override
    public List<HospitalUserDO> getAbleUserByHospId(String hospId) {
        LambdaQueryWrapper<HospitalUserDO> hospitalUserDaoLambdaQueryWrapper = new QueryWrapper<HospitalUserDO>().lambda()
                .eq(HospitalUserDO::getHospId, hospId)
                .eq(HospitalUserDO::getStatus, StatusEnum.ENABLE.getStatus());
        return list(hospitalUserDaoLambdaQueryWrapper);
    }

    @Override
    public List<UserStructureRespDTO> userTree(String hospitalId, String teamId, String structureType, String keywords) {
        //获取根机构
        HospitalOrgDO rootOrg = orgService.getHospitalOrg(hospitalId);
        //通过teamId获取的使用用户id
        Set<String> teamUserIds = new HashSet<>();
        if (teamId != null && !teamId.isEmpty()){
            teamUserIds = teamMembersService.getMembersByTeamId(teamId).stream().map(TeamMembersDO::getUserId).collect(Collectors.toSet());
        }
        //获取用户和部门映射表
        Map<String, List<UserStructureRespDTO.UserSimple>> deptUsers = userDeptService.mapDeptIdInUserIds(teamUserIds.stream().toList(),keywords,hospitalId);
        if ("user".equals(structureType)) {
            //只用user的情况
            UserStructureRespDTO dto = new UserStructureRespDTO();
            dto.setUsers(deptUsers.values().stream().flatMap(Collection::stream).toList());
            dto.setDepartId(rootOrg.getId());
            dto.setDepartName(rootOrg.getOrgName());
            return List.of(dto);
        }
        //左树逻辑
        //获取组织结构，并且保存到map中
        List<HospitalDeptDO> hospitalDeptDaoList = departmentService.listByHospId(hospitalId);
        Set<String> departIds = new HashSet<>();
        HashMap<String, List<UserStructureRespDTO>> deptMap = new HashMap<>();
        // Department nodes are grouped by parentId. dgDepart looks up children by a node's
        // deptWechatId, so a parentId is compared with the parent's WeChat department id, not its
        // primary key.
        hospitalDeptDaoList.stream().forEach(hddo -> {
            if (!deptMap.containsKey(hddo.getParentId()))deptMap.put(hddo.getParentId(), new ArrayList<>());
            UserStructureRespDTO dto = new UserStructureRespDTO();
            dto.setDepartId(hddo.getId());
            dto.setDeptWechatId(hddo.getWechatId());
            dto.setType("depart");
            dto.setDepartOrder(hddo.getDeptOrder());
            dto.setUsers(new ArrayList<>());
            dto.setDepartments(new ArrayList<>());
            // A department whose WeChat id is "1" and whose name is blank is shown with the root
            // organisation's name.
            if ("1".equals(hddo.getWechatId()) && (hddo.getName()==null || hddo.getName().isEmpty())){
                dto.setDepartName(rootOrg.getOrgName());
            }else {
                dto.setDepartName(hddo.getName());
            }
            deptMap.get(hddo.getParentId()).add(dto);
            departIds.add(hddo.getId());
        });
        //递归将组织和用户结合
        List<UserStructureRespDTO> dgDepart = dgDepart("0", departIds, deptMap, deptUsers);
        clearEmptyDept(dgDepart);
        return dgDepart;
    }

    /**
     * Walks the list from the end so that remove(i) never shifts an index not yet visited. A node
     * is kept if it has users or sub-departments and is then pruned recursively. The keep decision
     * is made before its children are pruned, so a node whose sub-departments all turn out empty
     * stays, holding an empty list. Null entries are left in place. The list must be mutable; the
     * ArrayLists built in userTree are.
     */
    private void clearEmptyDept(List<UserStructureRespDTO> list ){
        if (list==null || list.isEmpty())return;
        int i = list.size() - 1;
        while (i >=0){
            UserStructureRespDTO dto = list.get(i);
            if (dto != null){
                if ((dto.getUsers()!=null && !dto.getUsers().isEmpty()) ||
                        dto.getDepartments()!=null && !dto.getDepartments().isEmpty()){
                    clearEmptyDept(dto.getDepartments());
                }else {
                    list.remove(i);
                }
            }
            i--;
        }
        return;
    }

    @Override
    public List<UserRespDTO> listByHospIdAndKeyword(String hospId, String keywords) {
        //直接获取用户信息
        UserLoginInfoRespDTO loginUser = getLoginUserInfo();
        //根据角色获取对应项目成员
        List<String> visibleUserId = new ArrayList<>();
        // Any role other than team_manager and team_member leaves visibleUserId empty. No id
        // filter is then applied, and every user of the hospital that matches the keyword is
        // listed.
        if (RoleTypeEnum.team_manager.name().equals(loginUser.getRole())){
            //项目经理可以看到其项目下的所有成员,需要先查询到对应项目成员的基本信息
            visibleUserId = teamMembersService.visibleUsers(loginUser.getId());
            if (visibleUserId == null || visibleUserId.isEmpty()) return new ArrayList<>();
        }else if (RoleTypeEnum.team_member.name().equals(loginUser.getRole())){
            //非项目经理只可以看到自己
            visibleUserId.add(loginUser.getId());
        }
        //查询对应角色的用户列表
        List<UserRespDTO> userRespDTOS = new ArrayList<>();
        QueryWrapper<HospitalUserDO> wrapper = new QueryWrapper<HospitalUserDO>();
        // The keyword is a substring match on the name and is skipped when null or empty.
        wrapper.lambda().eq(HospitalUserDO::getHospId, hospId)
                .like(keywords != null && !keywords.isEmpty(), HospitalUserDO::getName, keywords);
        if (visibleUserId.size() > 0) wrapper.lambda().in(HospitalUserDO::getId, visibleUserId);
        List<HospitalUserDO> hospitalUserDaos = list(wrapper);
        if (hospitalUserDaos == null || hospitalUserDaos.size() == 0) return userRespDTOS;
        //获取用户的角色
        Map<String, String> authIdentityMap = roleDictService.mapIdentityInUserIds(hospitalUserDaos.stream().map(HospitalUserDO::getId).toList());
        //返回的用户返回值设置
        List<UserRespDTO> userRespDTOs = hospitalUserDaos.stream().map(hudo -> {
            UserRespDTO dto = BeanUtils.toBean(hudo, UserRespDTO.class);
            if (authIdentityMap.containsKey(hudo.getId())) {
                dto.setAuthIdentity(authIdentityMap.get(hudo.getId()));
            } else {
                // Users with no entry in the role map are labelled "team_member".
                dto.setAuthIdentity("team_member");
            }
            return dto;
        }).collect(Collectors.toList());
        //返回的结果排序
        List<UserRespDTO> sorted = userRespDTOs.stream()
                .sorted(Comparator.comparing(UserRespDTO::getAuthIdentity))
                .collect(Collectors.toList());
        return sorted;
    }

    @Override
    public List<HospitalUserDO> getHospitalUserList(HospitalUserReqDTO reqDTO) {
        return hospitalUserMapper.getHospitalUserList(reqDTO);
    }

    /**
     * A numeric id is matched against userId, and anything else, including a null id or a number
     * beyond the long range, is matched against the primary key. Either way, a WeChat id equal to
     * the input also matches. "1001" gives userId = '1001' OR wechat_id = '1001', while "u_abc"
     * gives id = 'u_abc' OR wechat_id = 'u_abc'. getOne(wrapper) throws if more than one row
     * matches.
     */
    @Override
    public HospitalUserDO getUserById(String id) {
        LambdaQueryWrapper<HospitalUserDO> wrapper = new LambdaQueryWrapper<>();
        try {
            Long.parseLong(id);
            wrapper.eq(HospitalUserDO::getUserId, id);
        }catch (NumberFormatException e){
            wrapper.eq(HospitalUserDO::getId, id);
        }
        wrapper.or().eq(HospitalUserDO::getWechatId, id);
        return getOne(wrapper);
    }

    /**
     * Returns a set of team ids, not department ids. The numeric login userId is resolved to the
     * staff record, and memberships are then queried by that record's string id.
     */
    @Override
    public Set<String> getUserDataScopeDeptIds(Long userId) {
        HospitalUserDO hospitalUserDO = hospitalUserMapper.selectByUserId(userId);
        String id = hospitalUserDO.getId();
        List<TeamMembersDO> teamMembersDOS = teamMembersMapper.selectTeamMembers(TeamMemberReqDTO.builder().userId(id).build());
        Set<String> set = teamMembersDOS.stream().map(TeamMembersDO::getTeamId).collect(Collectors.toSet());
        return set;

    }

    /**
     * Patients are found through the WeChat users bound to this staff member. patientName narrows
     * the list further. With no bindings the result is empty and no patient query runs.
     */
    @Override
    public List<PatientRespDTO> getPatients(String userId, String patientName) {
        List<HospitalUserWxUserDO> wxUserDOS = hospitalUserWxUserService.listByUserId(userId);
        List<String> wxUserIds = wxUserDOS.stream().map(HospitalUserWxUserDO::getPatientsUserId).toList();
        if (wxUserIds==null || wxUserIds.size()==0)return new ArrayList<>();
        PatientReqDTO reqDTO = PatientReqDTO.builder().wxUserIdList(wxUserIds).patientName(patientName).build();
        return patientsService.getPatientRespDTOList(reqDTO);
    }

    @Override
    public List<TagLibRecordDO> getPatientTag(String patientId) {
        PatientsDO pdo = patientsMapper.selectOne("id", patientId);
        //标签关联记录
        TagOperateStatsRecordReqDTO tosrReqDTO = TagOperateStatsRecordReqDTO.builder().patientId(patientId).build();
        List<String> tagLibRecordIds = tagOperateStatsRecordService.getTagOperateStatsRecordList(tosrReqDTO).stream()
                .map(TagOperateStatsRecordDO::getTagLibRecordId).toList();
        // A patient with no tag statistics records yields an empty list before any tag query runs.
        if (tagLibRecordIds==null || tagLibRecordIds.size()==0)return new ArrayList<>();
        //获取对应的标签
        List<TagLibRecordDO> tagLibRecordDOS = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder().tagLibRecordIds(tagLibRecordIds).build());
        if (tagLibRecordDOS==null || tagLibRecordDOS.size()==0)return new ArrayList<>();
        List<String> parentCodes = tagLibRecordDOS.stream().map(TagLibRecordDO::getParentCode).toList();
        Map<String, TagLibDO> tagLibDOMap = tagLibService.mapInIds(parentCodes);
        //过滤不是基档的标签
        List<TagLibRecordDO> list = tagLibRecordDOS.stream().filter(tlrdo -> {
            TagLibDO tldo = tagLibDOMap.get(tlrdo.getParentCode());
            if (tldo != null && tldo.getIsBaseArchive().equals("1")) return false;
            return true;
        }).collect(Collectors.toList());
        return list;
    }

    /**
     * The staff record is found with any accepted id form. The authority list and role are looked
     * up with the raw userId as passed, so both need that same form to resolve.
     */
    @Override
    public UserLoginInfoRespDTO getLoginInfoById(String userId) {
        HospitalUserDO userById = getUserById(userId);
        List<String> authList = roleDictService.queryUserAuthList(userId);
        UserLoginInfoRespDTO uinfo = BeanUtils.toBean(userById,UserLoginInfoRespDTO.class);
        RoleDictDO role = roleDictService.getRoleByUserId(userId);
        uinfo.setAuthList(authList);
        uinfo.setRole(role.getRoleType());
        // The department name is set only when the stored department id is non-empty and the
        // department exists.
        if (StringUtil.isNotEmpty(userById.getDepartment())){
            HospitalDeptDO byId = departmentService.getById(userById.getDepartment());
            if (Objects.nonNull(byId)){
                uinfo.setDepartmentName(byId.getName());
            }
        }
        // Non-admins get a team id list that starts with the placeholder "-1" and then lists their
        // distinct team ids. This list is never empty, even with no memberships. sys_admin keeps
        // whatever toBean copied.
        if (!RoleTypeEnum.sys_admin.name().equals(uinfo.getRole())){
            List<String> teamIds = teamMembersService.listByMemberId(uinfo.getId()).stream()
                    .map(TeamMembersDO::getTeamId).collect(Collectors.toSet()).stream().toList();
            uinfo.setTeamIds(new ArrayList<>());
            uinfo.getTeamIds().add("-1");
            uinfo.getTeamIds().addAll(teamIds);
        }
        return uinfo;
    }

    /**
     * Never returns null. Without a login, or when no staff record matches, an empty DTO with no
     * id is returned, and callers test getId() for that.
     */
    @Override
    public UserLoginInfoRespDTO getLoginUserInfo() {
        UserLoginInfoRespDTO userLoginInfoRespDTO = new UserLoginInfoRespDTO();
        //1、获取登录用户信息
        LoginUser loginUserid = SecurityFrameworkUtils.getLoginUser();
        if(Objects.nonNull(loginUserid)){
            // 1.1 获取用户信息
            String userUid = "";
            // userUid is preferred. Otherwise the numeric principal id is turned into a string,
            // and getUserById then matches it against userId.
            if (loginUserid.getUserUid()!=null && !loginUserid.getUserUid().isEmpty()){
                userUid = loginUserid.getUserUid();
            }else {
                userUid = String.valueOf(loginUserid.getId());
            }
            HospitalUserDO userById  = getUserById(userUid);
            if (userById==null){
                log.info("登录用户不存在: {}", userUid);
                return userLoginInfoRespDTO;
            }
            userLoginInfoRespDTO = BeanUtils.toBean(userById,UserLoginInfoRespDTO.class);
            // Overwrites any userId copied from the staff record with the principal's numeric id.
            userLoginInfoRespDTO.setUserId(loginUserid.getId());
            // The role is looked up by the staff record's string id, not by the principal's uid.
            RoleDictDO role = roleDictService.getRoleByUserId(userById.getId());
            userLoginInfoRespDTO.setRole(role.getRoleType());
        }else {
            log.info("当前用户未登录: {}", LocalDateTime.now());
        }
        return userLoginInfoRespDTO;
    }

    @Override
    public UserLoginInfoRespDTO getLoginUserAuth() {
        UserLoginInfoRespDTO loginUserInfo = getLoginUserInfo();
        // An unresolved login is returned unchanged, so no team query runs for it.
        if(ObjectUtils.isEmpty(loginUserInfo) || StringUtils.isEmpty(loginUserInfo.getId())){
            return loginUserInfo;
        }
        // Builds the same "-1"-first, de-duplicated team id list as getLoginInfoById.
        if (!RoleTypeEnum.sys_admin.name().equals(loginUserInfo.getRole())){
            List<String> teamIds = teamMembersService.listByMemberId(loginUserInfo.getId()).stream()
                    .map(TeamMembersDO::getTeamId).collect(Collectors.toSet()).stream().toList();
            loginUserInfo.setTeamIds(new ArrayList<>());
            loginUserInfo.getTeamIds().add("-1");
            loginUserInfo.getTeamIds().addAll(teamIds);
        }
        return loginUserInfo;
    }

    @Override
    public UserRespDTO getUserDetail(String userId) {

        // A null or empty id returns null instead of searching.
        if (StringUtil.isEmpty(userId)) {
            return null;
        }
        // 2. 获取用户基础信息
        HospitalUserDO userById = this.getUserById(userId);
        UserRespDTO user = BeanUtils.toBean(userById, UserRespDTO.class);

        // 3. 获取部门信息
        HospitalDeptDO byId = departmentService.getById(userById.getDepartment());
        // The department field is replaced by the department name only when one is found.
        // Otherwise it keeps the value toBean copied from the record.
        if (byId != null && !StringUtil.isEmpty(byId.getName())) {
            user.setDepartment(byId.getName());
        }

        // 4. 获取医院信息
        HospitalOrgDO hospitalOrgById = orgService.getHospitalOrgById(userById.getHospId());
        // The hospital name is filled only when the organisation exists and has a non-empty name.
        if (hospitalOrgById != null && !StringUtil.isEmpty(hospitalOrgById.getOrgName())) {
            user.setHospitalName(hospitalOrgById.getOrgName());
        }

        return user;
    }

    @Override
    public List<UserRespDTO> listByParams(HospitalUserReqDTO params) {
        // At least one of the user id list or WeChat id list must be non-empty. Otherwise an
        // immutable empty list is returned without a query.
        if ((params.getUserIdList() == null || params.getUserIdList().size() == 0)
            &&(params.getWechatIdList() == null || params.getWechatIdList().size() == 0))
            return List.of();
        return this.getHospitalUserList(params).stream().map(hudo-> BeanUtils.toBean(hudo, UserRespDTO.class)).toList();
    }

    @Override
    public int getTotal(String id) {
        QueryWrapper<HospitalUserDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(HospitalUserDO::getHospId, id);
        // Math.toIntExact throws ArithmeticException if the count exceeds the int range.
        return Math.toIntExact(count(wrapper));
    }

    @Override
    public Page<HospitalUserDO> getPageList(String id, Page<HospitalUserDO> paging) {
        QueryWrapper<HospitalUserDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(HospitalUserDO::getHospId, id);
        // The Page passed in holds the page number and size, and page() fills its records and
        // total for this hospital.
        return  page(paging,wrapper);
    }

    @Override
    public Boolean isLoginUserSuperAdmin() {
        UserLoginInfoRespDTO loginUserInfo = getLoginUserInfo();
        // getLoginUserInfo never returns null, so in practice it is the missing id that raises
        // AUTH_NOT_LOGIN.
        if ((loginUserInfo ==null || StringUtil.isEmpty(loginUserInfo.getId()))){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        return roleDictService.isSuperAdmin(loginUserInfo.getId());
    }

    @Override
    public List<String> getUserTitle(String keywords) {
        // Only the position column is selected and grouped in SQL. Empty strings are then dropped
        // in Java, leaving a list of distinct non-empty titles. A blank keyword matches all
        // positions.
        return list(new LambdaQueryWrapper<HospitalUserDO>()
                .select(HospitalUserDO::getPosition)
                .isNotNull(HospitalUserDO::getPosition)
                .like(StringUtil.isNotEmpty(keywords),HospitalUserDO::getPosition,keywords)
                .groupBy(HospitalUserDO::getPosition)).stream().map(HospitalUserDO::getPosition).filter(StringUtil::isNotEmpty).distinct().toList();
    }

    /**
     * Returns the list stored in deptMap for parentDepartId, mutated in place, or null when the
     * key is absent. Each node gets its department's users, and its children are found by
     * recursing with its deptWechatId as the next parent key. A null departIds attaches users to
     * every node.
     */
    private List<UserStructureRespDTO>  dgDepart(String parentDepartId,Set<String> departIds,
                                                 Map<String,List<UserStructureRespDTO>> deptMap,
                                                 Map<String,List<UserStructureRespDTO.UserSimple>> deptUserMap){
        List<UserStructureRespDTO> list = deptMap.get(parentDepartId);
        if (list==null || list.isEmpty())return list;
        list.forEach(dto->{
            if (null== departIds || departIds.contains(dto.getDepartId())){
                List<UserStructureRespDTO.UserSimple> users = deptUserMap.get(dto.getDepartId());
                // When no users map to a department, the empty list set in userTree is kept, so
                // the users field is never null for these nodes.
                if (users!=null){
                    dto.setUsers(users);
                }
            }
            dto.setDepartments(dgDepart(dto.getDeptWechatId(), departIds, deptMap, deptUserMap));
        });
        return list;
    }

}
