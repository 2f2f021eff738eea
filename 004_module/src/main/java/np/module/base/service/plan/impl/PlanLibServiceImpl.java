/*
 * Manages plan records and keeps their tasks, enrolled patients and reminder messages in step
 * through the plan task, plan patient, message and message receiver services. Saving or enabling a
 * plan saves its tasks first. It then refreshes enrolment and rebuilds unfinished messages, using
 * the task ids that existed before the save. Disabling a plan or removing tasks cancels or stops
 * their messages. Group plans enrol patients by client group or all patients, while personal and
 * purchased package plans target one patient id, and a package's template plan only holds tasks.
 * The bulk sync methods loop over enabled plans and log each plan's failure instead of rethrowing
 * it.
 */
package np.module.base.service.plan.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageParam;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.json.JsonUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.event.dto.resp.EventDetailRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.plan.dto.req.PlanPageListReqDTO;
import np.module.base.api.plan.dto.req.PlanPatientTaskReqDTO;
import np.module.base.api.plan.dto.resp.PlanDetailRespDTO;
import np.module.base.api.plan.dto.resp.PlanListRespDTO;
import np.module.base.api.plan.dto.resp.PlanTaskMessageRespDTO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.base.dal.dataobject.plan.PlanLibDO;
import np.module.base.dal.dataobject.plan.PlanPatientsDO;
import np.module.base.dal.dataobject.plan.PlanTaskDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.plan.PlanLibMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.service.material.MaterialService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientsGroupService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanPatientsService;
import np.module.base.service.plan.PlanTaskService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.message.vo.MessagePatientRespVO;
import np.module.system.controller.admin.plan.vo.PlanParamsVO;
import np.module.system.controller.admin.plan.vo.PlanPatientParamsVO;
import np.module.system.controller.admin.plan.vo.PlanRelatedRespVO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 计划库（方案 / 任务包）Service 实现类
 *
 * 计划类别 planClass：1 管理计划（按客户分组 target 或全部患者 ALL 纳入患者），2 患者个人计划（target 为患者id），
 * 3 服务包计划（服务包的任务模板，不纳入患者），4 患者服务包计划（购买服务包后按模板为患者生成，target 为患者id）。
 * 计划状态 status：1 启用，0 停用。
 */
@Slf4j
@Service
public class PlanLibServiceImpl extends ServiceImpl<PlanLibMapper, PlanLibDO> implements PlanLibService {

    /**
     * Plan class codes are stored as strings. isCommonPlan also treats an empty class as class 1.
     */
    private static final String PLAN_CLASS_COMMON = "1";
    private static final String PLAN_CLASS_PATIENT = "2";
    private static final String PLAN_CLASS_PACKAGE = "3";
    private static final String PLAN_CLASS_PATIENT_PACKAGE = "4";

    /**
     * Status codes are stored as strings. Only "1" is checked for below, so any other value
     * behaves as disabled.
     */
    private static final String STATUS_ENABLE = "1";
    private static final String STATUS_DISABLE = "0";

    /** 计划对象：全部患者 */
    private static final String TARGET_ALL = "ALL";
    /** 公有库的团队id */
    private static final String PUBLIC_TEAM_ID = "-1";

    @Resource
    private PlanLibMapper planLibMapper;
    @Resource
    private PlanTaskService planTaskService;
    @Resource
    private PlanPatientsService planPatientsService;
    @Resource
    private MessageService messageService;
    @Resource
    private MessageReceiverService messageReceiverService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private PatientsGroupService patientsGroupService;
    @Resource
    private TeamService teamService;
    @Resource
    private MaterialService materialService;

    /**
     * Maps the request onto mapper query parameters; a missing page number or size falls back to
     * the PageParam defaults.
     */
    @Override
    public PageResult<PlanListRespDTO> getPagePlanList(PlanPageListReqDTO reqDTO) {
        PlanParamsVO paramsVO = PlanParamsVO.builder()
                .hospId(reqDTO.getHospId())
                .teamId(reqDTO.getTeamId())
                .keyword(reqDTO.getKeyword())
                .status(reqDTO.getStatus())
                .planClass(reqDTO.getPlanClass())
                .current(reqDTO.getPageNo() != null ? reqDTO.getPageNo() : PageParam.PAGE_NO)
                .size(reqDTO.getPageSize() != null ? reqDTO.getPageSize() : PageParam.PAGE_SIZE)
                .build();
        Page<PlanLibDO> page = planLibMapper.getPageByParams(paramsVO);
        // An empty page returns just the total and skips the team-name lookup.
        if (page.getRecords() == null || page.getRecords().isEmpty()) {
            return PageResult.empty(page.getTotal());
        }
        return new PageResult<>(toListRespDTOs(page.getRecords()), page.getTotal());
    }

    @Override
    public String saveOrEditPlan(PlanDetailRespDTO reqDTO) {
        // The entity comes straight from the request. An id with no matching row still creates a
        // new plan, keeping that id instead of failing.
        PlanLibDO planLibDO = BeanUtils.toBean(reqDTO, PlanLibDO.class);
        PlanLibDO oldPlan = StringUtils.isNotEmpty(reqDTO.getId()) ? getById(reqDTO.getId()) : null;
        if (oldPlan == null) {
            // Keeps a client-supplied id that has no row yet; otherwise Hutool makes a
            // 32-character UUID without hyphens.
            planLibDO.setId(StringUtils.isNotEmpty(reqDTO.getId()) ? reqDTO.getId() : IdUtil.fastSimpleUUID());
            if (StringUtils.isEmpty(planLibDO.getPlanClass())) {
                planLibDO.setPlanClass(PLAN_CLASS_COMMON);
            }
            if (StringUtils.isEmpty(planLibDO.getStatus())) {
                planLibDO.setStatus(STATUS_ENABLE);
            }
            // Only a class-1 plan with no target gets "ALL"; plans of other classes keep an empty
            // target.
            if (StringUtils.isEmpty(planLibDO.getTarget()) && PLAN_CLASS_COMMON.equals(planLibDO.getPlanClass())) {
                planLibDO.setTarget(TARGET_ALL);
            }
            // New plans start with zero enrolled patients; for group plans,
            // refreshPlanPatientsAndMessages later writes the real count.
            planLibDO.setPersonNum(0);
            save(planLibDO);
        } else {
            // A null personNum leaves the stored count alone, because MyBatis-Plus updateById
            // skips null fields by default.
            planLibDO.setPersonNum(null);
            planLibDO.setUpdateTime(LocalDateTime.now());
            updateById(planLibDO);
        }
        String planId = planLibDO.getId();
        // Written back so that saveTasks and the task service see the id of a newly created plan.
        reqDTO.setId(planId);

        // 保存任务：完成后 reqDTO.taskIds 为原有任务id，新任务的id写回 reqDTO.taskList
        List<String> removedTaskIds = saveTasks(reqDTO);

        // Re-read so the status and defaults checked below are the stored ones, not just what the
        // request held.
        PlanLibDO plan = getById(planId);
        // Enabled plans rebuild enrolment and messages from the pre-save task ids. Disabled plans
        // only cancel messages of removed tasks and leave the others as they are.
        if (STATUS_ENABLE.equals(plan.getStatus())) {
            refreshPlanPatientsAndMessages(plan, reqDTO.getTaskIds());
        } else if (!removedTaskIds.isEmpty()) {
            messageService.cancelPlanTaskMessage(removedTaskIds);
        }
        return planId;
    }

    @Override
    public PlanDetailRespDTO getPlanById(String id) {
        PlanLibDO planLibDO = getById(id);
        if (planLibDO == null) {
            throw ServiceExceptionUtil.exception(-1, "计划不存在");
        }
        PlanDetailRespDTO respDTO = BeanUtils.toBean(planLibDO, PlanDetailRespDTO.class);
        // Tasks are loaded separately, because the plan row itself holds none.
        respDTO.setTaskList(planTaskService.listTaskByPlanId(id));
        return respDTO;
    }

    @Override
    public void changeStatus(String id, String newStatus) {
        PlanLibDO plan = getById(id);
        if (plan == null) {
            throw ServiceExceptionUtil.exception(-1, "计划不存在");
        }
        // Writes the status directly and mirrors it on the loaded entity, so
        // refreshPlanPatientsAndMessages sees the new value without a re-read.
        lambdaUpdate().eq(PlanLibDO::getId, id)
                .set(PlanLibDO::getStatus, newStatus)
                .set(PlanLibDO::getUpdateTime, LocalDateTime.now())
                .update();
        plan.setStatus(newStatus);

        // Every current task id is passed as an old id, so every unfinished message of the plan is
        // rebuilt or stopped.
        List<String> taskIds = planTaskService.listByPlanId(id).stream().map(PlanTaskDO::getId).toList();
        // Any value other than "1" takes the disable branch, and that same value is passed on as
        // the message status.
        if (STATUS_ENABLE.equals(newStatus)) {
            // 启用：重新纳入患者，并按当前任务重建未完成的消息
            refreshPlanPatientsAndMessages(plan, taskIds);
        } else {
            // 停用：计划下未完成的消息一并停用
            messageService.changeStatusInTaskIds(taskIds, newStatus);
        }
    }

    @Override
    public void syncPlanTarget() {
        // No hospital or team filter is set, so enabled class-1 plans of every hospital and team
        // are synced.
        List<PlanLibDO> plans = planLibMapper.listByParams(PlanParamsVO.builder()
                .status(STATUS_ENABLE)
                .planClass(PLAN_CLASS_COMMON)
                .build());
        for (PlanLibDO plan : plans) {
            // One plan's failure is logged and the loop moves on to the next plan.
            try {
                syncPlanTargetByPlanId(plan.getId());
            } catch (Exception e) {
                log.error("同步计划({})患者失败", plan.getId(), e);
            }
        }
    }

    @Override
    public Map<String, PlanLibDO> mapTaskInTaskIds(List<String> taskIds) {
        // Maps each task id to its plan. Tasks whose plan row is missing are left out, and null or
        // empty input gives an empty map.
        Map<String, PlanLibDO> result = new HashMap<>();
        if (taskIds == null || taskIds.isEmpty()) {
            return result;
        }
        // Duplicate ids are removed before the query.
        List<PlanTaskDO> tasks = planTaskService.listByIds(taskIds.stream().distinct().toList());
        if (tasks.isEmpty()) {
            return result;
        }
        List<String> planIds = tasks.stream().map(PlanTaskDO::getPlanId).filter(Objects::nonNull).distinct().toList();
        if (planIds.isEmpty()) {
            return result;
        }
        Map<String, PlanLibDO> planMap = listByIds(planIds).stream()
                .collect(Collectors.toMap(PlanLibDO::getId, Function.identity()));
        tasks.forEach(task -> {
            if (planMap.containsKey(task.getPlanId())) {
                result.put(task.getId(), planMap.get(task.getPlanId()));
            }
        });
        return result;
    }

    @Override
    public void syncPlanTargetByPlanId(String planId) {
        PlanLibDO plan = getById(planId);
        // Missing, disabled or non-group plans are a no-op, so callers may pass any plan id.
        if (plan == null || !STATUS_ENABLE.equals(plan.getStatus()) || !isCommonPlan(plan)) {
            return;
        }
        // The returned enrolled count becomes personNum; a null count leaves it unchanged.
        Integer total = planPatientsService.syncPlanTarget(planId, targetOf(plan), plan.getTeamId(), plan.getHospId());
        updatePersonNum(planId, total);
    }

    @Override
    public EventDetailRespDTO getEventDetailByTaskId(String taskId) {
        // An empty task id is treated like a missing task.
        PlanTaskDO task = StringUtils.isNotEmpty(taskId) ? planTaskService.getById(taskId) : null;
        if (task == null) {
            throw ServiceExceptionUtil.exception(-1, "计划任务不存在");
        }
        PlanLibDO plan = getById(task.getPlanId());
        if (plan == null) {
            throw ServiceExceptionUtil.exception(-1, "计划不存在");
        }
        EventDetailRespDTO dto = new EventDetailRespDTO();
        dto.setId(task.getId());
        dto.setName(plan.getName());
        // The type is the PLAN event description; the target and its display name come from the
        // plan, not from the task.
        dto.setType(EventTypeEnum.PLAN.getDesc());
        dto.setRemark(task.getContent());
        dto.setTarget(plan.getTarget());
        dto.setTargetName(targetNameOf(plan));
        return dto;
    }

    @Override
    public void deactivatePlanByGroupId(String groupId) {
        // An empty group id would match plans with an empty target, so it returns early.
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        List<PlanLibDO> plans = list(new QueryWrapper<PlanLibDO>().lambda()
                .eq(PlanLibDO::getTarget, groupId)
                .eq(PlanLibDO::getStatus, STATUS_ENABLE));
        // Each plan goes through changeStatus, so its unfinished messages are stopped as well.
        plans.forEach(plan -> changeStatus(plan.getId(), STATUS_DISABLE));
    }

    /**
     * 患者的标签（如入院、出院时间）变化后，立即按团队及公有库中启用的管理计划为患者生成计划任务
     */
    @Override
    public void executeImmediateTaskByPatient(String patientId, String teamId) {
        // An empty id or an unknown patient is ignored silently.
        if (StringUtils.isEmpty(patientId)) {
            return;
        }
        PatientsDO patient = patientsService.getById(patientId);
        if (patient == null) {
            return;
        }
        // Public plans (team "-1") always apply, and the patient's team is added unless it is
        // empty or is the public id. For example, "t1" gives ["-1", "t1"] and null gives ["-1"].
        List<String> teamIds = new ArrayList<>();
        teamIds.add(PUBLIC_TEAM_ID);
        if (StringUtils.isNotEmpty(teamId) && !PUBLIC_TEAM_ID.equals(teamId)) {
            teamIds.add(teamId);
        }
        // Enabled class-1 plans of the patient's hospital within those teams.
        List<PlanLibDO> plans = planLibMapper.listByParams(PlanParamsVO.builder()
                .status(STATUS_ENABLE)
                .planClass(PLAN_CLASS_COMMON)
                .hospId(patient.getHospId())
                .teamIdList(teamIds)
                .build());
        if (plans.isEmpty()) {
            return;
        }
        // 患者所在的客户分组
        List<String> groupIds = plans.stream().allMatch(plan -> TARGET_ALL.equals(targetOf(plan)))
                ? new ArrayList<>()
                : patientsGroupService.listGroupIdByPatientId(patientId, teamIds);
        // groupIds stays empty when every plan targets ALL, which is harmless because ALL plans
        // skip the group check. Other plans apply only when the patient belongs to their target
        // group.
        for (PlanLibDO plan : plans) {
            String target = targetOf(plan);
            if (!TARGET_ALL.equals(target) && !groupIds.contains(target)) {
                continue;
            }
            // Each plan is handled separately; a failure is logged and the remaining plans still
            // run.
            try {
                List<MessageTaskRespDTO> taskList = planTaskService.listTaskByPlanId(plan.getId());
                if (taskList.isEmpty()) {
                    continue;
                }
                // The plan patient service reports who joined or left, and applyPlanRelated turns
                // that into message changes.
                PlanRelatedRespVO vo = planPatientsService.saveOrUpdateByPatientCasePlan(plan.getId(), patientId, plan.getHospId(), taskList);
                applyPlanRelated(plan.getId(), plan.getHospId(), taskList, vo);
            } catch (Exception e) {
                log.error("患者({})执行计划({})任务失败", patientId, plan.getId(), e);
            }
        }
    }

    @Override
    public List<PlanListRespDTO> queryListByPatientId(String patientId) {
        if (StringUtils.isEmpty(patientId)) {
            return new ArrayList<>();
        }
        // Plan ids come from the patient's enrolment rows, reduced to one per plan.
        List<String> planIds = planPatientsService.listByParams(PlanPatientParamsVO.builder().patientId(patientId).build())
                .stream().map(PlanPatientsDO::getPlanId).filter(Objects::nonNull).distinct().toList();
        if (planIds.isEmpty()) {
            return new ArrayList<>();
        }
        // Newest first; plans without a create time go last.
        List<PlanLibDO> plans = listByIds(planIds).stream()
                .sorted(Comparator.comparing(PlanLibDO::getCreateTime, Comparator.nullsLast(Comparator.reverseOrder())))
                .toList();
        return toListRespDTOs(plans);
    }

    @Override
    public List<PlanTaskMessageRespDTO> listByPlanIdAndPatientId(String planId, String patientId) {
        if (StringUtils.isEmpty(planId) || StringUtils.isEmpty(patientId)) {
            return new ArrayList<>();
        }
        // Maps task id to task; the keys drive the message query and the values feed
        // executeTimeOf.
        Map<String, PlanTaskDO> taskMap = planTaskService.listByPlanId(planId).stream()
                .collect(Collectors.toMap(PlanTaskDO::getId, Function.identity()));
        if (taskMap.isEmpty()) {
            return new ArrayList<>();
        }
        List<MessagePatientRespVO> messages = messageService.listByPatientAndTaskIds(patientId, new ArrayList<>(taskMap.keySet()));
        if (messages == null || messages.isEmpty()) {
            return new ArrayList<>();
        }
        // Attachment ids are comma-separated and collected across all messages so that materials
        // load in one call. For example, "a,b" and "b,c" give a, b, c.
        List<String> attIds = messages.stream()
                .filter(m -> StringUtils.isNotEmpty(m.getAttachments()))
                .flatMap(m -> List.of(m.getAttachments().split(",")).stream())
                .distinct().toList();
        Map<String, MaterialsSimpleRespDTO> materialMap = attIds.isEmpty() ? new HashMap<>() : materialService.mapInIds(attIds, "");

        List<PlanTaskMessageRespDTO> result = new ArrayList<>();
        for (MessagePatientRespVO vo : messages) {
            PlanTaskMessageRespDTO dto = new PlanTaskMessageRespDTO();
            dto.setMessageId(vo.getId());
            dto.setPatientId(patientId);
            dto.setTaskType(vo.getReminderType() != null ? vo.getReminderType().name() : null);
            dto.setContent(vo.getContent());
            dto.setStatus(vo.getReceiverStatus());
            // The reminder time is used when set; otherwise the time is estimated from the join
            // time and the task's delay.
            dto.setTime(vo.getReminderTime() != null ? vo.getReminderTime() : executeTimeOf(vo, taskMap.get(vo.getTaskId())));
            dto.setAttachments(new ArrayList<>());
            if (StringUtils.isNotEmpty(vo.getAttachments())) {
                // Ids with no material found are skipped, so the list can be shorter than the id
                // string.
                for (String attId : vo.getAttachments().split(",")) {
                    if (materialMap.containsKey(attId)) {
                        dto.getAttachments().add(materialMap.get(attId));
                    }
                }
            }
            result.add(dto);
        }
        // Ascending by time, with null times last.
        result.sort(Comparator.comparing(PlanTaskMessageRespDTO::getTime, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }

    /**
     * 查看指定患者在指定团队下的个人计划
     */
    @Override
    public PlanListRespDTO queryPatientPlanByPatient(String patientId, String teamId) {
        PlanLibDO plan = getPatientPlan(patientId, teamId);
        if (plan == null) {
            return null;
        }
        // A single-element list reuses the team-name lookup of toListRespDTOs.
        return toListRespDTOs(List.of(plan)).get(0);
    }

    /**
     * 新增或修改患者的个人计划任务；计划id为空时，先为患者在该团队下创建个人计划。返回计划id
     */
    @Override
    public String createOrUpdatePatientTask(PlanPatientTaskReqDTO reqDTO) {
        if (StringUtils.isEmpty(reqDTO.getPatientId())) {
            throw ServiceExceptionUtil.exception(-1, "患者不能为空");
        }
        PatientsDO patient = patientsService.getById(reqDTO.getPatientId());
        if (patient == null) {
            throw ServiceExceptionUtil.exception(-1, "患者不存在");
        }
        // A given plan id wins. Otherwise the patient's newest own plan in the team is reused, and
        // a new plan is created only when neither exists.
        PlanLibDO plan = StringUtils.isNotEmpty(reqDTO.getPlanId()) ? getById(reqDTO.getPlanId()) : null;
        if (plan == null) {
            plan = getPatientPlan(patient.getId(), reqDTO.getTeamId());
        }
        if (plan == null) {
            plan = new PlanLibDO();
            plan.setId(IdUtil.fastSimpleUUID());
            // A new personal plan is class 2, targets the patient, counts one person and starts
            // enabled.
            plan.setName(patient.getName() + "的个人计划");
            plan.setPlanClass(PLAN_CLASS_PATIENT);
            plan.setTeamId(reqDTO.getTeamId());
            plan.setTarget(patient.getId());
            plan.setHospId(patient.getHospId());
            plan.setPersonNum(1);
            plan.setStatus(STATUS_ENABLE);
            save(plan);
        }
        // Written back so the task service attaches the task to this plan.
        reqDTO.setPlanId(plan.getId());

        // Checked before the save, because afterwards a newly inserted task would be found too.
        boolean existed = StringUtils.isNotEmpty(reqDTO.getId()) && planTaskService.getById(reqDTO.getId()) != null;
        String taskId = planTaskService.saveOrUpdatePatientTask(reqDTO);
        // In a disabled plan the task is saved, but no enrolment or messages are produced.
        if (!STATUS_ENABLE.equals(plan.getStatus())) {
            return plan.getId();
        }

        // Only the saved task is used, so enrolment and messages for the plan's other tasks are
        // untouched.
        List<MessageTaskRespDTO> taskList = planTaskService.listTaskByPlanId(plan.getId()).stream()
                .filter(task -> taskId.equals(task.getId())).toList();
        if (taskList.isEmpty()) {
            return plan.getId();
        }
        planPatientsService.saveOrUpdateByPatientCasePlan(plan.getId(), patient.getId(), plan.getHospId(), taskList);
        // 按任务重建该任务未完成的消息
        PlanDetailRespDTO detail = BeanUtils.toBean(plan, PlanDetailRespDTO.class);
        // An edited task passes its own id as old, so its unfinished messages are rebuilt; a new
        // task passes no old ids.
        detail.setTaskIds(existed ? List.of(taskId) : new ArrayList<>());
        detail.setTaskList(taskList);
        messageService.saveOrUpdateTaskMessage(detail);
        // Runs after the task messages are saved, creating messages for the plan's enrolled
        // patients.
        messageService.createMessageByPlanId(plan.getId());
        return plan.getId();
    }

    /**
     * 同步所有启用的患者个人计划
     */
    @Override
    public void syncPatientCasePlan() {
        // Covers every hospital and team, because no filter besides status and class is set.
        List<PlanLibDO> plans = planLibMapper.listByParams(PlanParamsVO.builder()
                .status(STATUS_ENABLE)
                .planClass(PLAN_CLASS_PATIENT)
                .build());
        for (PlanLibDO plan : plans) {
            try {
                // A failure is logged per plan, so one bad plan does not stop the rest.
                syncPatientPlanByPlanId(plan.getId());
            } catch (Exception e) {
                log.error("同步患者个人计划({})失败", plan.getId(), e);
            }
        }
    }

    /**
     * 同步患者个人计划：按患者当前的入院、出院时间更新计划开始时间，并生成消息
     */
    @Override
    public void syncPatientPlanByPlanId(String planId) {
        PlanLibDO plan = getById(planId);
        // Class-4 package plans are skipped here, even though they also target a single patient.
        if (plan == null || !STATUS_ENABLE.equals(plan.getStatus()) || !PLAN_CLASS_PATIENT.equals(plan.getPlanClass())
                || StringUtils.isEmpty(plan.getTarget())) {
            return;
        }
        List<MessageTaskRespDTO> taskList = planTaskService.listTaskByPlanId(planId);
        if (taskList.isEmpty()) {
            return;
        }
        // The target of a class-2 plan is the patient id, so this re-enrols that patient against
        // the current tasks.
        PlanRelatedRespVO vo = planPatientsService.saveOrUpdateByPatientCasePlan(planId, plan.getTarget(), plan.getHospId(), taskList);
        applyPlanRelated(planId, plan.getHospId(), taskList, vo);
    }

    /**
     * 移除指定患者的计划任务；若为患者的个人计划，任务一并删除
     */
    @Override
    public void deletePatientTask(String patientId, String planId, String taskId) {
        // Any empty id makes this a no-op.
        if (StringUtils.isEmpty(patientId) || StringUtils.isEmpty(planId) || StringUtils.isEmpty(taskId)) {
            return;
        }
        // Removes only this patient's enrolment row for this one task.
        planPatientsService.remove(new QueryWrapper<PlanPatientsDO>().lambda()
                .eq(PlanPatientsDO::getPlanId, planId)
                .eq(PlanPatientsDO::getTaskId, taskId)
                .eq(PlanPatientsDO::getPatientId, patientId));
        List<String> messageIds = messageService.listByTaskIds(List.of(taskId)).stream().map(MessageDO::getId).toList();
        // This patient's receiver rows on the task's messages are removed only when their status
        // is "0"; other rows stay.
        messageReceiverService.removeInMIdsAPIdsAndStatus(messageIds, List.of(patientId), "0");

        PlanLibDO plan = getById(planId);
        // Only when the plan belongs to this very patient (class 2 or 4 with a matching target) is
        // the task itself deleted, with its messages cancelled and all its enrolment rows removed.
        // In a group plan, only this patient is detached.
        if (plan != null && isPatientOwnPlan(plan) && patientId.equals(plan.getTarget())) {
            messageService.cancelPlanTaskMessage(List.of(taskId));
            planPatientsService.deleteByPlanIdAndTaskId(planId, taskId);
            planTaskService.removeById(taskId);
        }
    }

    /**
     * 解析计划内容（JSON：计划对象，或任务数组；可带 ``` 代码块标记及前后说明文字）为计划详情
     */
    @Override
    public PlanDetailRespDTO getPlanDetailByStr(String planContent, String teamId) {
        if (StringUtils.isBlank(planContent)) {
            throw ServiceExceptionUtil.exception(-1, "计划内容不能为空");
        }
        String json = extractJson(planContent);
        PlanDetailRespDTO detail;
        try {
            // A leading "[" means a bare task array, which is wrapped in an empty detail; anything
            // else is read as a whole plan.
            if (json.startsWith("[")) {
                detail = new PlanDetailRespDTO();
                detail.setTaskList(JsonUtils.parseArray(json, MessageTaskRespDTO.class));
            } else {
                detail = JsonUtils.parseObject(json, PlanDetailRespDTO.class);
            }
        } catch (IllegalArgumentException e) {
            throw ServiceExceptionUtil.exception(-1, "计划内容格式不正确");
        }
        if (detail == null) {
            throw ServiceExceptionUtil.exception(-1, "计划内容格式不正确");
        }
        detail.setTeamId(teamId);
        // The raw input, including any code fences and surrounding text, is kept as planContent.
        detail.setPlanContent(planContent);
        if (detail.getTaskList() == null) {
            detail.setTaskList(new ArrayList<>());
        }
        // All distinct attachment ids across tasks are collected so materials load in one call.
        List<String> attIds = detail.getTaskList().stream()
                .filter(task -> task.getAttachmentIds() != null)
                .flatMap(task -> task.getAttachmentIds().stream())
                .distinct().toList();
        Map<String, MaterialsSimpleRespDTO> materialMap = attIds.isEmpty() ? new HashMap<>() : materialService.mapInIds(attIds, "");
        // Attachments are reset on every task, so any attachments given in the JSON are replaced
        // by materials loaded from attachmentIds; unknown ids are dropped.
        detail.getTaskList().forEach(task -> {
            task.setAttachments(new ArrayList<>());
            if (task.getAttachmentIds() != null) {
                task.getAttachmentIds().forEach(attId -> {
                    if (materialMap.containsKey(attId)) {
                        task.getAttachments().add(materialMap.get(attId));
                    }
                });
            }
        });
        return detail;
    }

    /**
     * 保存或更新服务包的计划（任务模板），返回计划id
     */
    @Override
    public String saveOrUpdatePackagePlan(MallServicePackageDO servicePackageDO, String planId, List<MessageTaskRespDTO> taskList) {
        // A null task list leaves the plan untouched and returns the given id, which may be null;
        // an empty list still goes through saveTasks.
        if (taskList == null) {
            return planId;
        }
        PlanLibDO plan = StringUtils.isNotEmpty(planId) ? getById(planId) : null;
        if (plan == null) {
            plan = new PlanLibDO();
            plan.setId(IdUtil.fastSimpleUUID());
            plan.setName(servicePackageDO.getName());
            plan.setDescription(servicePackageDO.getSellingDesc());
            // A template plan (class 3) gets no target or hospital, and its personNum stays zero.
            plan.setPlanClass(PLAN_CLASS_PACKAGE);
            plan.setTeamId(servicePackageDO.getTeamId());
            plan.setPersonNum(0);
            plan.setStatus(STATUS_ENABLE);
            save(plan);
        } else {
            // For an existing plan, the name, description and team are refreshed from the package;
            // class and status keep their stored values.
            plan.setName(servicePackageDO.getName());
            plan.setDescription(servicePackageDO.getSellingDesc());
            plan.setTeamId(servicePackageDO.getTeamId());
            plan.setUpdateTime(LocalDateTime.now());
            updateById(plan);
        }
        PlanDetailRespDTO detail = BeanUtils.toBean(plan, PlanDetailRespDTO.class);
        detail.setTaskList(taskList);
        // The removed-task ids returned by saveTasks are not used, so no messages are cancelled
        // here.
        saveTasks(detail);
        return plan.getId();
    }

    /**
     * 患者购买服务包后，按服务包的计划为患者生成个人的服务包计划并生成消息，返回计划id
     */
    @Override
    public String createPatientPackagePlan(MallServicePackageDO servicePackageDO, MallPackageOrderDO orderDO, PatientsDO patientsDO) {
        // Returns null when there is no package, no template plan id or no patient, and also when
        // the template has no tasks.
        if (servicePackageDO == null || StringUtils.isEmpty(servicePackageDO.getPlanId()) || patientsDO == null) {
            return null;
        }
        List<MessageTaskRespDTO> templateTasks = planTaskService.listTaskByPlanId(servicePackageDO.getPlanId());
        if (templateTasks.isEmpty()) {
            return null;
        }
        // Reuses the plan recorded on the order, so repeated calls for one order do not create a
        // second plan.
        PlanLibDO plan = StringUtils.isNotEmpty(orderDO.getPlanId()) ? getById(orderDO.getPlanId()) : null;
        if (plan == null) {
            plan = new PlanLibDO();
            plan.setId(IdUtil.fastSimpleUUID());
            plan.setName(servicePackageDO.getName());
            plan.setDescription(servicePackageDO.getSellingDesc());
            plan.setPlanClass(PLAN_CLASS_PATIENT_PACKAGE);
            plan.setTeamId(servicePackageDO.getTeamId());
            plan.setTarget(patientsDO.getId());
            plan.setHospId(patientsDO.getHospId());
            plan.setPersonNum(1);
            plan.setStatus(STATUS_ENABLE);
            save(plan);
        }
        String planId = plan.getId();

        // 复制服务包的任务到患者计划（已复制过则沿用）
        List<MessageTaskRespDTO> taskList = planTaskService.listTaskByPlanId(planId);
        // Tasks are copied only once. Ids are cleared so the task service stores new rows under
        // this plan, and the tasks are then re-read to get those new ids.
        if (taskList.isEmpty()) {
            PlanDetailRespDTO detail = BeanUtils.toBean(plan, PlanDetailRespDTO.class);
            detail.setTaskList(templateTasks.stream().map(task -> {
                MessageTaskRespDTO copy = BeanUtils.toBean(task, MessageTaskRespDTO.class);
                copy.setId(null);
                return copy;
            }).collect(Collectors.toList()));
            planTaskService.saveOrUpdateTask(detail);
            taskList = planTaskService.listTaskByPlanId(planId);
        }

        // Enrolment uses the package-specific path, which also receives the order.
        PlanRelatedRespVO vo = planPatientsService.saveOrUpdateByPatientPackagePlan(plan, patientsDO, orderDO, taskList);
        applyPlanRelated(planId, plan.getHospId(), taskList, vo);
        return planId;
    }

    // ------------------------------------------------------------------------------------------------

    /**
     * 保存计划的任务，返回被删除的任务id。调用后 detail.taskIds 为原有任务id，新任务的id写回 detail.taskList
     */
    private List<String> saveTasks(PlanDetailRespDTO detail) {
        // Removed ids are those in taskIds that are missing from the saved taskList. For example,
        // old [a, b, c] with a new list holding a and a new d gives [b, c].
        planTaskService.saveOrUpdateTask(detail);
        List<String> oldTaskIds = detail.getTaskIds() != null ? detail.getTaskIds() : new ArrayList<>();
        detail.setTaskIds(oldTaskIds);
        // A null task list reports nothing as removed.
        if (detail.getTaskList() == null) {
            return new ArrayList<>();
        }
        Set<String> currentIds = detail.getTaskList().stream().map(MessageTaskRespDTO::getId).collect(Collectors.toSet());
        List<String> removedTaskIds = oldTaskIds.stream().filter(id -> !currentIds.contains(id)).toList();
        if (detail.getTaskList().isEmpty() && !removedTaskIds.isEmpty()) {
            // 任务全部移除（saveOrUpdateTask 对空任务列表不做删除）
            planTaskService.removeByIds(removedTaskIds);
        }
        // Enrolment rows of every removed task are deleted for all patients.
        removedTaskIds.forEach(taskId -> planPatientsService.deleteByPlanIdAndTaskId(detail.getId(), taskId));
        return removedTaskIds;
    }

    /**
     * 重新纳入计划的患者，并按当前任务重建 oldTaskIds 下未完成的消息
     */
    private void refreshPlanPatientsAndMessages(PlanLibDO plan, List<String> oldTaskIds) {
        String planId = plan.getId();
        // Reads tasks fresh, so the ids assigned by the latest save are included.
        List<MessageTaskRespDTO> taskList = planTaskService.listTaskByPlanId(planId);
        // Group plans re-enrol by target and store the returned total. Own plans with a target and
        // tasks re-enrol that patient. Anything else, such as a class-3 template, stops without
        // touching messages, except that an own plan left with no tasks cancels its old tasks'
        // messages.
        if (isCommonPlan(plan)) {
            PlanRelatedRespVO vo = planPatientsService.saveOrUpdateByPlan(planId, targetOf(plan), plan.getTeamId(), plan.getHospId(), taskList);
            if (vo != null) {
                updatePersonNum(planId, vo.getTotalPatientNum());
            }
        } else if (isPatientOwnPlan(plan) && StringUtils.isNotEmpty(plan.getTarget()) && !taskList.isEmpty()) {
            planPatientsService.saveOrUpdateByPatientCasePlan(planId, plan.getTarget(), plan.getHospId(), taskList);
        } else {
            if (isPatientOwnPlan(plan) && taskList.isEmpty() && oldTaskIds != null && !oldTaskIds.isEmpty()) {
                messageService.cancelPlanTaskMessage(oldTaskIds);
            }
            return;
        }
        // The old ids plus the current task list let the message service rebuild unfinished
        // messages.
        PlanDetailRespDTO detail = BeanUtils.toBean(plan, PlanDetailRespDTO.class);
        detail.setTaskIds(oldTaskIds != null ? oldTaskIds : new ArrayList<>());
        detail.setTaskList(taskList);
        messageService.saveOrUpdateTaskMessage(detail);
    }

    /**
     * 处理患者纳入计划的结果：移除已退出患者未发送的消息，为新纳入（或开始时间变化）的患者生成消息
     */
    private void applyPlanRelated(String planId, String hospId, List<MessageTaskRespDTO> taskList, PlanRelatedRespVO vo) {
        // A null result means nothing changed, so no messages are touched.
        if (vo == null) {
            return;
        }
        if (vo.getRemovePatientIds() != null) {
            // removePatientIds maps each task id to the patients who left it. For each task, their
            // receiver rows with status "0" on that task's messages are removed.
            vo.getRemovePatientIds().forEach((taskId, patientIds) -> {
                if (patientIds == null || patientIds.isEmpty()) {
                    return;
                }
                List<String> messageIds = messageService.listByTaskIds(List.of(taskId)).stream().map(MessageDO::getId).toList();
                messageReceiverService.removeInMIdsAPIdsAndStatus(messageIds, patientIds.stream().distinct().toList(), "0");
            });
        }
        if (vo.getPatientList() != null && !vo.getPatientList().isEmpty()) {
            // Messages are created only for the patients the result lists, not for every enrolled
            // patient.
            messageService.createMessageByPlanAndPatients(planId, taskList, vo.getPatientList(), hospId);
        }
    }

    private void updatePersonNum(String planId, Integer personNum) {
        // A null count leaves the stored personNum unchanged.
        if (personNum == null) {
            return;
        }
        lambdaUpdate().eq(PlanLibDO::getId, planId)
                .set(PlanLibDO::getPersonNum, personNum)
                .update();
    }

    /**
     * 患者在团队下的个人计划
     */
    private PlanLibDO getPatientPlan(String patientId, String teamId) {
        if (StringUtils.isEmpty(patientId)) {
            return null;
        }
        // Returns the newest class-2 plan for the patient, filtering by team only when a team id
        // is given; without one, a plan from any team can be returned.
        return list(new QueryWrapper<PlanLibDO>().lambda()
                .eq(PlanLibDO::getPlanClass, PLAN_CLASS_PATIENT)
                .eq(PlanLibDO::getTarget, patientId)
                .eq(StringUtils.isNotEmpty(teamId), PlanLibDO::getTeamId, teamId)
                .orderByDesc(PlanLibDO::getCreateTime))
                .stream().findFirst().orElse(null);
    }

    private boolean isCommonPlan(PlanLibDO plan) {
        // An empty class counts as a group plan, matching the default set on save.
        return StringUtils.isEmpty(plan.getPlanClass()) || PLAN_CLASS_COMMON.equals(plan.getPlanClass());
    }

    private boolean isPatientOwnPlan(PlanLibDO plan) {
        // Classes 2 and 4 target a single patient id.
        return PLAN_CLASS_PATIENT.equals(plan.getPlanClass()) || PLAN_CLASS_PATIENT_PACKAGE.equals(plan.getPlanClass());
    }

    private String targetOf(PlanLibDO plan) {
        // An empty target means all patients.
        return StringUtils.isNotEmpty(plan.getTarget()) ? plan.getTarget() : TARGET_ALL;
    }

    private String targetNameOf(PlanLibDO plan) {
        String target = plan.getTarget();
        // For own plans the target is a patient id, so the patient's name is shown; for group
        // plans it is a group id or ALL.
        if (isPatientOwnPlan(plan)) {
            PatientsDO patient = StringUtils.isNotEmpty(target) ? patientsService.getById(target) : null;
            return patient != null ? patient.getName() : null;
        }
        if (StringUtils.isEmpty(target) || TARGET_ALL.equals(target)) {
            return "全部患者";
        }
        PatientsGroupDO group = patientsGroupService.mapInGroupIds(List.of(target)).get(target);
        return group != null ? group.getName() : null;
    }

    private List<PlanListRespDTO> toListRespDTOs(List<PlanLibDO> plans) {
        // Team names load in one call for all distinct non-empty team ids; a plan with an unknown
        // team keeps a null teamName.
        List<String> teamIds = plans.stream().map(PlanLibDO::getTeamId).filter(StringUtils::isNotEmpty).distinct().toList();
        Map<String, TeamDO> teamMap = teamIds.isEmpty() ? new HashMap<>() : teamService.getMapInTeamIds(teamIds);
        return plans.stream().map(plan -> {
            PlanListRespDTO dto = BeanUtils.toBean(plan, PlanListRespDTO.class);
            if (teamMap.containsKey(plan.getTeamId())) {
                dto.setTeamName(teamMap.get(plan.getTeamId()).getName());
            }
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * 消息尚未提醒时，按任务的延迟时间推算执行时间
     */
    private LocalDateTime executeTimeOf(MessageDO message, PlanTaskDO task) {
        LocalDateTime joinTime = message.getTaskJoinTime();
        // Immediate messages, or missing join time or task, fall back to the join time itself.
        if (joinTime == null || task == null || message.getReminderType() == SendTypeEnum.IMMEDIATELY) {
            return joinTime;
        }
        // Cycle messages use the cycle length, other types the start offset. For example, a join
        // time of 1 March with startTime 3 and unit "week" gives 22 March.
        Integer delay = message.getReminderType() == SendTypeEnum.CYCLE ? task.getTimeCycle() : task.getStartTime();
        if (delay == null || task.getTimeUnit() == null) {
            return joinTime;
        }
        // Units other than day, week and month leave the join time unchanged.
        return switch (task.getTimeUnit()) {
            case "day" -> joinTime.plusDays(delay);
            case "week" -> joinTime.plusWeeks(delay);
            case "month" -> joinTime.plusMonths(delay);
            default -> joinTime;
        };
    }

    /**
     * 取出文本中的 JSON（去掉 ``` 代码块标记及前后的说明文字）
     */
    private String extractJson(String content) {
        String text = content.trim();
        // Starts at whichever of '{' or '[' comes first and ends at the last matching closer, so
        // fences and text around the JSON are dropped. For example, 'Plan: ```json {"a":1} ```'
        // gives '{"a":1}'.
        int objStart = text.indexOf('{');
        int arrStart = text.indexOf('[');
        int start;
        char close;
        if (arrStart >= 0 && (objStart < 0 || arrStart < objStart)) {
            start = arrStart;
            close = ']';
        } else if (objStart >= 0) {
            start = objStart;
            close = '}';
        } else {
            throw ServiceExceptionUtil.exception(-1, "计划内容格式不正确");
        }
        int end = text.lastIndexOf(close);
        // A missing closer, or one placed before the opener, is a format error.
        if (end <= start) {
            throw ServiceExceptionUtil.exception(-1, "计划内容格式不正确");
        }
        return text.substring(start, end + 1);
    }
}
