/*
 * Builds, updates and summarises the to-do records that back a staff member's WeChat
 * official-account task list. Reads filter records by hospital, user, status, patient, event id
 * and execution-time window. getToDoListRespDTOS turns those records into response DTOs by joining
 * message, plan, questionnaire, material, hospital-user and patient data. Writes cover soft
 * deletion, re-pointing records to a new event, syncing a message's unfinished records against a
 * new recipient list, marking a record done and bulk creation. mapPIdInPIdsAndStatus combines
 * message receivers, questionnaires and direct records, then regroups the to-dos by patient
 * through mapPatientRecordList.
 */
package np.module.base.service.event.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.date.DateUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.event.dto.req.EventListReqDTO;
import np.module.base.api.event.dto.req.EventSaveReqDTO;
import np.module.base.api.event.dto.resp.EventDetailRespDTO;
import np.module.base.api.event.dto.resp.EventSummaryRespDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.patient.dto.resp.PatientsCaseInWxToDoRecordRespDTO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.plan.PlanLibDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.base.dal.mysql.event.PatientsWxTodoRecordMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.system.controller.admin.hospital.vo.req.HospitalUserStatsReqVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsRespVO;
import np.module.system.controller.admin.message.vo.MessageReceiverParamsVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;

/**
 * 微信公众号 待办记录 Service 实现类
 */
@Service
public class PatientsWxTodoRecordServiceImpl extends ServiceImpl<PatientsWxTodoRecordMapper, PatientsWxTodoRecordDO> implements PatientsWxTodoRecordService {

    /**
     * Used only for the two custom patient-case queries; every other read and write goes through
     * the inherited ServiceImpl list, update, remove and save helpers.
     */
    @Resource
    private PatientsWxTodoRecordMapper patientsWxTodoRecordMapper;
    @Resource
    private HospitalUserService hospitalUserService;
    @Resource
    private MessageService messageService;
    @Resource
    private MaterialService materialService;
    /**
     * Gives the message receivers for a set of patients; their message ids are treated as to-do
     * event ids when filtering by patient.
     */
    @Resource
    private MessageReceiverService receiverService;
    @Resource
    private PlanLibService planLibService;
    /**
     * Gives the questionnaires sent to patients; a questionnaire's id is the event id of a
     * QUES_POSITIVE to-do, and it also supplies the prebuilt DTOs for those to-dos.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;
    /**
     * Supplies the hospital organisation whose domain is used to build questionnaire links in
     * getToDoListRespDTOS.
     */
    @Resource
    private HospitalOrgService orgService;
    @Resource
    private PatientsService patientsService;

    /**
     * Soft-deletes every record of the event, whatever its status, by setting the valid flag to 0
     * and stamping the updater; no rows are physically removed.
     */
    @Override
    public void delByEventId(String eventId, String updater) {
        update(new UpdateWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getEventId, eventId)
                .set(PatientsWxTodoRecordDO::getValidFlag, 0)
                .set(PatientsWxTodoRecordDO::getUpdater, updater)
        );
    }

    /**
     * Moves all records of oldEventId onto newEventId and gives them the new execution time.
     * Status and completion data stay as they were, so finished records remain finished.
     */
    @Override
    public void setEventIdAndTimeByEventId(String newEventId, String oldEventId, LocalDateTime reminderTime, String updater) {
        update(new UpdateWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getEventId, oldEventId)
                .set(PatientsWxTodoRecordDO::getEventId, newEventId)
                .set(PatientsWxTodoRecordDO::getExecutionTime, reminderTime)
                .set(PatientsWxTodoRecordDO::getUpdater, updater)
        );
    }

    /**
     * Returns the to-do DTOs matching the request. With no patient filter, one query on hospital,
     * user, status, event ids and time does the work. With a patient filter, records addressed to
     * those patients are merged with records whose event is a message or questionnaire linked to
     * them, and duplicates are removed by id.
     */
    @Override
    public List<ToDoListRespDTO> getEventList(EventListReqDTO reqDTO) {
        LambdaQueryWrapperX<PatientsWxTodoRecordDO> query = new LambdaQueryWrapperX<PatientsWxTodoRecordDO>()
                .eqIfPresent(PatientsWxTodoRecordDO::getHospId, reqDTO.getHospId())
                .eqIfPresent(PatientsWxTodoRecordDO::getUserId, reqDTO.getUserId())
                .eqIfPresent(PatientsWxTodoRecordDO::getStatus, reqDTO.getStatus())
                .inIfPresent(PatientsWxTodoRecordDO::getEventId, reqDTO.getEventIds())
                .inIfPresent(PatientsWxTodoRecordDO::getUserId, reqDTO.getUserIds());
        // A non-empty date string in yyyy-MM-dd form selects the whole of that day, from its
        // midnight through 23:59:59. When date is set, startTime and endTime are ignored.
        if (reqDTO.getDate() != null && !"".equals(reqDTO.getDate())) {
            LocalDateTime time = DateUtils.parseDate(reqDTO.getDate(), "yyyy-MM-dd");
            LocalDateTime time1 = DateUtils.of(DateUtils.buildTime(time.getYear(), time.getMonthValue(), time.getDayOfMonth(), 23, 59, 59));
            query.ge(PatientsWxTodoRecordDO::getExecutionTime, time).le(PatientsWxTodoRecordDO::getExecutionTime, time1);
        } else {//没有传日期，就按照起止时间筛选
            query.geIfPresent(PatientsWxTodoRecordDO::getExecutionTime, reqDTO.getStartTime())
                    .leIfPresent(PatientsWxTodoRecordDO::getExecutionTime, reqDTO.getEndTime());
        }

        List<PatientsWxTodoRecordDO> todoList = new ArrayList<>();
        List<String> patientIdList = new ArrayList<>();

        // A single patientId wins over the patientIds list; the list is only read when patientId
        // is empty.
        if (StringUtil.isNotEmpty(reqDTO.getPatientId())) {
            patientIdList.add(reqDTO.getPatientId());
        } else if (reqDTO.getPatientIds() != null && reqDTO.getPatientIds().size() > 0) {
            patientIdList.addAll(reqDTO.getPatientIds());
        }
        // For the patient case, event ids are gathered from two sources: messages the patients
        // received and questionnaires sent to them. Both are filtered by the same user and status
        // as the records.
        if (patientIdList.size() > 0) {
            Set<String> eventIds = new HashSet<>();

            MessageReceiverParamsVO vo = new MessageReceiverParamsVO();
            vo.setPatientIds(patientIdList);
            vo.setOrgUserId(reqDTO.getUserId());
            vo.setOrgUserIds(reqDTO.getUserIds());
            vo.setStatus(reqDTO.getStatus());
            // Each receiver row contributes its message id; a message sent to several of these
            // patients is counted once through the set.
            List<MessageReceiverDO> receivers = receiverService.listByParams(vo);
            if (receivers != null && receivers.size() > 0) {
                eventIds.addAll(receivers.stream().map(MessageReceiverDO::getMsgId).distinct().collect(Collectors.toList()));
            }

            QuestionnairePatientReqVO questionnaireVo = QuestionnairePatientReqVO.builder().patientIds(patientIdList).build();
            questionnaireVo.setSenderId(reqDTO.getUserId());
            questionnaireVo.setSenderIdList(reqDTO.getUserIds());
            questionnaireVo.setStatus(reqDTO.getStatus());
            // Questionnaire-patient ids are added to the same set because a questionnaire to-do
            // stores that id as its event id.
            List<QuestionnairePatientDO> questionnaires = quesPatientService.listByParam(questionnaireVo);
            if (questionnaires != null && questionnaires.size() > 0) {
                eventIds.addAll(questionnaires.stream().map(QuestionnairePatientDO::getId).distinct().toList());
            }

            // Repeats the base filters and adds a receiver filter, so it finds records addressed
            // directly to the patients whatever their event id.
            LambdaQueryWrapperX<PatientsWxTodoRecordDO> patientQuery = new LambdaQueryWrapperX<PatientsWxTodoRecordDO>()
                    .eqIfPresent(PatientsWxTodoRecordDO::getHospId, reqDTO.getHospId())
                    .eqIfPresent(PatientsWxTodoRecordDO::getUserId, reqDTO.getUserId())
                    .eqIfPresent(PatientsWxTodoRecordDO::getStatus, reqDTO.getStatus())
                    .inIfPresent(PatientsWxTodoRecordDO::getEventId, reqDTO.getEventIds())
                    .inIfPresent(PatientsWxTodoRecordDO::getUserId, reqDTO.getUserIds())
                    .in(PatientsWxTodoRecordDO::getReceiverId, patientIdList);
            if (reqDTO.getDate() != null && !"".equals(reqDTO.getDate())) {
                LocalDateTime time = DateUtils.parseDate(reqDTO.getDate(), "yyyy-MM-dd");
                LocalDateTime time1 = DateUtils.of(DateUtils.buildTime(time.getYear(), time.getMonthValue(), time.getDayOfMonth(), 23, 59, 59));
                patientQuery.ge(PatientsWxTodoRecordDO::getExecutionTime, time).le(PatientsWxTodoRecordDO::getExecutionTime, time1);
            } else {
                patientQuery.geIfPresent(PatientsWxTodoRecordDO::getExecutionTime, reqDTO.getStartTime())
                        .leIfPresent(PatientsWxTodoRecordDO::getExecutionTime, reqDTO.getEndTime());
            }
            todoList.addAll(list(patientQuery));
            // With no linked messages or questionnaires, only the direct records are returned.
            // This avoids running the main query without a patient restriction, which would return
            // every matching record.
            if (eventIds.size() <= 0) {
                return getToDoListRespDTOS(reqDTO.getHospId(), todoList, reqDTO.getStatus());
            }
            // Narrows the main query to events linked to the patients; its results are merged with
            // the direct records below.
            query.in(PatientsWxTodoRecordDO::getEventId, eventIds);
        }

        // Both queries can return the same record. Keeping the first copy per id in a
        // LinkedHashMap removes the duplicate while keeping the direct records ahead of the
        // event-linked ones.
        todoList.addAll(list(query));
        // 使用 LinkedHashMap 保证保留列表的原始顺序
        ArrayList<PatientsWxTodoRecordDO> uniqueList = new ArrayList<>(todoList.stream()
                .collect(Collectors.toMap(
                        PatientsWxTodoRecordDO::getId,  // 键函数
                        Function.identity(),            // 值函数
                        (pwtrdo, pwtrdo1) -> pwtrdo,       // 冲突处理（保留旧值）
                        LinkedHashMap::new              // 指定有序 Map
                )).values());
        // Final ordering comes from getToDoListRespDTOS, which sorts by time, so the merge order
        // only decides which duplicate survives.
        return getToDoListRespDTOS(reqDTO.getHospId(), uniqueList, reqDTO.getStatus());
    }

    /**
     * Builds one entry per day of the month that has records for this user, marked unfinished if
     * any record that day is still open. Before the summary is built, open MESSAGE records of the
     * month are handed to the message service to end timed-out messages.
     */
    @Override
    public List<EventSummaryRespDTO> getSummaryMonth(String hospId, String userId, Integer year, Integer month) {
        // 创建当月第一天
        LocalDateTime firstDay = LocalDateTime.of(year, month, 1, 0, 0, 0);

        // 检查月份是否有效
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Invalid month value: " + month);
        }
        // LocalTime.MAX makes the upper bound the last nanosecond of the month's last day, so
        // records late on that day are included.
        LocalDateTime lastDay = LocalDateTime.of(YearMonth.of(year, month).atEndOfMonth(), LocalTime.MAX);

        //获取当月未办理的消息记录
        List<PatientsWxTodoRecordDO> eventRecords = list(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getHospId, hospId)
                .eq(PatientsWxTodoRecordDO::getUserId, userId)
                .ge(PatientsWxTodoRecordDO::getExecutionTime, firstDay)
                .le(PatientsWxTodoRecordDO::getExecutionTime, lastDay)
                .eq(PatientsWxTodoRecordDO::getStatus, StatusEnum.DISABLE.getStatus())
                .eq(PatientsWxTodoRecordDO::getEventType, EventTypeEnum.MESSAGE));
        // endTimeoutMessage runs before the summary query below, so any status change it makes to
        // these records is already reflected in the daily flags.
        if (eventRecords.size() > 0) {
            Set<String> eventIds = eventRecords.stream().map(PatientsWxTodoRecordDO::getEventId).collect(Collectors.toSet());
            messageService.endTimeoutMessage(messageService.listByIds(eventIds.stream().toList()));
        }


        // Covers every status in the month's window; the query is executed once for the emptiness
        // check and once more for the loop.
        LambdaQueryWrapper<PatientsWxTodoRecordDO> records = new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getHospId, hospId)
                .eq(PatientsWxTodoRecordDO::getUserId, userId)
                .ge(PatientsWxTodoRecordDO::getExecutionTime, firstDay)
                .le(PatientsWxTodoRecordDO::getExecutionTime, lastDay);
        if (list(records).size() > 0) {
            // A day is false as soon as one unfinished record is seen: put(false) always
            // overwrites, and putIfAbsent(true) never replaces a false. For example, a day with
            // one finished and one open record ends as false in either order.
            Map<LocalDate, Boolean> map = new HashMap<>();
            list(records).stream().forEach(pwtrdo -> {
                LocalDate date = pwtrdo.getExecutionTime().toLocalDate();
                if (StatusEnum.DISABLE.getStatus().equals(pwtrdo.getStatus())) {
                    map.put(date, false);
                } else {
                    map.putIfAbsent(date, true);
                }
            });
            // Built from a HashMap's key set, so the days come back in no set order.
            return map.keySet().stream().map(date -> {
                EventSummaryRespDTO dto = new EventSummaryRespDTO();
                dto.setDate(date.toString());
                dto.setIsFinished(map.get(date));
                return dto;
            }).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Lists unfinished records of this hospital and user whose execution time is from the start of
     * tomorrow onward; today's and earlier ones are excluded.
     */
    @Override
    public List<ToDoListRespDTO> getFutureList(EventListReqDTO reqDTO) {
        LambdaQueryWrapper<PatientsWxTodoRecordDO> wrapper = new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getHospId, reqDTO.getHospId())
                .eq(PatientsWxTodoRecordDO::getUserId, reqDTO.getUserId())
                .eq(PatientsWxTodoRecordDO::getStatus, StatusEnum.DISABLE.getStatus());
        // Uses the server's default time zone, so "tomorrow" begins at the server's local
        // midnight.
        LocalDateTime time = LocalDate.now().plusDays(1).atStartOfDay();// 获取当前系统时间的后一天的开始时间
        wrapper.ge(PatientsWxTodoRecordDO::getExecutionTime, time);
        return getToDoListRespDTOS(reqDTO.getHospId(), list(wrapper), StatusEnum.DISABLE.getStatus());
    }

    /**
     * Lists finished records, with hospital and user filters applied only when non-empty. The DTOs
     * are re-sorted by their time (the completion time for this status) newest first; the reversed
     * nulls-first comparator puts entries without a time last.
     */
    @Override
    public List<ToDoListRespDTO> getFinishedList(EventListReqDTO reqDTO) {
        LambdaQueryWrapper<PatientsWxTodoRecordDO> wrapper = new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(reqDTO.getHospId() != null && !"".equals(reqDTO.getHospId()), PatientsWxTodoRecordDO::getHospId, reqDTO.getHospId())
                .eq(reqDTO.getUserId() != null && !"".equals(reqDTO.getUserId()), PatientsWxTodoRecordDO::getUserId, reqDTO.getUserId())
                .eq(PatientsWxTodoRecordDO::getStatus, StatusEnum.ENABLE.getStatus())
                .orderByDesc(PatientsWxTodoRecordDO::getUpdateTime);
        return getToDoListRespDTOS(reqDTO.getHospId(), list(wrapper), StatusEnum.ENABLE.getStatus()).stream()
                .sorted(Comparator.comparing(ToDoListRespDTO::getTime, Comparator.nullsFirst(Comparator.naturalOrder())).reversed())
                .toList();
    }

    /**
     * Keys the unfinished records of one event by user id. Collectors.toMap throws
     * IllegalStateException if two such records share a user id.
     */
    @Override
    public Map<String, PatientsWxTodoRecordDO> mapToDoUserIdByMsgId(String eventId) {
        return list(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getEventId, eventId)
                .eq(PatientsWxTodoRecordDO::getStatus, "0")).stream().collect(
                Collectors.toMap(PatientsWxTodoRecordDO::getUserId, pwtrdo -> pwtrdo)
        );
    }

    /**
     * Returns only the unfinished records (status "0") of the event.
     */
    @Override
    public List<PatientsWxTodoRecordDO> listToDoByEventId(String eventId) {
        return list(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getEventId, eventId)
                .eq(PatientsWxTodoRecordDO::getStatus, "0"));
    }

    /**
     * Groups unfinished records by event id. A null or empty id list gives an empty map without
     * querying, and events with no open records have no key.
     */
    @Override
    public Map<String, List<PatientsWxTodoRecordDO>> mapEIdToDoInEventId(List<String> eventIds) {
        Map<String, List<PatientsWxTodoRecordDO>> map = new HashMap<>();
        if (eventIds != null && eventIds.size() > 0) {
            list(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                    .eq(PatientsWxTodoRecordDO::getStatus, "0")
                    .in(PatientsWxTodoRecordDO::getEventId, eventIds)).stream().forEach(pwtrdo -> {
                if (!map.containsKey(pwtrdo.getEventId())) {
                    map.put(pwtrdo.getEventId(), new ArrayList<>());
                }
                map.get(pwtrdo.getEventId()).add(pwtrdo);
            });
        }
        return map;
    }

    /**
     * Runs a single filtered query, adding each filter only when its value is present. patientId
     * and patientIds both constrain the receiver, and both apply if both are given.
     */
    @Override
    public List<ToDoListRespDTO> getTodoEventList(EventListReqDTO reqDTO) {
        // The day's end comes from the server clock; it is used only when status is "0", so all
        // open records due today or earlier, overdue ones included, are returned.
        LocalDateTime time = LocalDateTime.now();
        LocalDateTime time1 = DateUtils.of(DateUtils.buildTime(time.getYear(), time.getMonthValue(), time.getDayOfMonth(), 23, 59, 59));

        LambdaQueryWrapper<PatientsWxTodoRecordDO> wrapper = new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(reqDTO.getHospId() != null && !"".equals(reqDTO.getHospId()), PatientsWxTodoRecordDO::getHospId, reqDTO.getHospId())
                .eq(reqDTO.getUserId() != null && !"".equals(reqDTO.getUserId()), PatientsWxTodoRecordDO::getUserId, reqDTO.getUserId())
                .eq(reqDTO.getStatus() != null && !"".equals(reqDTO.getStatus()), PatientsWxTodoRecordDO::getStatus, reqDTO.getStatus())
                .eq(StringUtils.isNotEmpty(reqDTO.getPatientId()), PatientsWxTodoRecordDO::getReceiverId, reqDTO.getPatientId())
                .in(reqDTO.getEventIds() != null && reqDTO.getEventIds().size() > 0, PatientsWxTodoRecordDO::getEventId, reqDTO.getEventIds())
                .in(reqDTO.getUserIds() != null && reqDTO.getUserIds().size() > 0, PatientsWxTodoRecordDO::getUserId, reqDTO.getUserIds())
                .in(reqDTO.getPatientIds() != null && reqDTO.getPatientIds().size() > 0, PatientsWxTodoRecordDO::getReceiverId, reqDTO.getPatientIds())
                .le(reqDTO.getStatus() != null && reqDTO.getStatus().equals("0"),//查询未办理的，就查询截止今日以前的待办记录
                        PatientsWxTodoRecordDO::getExecutionTime, time1);

        // Whether DTO times are completion or execution times is decided by the requested status
        // inside getToDoListRespDTOS.
        return getToDoListRespDTOS(reqDTO.getHospId(), list(wrapper), reqDTO.getStatus());
    }

    /**
     * Groups to-dos by patient for the given patients and status, optionally limited to one staff
     * user. Event ids are collected from message receivers, questionnaires and records addressed
     * to the patients. The matching to-dos are then fetched through getTodoEventList and spread
     * over patients by mapPatientRecordList.
     */
    @Override
    public Map<String, List<ToDoListRespDTO>> mapPIdInPIdsAndStatus(List<String> patientIds, HospitalUserDO userDO, String status) {
        if (patientIds == null || patientIds.size() == 0) {// 直接返回空map
            return new HashMap<>();
        }
        Set<String> msgIds = new HashSet<>();

        MessageReceiverParamsVO vo = new MessageReceiverParamsVO();
        vo.setPatientIds(patientIds);
        // A null user or user id leaves the staff filter unset, so receivers of every sender are
        // included.
        vo.setOrgUserId((userDO != null && userDO.getId() != null) ? userDO.getId() : null);
        // The record status is translated into the receiver filter: the DISABLE status asks for
        // receivers with status "0", and the ENABLE status asks for any other receiver status. Any
        // other value sets no receiver status filter.
        if (StatusEnum.DISABLE.getStatus().equals(status)) {
            vo.setStatus("0");
        } else if (StatusEnum.ENABLE.getStatus().equals(status)) {
            vo.setNeStatus("0");
        }
        List<MessageReceiverDO> receivers = receiverService.listByParams(vo);
        msgIds.addAll(receivers.stream().map(MessageReceiverDO::getMsgId).collect(Collectors.toList()));

        QuestionnairePatientReqVO questionnaireVo = QuestionnairePatientReqVO.builder().patientIds(patientIds).build();
        questionnaireVo.setSenderId((userDO != null && userDO.getId() != null) ? userDO.getId() : null);
        questionnaireVo.setStatus(status);
        // Unlike the receiver lookup, the questionnaire lookup receives the status value
        // unchanged.
        List<QuestionnairePatientDO> questionnaires = quesPatientService.listByParam(questionnaireVo);
        msgIds.addAll(questionnaires.stream().map(QuestionnairePatientDO::getId).toList());

        // Direct records are included so that non-message to-dos, which have no receiver rows,
        // still reach the result.
        List<PatientsWxTodoRecordDO> records = list(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .in(PatientsWxTodoRecordDO::getReceiverId, patientIds)
                .eq(PatientsWxTodoRecordDO::getStatus, status));
        msgIds.addAll(records.stream().map(PatientsWxTodoRecordDO::getEventId).toList());

        // When no event ids were found the event-id filter in getTodoEventList is skipped, so the
        // result is then limited only by status and user.
        EventListReqDTO dto = new EventListReqDTO();
        dto.setEventIds(msgIds.stream().toList());
        dto.setStatus(status);
        if (userDO != null && userDO.getId() != null) {
            dto.setUserId(userDO.getId());
        }
        // The receiver rows gathered above are reused to fan each message to-do out to every
        // patient who received that message.
        return mapPatientRecordList(receivers, getTodoEventList(dto));
    }

    @Override
    public void saveOrUpdateBatchInMsgIds(List<String> msgIds, List<String> deleteMsgIds, List<PatientsWxTodoRecordDO> todoList) {
        if (deleteMsgIds != null && deleteMsgIds.size() > 0) {
            remove(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                    .in(PatientsWxTodoRecordDO::getEventId, deleteMsgIds));
        }
        // The deletion above still runs when msgIds is empty; only the sync step is skipped.
        if (msgIds == null || msgIds.size() == 0) { // 直接返回
            return;
        }
        LambdaQueryWrapper<PatientsWxTodoRecordDO> wrapper = new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .in(PatientsWxTodoRecordDO::getEventId, msgIds)
                .eq(PatientsWxTodoRecordDO::getStatus, "0");
        if (todoList == null || todoList.size() == 0) {
            remove(wrapper);
        }
        List<PatientsWxTodoRecordDO> existingRecords = list(wrapper);
        List<PatientsWxTodoRecordDO> deleteList = new ArrayList<>();
        if (existingRecords != null && existingRecords.size() > 0) {
            for (PatientsWxTodoRecordDO pwtrdo : existingRecords) {
                // The filter also copies the existing record's id onto each matching incoming
                // record. This mutation makes saveOrUpdateBatch treat it as an update.
                List<PatientsWxTodoRecordDO> filterList = todoList.stream().filter(pwtrdo2 -> {
                    if (Objects.equals(pwtrdo.getUserId(), pwtrdo2.getUserId()) && Objects.equals(pwtrdo.getEventId(), pwtrdo2.getEventId())) {
                        pwtrdo2.setId(pwtrdo.getId());
                        return true;
                    }
                    return false;
                }).toList();
                if (filterList == null || filterList.size() == 0) {
                    deleteList.add(pwtrdo);
                }
            }
        }
        if (deleteList.size() > 0) {
            // Only unfinished records can be in deleteList, because finished ones were never
            // loaded.
            removeBatchByIds(deleteList);
        }
        if (todoList != null && todoList.size() > 0) {
            // Entries that matched nothing keep whatever id they came with and are inserted or
            // updated according to it.
            saveOrUpdateBatch(todoList);
        }
    }

    /**
     * Removes only the unfinished records of the given events; finished records are kept as
     * history.
     */
    @Override
    public void removeInMsgIds(List<String> deleteMsgIds) {
        if (deleteMsgIds != null && !deleteMsgIds.isEmpty()) {
            remove(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                    .in(PatientsWxTodoRecordDO::getEventId, deleteMsgIds)
                    .eq(PatientsWxTodoRecordDO::getStatus, "0"));
        }
    }

    /**
     * Only the user list is checked before building the IN clauses; unfinished records matching
     * both the events and the users are removed.
     */
    @Override
    public void removeInUIdsAndEId(List<String> userIds, List<String> eventId) {
        if (userIds != null && !userIds.isEmpty()) {
            remove(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                    .in(PatientsWxTodoRecordDO::getEventId, eventId)
                    .in(PatientsWxTodoRecordDO::getUserId, userIds)
                    .eq(PatientsWxTodoRecordDO::getStatus, "0"));
        }
    }

    /**
     * Marks one record finished with status "1" and stamps the completion time. That time is what
     * getFinishedList sorts by and what updateTodoCountByParam counts.
     */
    @Override
    public void finishEvent(String id) {
        update(new UpdateWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getId, id)
                .set(PatientsWxTodoRecordDO::getStatus, "1")
                .set(PatientsWxTodoRecordDO::getCompleteTime, LocalDateTime.now()));
    }

    /**
     * Creates one record per user id, all sharing the request's name, type, target patient, remark
     * and deadline. A null or empty user list returns without saving.
     */
    @Override
    public void saveBatchEvents(EventSaveReqDTO reqDTO) {
        if (reqDTO.getUserIds() == null || reqDTO.getUserIds().size() == 0) {
            return;
        }

        LocalDateTime time = LocalDateTime.now();
        // The finish time must be in yyyy-MM-dd HH:mm:ss form; the execution time is always the
        // moment of the call.
        LocalDateTime time1 = DateUtils.parseDate(reqDTO.getFinishTime(), "yyyy-MM-dd HH:mm:ss");
        List<PatientsWxTodoRecordDO> list = new ArrayList<>();
        reqDTO.getUserIds().stream().forEach(s -> {
            PatientsWxTodoRecordDO pwtrdo = new PatientsWxTodoRecordDO();
            pwtrdo.setId(IdUtil.fastSimpleUUID());
            if (StringUtil.isNotEmpty(reqDTO.getType())) {
                // EventTypeEnum.valueOf throws IllegalArgumentException for a name that is not a
                // constant; an empty type falls back to OTHER.
                pwtrdo.setEventType(EventTypeEnum.valueOf(reqDTO.getType()));
            } else {
                pwtrdo.setEventType(EventTypeEnum.OTHER);
            }
            pwtrdo.setName(reqDTO.getName());
            // Each record is its own event: the generated id is reused as its event id, so later
            // event-id lookups find exactly this record.
            pwtrdo.setEventId(pwtrdo.getId());
            pwtrdo.setReceiverId(reqDTO.getTarget());
            pwtrdo.setExecutionTime(time);
            pwtrdo.setFinishTime(time1);
            pwtrdo.setUserId(s);
            pwtrdo.setRemark(reqDTO.getRemark());
            pwtrdo.setHospId(reqDTO.getHospId());
            pwtrdo.setCreator(reqDTO.getCreator());
            list.add(pwtrdo);
        });
        if (list.size() > 0) {
            saveBatch(list);
        }
    }

    /**
     * Counts, per user, the records due in the date range (any status except '2') and the records
     * completed in it (status "1" with a completion time in range). For example, three records due
     * in the range, one of them finished inside it, give a total of 3 and an executed count of 1.
     */
    @Override
    public List<HospitalUserStatsRespVO> updateTodoCountByParam(HospitalUserStatsReqVO reqVO) {
        LocalDateTime time = DateUtils.parseDate(reqVO.getStartTime(), "yyyy-MM-dd");
        LocalDateTime time1 = DateUtils.parseDate(reqVO.getEndTime(), "yyyy-MM-dd");
        // The end date is widened to 23:59:59 so the whole last day counts; the start is that
        // day's midnight.
        LocalDateTime time2 = DateUtils.of(DateUtils.buildTime(time1.getYear(), time1.getMonthValue(), time1.getDayOfMonth(), 23, 59, 59));

        List<String> userIdList = reqVO.getUserIdList();
        List<PatientsWxTodoRecordDO> todoRecords = list(new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .ge(PatientsWxTodoRecordDO::getExecutionTime, time)
                .le(PatientsWxTodoRecordDO::getExecutionTime, time2)
                .in(reqVO.getUserIdList() != null && reqVO.getUserIdList().size() > 0, PatientsWxTodoRecordDO::getUserId, reqVO.getUserIdList())
                .ne(PatientsWxTodoRecordDO::getStatus, '2'));
        // Returns nothing if no records are due in the range, even if some were completed in it.
        if (todoRecords == null || todoRecords.size() == 0) {
            return new ArrayList<>();
        }

        LambdaQueryWrapper<PatientsWxTodoRecordDO> wrapper = new QueryWrapper<PatientsWxTodoRecordDO>().lambda()
                .eq(PatientsWxTodoRecordDO::getStatus, "1")
                .ge(PatientsWxTodoRecordDO::getCompleteTime, time)
                .le(PatientsWxTodoRecordDO::getCompleteTime, time2)
                .in(reqVO.getUserIdList() != null && reqVO.getUserIdList().size() > 0, PatientsWxTodoRecordDO::getUserId, reqVO.getUserIdList());
        Map<String, List<PatientsWxTodoRecordDO>> map = todoRecords.stream().collect(Collectors.groupingBy(PatientsWxTodoRecordDO::getUserId));
        Map<String, List<PatientsWxTodoRecordDO>> executedMap = list(wrapper).stream().collect(Collectors.groupingBy(PatientsWxTodoRecordDO::getUserId));
        // Without a requested user list, the output covers every user who appears in either map,
        // each once.
        if (userIdList == null || userIdList.size() == 0) {
            List<String> allUserIds = new ArrayList<>();
            allUserIds.addAll(map.keySet());
            allUserIds.addAll(executedMap.keySet());
            userIdList = allUserIds.stream().distinct().toList();
        }

        // Requested users with no records still get a row with both counts at 0.
        return userIdList.stream().map(s -> {
            HospitalUserStatsRespVO vo = HospitalUserStatsRespVO.builder()
                    .todoTotalCnt(0)
                    .todoExecuteCnt(0)
                    .userId(s)
                    .statisticTime(DateUtils.of(time1))
                    .build();
            if (map.containsKey(s)) {
                vo.setTodoTotalCnt(map.get(s).size());
            }
            if (executedMap.containsKey(s)) {
                vo.setTodoExecuteCnt(executedMap.get(s).size());
            }
            return vo;
        }).toList();
    }

    /**
     * For a PLAN type the detail comes from the plan library by task id. For any other type, or no
     * type, it is built from the record with that id and the target patient's name.
     * EventTypeEnum.valueOf throws for an unknown type name.
     */
    @Override
    public EventDetailRespDTO getEventDetailById(String id, String eventType) {
        EventDetailRespDTO dto = new EventDetailRespDTO();
        if (StringUtils.isNotEmpty(eventType) && EventTypeEnum.valueOf(eventType) == EventTypeEnum.PLAN) {
            dto = planLibService.getEventDetailByTaskId(id);
        } else {
            // A missing record raises the EVENT_NOT_EXISTS service error instead of returning an
            // empty DTO.
            PatientsWxTodoRecordDO byId = getById(id);
            if (byId == null) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.EVENT_NOT_EXISTS);
            }
            dto.setId(byId.getId());
            dto.setName(byId.getName());
            dto.setType(byId.getEventType().getDesc());
            dto.setRemark(byId.getRemark());
            dto.setTarget(byId.getReceiverId());
            dto.setFinishTime(byId.getFinishTime());
            dto.setTargetName(patientsService.getById(byId.getReceiverId()).getName());
        }
        return dto;
    }

    /**
     * The query is defined in the mapper; this method only passes the request through.
     */
    @Override
    public List<String> getPatientsCaseByParam(PatientsCaseReqVO reqVO) {
        return patientsWxTodoRecordMapper.selectPatientsCaseByParam(reqVO);
    }

    @Override
    public List<PatientsCaseInWxToDoRecordRespDTO> getPatientsCaseByPlan(PatientsCaseReqVO reqVO) {
        return patientsWxTodoRecordMapper.selectPatientsCaseByPlan(reqVO);
    }

    /**
     * Distributes to-do DTOs over patient ids. Types other than MESSAGE and PLAN already carry
     * their patient and are grouped directly. MESSAGE and PLAN to-dos are looked up through their
     * message id and copied once for every receiver of that message.
     */
    private Map<String, List<ToDoListRespDTO>> mapPatientRecordList(List<MessageReceiverDO> msgReceiverList, List<ToDoListRespDTO> todos) {
        Map<String, List<ToDoListRespDTO>> patientMap = new HashMap<>();
        if (todos == null || todos.size() == 0) {// 直接返回空map
            return patientMap;
        }

        //根据消息分组
        Map<String, List<MessageReceiverDO>> receiverByMsgId = new HashMap<>();
        if (msgReceiverList != null && msgReceiverList.size() > 0) {
            msgReceiverList.stream().forEach(mrdo -> {
                if (!receiverByMsgId.containsKey(mrdo.getMsgId())) {
                    receiverByMsgId.put(mrdo.getMsgId(), new ArrayList<>());
                }
                receiverByMsgId.get(mrdo.getMsgId()).add(mrdo);
            });
        }
        for (ToDoListRespDTO dto : todos) {
            // These types get their patientId from the record's receiver, so no receiver lookup is
            // needed; a DTO without a patient id is grouped under a null key.
            if (!EventTypeEnum.MESSAGE.name().equals(dto.getType()) && !EventTypeEnum.PLAN.name().equals(dto.getType())) {
                if (!patientMap.containsKey(dto.getPatientId())) {
                    patientMap.put(dto.getPatientId(), new ArrayList<>());
                }
                patientMap.get(dto.getPatientId()).add(dto);
                continue;
            }
            // 计划待办的 eventId 是任务id，消息id在 recordId
            if (!receiverByMsgId.containsKey(dto.getRecordId())) {
                // A message with no receiver among the given patients yields no entry for any
                // patient.
                continue;
            }
            receiverByMsgId.get(dto.getRecordId()).forEach(mrdo -> {
                if (!patientMap.containsKey(mrdo.getPatientId())) {
                    patientMap.put(mrdo.getPatientId(), new ArrayList<>());
                }
                // Each patient gets its own copy, because setting patientId on one shared DTO
                // would leave every list pointing at the last patient.
                ToDoListRespDTO patientDto = BeanUtil.copyProperties(dto, ToDoListRespDTO.class);
                patientDto.setPatientId(mrdo.getPatientId());
                patientMap.get(mrdo.getPatientId()).add(patientDto);
            });
        }

        return patientMap;
    }

    /**
     * Converts records into DTOs in three groups, each read from its own source. Message, plan and
     * single records come from messages of this hospital. Positive-questionnaire records use
     * prebuilt questionnaire DTOs. All other records are built from the record itself. status
     * decides whether each DTO's time is the completion time or the execution time, and the result
     * is sorted by that time.
     */
    private List<ToDoListRespDTO> getToDoListRespDTOS(String hospId, List<PatientsWxTodoRecordDO> records, String status) {
        Set<String> userIds = new HashSet<>();
        records.stream().forEach(pwtrdo -> {
            if (StringUtil.isNotEmpty(pwtrdo.getUserId())) {
                userIds.add(pwtrdo.getUserId());
            }
            if (StringUtil.isNotEmpty(pwtrdo.getCreator())) {
                userIds.add(pwtrdo.getCreator());
            }
        });
        Map<String, HospitalUserDO> userMap;
        // Assignees and creators are resolved in one lookup, restricted to the hospital; ids not
        // found there keep their raw value as the creator name.
        if (userIds != null && userIds.size() > 0) {
            userMap = hospitalUserService.mapInIDsAndHospId(userIds.stream().toList(), hospId);
        } else {
            userMap = new HashMap<>();
        }
        Map<String, List<PatientsWxTodoRecordDO>> recordsByEventId = records.stream().collect(Collectors.groupingBy(PatientsWxTodoRecordDO::getEventId));
        Set<String> attachmentIds = new HashSet<>();
        Set<String> messageEventIds = new HashSet<>();
        Set<String> quesEventIds = new HashSet<>();
        List<PatientsWxTodoRecordDO> otherRecords = new ArrayList<>();
        // Records without a type are skipped entirely and never appear in the output.
        records.stream().forEach(pwtrdo -> {
            if (pwtrdo.getEventType() == null) {
                return;
            }
            if (pwtrdo.getEventType() == EventTypeEnum.MESSAGE || pwtrdo.getEventType() == EventTypeEnum.PLAN || pwtrdo.getEventType() == EventTypeEnum.SINGLE) {
                messageEventIds.add(pwtrdo.getEventId());
            } else if (pwtrdo.getEventType() == EventTypeEnum.QUES_POSITIVE) {
                quesEventIds.add(pwtrdo.getEventId());
            } else {
                otherRecords.add(pwtrdo);
            }
        });

        List<MessageDO> messages = new ArrayList<>();
        if (!messageEventIds.isEmpty()) {
            // Only messages of this hospital are loaded; records whose message is not found,
            // including any from another hospital, produce no DTO.
            messages = messageService.listByHospIdAndIds(messageEventIds.stream().toList(), hospId);
        }
        List<String> taskIds = new ArrayList<>();
        messages.forEach(mdo -> {
            if (mdo.getAttachments() != null && !"".equals(mdo.getAttachments())) {
                // Attachments are stored as one comma-separated id string and are split here to
                // load all materials in a single call.
                attachmentIds.addAll(List.of(mdo.getAttachments().split(",")));// 获取附件id
            }
            if (mdo.getTaskId() != null && !"".equals(mdo.getTaskId())) {
                taskIds.add(mdo.getTaskId());
            }
        });
        // Task ids come from the messages and are used to title PLAN to-dos with the plan name and
        // head count.
        Map<String, PlanLibDO> planMap = planLibService.mapTaskInTaskIds(taskIds);
        Map<String, MaterialsSimpleRespDTO> materialMap;
        if (!attachmentIds.isEmpty()) {
            materialMap = materialService.mapInIds(attachmentIds.stream().toList(), hospId);
        } else {
            materialMap = new HashMap<>();
        }
        List<ToDoListRespDTO> todoDtos = new ArrayList<>();
        // Output for this group follows the loaded messages, and each message yields one DTO per
        // record of that event.
        messages.forEach(mdo -> {
            List<PatientsWxTodoRecordDO> eventRecords = recordsByEventId.get(mdo.getId());
            if (eventRecords != null && eventRecords.size() > 0) {
                eventRecords.stream().forEach(pwtrdo -> {
                    ToDoListRespDTO dto = new ToDoListRespDTO();
                    dto.setId(pwtrdo.getId());
                    dto.setStatus(pwtrdo.getStatus());
                    dto.setEventId(mdo.getId());
                    // recordId always holds the message id, while eventId is replaced by the task
                    // id for plans; mapPatientRecordList relies on recordId for the receiver
                    // lookup.
                    dto.setRecordId(mdo.getId());
                    dto.setEventContent(mdo.getContent());
                    dto.setUserId(pwtrdo.getUserId());
                    if (userMap.containsKey(pwtrdo.getUserId())) {
                        dto.setUserName(userMap.get(pwtrdo.getUserId()).getName());
                        dto.setUserAvatar(userMap.get(pwtrdo.getUserId()).getAvatar());
                    }
                    if (mdo.getAttachments() != null && !mdo.getAttachments().isEmpty()) {
                        // An id with no loaded material becomes a null entry, so the list keeps
                        // the same length and order as the stored ids.
                        dto.setAttachments(Stream.of(mdo.getAttachments().split(",")).map(s -> {
                            if (materialMap.containsKey(s)) {
                                return materialMap.get(s);
                            }
                            return null;
                        }).collect(Collectors.toList()));
                    }
                    // If the creator is not a known user of the hospital, the raw creator value is
                    // shown as the name and creatorId stays unset.
                    if (userMap.containsKey(pwtrdo.getCreator())) {
                        dto.setCreator(userMap.get(pwtrdo.getCreator()).getName());
                        dto.setCreatorId(userMap.get(pwtrdo.getCreator()).getId());
                    } else {
                        dto.setCreator(pwtrdo.getCreator());
                    }
                    if (pwtrdo.getEventType() == EventTypeEnum.PLAN && planMap.containsKey(mdo.getTaskId())) {
                        dto.setEventTitle(planMap.get(mdo.getTaskId()).getName() + "计划 - " + planMap.get(mdo.getTaskId()).getPersonNum() + "人");
                        dto.setEventId(mdo.getTaskId());
                    }
                    // Finished views show when the work was done; all other statuses show when it
                    // was scheduled.
                    if (StatusEnum.ENABLE.getStatus().equals(status)) {//已办理
                        dto.setTime(pwtrdo.getCompleteTime());
                    } else {
                        dto.setTime(pwtrdo.getExecutionTime());
                    }
                    dto.setType(pwtrdo.getEventType().name());
                    dto.setFinishTime(pwtrdo.getFinishTime());
                    todoDtos.add(dto);
                });
            }
        });
        // Prebuilt DTOs keyed by questionnaire-patient id. Each record copies one and then
        // overrides its id, people, times and status.
        Map<String, ToDoListRespDTO> quesMap = quesPatientService.mapPositiveToDoList(quesEventIds.stream().toList());
        HospitalOrgDO hospitalOrg = orgService.getHospitalOrg(hospId);
        records.stream().filter(pwtrdo -> {
            return pwtrdo.getEventType() == EventTypeEnum.QUES_POSITIVE;
        }).forEach(pwtrdo -> {
            // A questionnaire record with no prebuilt DTO is dropped.
            if (quesMap.containsKey(pwtrdo.getEventId())) {
                ToDoListRespDTO dto = BeanUtil.copyProperties(quesMap.get(pwtrdo.getEventId()), ToDoListRespDTO.class);
                dto.setId(pwtrdo.getId());
                if (userMap.containsKey(pwtrdo.getUserId())) {
                    dto.setUserName(userMap.get(pwtrdo.getUserId()).getName());
                    dto.setUserAvatar(userMap.get(pwtrdo.getUserId()).getAvatar());
                }
                if (userMap.containsKey(pwtrdo.getCreator())) {
                    dto.setCreator(userMap.get(pwtrdo.getCreator()).getName());
                    dto.setCreatorId(userMap.get(pwtrdo.getCreator()).getId());
                } else {
                    dto.setCreator(pwtrdo.getCreator());
                }
                if (StatusEnum.ENABLE.getStatus().equals(status)) {//已办理
                    dto.setTime(pwtrdo.getCompleteTime());
                } else {
                    dto.setTime(pwtrdo.getExecutionTime());
                }
                dto.setFinishTime(pwtrdo.getFinishTime());
                // The event link is an https URL on the hospital organisation's own domain that
                // opens the questionnaire detail page with this record's event id. It is set only
                // when the organisation and its domain exist.
                if (hospitalOrg != null && hospitalOrg.getOrgDomain() != null) {
                    dto.setEventUrl("https://" + hospitalOrg.getOrgDomain() + "/pages/material/Questionnaire/detail?quesPatientId=" + pwtrdo.getEventId());
                }
                dto.setStatus(pwtrdo.getStatus());
                todoDtos.add(dto);
            }
        });
        // Patient names for the remaining records are loaded in one call, limited to this
        // hospital.
        if (otherRecords.size() > 0) {//查询相关患者信息
            List<String> patientIds = otherRecords.stream().map(PatientsWxTodoRecordDO::getReceiverId).distinct().toList();
            Map<String, PatientsDO> patientNameMap = patientsService.mapInIdsAndHospId(patientIds, hospId);
            otherRecords.stream().forEach(pwtrdo -> {
                ToDoListRespDTO dto = new ToDoListRespDTO();
                dto.setId(pwtrdo.getId());
                dto.setEventId(pwtrdo.getEventId());
                dto.setUserId(pwtrdo.getUserId());
                if (userMap.containsKey(pwtrdo.getUserId())) {
                    dto.setUserName(userMap.get(pwtrdo.getUserId()).getName());
                    dto.setUserAvatar(userMap.get(pwtrdo.getUserId()).getAvatar());
                }
                // These records have no message, so the record's own name serves as the content.
                dto.setEventContent(pwtrdo.getName());
                if (userMap.containsKey(pwtrdo.getCreator())) {
                    dto.setCreator(userMap.get(pwtrdo.getCreator()).getName());
                    dto.setCreatorId(userMap.get(pwtrdo.getCreator()).getId());
                } else {
                    dto.setCreator(pwtrdo.getCreator());
                }
                dto.setType(pwtrdo.getEventType().name());
                dto.setRemark(pwtrdo.getRemark());
                dto.setStatus(pwtrdo.getStatus());
                dto.setPatientId(pwtrdo.getReceiverId());
                // When the receiver is not found among this hospital's patients, the DTO has no
                // patient name and no title.
                if (patientNameMap.containsKey(pwtrdo.getReceiverId())) {
                    dto.setPatientName(patientNameMap.get(pwtrdo.getReceiverId()).getName());
                    dto.setEventTitle("患者 " + dto.getPatientName() + " 需要" + pwtrdo.getEventType().getDesc() + "服务");
                }
                if (StatusEnum.ENABLE.getStatus().equals(status)) {//已办理
                    dto.setTime(pwtrdo.getCompleteTime());
                } else {
                    dto.setTime(pwtrdo.getExecutionTime());
                }
                dto.setFinishTime(pwtrdo.getFinishTime());
                todoDtos.add(dto);
            });
        }
        // Sorted by the chosen time in ascending order, with entries that have no time placed
        // first.
        return todoDtos.stream().sorted(Comparator.comparing(ToDoListRespDTO::getTime, Comparator.nullsFirst(Comparator.naturalOrder()))).toList();
    }
}
