/*
 * Keeps the rows that link patients to a plan's message tasks up to date, each row carrying a
 * start time, a sender and a WeChat user. It also reports which rows are new, re-timed or dropped,
 * so the caller can rebuild messages. saveOrUpdateByPlan picks candidate patients by team, group
 * or hospital and filters them through the blacklist. For each task it then inserts, updates or
 * deletes rows, running one parallel supplier per patient. syncPlanTarget calls it, removes stale
 * pending message receivers and creates messages for the reported rows. The two single-patient
 * variants share getPlanRelatedRespVO, which applies the same start-time rules one task at a time:
 * timeType 1 uses the current time capped at 09:00, and timeTypes 3 and 4 use the latest values of
 * two tag records, with type 4 also gated by isTeamAwarePlanEntry.
 */
package np.module.base.service.plan.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import np.framework.common.pojo.PageResult;
import np.framework.common.util.data.Common;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.plan.dto.req.PlanPatientInfoReqDTO;
import np.module.base.api.plan.dto.req.PlanPatientPageReqDTO;
import np.module.base.api.plan.dto.resp.PlanPatientsListRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.microProgram.education.EducationWardRefDO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.module.base.dal.dataobject.plan.PlanLibDO;
import np.module.base.dal.dataobject.plan.PlanPatientsDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.plan.PlanPatientsMapper;
import np.module.base.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.module.base.service.hospital.HospitalUserWxUserService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.message.MessageService;
import np.module.base.service.microProgram.education.EducationWardRefService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.patient.PatientsBlacklistRecordService;
import np.module.base.service.patient.PatientsGroupService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersAssociationService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanPatientsService;
import np.module.base.service.plan.PlanTaskService;
import np.module.base.service.team.TeamMembersService;
import np.module.system.controller.admin.microProgram.education.vo.EducationWardRefVO;
import np.module.system.controller.admin.patient.vo.PatientAssociationVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;
import np.module.system.controller.admin.plan.vo.PlanPatientParamsVO;
import np.module.system.controller.admin.plan.vo.PlanRelatedRespVO;
import np.module.system.util.MultiThreadExecutor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * The MyBatis-Plus ServiceImpl base gives list, remove, saveBatch, updateBatchById, getOne and
 * page over PlanPatientsDO through PlanPatientsMapper. planPatientsMapper is injected again for
 * the custom selectListByParams query.
 */
@Slf4j
@Service
public class PlanPatientsServiceImpl extends ServiceImpl<PlanPatientsMapper, PlanPatientsDO> implements PlanPatientsService {

    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private HospitalUserWxUserService hospitalUserWxUserService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private PatientsGroupService patientsGroupService;
    @Resource
    private PlanTaskService planTaskService;
    /**
     * Named planService but holds the PlanLibService; it loads the bare plan row and also the plan
     * together with its task list.
     */
    @Resource
    private PlanLibService planService;
    @Resource
    private MessageService messageService;
    @Resource
    private MessageReceiverService messageReceiverService;
    /**
     * Tag records are read through the mapper directly, one fixed tag library id per query.
     */
    @Resource
    private TagOperateStatsRecordMapper tagOperateStatsRecordMapper;
    @Resource
    private PlanPatientsMapper planPatientsMapper;

    @Resource
    private EducationWardRefService educationWardRefService;

    @Resource
    private PatientInHospRecordService patientInHospRecordService;

    @Resource
    private PatientsBlacklistRecordService patientsBlacklistRecordService;

    @Resource
    private PatientsWxUsersAssociationService patientsWxUsersAssociationService;

    /**
     * Returns null when the plan is missing or its status is "0". Otherwise patientList holds the
     * inserted and re-timed rows, and removePatientIds lists per task the patients whose old
     * messages are stale. totalPatientNum counts the distinct patients that reached a timeType 1,
     * 3 or 4 branch.
     */
    @Override
    public PlanRelatedRespVO saveOrUpdateByPlan(String planId, String target, String teamId, String hospId, List<MessageTaskRespDTO> taskList) {
        List<PlanPatientsDO> result = new ArrayList<>();
        PlanLibDO planLibDO = planService.getById(planId);
        if (planLibDO == null || planLibDO.getStatus().equals("0")) {
            return null;
        }

        // 获取所有患者
        List<String> userIds;
        List<PatientsDO> pdoList;
        Map<String, HospitalUserWxUserDO> wxUserMap;
        // A teamId that is null, empty or "-1" is treated as no team; the same "-1" acts as the
        // wildcard team in isTeamAwarePlanEntry.
        if (teamId != null && !teamId.isEmpty() && !teamId.equals("-1")) {
            userIds = new ArrayList<>();
            // For a specific group, staff user ids come from the group's comma-separated userId
            // field, so "u1,u2" gives [u1, u2]; a missing group or empty field falls back to all
            // members of the team.
            if (!target.equals("ALL")) {
                PatientsGroupDO pgdo = patientsGroupService.mapInGroupIds(List.of(target)).get(target);
                if (pgdo != null) {
                    if (pgdo.getUserId() != null && !pgdo.getUserId().isEmpty()) {
                        userIds = List.of(pgdo.getUserId().split(","));
                    }
                }
            }
            if (userIds.isEmpty()) {
                List<TeamMembersDO> users = teamMembersService.getMembersByTeamId(teamId);
                userIds = users.stream().map(TeamMembersDO::getUserId).toList();
            }

            // wxUserMap is keyed by WeChat user id and maps to a staff binding whose userId
            // becomes the sender; its key set also narrows the patient query.
            wxUserMap = hospitalUserWxUserService.mapPIdByUIds(userIds, hospId);
            if (target.equals("ALL")) {
                pdoList = patientsService.listInWxUserIdByTeamId(wxUserMap.keySet().stream().toList(), teamId, hospId);
            } else {
                pdoList = patientsService.listByGroupIdAndWIdAndTId(target, wxUserMap.keySet().stream().toList(), teamId);
            }
        } else {
            // Without a team, "ALL" takes every patient and every WeChat binding of the hospital,
            // with no staff filter.
            if (target.equals("ALL")) {
                pdoList = patientsService.listByHospId(hospId);
                wxUserMap = hospitalUserWxUserService.mapPIdByHospId(hospId);
            } else {
                userIds = new ArrayList<>();
                PatientsGroupDO pgdo = patientsGroupService.mapInGroupIds(List.of(target)).get(target);
                if (pgdo != null) {
                    if (pgdo.getUserId() != null && !pgdo.getUserId().isEmpty()) {
                        userIds = List.of(pgdo.getUserId().split(","));
                    }
                }
                if (userIds.isEmpty()) {
                    List<TeamMembersDO> users = teamMembersService.getMembersByTeamId(teamId);
                    userIds = users.stream().map(TeamMembersDO::getUserId).toList();
                }

                wxUserMap = hospitalUserWxUserService.mapPIdByUIds(userIds, hospId);
                pdoList = patientsService.listByGroupIdAndWIdAndTId(target, wxUserMap.keySet().stream().toList(), teamId);
            }
        }

        // 检查患者是否进入黑名单
        List<String> materials = taskList.stream().mapMulti((mrdto, consumer) -> mrdto.getAttachments().forEach(
                mdto -> {
                    // Each attachment adds "ARTICLE" or "COURSE_PACKET" as its material type, or
                    // else its questionnaire type as text; attachments with neither add nothing.
                    // The set drops duplicates before the list goes to the blacklist filter.
                    if (mdto.getMaterialType() != null && mdto.getMaterialType().equals("ARTICLE")) {
                        consumer.accept(mdto.getMaterialType());
                    } else if (mdto.getMaterialType() != null && mdto.getMaterialType().equals("COURSE_PACKET")) {
                        consumer.accept(mdto.getMaterialType());
                    } else if (mdto.getQuestionnaireType() != null) {
                        consumer.accept(mdto.getQuestionnaireType().toString());
                    }
                }
        )).map(obj -> obj.toString()).collect(Collectors.toSet()).stream().toList();
        List<String> pids = pdoList.stream().map(PatientsDO::getId).toList();
        // queryPatientsFilter returns the patient ids allowed for these material kinds in this
        // hospital; pdoList is then cut to those ids, keeping its own order.
        pids = patientsBlacklistRecordService.queryPatientsFilter(pids, materials, hospId);
        // Copied into an effectively final variable so the filter lambda below can capture it.
        List<String> cPids = pids;
        pdoList = pdoList.stream().filter(pdo -> cPids.contains(pdo.getId())).toList();

        // With no eligible patient, every row of the plan is deleted and reported per task so the
        // caller can drop the related messages; rows lacking a task or patient id are deleted but
        // not reported.
        if (pdoList.isEmpty()) {
            // 没有符合条件的患者，删除所有患者
            Map<String, List<String>> removedIds = this.list(new QueryWrapper<PlanPatientsDO>().lambda().eq(PlanPatientsDO::getPlanId, planId))
                    .stream().filter(item -> item.getTaskId() != null && item.getPatientId() != null)
                    .collect(Collectors.groupingBy(PlanPatientsDO::getTaskId, Collectors.mapping(PlanPatientsDO::getPatientId, Collectors.toList())));
            this.remove(new QueryWrapper<PlanPatientsDO>().lambda().eq(PlanPatientsDO::getPlanId, planId));
            return PlanRelatedRespVO.builder().removePatientIds(removedIds).totalPatientNum(0).build();
        }

        // 生成患者id和微信id的映射
        Map<String, Set<String>> pidMapWxUids = new HashMap<>();
        // pids2 keeps each patient id once, in first-seen order, even if pdoList repeats an id.
        List<String> pids2 = new ArrayList<>();
        for (PatientsDO pdo : pdoList) {
            if (!pids2.contains(pdo.getId())) {
                pids2.add(pdo.getId());
            }
            if (!pidMapWxUids.containsKey(pdo.getId())) {
                pidMapWxUids.put(pdo.getId(), new HashSet<>());
            }
            pidMapWxUids.get(pdo.getId()).add(pdo.getWxUserId());
        }
        List<PatientsWxUsersAssociationDO> patientsWxUsersAssociationDOS = patientsWxUsersAssociationService.listByParam(PatientAssociationVO.builder()
                .patientIds(pids2)
                .build());
        for (PatientsWxUsersAssociationDO pdo : patientsWxUsersAssociationDOS) {
            if (!pidMapWxUids.containsKey(pdo.getPatientId())) {
                pidMapWxUids.put(pdo.getPatientId(), new HashSet<>());
            }
            pidMapWxUids.get(pdo.getPatientId()).add(pdo.getWxUserId());
        }

        List<PlanPatientsDO> patientList = new ArrayList<>();
        List<PlanPatientsDO> updatedList = new ArrayList<>();
        // Per task id, the patients whose existing messages must be dropped: deleted rows plus
        // rows whose start time moved.
        Map<String, List<String>> removePatientIds = new HashMap<>();
        // Shared across all tasks and all suppliers, so a patient counts once toward
        // totalPatientNum however many tasks reach them.
        Set<String> patientIdSet = new HashSet<>();
        // 一次性读取所有患者的标签记录
        Map<String, List<TagOperateStatsRecordDO>> firstRecords = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .patientIdList(pdoList.stream().map(PatientsDO::getId).collect(Collectors.toList()))
                        .tagLibIdList(Arrays.asList("5b3276c015134508a2b706a74a78b2b9"))
                .build()).stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId));

        // Both tag queries run once for all patients and are grouped by patient id, so the
        // suppliers only read these maps. firstRecords uses the first fixed tag library id and
        // secondRecords the second.
        Map<String, List<TagOperateStatsRecordDO>> secondRecords = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .patientIdList(pdoList.stream().map(PatientsDO::getId).collect(Collectors.toList()))
                        .tagLibIdList(Arrays.asList("8c7425e12d9a416abcd73e8c50c6919c"))
                .build()).stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId));

        // Each task is handled in turn: load its rows, run one supplier per patient, then write
        // inserts, start-time updates and deletes before the next task. Existing rows match on
        // plan, task and timeType together.
        for (MessageTaskRespDTO mrdto : taskList) {
            // 获取当前的患者计划关联数据
            List<PlanPatientsDO> ppdos = this.list(new QueryWrapper<PlanPatientsDO>().lambda()
                    .eq(PlanPatientsDO::getPlanId, planId)
                    .eq(PlanPatientsDO::getTaskId, mrdto.getId())
                    .eq(PlanPatientsDO::getTimeType, mrdto.getTimeType())
            );

            // New rows to insert for this task, filled by the suppliers.
            List<PlanPatientsDO> cPatientList = new ArrayList<>();

            List<PlanPatientsDO> updatePatientList = new ArrayList<>();
            // Existing timeType 4 rows whose start moved later; they are updated by id and their
            // patients are reported for message removal.
            List<PlanPatientsDO> updateStartPatientList = new ArrayList<>();

            // 获取存在的患者数据，需要删除
            Set<String> notExistsPatientIds = ppdos.stream().map(PlanPatientsDO::getPatientId).collect(Collectors.toSet());

            // 每个患者取第一条关联数据
            Map<String, PlanPatientsDO> existsPatientIds = ppdos.stream().collect(Collectors.groupingBy(PlanPatientsDO::getPatientId))
                    .values().stream()
                    .map(item -> item.get(0))
                    .collect(Collectors.toMap(PlanPatientsDO::getPatientId, item -> item));

            // 用于判断定时日期是否过期，如果已经过期，则移入当前时间
            LocalDateTime nineClock = LocalDateTime.now().withHour(9).withMinute(0).withSecond(0);
            // now is the current time capped at 09:00 today: at 07:30 it stays 07:30, at 14:00 it
            // becomes 09:00. It serves as the join time of new rows and as the start time for
            // timeType 1.
            LocalDateTime now = LocalDateTime.now().isBefore(nineClock) ? LocalDateTime.now() : nineClock;

            // 遍历所有患者，更新进入计划的时间
            List<Supplier<String>> taskStepList = new ArrayList<>();
            // Suppliers may run on several threads, so each shared collection they change is
            // touched only inside a synchronized block on that collection. firstRecords,
            // secondRecords, wxUserMap and pidMapWxUids are only read.
            for (PatientsDO pdo : pdoList) {
                taskStepList.add(() -> {
                    try {
                        LocalDateTime registerTime = null;
                        if (firstRecords.containsKey(pdo.getId())) {
                            // Tag values are sorted as strings in reverse. In the yyyy-MM-dd
                            // HH:mm:ss layout that parseDate expects, string order matches time
                            // order, so the first entry is the latest value.
                            List<TagOperateStatsRecordDO> list1 = firstRecords.get(pdo.getId()).stream().sorted(Comparator.comparing(TagOperateStatsRecordDO::getTagLibRecordValue).reversed())
                                    .collect(Collectors.toList());
                            if (list1.size() > 0) {
                                registerTime = DateUtils.parseDate(list1.stream().findFirst().get().getTagLibRecordValue(), "yyyy-MM-dd HH:mm:ss");
                            }
                        }

                        LocalDateTime registerTime2 = null;
                        if (secondRecords.containsKey(pdo.getId())) {
                            List<TagOperateStatsRecordDO> list2 = secondRecords.get(pdo.getId()).stream().sorted(Comparator.comparing(TagOperateStatsRecordDO::getTagLibRecordValue).reversed())
                                    .collect(Collectors.toList());
                            if (list2.size() > 0) {
                                registerTime2 = DateUtils.parseDate(list2.stream().findFirst().get().getTagLibRecordValue(), "yyyy-MM-dd HH:mm:ss");
                                // The second time is kept only if it is strictly after the first.
                                // With a first value of 10:00 and a second of 09:30 on the same
                                // day, registerTime2 becomes null and timeType 4 does nothing for
                                // this patient.
                                registerTime2 = registerTime != null && !registerTime2.isAfter(registerTime) ? null : registerTime2;
                            }
                        }

                        // 已存在关联数据的患者，只更新患者信息
                        Boolean updateOrSave = false;
                        PlanPatientsDO ppdo = null;
                        // Removing the id here takes it out of the delete set, so a patient still
                        // among the candidates keeps the row even if a later branch returns early.
                        // Only the first row per patient gets the name, relation and update-time
                        // refresh.
                        synchronized(notExistsPatientIds) {
                            if (notExistsPatientIds.contains(pdo.getId())) {
                                ppdo = existsPatientIds.get(pdo.getId());
                                if (Objects.nonNull(ppdo)) {
                                    ppdo.setPatientName(pdo.getName());
                                    ppdo.setPatientRelation(pdo.getRelation());
                                    ppdo.setUpdateTime(LocalDateTime.now());
                                }
                                // True means an existing row covers this patient, which blocks the
                                // generic insert at the end.
                                updateOrSave = true;
                                notExistsPatientIds.remove(pdo.getId());
                            }
                        }
                        LocalDateTime startTime = null;
                        // timeType 1 gives every candidate the same start, now.
                        if (mrdto.getTimeType() == 1) {
                            startTime = now;
                            synchronized(patientIdSet) {
                                patientIdSet.add(pdo.getId());
                            }
                            if (Objects.nonNull(updateOrSave) && updateOrSave && Objects.nonNull(ppdo)) {
                                synchronized(updatePatientList) {
                                    // 需要更新
                                    updatePatientList.add(ppdo);
                                }
                            }
                        } else if (mrdto.getTimeType() == 3) {
                            // Patients with archive type NO_ARCHIVED are skipped for timeTypes 3
                            // and 4, after their existing row was already kept above.
                            if ("NO_ARCHIVED".equals(pdo.getArchiveType())) {
                                return null;
                            }
                            synchronized(patientIdSet) {
                                patientIdSet.add(pdo.getId());
                            }
                            // 如果住院日期存在
                            if (registerTime != null) {
                                // The start is the recorded time capped at 09:00 that day: 08:15
                                // stays 08:15, 16:40 becomes 09:00. Without a recorded time
                                // startTime stays null and nothing is inserted.
                                LocalDateTime temp = registerTime.withHour(9).withMinute(0).withSecond(0);
                                startTime = registerTime.isBefore(temp) ? registerTime : temp;
                                if (Objects.nonNull(updateOrSave) && updateOrSave && Objects.nonNull(ppdo)) {
                                    synchronized(updatePatientList) {
                                        // 需要更新
                                        updatePatientList.add(ppdo);
                                    }
                                }
                            }
                        } else if (mrdto.getTimeType() == 4) {
                            if ("NO_ARCHIVED".equals(pdo.getArchiveType())) {
                                return null;
                            }
                            synchronized(patientIdSet) {
                                patientIdSet.add(pdo.getId());
                            }

                            // 如果出院日期存在
                            if (registerTime2 != null) {
                                LocalDateTime temp = registerTime2.withHour(9).withMinute(0).withSecond(0);
                                startTime = registerTime2.isBefore(temp) ? registerTime2 : temp;
                                // An existing row moves only when the new start is later than its
                                // stored start and the plan's team accepts the discharge ward;
                                // otherwise the row keeps its start.
                                if (Objects.nonNull(updateOrSave) && updateOrSave && Objects.nonNull(ppdo)) {
                                    // 需要更新
                                    if (ppdo.getStartTime().isBefore(startTime)) {
                                        // 判断患者出院病区是否属于计划所在团队
                                        PlanPatientsServiceImpl targetObj = this;
                                        // Checks the ward of the stay discharged at registerTime2
                                        // against the plan's team.
                                        boolean canJoinPlan = targetObj.isTeamAwarePlanEntry(pdo, registerTime2, planLibDO);

                                        if (canJoinPlan) {
                                            ppdo.setStartTime(startTime);
                                            // 需要删除原来的计划，需要更新患者因为人员或者团队更改导致的微信id
                                            synchronized(updateStartPatientList) {
                                                // The sender is resolved again for the moved row:
                                                // first the patient's own WeChat user, then the
                                                // first associated WeChat user with a staff binding,
                                                // in HashSet order. If none matches, the stored
                                                // WeChat user and sender stay. The row is queued
                                                // only when it ends with a non-empty WeChat user id.
                                                findStartSender: {
                                                    if (wxUserMap.containsKey(pdo.getWxUserId())) {
                                                        ppdo.setSenderId(wxUserMap.get(pdo.getWxUserId()).getUserId());
                                                        ppdo.setWxUserId(pdo.getWxUserId());
                                                    } else if (pidMapWxUids.containsKey(pdo.getId())) {
                                                        // 取第一个有对应医护人员的关联微信用户
                                                        for (String wxUid : pidMapWxUids.get(pdo.getId())) {
                                                            if (wxUserMap.containsKey(wxUid)) {
                                                                ppdo.setSenderId(wxUserMap.get(wxUid).getUserId());
                                                                ppdo.setWxUserId(wxUid);
                                                                break findStartSender;
                                                            }
                                                        }
                                                    }
                                                }if (StringUtils.isNotEmpty(ppdo.getWxUserId())) {
                                                    updateStartPatientList.add(ppdo);
                                                }
                                            }
                                        } else {
                                            synchronized(updatePatientList) {
                                                // 需要更新
                                                updatePatientList.add(ppdo);
                                            }
                                        }
                                    } else {
                                        synchronized(updatePatientList) {
                                            // 需要更新
                                            updatePatientList.add(ppdo);
                                        }
                                    }
                                } else {
                                    // A patient without a row for this timeType 4 task gets one
                                    // only if the ward check passes. updateOrSave is set either
                                    // way, so the generic insert below is skipped.
                                    updateOrSave = true;
                                    boolean canJoinPlan = this.isTeamAwarePlanEntry(pdo, registerTime2, planLibDO);
                                    if (canJoinPlan) {
                                        PlanPatientsDO nppdo = new PlanPatientsDO();
                                        nppdo.setPatientId(pdo.getId());
                                        nppdo.setPlanId(planId);
                                        nppdo.setJoinTime(now);
                                        nppdo.setStartTime(startTime);
                                        nppdo.setTimeType(mrdto.getTimeType());
                                        nppdo.setPatientName(pdo.getName());
                                        nppdo.setPatientRelation(pdo.getRelation());
                                        // Same sender order as above; a new row that ends without
                                        // a sender is dropped by returning early.
                                        findNewSender: {
                                            if (wxUserMap.containsKey(pdo.getWxUserId())) {
                                                nppdo.setSenderId(wxUserMap.get(pdo.getWxUserId()).getUserId());
                                                nppdo.setWxUserId(pdo.getWxUserId());
                                            } else if (pidMapWxUids.containsKey(pdo.getId())) {
                                                boolean found = false;
                                                for (String wxUid : pidMapWxUids.get(pdo.getId())) {
                                                    if (wxUserMap.containsKey(wxUid)) {
                                                        nppdo.setSenderId(wxUserMap.get(wxUid).getUserId());
                                                        nppdo.setWxUserId(wxUid);
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                                if (!found) {
                                                    break findNewSender;
                                                }
                                            }
                                        } if (StringUtils.isEmpty(nppdo.getSenderId())) {
                                            return null;
                                        }
                                        nppdo.setTaskId(mrdto.getId());
                                        // Row ids are generated here as hutool simple UUIDs, 32
                                        // hex characters without dashes.
                                        nppdo.setId(IdUtil.fastSimpleUUID());
                                        synchronized(cPatientList) {
                                            cPatientList.add(nppdo);
                                        }
                                    }
                                }
                            }
                        }

                        // Generic insert for patients with no row: it is reached for timeType 1
                        // and for timeType 3 with a recorded time. timeType 4 either sets
                        // updateOrSave or leaves startTime null, so it never gets here.
                        if (startTime != null && (updateOrSave == null || !updateOrSave)) {
                            // 创建计划任务
                            PlanPatientsDO nppdo = new PlanPatientsDO();
                            nppdo.setPatientId(pdo.getId());
                            nppdo.setPlanId(planId);
                            nppdo.setJoinTime(now);
                            nppdo.setStartTime(startTime);
                            nppdo.setTimeType(mrdto.getTimeType());
                            nppdo.setPatientName(pdo.getName());
                            nppdo.setPatientRelation(pdo.getRelation());
                            // If neither the patient's own WeChat user nor any associated one has
                            // a staff binding in wxUserMap, senderId stays empty and no row is
                            // made.
                            findSender: {
                                if (wxUserMap.containsKey(pdo.getWxUserId())) {
                                    nppdo.setSenderId(wxUserMap.get(pdo.getWxUserId()).getUserId());
                                    nppdo.setWxUserId(pdo.getWxUserId());
                                } else if (pidMapWxUids.containsKey(pdo.getId())) {
                                    boolean found = false;
                                    for (String wxUid : pidMapWxUids.get(pdo.getId())) {
                                        if (wxUserMap.containsKey(wxUid)) {
                                            nppdo.setSenderId(wxUserMap.get(wxUid).getUserId());
                                            nppdo.setWxUserId(wxUid);
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        break findSender;
                                    }
                                }
                            } if (StringUtils.isEmpty(nppdo.getSenderId())) {
                                return null;
                            }
                            nppdo.setTaskId(mrdto.getId());
                            nppdo.setId(IdUtil.fastSimpleUUID());
                            synchronized(cPatientList) {
                                cPatientList.add(nppdo);
                            }
                        }
                    } catch (Exception e) {
                        // A failure for one patient is logged and that supplier returns null, so
                        // only that patient is left out of this task.
                        log.error("计划任务添加患者异常：{}", e);
                    }

                    return null;
                });
            }

            // The lists filled by the suppliers are read right after this call, so all suppliers
            // must have finished by then.
            MultiThreadExecutor.executeTasks(taskStepList);

            // 批量插入
            if (cPatientList.size() > 0) {
                // Inserted rows belong only to patients that had no row, and those were never in
                // notExistsPatientIds, so the delete below cannot hit them.
                this.saveBatch(cPatientList);
            }
            // 批量更新
            if (updateStartPatientList.size() > 0) {
                this.updateBatchById(updateStartPatientList);
                updatedList.addAll(updateStartPatientList);
            }
            // 删除不存在的患者计划
            if (notExistsPatientIds.size() > 0) {
                // 删除
                this.remove(new QueryWrapper<PlanPatientsDO>().lambda()
                        .eq(PlanPatientsDO::getPlanId, planId)
                        .eq(PlanPatientsDO::getTaskId, mrdto.getId())
                        .eq(PlanPatientsDO::getTimeType, mrdto.getTimeType())
                        .in(PlanPatientsDO::getPatientId, notExistsPatientIds));
            }
            // Reports the deleted patients plus the moved ones, so syncPlanTarget can drop their
            // pending messages before new ones are made.
            patientList.addAll(cPatientList);
            if (!removePatientIds.containsKey(mrdto.getId())) {
                removePatientIds.put(mrdto.getId(), new ArrayList<>());
            }
            removePatientIds.get(mrdto.getId()).addAll(notExistsPatientIds.stream().toList());
            removePatientIds.get(mrdto.getId()).addAll(updateStartPatientList.stream().map(item -> item.getPatientId()).toList());
        }
        // Moved rows from all tasks are appended after the new rows, so messages get created for
        // both.
        if (updatedList.size() > 0) {
            patientList.addAll(updatedList);
        }
        return PlanRelatedRespVO.builder()
                .patientList(patientList).removePatientIds(removePatientIds).totalPatientNum(patientIdSet.size()).build();
    }

    @Override
    public List<PlanPatientsDO> listByPlanId(String planId) {
        return this.list(new QueryWrapper<PlanPatientsDO>().lambda()
                .eq(PlanPatientsDO::getPlanId, planId));
    }

    @Override
    public List<PlanPatientsDO> listByPlanIdAndTaskId(String planId, String taskId) {
        return this.list(new QueryWrapper<PlanPatientsDO>().lambda()
                .eq(PlanPatientsDO::getPlanId, planId)
                .eq(PlanPatientsDO::getTaskId, taskId));
    }

    /**
     * Groups every row of the plan by start time; Collectors.groupingBy throws on a null key, so a
     * row without a start time makes this throw.
     */
    @Override
    public Map<LocalDateTime, List<PlanPatientsDO>> mapStartTimeByPlanId(String planId) {
        return listByPlanId(planId).stream().collect(Collectors.groupingBy(PlanPatientsDO::getStartTime));
    }

    /**
     * Syncs the rows, then fixes messages. Returns null when the sync does, that is when the plan
     * is missing or has status "0"; otherwise it returns totalPatientNum.
     */
    @Override
    public Integer syncPlanTarget(String planId, String target, String teamId, String hospId) {
        List<MessageTaskRespDTO> taskList = planService.getPlanById(planId).getTaskList();
        PlanRelatedRespVO vo = saveOrUpdateByPlan(planId, target, teamId, hospId, taskList);
        if (vo == null) {
            return null;
        }
        // 更新消息数据
        if (vo.getRemovePatientIds() != null && vo.getRemovePatientIds().size() > 0) {
            vo.getRemovePatientIds().keySet().forEach(taskId -> {
                // Duplicate ids are dropped, and a task with no patients to remove is skipped.
                List<String> patientIds = vo.getRemovePatientIds().get(taskId).stream().distinct().toList();
                if (patientIds == null || patientIds.size() == 0) {
                    return;
                }
                // Receivers with status "0" on this task's messages are removed for these
                // patients. Message ids are listed before createMessageByPlanAndPatients runs, so
                // messages made below are not touched.
                List<String> mIds = messageService.listByTaskIds(List.of(taskId)).stream().map(MessageDO::getId).toList();
                if (mIds != null && mIds.size() > 0) {
                    // 移除已经不存在的患者的消息
                    messageReceiverService.removeInMIdsAPIdsAndStatus(mIds, patientIds, "0");
                }
            });
        }

        // 创建患者消息记录
        if (vo.getPatientList() != null && vo.getPatientList().size() > 0) {
            // Creates messages for the new and moved rows, passing the full task list.
            messageService.createMessageByPlanAndPatients(planId, taskList, vo.getPatientList(), hospId);
        }
        return vo.getTotalPatientNum();
    }

    @Override
    public PageResult<PlanPatientsListRespDTO> queryListByPlanId(PlanPatientPageReqDTO reqDTO) {
        // Filters by plan, by optional status and by optional patient-name substring. GROUP BY
        // patient id gives one row per patient, newest start first.
        LambdaQueryWrapper<PlanPatientsDO> lqw = new QueryWrapper<PlanPatientsDO>().lambda()
                .eq(PlanPatientsDO::getPlanId, reqDTO.getPlanId())
                .eq(reqDTO.getStatus() != null && !reqDTO.getStatus().isEmpty(), PlanPatientsDO::getStatus, reqDTO.getStatus())
                .like(reqDTO.getKeyword() != null && !reqDTO.getKeyword().isEmpty(), PlanPatientsDO::getPatientName, reqDTO.getKeyword())
                .groupBy(PlanPatientsDO::getPatientId)
                .orderByDesc(PlanPatientsDO::getStartTime);

        Page<PlanPatientsDO> page = new Page<>(reqDTO.getPageNum(), reqDTO.getPageSize());
        page = this.page(page, lqw);
        List<PlanPatientsDO> records = page.getRecords();
        if (records == null || records.isEmpty()) {
            // An empty page returns an empty result with total 0.
            return PageResult.empty(0L);
        }

        PageResult<PlanPatientsListRespDTO> result = new PageResult<>();
        result.setList(records.stream().map(item -> BeanUtils.toBean(item, PlanPatientsListRespDTO.class)).toList());
        result.setTotal(page.getTotal());
        return result;
    }

    @Override
    public Boolean saveOrUpdatePlanPatients(PlanPatientInfoReqDTO reqDTO) {
        // Matches by patient id and, when given, by row id too; without a row id the lookup rests
        // on patient id alone. Returns false when nothing matches.
        PlanPatientsDO pdo = this.getOne(new QueryWrapper<PlanPatientsDO>().lambda()
                .eq(reqDTO.getId() != null && !reqDTO.getId().isEmpty(), PlanPatientsDO::getId, reqDTO.getId())
                .eq(PlanPatientsDO::getPatientId, reqDTO.getPatientId())
        );
        if (pdo == null) {
            return false;
        }

        // Only a non-empty status and start time are copied before the update by id.
        if (!Common.isStrEmpty(reqDTO.getStatus())) {
            pdo.setStatus(reqDTO.getStatus());
        }

        if (!Common.isEmpty(reqDTO.getStartTime())) {
            pdo.setStartTime(reqDTO.getStartTime());
        }

        return this.updateById(pdo);
    }

    @Override
    public List<PlanPatientsDO> listByParams(PlanPatientParamsVO paramsVO) {
        return planPatientsMapper.selectListByParams(paramsVO);
    }

    @Override
    public PlanRelatedRespVO saveOrUpdateByPatientCasePlan(String planId, String patientId, String hospId, List<MessageTaskRespDTO> taskList) {
        // Single-patient sync for a case plan. It returns null for an empty task list, a missing
        // plan or patient, or a NO_ARCHIVED patient.
        if (taskList == null || taskList.size() == 0) {
            return null;
        }
        PlanLibDO planLibDO = planService.getById(planId);
        if (planLibDO == null) {
            return null;
        }
        PatientsDO patientsDO = patientsService.getById(patientId);
        if (patientsDO == null || StringUtils.isEmpty(patientsDO.getId())) {
            return null;
        }
        if ("NO_ARCHIVED".equals(patientsDO.getArchiveType())) {
            return null;
        }
        // Bindings come from the patient's WeChat user with no staff filter. An empty map still
        // proceeds, and new rows then keep the WeChat user id but no sender.
        Map<String, HospitalUserWxUserDO> wxUserMap = hospitalUserWxUserService.mapPIdByUIdsAndPIds(null, List.of(patientsDO.getWxUserId()));
        return getPlanRelatedRespVO(planLibDO, taskList, patientsDO, wxUserMap);
    }

    @Override
    public void deleteByPlanIdAndTaskId(String planId, String taskId) {
        remove(new LambdaQueryWrapper<PlanPatientsDO>()
                .eq(PlanPatientsDO::getPlanId,planId).eq(PlanPatientsDO::getTaskId,taskId));
    }



    @Override
    public PlanRelatedRespVO saveOrUpdateByPatientPackagePlan(PlanLibDO planLibDO, PatientsDO patientsDO, MallPackageOrderDO orderDO, List<MessageTaskRespDTO> taskList) {
        // Same checks as the case variant, but the plan and patient arrive as objects.
        if (taskList == null || taskList.isEmpty()) {
            return null;
        }
        if (planLibDO == null) {
            return null;
        }
        if (patientsDO == null || StringUtils.isEmpty(patientsDO.getId())) {
            return null;
        }
        if ("NO_ARCHIVED".equals(patientsDO.getArchiveType())) {
            return null;
        }
        // Bindings are limited to the order's user; when none is found the method returns null
        // before any row is written.
        Map<String, HospitalUserWxUserDO> wxUserMap = hospitalUserWxUserService.mapPIdByUIdsAndPIds(List.of(orderDO.getUserId()), List.of(patientsDO.getWxUserId()));
        if (wxUserMap == null || wxUserMap.isEmpty()) {
            return null;
        }
        return getPlanRelatedRespVO(planLibDO, taskList, patientsDO, wxUserMap);
    }

    /**
     * Sequential single-patient form of the per-task loop in saveOrUpdateByPlan. It never deletes
     * rows and always reports totalPatientNum 1. Refreshed rows, and timeType 4 rows kept at their
     * start, are written here by id.
     */
    private PlanRelatedRespVO getPlanRelatedRespVO(PlanLibDO planLibDO, List<MessageTaskRespDTO> taskList, PatientsDO patientsDO, Map<String, HospitalUserWxUserDO> wxUserMap) {
        List<String> taskIds = taskList.stream().map(MessageTaskRespDTO::getId).toList();
        // Existing rows of this patient for the given tasks, grouped by task id; only the first
        // per task is used, and timeType is not part of the match.
        Map<String, List<PlanPatientsDO>> existingByTaskId = list(new QueryWrapper<PlanPatientsDO>().lambda()
                        .eq(PlanPatientsDO::getPlanId, planLibDO.getId())
                        .eq(PlanPatientsDO::getPatientId, patientsDO.getId())
                        .in(PlanPatientsDO::getTaskId, taskIds))
                .stream().collect(Collectors.groupingBy(PlanPatientsDO::getTaskId));

        LocalDateTime firstOperationTime = null;
        List<TagOperateStatsRecordDO> firstOperationTagRecords = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .patientId(patientsDO.getId())
                        .tagLibIdList(Arrays.asList("5b3276c015134508a2b706a74a78b2b9"))
                .build()).stream().sorted(Comparator.comparing(TagOperateStatsRecordDO::getTagLibRecordValue).reversed())
                .collect(Collectors.toList());
        if (firstOperationTagRecords.size() > 0) {
            // The latest value wins, since reversed string order matches time order in this
            // layout.
            firstOperationTime = DateUtils.parseDate(firstOperationTagRecords.stream().findFirst().get().getTagLibRecordValue(), "yyyy-MM-dd HH:mm:ss");
        }

        LocalDateTime secondOperationTime = null;
        List<TagOperateStatsRecordDO> secondOperationTagRecords = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .patientId(patientsDO.getId())
                .tagLibIdList(Arrays.asList("8c7425e12d9a416abcd73e8c50c6919c"))
                .build()).stream().sorted(Comparator.comparing(TagOperateStatsRecordDO::getTagLibRecordValue).reversed())
                .collect(Collectors.toList());
        if (secondOperationTagRecords.size() > 0) {
            LocalDateTime tagRecord = DateUtils.parseDate(secondOperationTagRecords.stream().findFirst().get().getTagLibRecordValue(), "yyyy-MM-dd HH:mm:ss");
            // Kept when there is no first time, or when strictly after it; equal or earlier values
            // become null.
            secondOperationTime = firstOperationTime == null || tagRecord.isAfter(firstOperationTime) ? tagRecord : null;
        }

        LocalDateTime now = LocalDateTime.now().withHour(9).withMinute(0).withSecond(0);
        // Capped at 09:00 today: 07:30 stays 07:30, 14:00 becomes 09:00.
        now = LocalDateTime.now().isBefore(now) ? LocalDateTime.now() : now;

        List<PlanPatientsDO> patientList = new ArrayList<>();
        List<PlanPatientsDO> updatedList = new ArrayList<>();
        Map<String, List<String>> removePatientIds = new HashMap<>();
        for (MessageTaskRespDTO mrdto : taskList) {
            List<PlanPatientsDO> cPatientList = new ArrayList<>();
            List<PlanPatientsDO> updatePatientList = new ArrayList<>();
            List<PlanPatientsDO> updateStartPatientList = new ArrayList<>();

            PlanPatientsDO ppdo = null;
            if (existingByTaskId.containsKey(mrdto.getId())) {
                ppdo = existingByTaskId.get(mrdto.getId()).stream().findFirst().get();
            }

            Boolean updateOrSave = false;
            if (Objects.nonNull(ppdo)) {
                ppdo.setPatientName(patientsDO.getName());
                ppdo.setPatientRelation(patientsDO.getRelation());
                ppdo.setUpdateTime(LocalDateTime.now());
                updateOrSave = true;
            }
            LocalDateTime startTime = null;
            // timeType 1 starts at now and refreshes any existing row.
            if (mrdto.getTimeType() == 1) {
                startTime = now;
                if (Objects.nonNull(updateOrSave) && updateOrSave && Objects.nonNull(ppdo)) {
                    updatePatientList.add(ppdo);
                }
            } else if (mrdto.getTimeType() == 3) {
                // timeType 3 needs a first time; without one the task gets no row and an existing
                // row is not written.
                if (firstOperationTime != null) {
                    LocalDateTime temp = firstOperationTime.withHour(9).withMinute(0).withSecond(0);
                    startTime = firstOperationTime.isBefore(temp) ? firstOperationTime : temp;
                    if (Objects.nonNull(updateOrSave) && updateOrSave && Objects.nonNull(ppdo)) {
                        updatePatientList.add(ppdo);
                    }
                }
            } else if (mrdto.getTimeType() == 4 && secondOperationTime != null) {
                LocalDateTime temp = secondOperationTime.withHour(9).withMinute(0).withSecond(0);
                startTime = secondOperationTime.isBefore(temp) ? secondOperationTime : temp;
                if (Objects.nonNull(updateOrSave) && updateOrSave && Objects.nonNull(ppdo)) {
                    // An existing row moves only to a later start and only if the discharge ward
                    // passes the team check.
                    if (ppdo.getStartTime().isBefore(startTime)) {
                        boolean canJoinPlan = this.isTeamAwarePlanEntry(patientsDO, secondOperationTime, planLibDO);
                        if (canJoinPlan) {
                            ppdo.setStartTime(startTime);
                            updateStartPatientList.add(ppdo);
                        } else {
                            updatePatientList.add(ppdo);
                        }
                    } else {
                        updatePatientList.add(ppdo);
                    }
                } else {
                    updateOrSave = true;
                    boolean canJoinPlan = this.isTeamAwarePlanEntry(patientsDO, secondOperationTime, planLibDO);
                    if (canJoinPlan) {
                        PlanPatientsDO nppdo = new PlanPatientsDO();
                        nppdo.setPatientId(patientsDO.getId());
                        nppdo.setPlanId(planLibDO.getId());
                        nppdo.setJoinTime(now);
                        nppdo.setStartTime(startTime);
                        nppdo.setTimeType(mrdto.getTimeType());
                        nppdo.setWxUserId(patientsDO.getWxUserId());
                        nppdo.setPatientName(patientsDO.getName());
                        nppdo.setPatientRelation(patientsDO.getRelation());
                        // If the patient's WeChat user has no binding, the new row keeps the
                        // WeChat user id but gets no sender.
                        if (wxUserMap.containsKey(patientsDO.getWxUserId())) {
                            nppdo.setSenderId(wxUserMap.get(patientsDO.getWxUserId()).getUserId());
                        }
                        nppdo.setTaskId(mrdto.getId());
                        nppdo.setId(IdUtil.fastSimpleUUID());
                        cPatientList.add(nppdo);
                    } else {
                        // When the ward check fails for a new row, continue skips this task's
                        // writes and its removePatientIds entry.
                        continue;
                    }
                }
            }

            // Generic insert for timeType 1, and for timeType 3 with a first time, when no row
            // exists yet.
            if (startTime != null && (updateOrSave == null || !updateOrSave)) {
                PlanPatientsDO nppdo = new PlanPatientsDO();
                nppdo.setPatientId(patientsDO.getId());
                nppdo.setPlanId(planLibDO.getId());
                nppdo.setJoinTime(now);
                nppdo.setStartTime(startTime);
                nppdo.setTimeType(mrdto.getTimeType());
                nppdo.setWxUserId(patientsDO.getWxUserId());
                nppdo.setPatientName(patientsDO.getName());
                nppdo.setPatientRelation(patientsDO.getRelation());
                if (wxUserMap.containsKey(patientsDO.getWxUserId())) {
                    nppdo.setSenderId(wxUserMap.get(patientsDO.getWxUserId()).getUserId());
                }
                nppdo.setTaskId(mrdto.getId());
                nppdo.setId(IdUtil.fastSimpleUUID());
                cPatientList.add(nppdo);
            }

            // Writes run per task, inserts before updates.
            if (cPatientList.size() > 0) {
                this.saveBatch(cPatientList);
            }
            if (updatePatientList.size() > 0) {
                this.updateBatchById(updatePatientList);
            }
            if (updateStartPatientList.size() > 0) {
                this.updateBatchById(updateStartPatientList);
                updatedList.addAll(updateStartPatientList);
            }
            patientList.addAll(cPatientList);
            if (!removePatientIds.containsKey(mrdto.getId())) {
                removePatientIds.put(mrdto.getId(), new ArrayList<>());
            }
            // Only moved rows are reported, because this method never deletes.
            removePatientIds.get(mrdto.getId()).addAll(updateStartPatientList.stream().map(item -> item.getPatientId()).toList());
        }
        if (updatedList.size() > 0) {
            patientList.addAll(updatedList);
        }
        return PlanRelatedRespVO.builder()
                .patientList(patientList).removePatientIds(removePatientIds).totalPatientNum(1).build();
    }

    /**
     * Finds the patient's hospital stay with that discharge time; no stay, or a stay without a
     * ward code, gives false. The allowed teams are "-1" plus every team linked to the ward, so a
     * plan whose team is "-1" passes whenever the stay has a ward. For example, ward W linked to
     * teams A and B admits plans of A, B or "-1".
     */
    private boolean isTeamAwarePlanEntry(PatientsDO patientsDO, LocalDateTime dischargeTime, PlanLibDO planLibDO) {
        PatientInHospRecordDO patientInHospRecordDO = patientInHospRecordService.getOneByParam(PatientInHospRecordVO.builder()
                .patientId(patientsDO.getId())
                .dischargeDate(dischargeTime)
                .build());
        if (patientInHospRecordDO == null || StringUtils.isEmpty(patientInHospRecordDO.getWardCode())) {
            return false;
        }
        List<String> teamIds = new ArrayList<>();
        teamIds.add("-1");
        teamIds.addAll(educationWardRefService.listByParam(EducationWardRefVO
                .builder()
                .wardCode(patientInHospRecordDO.getWardCode())
                .build()).stream().map(EducationWardRefDO::getTeamId).toList());
        return teamIds.contains(planLibDO.getTeamId());
    }
}
