/*
 * Manages patient groups: dropdown options, a paged list limited to the login user's teams, create
 * or update, delete, status changes, and member counts. A group stores its user ids as one
 * comma-joined string in userId and its tag rules as JSON in tagListContent. Reads turn these back
 * into lists. Status "1" marks an enabled group, and setting status "0" or deleting a group first
 * deactivates the group's plans through PlanLibService. Finding the groups that contain a patient,
 * or whose tag rules match a tag name, runs one task per enabled group through MultiThreadExecutor
 * and keeps the non-null results.
 */
package np.module.base.service.patient;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.patient.dto.req.GroupListRepDTO;
import np.module.base.api.patient.dto.req.GroupNameListReqDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.resp.GroupListRespDTO;
import np.module.base.api.patient.dto.resp.GroupNameListRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.tag.dto.TagListOptionDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.hospital.HospitalUserPatientsUserMapper;
import np.module.base.dal.mysql.patient.PatientsGroupMapper;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.enums.tag.TagConditionEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.patient.vo.PatientGroupVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.util.MultiThreadExecutor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PatientsGroupServiceImpl extends ServiceImpl<PatientsGroupMapper, PatientsGroupDO> implements PatientsGroupService {

    private final static Logger log = LoggerFactory.getLogger(PatientsGroupServiceImpl.class);

    @Resource
    private PatientsGroupMapper patientsGroupMapper;

    @Resource
    private TeamService teamService;

    @Resource
    private HospitalUserService userService;

    @Resource
    private PlanLibService planLibService;

    @Resource
    private PatientsTeamService patientsTeamService;

    @Resource
    private PatientsService patientsService;
    @Resource
    private HospitalUserPatientsUserMapper hospitalUserPatientsUserMapper;

    @Override
    public List<GroupNameListRespDTO> getGroupList(GroupNameListReqDTO groupNameListReqDTO) {
        // Hospital id is always filtered; team id and status narrow the list only when the request
        // supplies them.
        List<PatientsGroupDO> hpgDOList = list(new QueryWrapper<PatientsGroupDO>().lambda()
                .eq(PatientsGroupDO::getHospId, groupNameListReqDTO.getHospId())
                .eq(groupNameListReqDTO.getTeamId() != null, PatientsGroupDO::getTeamId, groupNameListReqDTO.getTeamId())
                .eq(StringUtils.isNotEmpty(groupNameListReqDTO.getStatus()), PatientsGroupDO::getStatus, groupNameListReqDTO.getStatus()));
        // Each group becomes a value/label pair: the group id as value and the group name as
        // label.
        return hpgDOList.stream().map(pgdo -> {
            GroupNameListRespDTO dto = new GroupNameListRespDTO();
            dto.setValue(pgdo.getId());
            dto.setLabel(pgdo.getName());
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    public PageResult<GroupListRespDTO> getGroupPageList(GroupListRepDTO repDTO) {
        // A caller with no login info or an empty user id gets AUTH_NOT_LOGIN before any query
        // runs.
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if (loginUserAuth == null || StringUtil.isEmpty(loginUserAuth.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // Results are ordered newest first by creation time, within the request's hospital.
        LambdaQueryWrapper<PatientsGroupDO> wrapper = new QueryWrapper<PatientsGroupDO>()
                .lambda()
                .eq(PatientsGroupDO::getHospId, repDTO.getHospId())
                .orderByDesc(PatientsGroupDO::getCreateTime);
        if (StringUtils.isNotEmpty(repDTO.getTeamId())) {
            // -1 表示查询公共分组：团队为空或团队为 -1
            if ("-1".equals(repDTO.getTeamId())) {
                // Public groups are those whose team id is null or "-1". This branch does no
                // team-membership check, so any logged-in user can page them.
                wrapper.and(w -> w.isNull(PatientsGroupDO::getTeamId).or().eq(PatientsGroupDO::getTeamId, repDTO.getTeamId()));
            } else {
                // A non sys_admin user asking for a team outside their own team ids gets an empty
                // page rather than an error.
                if (!RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())
                        && (loginUserAuth.getTeamIds() == null || !loginUserAuth.getTeamIds().contains(repDTO.getTeamId()))) {
                    return PageResult.empty();
                }
                wrapper.eq(PatientsGroupDO::getTeamId, repDTO.getTeamId());
            }
        } else {
            // With no team filter, sys_admin sees every group of the hospital. Other users see
            // only groups of their teams, and a user with no teams returns early with an empty
            // page instead of building an IN clause with no values.
            if (!RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())) {
                if (loginUserAuth.getTeamIds() == null || loginUserAuth.getTeamIds().isEmpty()) {
                    return PageResult.empty();
                }
                wrapper.in(PatientsGroupDO::getTeamId, loginUserAuth.getTeamIds());
            }
        }
        // Keyword search is a LIKE match on the group name; null and empty keywords are both
        // ignored.
        if (repDTO.getKeywords() != null && !"".equals(repDTO.getKeywords())) {
            wrapper.like(PatientsGroupDO::getName, repDTO.getKeywords());
        }
        if (repDTO.getStatus() != null && !"".equals(repDTO.getStatus())) {
            wrapper.eq(PatientsGroupDO::getStatus, repDTO.getStatus());
        }
        // Page number and page size are passed straight from the request to the MyBatis-Plus Page.
        Page<PatientsGroupDO> page = patientsGroupMapper.selectPage(
                new Page<>(repDTO.getPageNo(), repDTO.getPageSize()),
                wrapper
        );
        if (page != null && !page.getRecords().isEmpty()) {
            List<PatientsGroupDO> records = page.getRecords();
            // Team names are fetched in one call for the whole page, keyed by team id. A group
            // whose team id is null or not found keeps no team name.
            Map<String, TeamDO> mapInTeamIds = teamService.getMapInTeamIds(records.stream().map(PatientsGroupDO::getTeamId).collect(Collectors.toList()));
            // 创建者
            Map<String, HospitalUserDO> map = userService.mapInIDsAndHospId(records.stream().map(PatientsGroupDO::getCreator).collect(Collectors.toList()), repDTO.getHospId());
            return new PageResult<>(records.stream().map(pgdo -> {
                // Properties are copied first, so when the creator lookup below finds no user, the
                // creator field keeps the value copied from the group.
                GroupListRespDTO dto = BeanUtil.copyProperties(pgdo, GroupListRespDTO.class);
                if (mapInTeamIds.get(pgdo.getTeamId()) != null) {
                    dto.setTeamName(mapInTeamIds.get(pgdo.getTeamId()).getName());
                }
                if (map.get(pgdo.getCreator()) != null) {
                    dto.setCreator(map.get(pgdo.getCreator()).getName());
                }
                if (!StrUtil.isEmpty(pgdo.getUserId())) {
                    // Reverses the comma join done in addGroup, for example "u1,u2" becomes ["u1",
                    // "u2"].
                    dto.setUserList(Arrays.asList(pgdo.getUserId().split(",")));
                }
                if (StringUtils.isNotEmpty(pgdo.getTagListContent())) {
                    dto.setIncludeTagList(JSON.parseArray(pgdo.getTagListContent(), TagListOptionDTO.class));
                }
                // The stored status code is replaced by its StatusEnum message text for display.
                dto.setStatus(StatusEnum.getMessage(pgdo.getStatus()));
                return dto;
            }).collect(Collectors.toList()), page.getTotal());
        }
        return PageResult.empty();
    }

    @Override
    public Boolean addGroup(PatientGroupVO repDTO) {
        // A non-empty id in the request means update; otherwise a new group is inserted with a
        // generated id.
        PatientsGroupDO pgdo = BeanUtil.copyProperties(repDTO, PatientsGroupDO.class);
        List<TagListOptionDTO> includeTagList = repDTO.getIncludeTagList();
        // A null tag list leaves tagListContent as it came from the property copy; a non-null list
        // is stored as a JSON array.
        if (includeTagList != null) {
            pgdo.setTagListContent(JSON.toJSONString(includeTagList));
        }
        if (repDTO.getUserList() != null) {
            // User ids are stored as one string, for example ["u1", "u2"] becomes "u1,u2".
            pgdo.setUserId(String.join(",", repDTO.getUserList()));
        }
        if (pgdo.getId() != null && !"".equals(pgdo.getId())) {
            // 更新已有分组
            return updateById(pgdo);
        }
        // 创建分组
        pgdo.setId(IdUtil.fastSimpleUUID());
        // The id is a UUID without dashes from IdUtil.fastSimpleUUID; the result is the boolean
        // returned by save.
        return save(pgdo);
    }

    @Override
    public void deleteGroupById(String id) {
        // 1、停用分组下的计划
        // 2、删除分组
        if (StringUtils.isNotEmpty(id)) {
            // Plans are deactivated before the group row is removed; an empty or null id does
            // nothing at all.
            planLibService.deactivatePlanByGroupId(id);
            patientsGroupMapper.deleteGroupById(id);
        }
    }

    @Override
    public Map<String, PatientsGroupDO> mapInGroupIds(List<String> ids) {
        // Null or empty input returns an empty map without querying; otherwise the map is keyed by
        // group id.
        if (ids == null || ids.isEmpty()) {
            return new HashMap<>();
        }
        return list(new QueryWrapper<PatientsGroupDO>().lambda().in(PatientsGroupDO::getId, ids))
                .stream().collect(Collectors.toMap(PatientsGroupDO::getId, pgdo -> pgdo));
    }

    /**
     * Runs in one transaction, so the status update and the plan deactivation roll back together
     * when either throws.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void changeStatus(String groupId, String status) {
        PatientsGroupDO byId = this.getById(groupId);
        if (byId == null) {
            // An unknown group id raises error 1002009001 and nothing is written.
            throw ServiceExceptionUtil.exception(new ErrorCode(1002009001, "客户分组不存在"));
        }
        byId.setStatus(status);
        updateById(byId);
        // Only status "0" deactivates the group's plans; any other value is just stored.
        if ("0".equals(status)) {
            planLibService.deactivatePlanByGroupId(byId.getId());
        }
    }

    @Override
    public List<String> listGroupIdByPatientId(String patientId, List<String> teamIdList) {
        // 如果teamIdList为空则使用公有库及患者所属的所有团队
        if (teamIdList == null || teamIdList.size() == 0) {
            // When no teams are given, a new list is built from the public library id "-1" plus
            // every team the patient belongs to.
            teamIdList = new ArrayList<>();
            teamIdList.add("-1"); // 公有库的id
            List<PatientsTeamDO> teams = patientsTeamService.listInPatientIdsAndTeamId(List.of(patientId), null);
            if (teams != null && teams.size() > 0) {
                // A patient can appear in several team rows, so team ids are de-duplicated before
                // the IN query.
                teamIdList.addAll(teams.stream().map(PatientsTeamDO::getTeamId).distinct().collect(Collectors.toList()));
            }
        }
        // 查询这些团队下的分组
        List<PatientsGroupDO> list = list(new QueryWrapper<PatientsGroupDO>().
                        lambda()
                        .eq(PatientsGroupDO::getStatus, "1") // 仅查询开启的分组信息
                        .in(PatientsGroupDO::getTeamId, teamIdList)
        );

        // 由于要针对每个分组进行查询，所以这里采用并行方式进行查询
        List<String> result = new ArrayList<>();
        // One task per enabled group asks patientsService for that group's patients, filtered by
        // the group's team and this patient id. The task returns the group id when the patient id
        // is among the results, and null otherwise.
        List<Supplier<String>> tasks = new ArrayList<>();
        list.stream().forEach(pgdo -> {
            Supplier<String> s = () -> {
                if (patientsService.getListByGroupIdAndOther(pgdo.getId(),
                                PatientReqDTO.builder().teamId(pgdo.getTeamId()).patientId(patientId).build()
                        ).stream().map(PatientsDO::getId).distinct().toList().contains(patientId)) {
                    // result is only filled after all tasks finish, so while the tasks run this
                    // check sees an empty list.
                    if (!result.contains(pgdo.getId())) {
                        return pgdo.getId();
                    }
                }
                return null;
            };
            tasks.add(s);
        });
        // Runs the per-group tasks and returns their results. Null results mean the patient is not
        // in that group and are dropped below.
        List<String> s = MultiThreadExecutor.executeTasks(tasks);
        s.stream().forEach(item -> {
            if (item != null) {
                result.add(item);
            }
        });
        return result;
    }

    @Override
    public void syncPersonNumForPatientGroup() {
        // 1. 根据每个分组的id 查询对应分组的用户id 根据用户id的结果求出人数
        final List<PatientsGroupDO> list = this.list(new QueryWrapper<PatientsGroupDO>().lambda()
                .orderByDesc(PatientsGroupDO::getCreateTime));

        // With no groups there is nothing to count, so the method logs and returns before any
        // patient query.
        if (list == null || list.isEmpty()) {
            log.info("没有需要同步的分组数据");
            return;
        }

        final long startTime = System.currentTimeMillis();
        log.info("开始同步患者分组人数，共 {} 个分组", list.size());

        // 2. 批量查询所有分组的患者ID列表
        final List<String> groupIds = list.stream().map(PatientsGroupDO::getId).collect(Collectors.toList());
        // One batched call maps each group id to its patient ids, instead of one query per group.
        final Map<String, List<String>> groupPatientsMap = patientsService.listPatientIdsByGroupIdsBatch(groupIds, null);

        // 3. 并行处理，准备批量更新的数据
        final List<PatientsGroupDO> toUpdateList = Collections.synchronizedList(new ArrayList<>());
        final AtomicInteger successCount = new AtomicInteger();
        final AtomicInteger failedCount = new AtomicInteger();

        // Groups are processed on a parallel stream. Their entities are collected in a
        // synchronized list, and atomic counters count successes and failures across threads.
        list.parallelStream().forEach(pgdo -> {
            try {
                final long singleStartTime = System.currentTimeMillis();
                // 从批量查询结果中获取当前分组的患者列表
                final List<String> patientIds = groupPatientsMap.getOrDefault(pgdo.getId(), Collections.emptyList());
                if (patientIds == null || patientIds.isEmpty()) {
                    pgdo.setPersonNum(0);
                } else {
                    pgdo.setPersonNum(patientIds.size());
                }
                toUpdateList.add(pgdo);
                successCount.addAndGet(1);
                // The running number in the log follows completion order on the parallel threads,
                // not list order.
                log.info("{}. {}, 查询患者人数：{}，耗时：{} 毫秒", successCount.get(), pgdo.getName(), pgdo.getPersonNum(), System.currentTimeMillis() - singleStartTime);
            } catch (Exception ex) {
                failedCount.addAndGet(1);
                log.error("处理分组 {} 时发生异常", pgdo.getName(), ex);
            }
        });

        // 4. 批量更新数据库
        if (!toUpdateList.isEmpty()) {
            try {
                // One batch update writes every counted group. If it throws, each group is updated
                // on its own, so one bad row does not block the rest; a row that still fails is
                // logged and skipped.
                this.updateBatchById(toUpdateList);
                log.info("批量更新完成，成功: {}, 失败: {}, 总耗时: {}ms",
                        successCount.get(), failedCount.get(), System.currentTimeMillis() - startTime);
            } catch (Exception ex) {
                log.error("批量更新分组人数失败", ex);
                // 如果批量更新失败，回退到逐个更新
                toUpdateList.forEach(pgdo -> {
                    try {
                        this.updateById(pgdo);
                    } catch (Exception updateEx) {
                        log.error("更新分组 {} 失败", pgdo.getName(), updateEx);
                    }
                });
            }
        }
    }

    @Override
    public List<PatientRespDTO> getPatients(String id, String teamId, String keyword) {
        // The keyword is passed as the patient name filter, together with the group id and team
        // id.
        PatientReqDTO reqDTO = PatientReqDTO.builder().groupId(id).teamId(teamId).patientName(keyword).build();
        return this.patientsService.getPatientRespDTOList(reqDTO);
    }

    @Override
    public List<PatientsGroupDO> listGroupIdByTagName(String tagName, List<String> teamIdList) {
        // An empty tag name returns null, not an empty list.
        if (StringUtil.isEmpty(tagName)) return null;
        // Team ids narrow the search only when the list is non-empty; otherwise every enabled
        // group is checked.
        List<PatientsGroupDO> list = list(new QueryWrapper<PatientsGroupDO>().
                lambda()
                .eq(PatientsGroupDO::getStatus, "1") // 仅查询开启的分组信息
                .in(teamIdList != null && teamIdList.size() > 0, PatientsGroupDO::getTeamId, teamIdList));
        List<PatientsGroupDO> groupList = new ArrayList<>();
        var tasks = new ArrayList<Supplier<PatientsGroupDO>>();
        for (var groupDO : list) {
            tasks.add(() -> {
                // Groups with no stored tag rules, or an empty rule list, never match.
                List<TagListOptionDTO> tagList = JSON.parseArray(groupDO.getTagListContent(), TagListOptionDTO.class);
                if (tagList == null || tagList.size() == 0)
                    return null;
                for (var temp : tagList) {
                    // Rules without a validate value are skipped.
                    if (StringUtil.isEmpty(temp.getValidateValue()))
                        continue;
                    TagConditionEnum tce = TagConditionEnum.castFromCode(temp.getCondition());
                    // A validate value holds alternatives separated by "||", for example
                    // "vip||new" gives ["vip", "new"].
                    List<String> conditionTargetValue = Arrays.stream(temp.getValidateValue().split("\\|\\|")).toList();
                    // EQUALS needs the tag name to equal one of the alternatives exactly: "vip"
                    // matches ["vip", "new"], but "vip2" does not.
                    if (TagConditionEnum.EQUALS == tce) {
                        if (conditionTargetValue.contains(tagName)) {
                            return groupDO;
                        }
                    } else if (TagConditionEnum.INCLUDE == tce) {
                        // INCLUDE matches when the tag name contains any alternative as a
                        // substring: "vip2" matches ["vip"]. Rules with any other condition never
                        // match, and the first matching rule returns the group.
                        if (conditionTargetValue.stream().anyMatch(s -> tagName.contains(s))) {
                            return groupDO;
                        }
                    }
                }
                return null;
            });
        }
        // Non-null task results are the matching groups; groups with no matching rule return null
        // and are left out.
        List<PatientsGroupDO> results = MultiThreadExecutor.executeTasks(tasks);
        results.stream().forEach(item -> {
            if (item != null) {
                groupList.add(item);
            }
        });
        return groupList;
    }
}
