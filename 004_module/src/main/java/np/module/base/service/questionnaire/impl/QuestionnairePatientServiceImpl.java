/*
 * Stores and reads the rows that link a questionnaire to a patient, each holding who sent it, when
 * and for which team, and, after submission, the score, rule-derived result and submitter. Sending
 * goes through savePatient for one patient or saveBatchPatients for many; both pick a team from
 * patient and sender memberships and raise the questionnaire's send count. saveQuestionnaireResult
 * later finds or creates the row, marks it status "1", saves answers through the result services,
 * raises the reclaim count and files a to-do for the sender when any answer is positive. Read
 * methods combine the row with its questionnaire library entry, and patient merges or deletions
 * carry over to the answer rows.
 */
package np.module.base.service.questionnaire.impl;

import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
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
import java.util.stream.Collectors;

import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.date.DateUtils;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.questionnaire.dto.QuestionResultInfoDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.api.questionnaire.dto.resp.PatientResultRespDTO;
import np.module.base.api.record.dto.resp.RecordListRespDTO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.questionnaire.QuestionnairePatientMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.user.UserTypeEnum;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientResultService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.questionnaire.QuestionnaireResultInfoService;
import np.module.base.service.questionnaire.QuestionnaireRuleInfoService;
import np.module.base.service.team.TeamMembersService;
import np.module.system.controller.admin.questionnaire.QuestionnairePatientParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnairePageParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.controller.app.questionnaire.vo.QuesMessageRecordParamsVO;
import np.module.system.controller.app.questionnaire.vo.QuestionnaireResultReqVO;
import np.module.system.controller.app.questionnaire.vo.SavePatientParamVO;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service接口实现
 */
@Service
public class QuestionnairePatientServiceImpl extends ServiceImpl<QuestionnairePatientMapper,QuestionnairePatientDO> implements QuestionnairePatientService{

    /**
     * Used for the custom parameter queries and paged queries that the inherited ServiceImpl
     * helpers do not cover.
     */
    @Resource
    private QuestionnairePatientMapper quesPatientMapper;
    /**
     * Holds the per-question answer rows, keyed by the questionnaire-patient row id; it is written
     * on submit and moved or deleted when patients are merged or removed.
     */
    @Resource
    private QuestionnaireResultInfoService quesResultInfoService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private QuestionnaireLibService questionnaireService;
    /**
     * Maps a questionnaire id and total score to the result text and detail that are stored on the
     * row at submit.
     */
    @Resource
    private QuestionnaireRuleInfoService ruleInfoService;
    /**
     * Receives the positive-answer to-do records created by positiveCheckAndRemind.
     */
    @Resource
    private PatientsWxTodoRecordService todoRecordService;
    @Resource
    private PatientsWxUsersService wxUsersService;
    @Resource
    private HospitalOrgService orgService;
    @Resource
    private HospitalUserService userService;
    @Resource
    private PatientsTeamService patientsTeamService;
    @Resource
    private TeamMembersService teamMembersService;
    /**
     * Holds sub-result rows that are saved and read alongside the answer rows, using the same
     * questionnaire-patient id.
     */
    @Resource
    private QuestionnairePatientResultService quesPatientResultService;

    /**
     * 提交问卷结果
     *
     * @param reqDTO DTO参数
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public PatientResultRespDTO saveQuestionnaireResult(QuestionnaireResultReqDTO reqDTO) {
        //获取提交上来的问卷结果
        QuestionnairePatientDO one = null;
        // Without a row id, the row is found by patient and questionnaire, narrowed by event id
        // when one is given and by send day when a date is given.
        if (StringUtils.isEmpty(reqDTO.getQuesPatientId())) {
            LambdaQueryWrapper<QuestionnairePatientDO> wrapper = new QueryWrapper<QuestionnairePatientDO>().lambda()
                    .eq(QuestionnairePatientDO::getPatientId, reqDTO.getPatientId())
                    .eq(QuestionnairePatientDO::getQuesId, reqDTO.getQuesId())
                    .eq(reqDTO.getEventId() != null && !"".equals(reqDTO.getEventId()), QuestionnairePatientDO::getEventId,reqDTO.getEventId());
            // The date string is parsed as yyyy-MM-dd at midnight, and the window closes at
            // 23:59:59 the same day, so any send time within that calendar day matches.
            if (reqDTO.getSendDate() != null && !"".equals(reqDTO.getSendDate())) {
                 LocalDateTime startTime = DateUtils.parseDate(reqDTO.getSendDate(), "yyyy-MM-dd");
                LocalDateTime endTime = DateUtils.of(DateUtils.buildTime(startTime.getYear(), startTime.getMonthValue(), startTime.getDayOfMonth(), 23, 59, 59));
                wrapper .ge(QuestionnairePatientDO::getSendTime,startTime)
                        .le(QuestionnairePatientDO::getSendTime,endTime);
            }
            // Capping at one row keeps getOne from failing when several sends match the same
            // patient, questionnaire and day.
            wrapper.last("limit 1");
            // If no row matches, one stays null and a new row is built below.
            one = getOne(wrapper);
        } else {//quesPatientId 不为空
            one = getById(reqDTO.getQuesPatientId());
        }

        //校验：如果该条数据已写，则不允许重复写入
        if (one != null && "1".equals(one.getStatus())) {
            // Status "1" is the submitted state set further down, so a second submit of the same
            // row fails with code 129002 and the transaction rolls back.
            throw ServiceExceptionUtil.exception(new ErrorCode(129002, "用户已填写过该问卷"));
        }

        // One timestamp serves as both the send time of a newly built row and the submit time.
        LocalDateTime day  = LocalDateTime.now();

        //判断是否找到了对应的数据记录；如果用户是第一次填写，为空则需要新增数据
        //一张问卷结果中的数据：基本信息
        if (one == null) {
            // First-time submission with no prior send: a fresh row is built with a new id and no
            // sender, team or WeChat user id, so no positive reminder can fire for it later.
            one = new QuestionnairePatientDO();
            one.setId(IdUtil.fastSimpleUUID());
            one.setPatientId(reqDTO.getPatientId());
            one.setQuesId(reqDTO.getQuesId());
            one.setSendTime(day);
            PatientsDO byId = patientsService.getById(reqDTO.getPatientId());
            // The patient name is copied only if the patient exists and has a name; otherwise it
            // stays unset.
            if (byId != null && byId.getName() != null) {
                one.setPatientName(byId.getName());
            }
        }
        //一张问卷结果中的数据：问卷结果基本信息
        one.setTotalScore(reqDTO.getTotalScore() == null ? 0 : reqDTO.getTotalScore());
        // A missing score is stored as 0, but the rule lookup below receives the raw request
        // value, which may still be null.
        one.setWriteDuration(reqDTO.getWriteDuration());
        one.setSubmitTime(day);
        //是否完成
        one.setStatus("1");
        one.setSubmitUserId(reqDTO.getSubmitUserId());
        // The type name is upper-cased before the enum lookup, so its case does not matter; an
        // unknown name makes valueOf throw, which rolls back the whole submit. A blank type
        // defaults to PATIENT.
        if (StringUtils.isNotEmpty(reqDTO.getSubmitUserType())
                && UserTypeEnum.valueOf(reqDTO.getSubmitUserType().toUpperCase()) != null ){
            one.setSubmitUserType(UserTypeEnum.valueOf(reqDTO.getSubmitUserType().toUpperCase()));
        } else {
            one.setSubmitUserType(UserTypeEnum.PATIENT);
        }

        //2.根据比较结果生成问卷综合结果信息
        //先设置quesPatientId
        reqDTO.setQuesPatientId(one.getId());
        // The rule service turns the questionnaire and score into the result and detail returned
        // to the caller; that text is also stored on the row.
        PatientResultRespDTO resultByQIdAndScore = ruleInfoService.getResultByQIdAndScore(one.getQuesId(), reqDTO.getTotalScore());
        // For a newly built row the WeChat user id is unset, so the response carries null there.
        resultByQIdAndScore.setPatientId(one.getPatientId());
        resultByQIdAndScore.setWxUserId(one.getWxUserId());
        one.setResult(resultByQIdAndScore.getResult());
        one.setDetail(resultByQIdAndScore.getDetail());
        one.setSubmitTime(day);
        //2.1设置查看限制
        QuestionnaireLibDO byId = questionnaireService.getById(one.getQuesId());
        // Show flags are true only for the string "1"; any other value, including null, hides the
        // result or score.
        if (byId!=null) {
            if ("1".equals(byId.getResultShow())) {
                resultByQIdAndScore.setResultShow(true);
            } else {
                resultByQIdAndScore.setResultShow(false);
            }
            if ("1".equals(byId.getScoreShow())) {
                resultByQIdAndScore.setScoreShow(true);
            } else {
                resultByQIdAndScore.setScoreShow(false);
            }
            // The hospital id goes onto the request so the positive to-do record created later is
            // filed under the questionnaire's hospital.
            reqDTO.setHospId(byId.getHospId());
            resultByQIdAndScore.setHospId(byId.getHospId());
        }
        //3.1.问卷结果存入问卷-患者关联表中
        //如果不是测试，即isTest不为true的话需要把数据存入表中
        if (reqDTO.getIsTest() == null || !"true".equals(reqDTO.getIsTest())) {
            // Inserts the new row or updates the found one, depending on whether its id already
            // exists.
            saveOrUpdate(one);
            //3.2.问卷综合结果信息设置完之后批量保存到问卷-患者-答案结果信息关联表中
            if (StringUtils.isEmpty(reqDTO.getPatientId())) {
                // When the row was looked up by id, the request may have no patient id; it is
                // filled from the row so the answer rows carry it.
                reqDTO.setPatientId(one.getPatientId());
            }
            reqDTO.setQuesId(one.getQuesId());
            // Both batch saves read the quesPatientId, patientId and quesId now set on the
            // request, so the steps above must run before them.
            quesResultInfoService.saveOrUpdateBatchByParams(reqDTO);
            quesPatientResultService.saveOrUpdateBatchSubResult(reqDTO);
            //4.问卷表中设置回收数量加1
            if (byId != null) {
                // Each non-test submission adds one to the reclaim count on the library row loaded
                // earlier, writing the whole entity back by id.
                byId.setReclaimNum(byId.getReclaimNum() + 1);
                questionnaireService.updateById(byId);
            }
            //5.查看是否存在阳性 存在则向处理人发送待办提醒
            reqDTO.setSender(one.getSender());
            positiveCheckAndRemind(reqDTO);
        }

        return resultByQIdAndScore;
    }

    @Override
    public void saveBatchPatients(QuestionnairePatientParamVO paramVO) {
        // With no questionnaires or no patients there is nothing to send, so no rows are written
        // and no counts change.
        if (paramVO.getQuesIds() == null || paramVO.getQuesIds().size() == 0) {
            return;
        }
        if (paramVO.getAllPatientIds() == null || paramVO.getAllPatientIds().size() == 0) {
            return;
        }
        /**
         * key 为 patientId, value 为 患者关联团队的列表
         */
        Map<String , List<PatientsTeamDO>> map = new HashMap<>();
        /**
         * key 为 发送人id, value 为 该发送人对应的团队成员列表
         */
        Map<String , List<TeamMembersDO>> map1 = new HashMap<>();

        // A blank team id or "-1" means the batch was not sent from a team page, so a team is
        // later worked out per patient; both lookup maps are filled once up front to avoid a query
        // per patient.
        if (StringUtils.isEmpty(paramVO.getTeamId()) || paramVO.getTeamId().equals("-1")) {
            //因为是批量操作，提前缓存，缓存患者关联团队表和发送人关联团队表的对应关系

            //如果不是在团队页面批量发送问卷的，需要他们各自之间进行匹配
            //先查出所选患者所在的所有团队
            List<PatientsTeamDO> list = patientsTeamService.listInPatientIdsAndTeamId(paramVO.getAllPatientIds(), null);
            // Groups every team membership of the selected patients by patient id; patients with
            // no team get no key.
            map = list.stream().collect(Collectors.groupingBy(PatientsTeamDO::getPatientId));
            //查出所有发送人所在的团队
            map1 = teamMembersService.getTeamMembersMapByIds(paramVO.getAllSenderIds());
        }

        // Rows are gathered here and written in one batch after the loops.
        List<QuestionnairePatientDO> qpdos = new ArrayList<>();
        /**
         * key: 问卷id
         * value: 该问卷需要发送的数量
         */
        Map<String , Integer> sendNumMap = new HashMap<>();


        // Each entry pairs one sender with that sender's patients; entries with no patient ids are
        // skipped.
        for (QuestionnairePatientParamVO.PatientSenderVO vo : paramVO.getPatientSenderVOList()) {
            if (vo.getPatientIds() == null || vo.getPatientIds().size() == 0) {
                continue;
            }

            // The sender's teams, most recently updated membership first, with repeats removed so
            // each team keeps its first position; this list is empty when a team id was given,
            // because the sender map is then left empty.
            List<String> teamIds;
            //发送人关联团队
            if (map1.containsKey(vo.getSender())) {
                //获取该发送人所有关联团队的按最新团队id排序后的列表
                teamIds = map1.get(vo.getSender()).stream().sorted(Comparator.comparing(TeamMembersDO::getUpdateTime).reversed())
                        .map(TeamMembersDO::getTeamId).distinct().toList();
            } else {
                teamIds = new ArrayList<>();
            }

            // The team defaults to the requested one and is replaced only in the per-patient
            // matching mode.
            for (PatientsDO pdo : vo.getPatientDOS()) {
                //默认使用参数中的团队id
                String teamId_ = paramVO.getTeamId();

                if (StringUtils.isEmpty(paramVO.getTeamId()) || "-1".equals(paramVO.getTeamId())) {
                    //根据患者id，找的患者所在的团队
                    List<PatientsTeamDO> ptdos = map.get(pdo.getId());

                    // Example: the sender is in teams A and B and the patient joined B, then C. C
                    // is the patient's newest team but not the sender's, so the filter keeps only
                    // B and B is chosen. With no shared team, C would be chosen.
                    if (ptdos != null && ptdos.size() != 0) {
                        //患者所在且发送人也关联的团队，按加入时间倒序
                        List<PatientsTeamDO> ptdos_ = ptdos.stream()
                                .filter(ptdo -> teamIds.contains(ptdo.getTeamId()))
                                .sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed())
                                .toList();
                        if (ptdos_ != null && ptdos_.size() > 0) {
                            teamId_ = ptdos_.get(0).getTeamId();// 患者最新加入的并且发送人也绑定的那个团队
                        } else {
                            // ptdos is non-empty here, so the Optional always holds a value.
                            teamId_ = ptdos.stream().sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed()).findFirst().get().getTeamId();// 患者最新加入的那个团队, 必有
                        }

                    } else {
                        // A patient in no team takes the sender's most recently updated team, or
                        // keeps the default if the sender has none.
                        if (teamIds != null && teamIds.size() > 0) {
                            teamId_ = teamIds.get(0);//发送人最新加入的那个团队
                        }
                    }
                }
                // Copied into a final variable so the lambda below can capture it.
                final String teamId = teamId_;

                // Builds one row per questionnaire for this patient, all sharing the resolved
                // team, sender, send time and event id.
                paramVO.getQuesIds().stream().forEach(quesId -> {
                    QuestionnairePatientDO qpdo = new QuestionnairePatientDO();
                    qpdo.setId(IdUtil.fastSimpleUUID());
                    qpdo.setQuesId(quesId);
                    qpdo.setPatientId(pdo.getId());
                    qpdo.setPatientName(pdo.getName());
                    qpdo.setWxUserId(pdo.getWxUserId());
                    qpdo.setSendTime(paramVO.getSendTime());
                    qpdo.setTotalScore(0);//初始为0
                    qpdo.setSource(paramVO.getSource());
                    qpdo.setSendType(paramVO.getSendType());
                    qpdo.setSender(vo.getSender());
                    qpdo.setTeamId(teamId);
                    qpdo.setEventId(paramVO.getEventId());
                    qpdos.add(qpdo);

                    // Counts rows per questionnaire; for example, three patients and two
                    // questionnaires give six rows and a count of 3 for each questionnaire.
                    if (sendNumMap.containsKey(quesId)) {
                        sendNumMap.put(quesId, sendNumMap.get(quesId) + 1);
                    } else {
                        sendNumMap.put(quesId, 1);
                    }
                });

            }
        }

        // Inserts run before the counter update, and only when at least one row was built.
        if (qpdos.size() > 0) {
            saveBatch(qpdos);
        }

        //问卷发送数量新增
        if (sendNumMap.size() > 0) {
            // Adds each questionnaire's count to its send total in one call.
            questionnaireService.updateSendNumByIds(sendNumMap);
        }

    }

    /**
     * 获取问卷结果
     *
     * @param reqVO VO参数
     * @return
     */
    @Override
    public PatientResultRespDTO getQuestionnaireResult(QuestionnaireResultReqVO reqVO) {
        // 查询数据
        QuestionnairePatientDO quesPatientDO = reqVO.getQuesPatientDO();
        // The row comes from the request object if it has an id, then from an explicit row id, and
        // otherwise from a patient and questionnaire search.
        if (reqVO.getQuesPatientDO() == null || reqVO.getQuesPatientDO().getId() == null) {
            if (StringUtils.isEmpty(reqVO.getQuesPatientId())) {
                LambdaQueryWrapper<QuestionnairePatientDO> wrapper = new QueryWrapper<QuestionnairePatientDO>().lambda()
                        .eq(QuestionnairePatientDO::getPatientId, reqVO.getPatientId())
                        .eq(QuestionnairePatientDO::getQuesId, reqVO.getQuesId())
                        .eq(reqVO.getEventId() != null && !"".equals(reqVO.getEventId()), QuestionnairePatientDO::getEventId,reqVO.getEventId());
                //设置时间
                if (reqVO.getSendDate() != null && !"".equals(reqVO.getSendDate())) {
                    // Same single-day window as in saveQuestionnaireResult: midnight through
                    // 23:59:59 of the given date.
                    LocalDateTime startTime =DateUtils.parseDate(reqVO.getSendDate(), "yyyy-MM-dd");
                    LocalDateTime endTime = DateUtils.of(DateUtils.buildTime(startTime.getYear(), startTime.getMonthValue(), startTime.getDayOfMonth(), 23, 59, 59));
                    wrapper .ge(QuestionnairePatientDO::getSendTime,startTime)
                            .le(QuestionnairePatientDO::getSendTime,endTime);
                }
                // Among several sends that match, the most recent send time wins.
                wrapper.orderByDesc(QuestionnairePatientDO::getSendTime).last("limit 1");
                quesPatientDO = getOne(wrapper);
            } else {
                quesPatientDO = getById(reqVO.getQuesPatientId());
            }
        }

        // A request without a questionnaire id takes it from the row that was found.
        if (StringUtils.isEmpty(reqVO.getQuesId())) {
            reqVO.setQuesId(quesPatientDO.getQuesId());
        }

        // The library entry supplies the question content, name, hospital and show flags, so a
        // missing questionnaire stops the read.
        QuestionnaireLibDO byId = questionnaireService.getById(reqVO.getQuesId());
        if (byId == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.QUESTIONNAIRE_NOT_EXIST);
        }
        PatientResultRespDTO dto = new PatientResultRespDTO();
        dto.setContentData(byId.getContentData());
        dto.setQuesId(reqVO.getQuesId());
        dto.setQuesName(byId.getName());
        dto.setHospId(byId.getHospId());
        //设置阅读权限
        if ("1".equals(byId.getResultShow())) {
            dto.setResultShow(true);
        } else {
            dto.setResultShow(false);
        }
        if ("1".equals(byId.getScoreShow())) {
            dto.setScoreShow(true);
        } else {
            dto.setScoreShow(false);
        }

        // A missing row or one not in status "1" is reported as unfinished, with no score, result
        // or answers.
        if (quesPatientDO == null || !"1".equals(quesPatientDO.getStatus())) {
            dto.setFinish(false);
        } else {
            dto.setPatientId(quesPatientDO.getPatientId());
            dto.setTotalScore(quesPatientDO.getTotalScore());
            dto.setResult(quesPatientDO.getResult());
            dto.setDetail(quesPatientDO.getDetail());
            dto.setSubmitTime(quesPatientDO.getSubmitTime());
            // Answers and sub-results are loaded only for submitted rows, keyed by the row id.
            dto.setResultList(quesResultInfoService.listByQuesPatientId(quesPatientDO.getId()));
            dto.setSubResultList(quesPatientResultService.listByQuesPatientId(quesPatientDO.getId()));
            dto.setFinish(true);
        }

        // Patient and WeChat ids are filled for any found row, so an unfinished send still
        // identifies its patient.
        if (Objects.nonNull(quesPatientDO)) {
            dto.setWxUserId(quesPatientDO.getWxUserId());
            dto.setPatientId(quesPatientDO.getPatientId());
        }
        // Patients whose archive type is "NO_ARCHIVED" are reported as not archived; any other
        // archive type counts as archived.
        if (StringUtils.isNotEmpty(dto.getPatientId())) {
            PatientsDO byId1 = patientsService.getById(dto.getPatientId());
            if ("NO_ARCHIVED".equals(byId1.getArchiveType())) {
                dto.setArchive(false);
            } else {
                dto.setArchive(true);
            }
        }

        if (StringUtils.isNotEmpty(dto.getPatientId())) {
            // Loads the patient a second time to fill in the current name rather than the name
            // stored on the row.
            dto.setPatientName(patientsService.getById(dto.getPatientId()).getName());
        }
        return dto;
    }

    /**
     * 通过id获取问卷结果
     *
     * @param id 主键
     * @return
     */
    @Override
    public PatientResultRespDTO getQuestionnaireResult(String id) {
        // An unknown row id fails with code 129003.
        QuestionnairePatientDO byId = getById(id);
        if (byId == null) {
            throw ServiceExceptionUtil.exception(new ErrorCode(129003, "该事件不存在"));
        }
        // The loaded row is passed inside the request, so the delegate skips its own lookup and
        // uses this row.
        QuestionnaireResultReqVO vo = QuestionnaireResultReqVO.builder()
                .quesId(byId.getQuesId())
                .patientId(byId.getPatientId())
                .eventId(byId.getEventId())
                .quesPatientDO(byId).build();
        return getQuestionnaireResult(vo);
    }

    /**
     * 通过patientId基表更新
     *
     * @param quesPatientDO 问卷患者对象
     * @param oldPatientId 旧的患者ID
     */
    @Override
    public void updateByPatientId(QuestionnairePatientDO quesPatientDO, String oldPatientId) {
        // Runs the merge branch only when a non-empty new patient id differs from the old one;
        // otherwise it only refreshes the stored patient name.
        if (quesPatientDO.getPatientId() != null
                && !quesPatientDO.getPatientId().equals("")
                && !quesPatientDO.getPatientId().equals(oldPatientId)) {

            //新患者已关联的问卷id
            List<String> collect = list(new QueryWrapper<QuestionnairePatientDO>().lambda()
                    .eq(QuestionnairePatientDO::getPatientId, quesPatientDO.getPatientId())
                    .ne(QuestionnairePatientDO::getStatus, "2"))
                    .stream().map(QuestionnairePatientDO::getQuesId).toList();

            // Rows in status "2" are left out of both the new patient's questionnaire list and the
            // old patient's rows, so they are neither moved nor deleted.
            List<QuestionnairePatientDO> list = list(new QueryWrapper<QuestionnairePatientDO>().lambda()
                    .eq(QuestionnairePatientDO::getPatientId, oldPatientId)
                    .ne(QuestionnairePatientDO::getStatus, "2"));

            List<QuestionnairePatientDO> update = new ArrayList<>();
            List<QuestionnairePatientDO> delete = new ArrayList<>();

            // Example: the new patient already has questionnaire Q1 and the old patient has Q1 and
            // Q2. The Q2 row moves to the new patient, while the old Q1 row is dropped along with
            // its answers, leaving one row per questionnaire.
            for (QuestionnairePatientDO qpdo : list) {
                if (!collect.contains(qpdo.getQuesId())) {
                    qpdo.setPatientId(quesPatientDO.getPatientId());
                    // The name is overwritten only when a non-empty name is supplied; otherwise
                    // moved rows keep their old name.
                    if (quesPatientDO.getPatientName()!= null && !quesPatientDO.getPatientName().equals("")) {
                        qpdo.setPatientName(quesPatientDO.getPatientName());
                    }
                    update.add(qpdo);
                } else {
                    delete.add(qpdo);
                }
            }
            if (update.size() > 0) {
                // Rows are updated before their answer rows are repointed to the new patient id,
                // matched by row id.
                updateBatchById(update);
                //将这些数据对应的所有的问卷结果中的患者对应改变
                quesResultInfoService.updatePatientIdInQuesPatientId(update.stream().map(QuestionnairePatientDO::getId).distinct().toList(), quesPatientDO.getPatientId());
            }
            if (delete.size() > 0) {
                // Duplicate rows and their answer rows are removed together.
                removeBatchByIds(delete);
                quesResultInfoService.removeBatchByQuesPatientId(delete.stream().map(QuestionnairePatientDO::getId).distinct().toList());
            }

        } else {
            // The name is set only when it is non-empty; the update touches every row of that
            // patient.
            update(new UpdateWrapper<QuestionnairePatientDO>().lambda()
                    .eq(QuestionnairePatientDO::getPatientId, quesPatientDO.getPatientId())
                    .set(quesPatientDO.getPatientName() != null && !quesPatientDO.getPatientName().equals(""), QuestionnairePatientDO::getPatientName, quesPatientDO.getPatientName())
            );
        }
    }

    @Override
    public void removeBatchByPatientId(List<String> patientIds) {
        // A null or empty list returns at once.
        if (patientIds == null || patientIds.size() == 0) {
            return;
        }
        LambdaQueryWrapper<QuestionnairePatientDO> wrapper = new QueryWrapper<QuestionnairePatientDO>().lambda().in(QuestionnairePatientDO::getPatientId, patientIds);
        // Row ids are collected before the rows are deleted, because the answer rows are removed
        // by those ids; the same filter is then used to delete the rows.
        List<String> list = list(wrapper).stream().map(QuestionnairePatientDO::getId).toList();
        quesResultInfoService.removeBatchByQuesPatientId(list);
        remove(wrapper);
    }

    /**
     * 根据id列表  获取这些问卷以及关联的患者是谁  在待办列表中使用
     * @param quesPatientIds
     * @return
     */
    @Override
    public Map<String,ToDoListRespDTO> mapPositiveToDoList(List<String> quesPatientIds) {
        // Returns an empty map for no ids, or when none of the ids exist.
        if (quesPatientIds == null || quesPatientIds.size() == 0) {
            return new HashMap<>();
        }
        List<QuestionnairePatientDO> quesPatientDOs = listByIds(quesPatientIds);
        if (quesPatientDOs == null || quesPatientDOs.size() == 0) {
            return new HashMap<>();
        }
        /**
         * 问卷id列表
         */
        List<String> questionnaireIds = quesPatientDOs.stream().map(QuestionnairePatientDO::getQuesId).distinct().toList();

        /**
         * Map<问卷id, 问卷>
         */
        Map<String, QuestionnaireLibDO> questionnaireLibDOMap = questionnaireService.listByIds(questionnaireIds).stream().collect(Collectors.toMap(QuestionnaireLibDO::getId, qldo -> qldo));

        // Each row becomes a positive to-do entry keyed by its own id, which serves as the event
        // id; the questionnaire name is filled only if its library entry was found.
        return quesPatientDOs.stream().map(qpdo -> {
            ToDoListRespDTO dto = new ToDoListRespDTO();
            dto.setEventId(qpdo.getId());
            dto.setPatientName(qpdo.getPatientName());
            dto.setPatientId(qpdo.getPatientId());
            if (questionnaireLibDOMap.containsKey(qpdo.getQuesId())) {
                dto.setEventContent(questionnaireLibDOMap.get(qpdo.getQuesId()).getName());
            }
            dto.setUserId(qpdo.getSender());
            dto.setType(EventTypeEnum.QUES_POSITIVE.name());
            return dto;
        }).collect(Collectors.toMap(ToDoListRespDTO::getEventId,ToDoListRespDTO->ToDoListRespDTO));
    }

    @Override
    public String savePatient(SavePatientParamVO paramVO) {
        // Missing patient or questionnaire ids give an empty link, with nothing saved.
        if (StringUtils.isEmpty(paramVO.getPatientId()) || StringUtils.isEmpty(paramVO.getQuesId())) {
            return "";
        }

        QuestionnaireLibDO question = questionnaireService.getById(paramVO.getQuesId());
        // A questionnaire with status "0" is treated the same as one that does not exist.
        if (question == null || question.getStatus().equals("0")) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.QUESTIONNAIRE_NOT_EXIST);
        }
        // Without an event id a new one is generated, so each single send gets its own event.
        if (StringUtils.isEmpty(paramVO.getEventId())) {
            paramVO.setEventId(IdUtil.fastSimpleUUID());
        }
        PatientsDO patientDO = patientsService.getById(paramVO.getPatientId());
        if (patientDO == null || StringUtils.isEmpty(patientDO.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.USER_NOT_EXISTS);
        }

        // The patient's teams, newest membership first by create time.
        List<PatientsTeamDO> ptdos = patientsTeamService.listByPatientId(patientDO.getId()).stream().sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed()).toList();

        // The sender's teams, newest first by membership create time; the batch path sorts sender
        // teams by update time instead.
        List<String> teamIds = teamMembersService.listByMemberId(paramVO.getSender()).stream()
                .sorted(Comparator.comparing(TeamMembersDO::getCreateTime).reversed())
                .map(TeamMembersDO::getTeamId).toList();

        String teamId = null;

        // Same preference as the batch path: the patient's newest team shared with the sender,
        // else the patient's newest team, else the sender's newest team, else no team.
        if (ptdos != null && ptdos.size() > 0) {
            if (teamIds != null && teamIds.size() > 0) {
                List<PatientsTeamDO> collect = ptdos.stream().filter(ptdo -> teamIds.contains(ptdo.getTeamId()))
                        .sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed()).toList();
                if (collect != null && collect.size() > 0) {
                    teamId = collect.get(0).getTeamId();
                } else {
                    teamId = ptdos.get(0).getTeamId();
                }
            } else {
                teamId = ptdos.get(0).getTeamId();
            }
        } else {
            if (teamIds != null && teamIds.size() > 0) {
                teamId = teamIds.get(0);
            }
        }

        // Single sends are stamped with the current time, type "SINGLE" and the source label
        // shown, and they start with score 0.
        LocalDateTime now = LocalDateTime.now();
        QuestionnairePatientDO quesPatientDO = new QuestionnairePatientDO();
        quesPatientDO.setEventId(paramVO.getEventId());
        quesPatientDO.setPatientId(paramVO.getPatientId());
        quesPatientDO.setPatientName(patientDO.getName());
        quesPatientDO.setQuesId(paramVO.getQuesId());
        quesPatientDO.setTotalScore(0);
        quesPatientDO.setSendTime(now);
        quesPatientDO.setSender(paramVO.getSender());
        quesPatientDO.setWxUserId(patientDO.getWxUserId());
        quesPatientDO.setId(IdUtil.fastSimpleUUID());
        quesPatientDO.setTeamId(teamId);
        quesPatientDO.setSendType("SINGLE");
        quesPatientDO.setSource("档案主页");
        // The row is saved before the send count is raised by one for this questionnaire.
        save(quesPatientDO);
        //问卷表中发送数量加1
        questionnaireService.updateSendNumByIds(Map.of(question.getId(),1));
        //返回问卷填写链接
        if (StringUtils.isNotEmpty(paramVO.getHospId())) {
            // The fill-in link is built only when a hospital id is given; it points at the
            // organisation's domain with the new row id as quesPatientId.
            HospitalOrgDO orgDO = orgService.getHospitalOrgById(paramVO.getHospId());
            return "https://" + orgDO.getOrgDomain()
                    + "/pages/material/Questionnaire/detail?quesPatientId=" + quesPatientDO.getId();
        }
        return "";
    }

    @Override
    public List<ToDoListRespDTO> getRecordsByParam(QuestionnairePatientReqVO reqVO) {
        //查询满足条件的问卷结果
        List<QuestionnairePatientDO> qpdos = quesPatientMapper.getQuestionnairePatientsByParams(reqVO);
        // The questionnaire ids are collected without repeats so the library entries load in one
        // query.
        List<String> quesIds = qpdos.stream().map(QuestionnairePatientDO::getQuesId).distinct().toList();
        //查询这些问卷结果对应的问卷信息 map
        Map<String, QuestionnaireLibDO> questionnaireLibDOMap = questionnaireService.listByIds(quesIds).stream().collect(Collectors.toMap(QuestionnaireLibDO::getId, qldo -> qldo));
        // Builds the same positive to-do entries as mapPositiveToDoList, but as a list in query
        // order.
        return qpdos.stream().map(qpdo -> {
            ToDoListRespDTO dto = new ToDoListRespDTO();
            dto.setEventId(qpdo.getId());
            dto.setPatientName(qpdo.getPatientName());
            dto.setPatientId(qpdo.getPatientId());
            if (questionnaireLibDOMap.containsKey(qpdo.getQuesId())) {
                dto.setEventContent(questionnaireLibDOMap.get(qpdo.getQuesId()).getName());
            }
            dto.setUserId(qpdo.getSender());
            dto.setType(EventTypeEnum.QUES_POSITIVE.name());
            return dto;
        }).toList();
    }

    @Override
    public List<QuestionnairePatientDO> listByParam(QuestionnairePatientReqVO reqVO) {
        //查询满足条件的问卷结果
      return quesPatientMapper.getQuestionnairePatientsByParams(reqVO);
    }

    @Override
    public List<MessageRecordRespVO> getMessageRecordByParams(QuesMessageRecordParamsVO paramsVO) {
        // The empty list is returned on early exits; for example, no patient ids means no query
        // runs.
        List<MessageRecordRespVO> vos = new ArrayList<>();
        if (paramsVO.getPatientIds() == null || paramsVO.getPatientIds().size() == 0) {
            return vos;
        }

        QuestionnairePatientReqVO reqVO = QuestionnairePatientReqVO.builder()
                .patientIds(paramsVO.getPatientIds())
                .sendStartTime(paramsVO.getSendStartTime())
                .sendEndTime(paramsVO.getSendEndTime())
                .status(paramsVO.getStatus())
                .build();
        List<QuestionnairePatientDO> qpdos = null;
        // Paging is used only when both page number and size are given; otherwise every match is
        // loaded.
        if (paramsVO.getPageNo() != null && paramsVO.getPageSize() != null) {
            reqVO.setPageNo(paramsVO.getPageNo());
            reqVO.setPageSize(paramsVO.getPageSize());
            Page<QuestionnairePatientDO> pageByParams = quesPatientMapper.getPageByParams(reqVO);
            if (pageByParams == null || pageByParams.getRecords() == null || pageByParams.getRecords().size() == 0) {
                // The caller reads the total back from the parameter object, so it is set to 0 on
                // an empty page.
                paramsVO.setTotalNum(0L);
                return vos;
            }
            paramsVO.setTotalNum(pageByParams.getTotal());
            qpdos = pageByParams.getRecords();

        } else {
            //查询满足条件的问卷结果
            qpdos = quesPatientMapper.getQuestionnairePatientsByParams(reqVO);
            // Without paging, the total is simply the number of rows loaded.
            paramsVO.setTotalNum(Long.valueOf(qpdos.size()));
        }
        if (qpdos == null || qpdos.size() == 0) {
            return vos;
        }

        // The organisation supplies the link domain and hospital name for every record in this
        // call.
        HospitalOrgDO orgDO = orgService.getHospitalOrgById(paramsVO.getHospId());
        // The library query also filters by questionnaire type, so rows whose questionnaire fails
        // the type filter are skipped below and the list may be shorter than the reported total.
        List<String> quesIds = qpdos.stream().map(QuestionnairePatientDO::getQuesId).distinct().toList();
        //查询这些问卷结果对应的问卷信息 map
        Map<String, QuestionnaireLibDO> map = questionnaireService.listByParams(QuestionnairePageParamVO.builder().ids(quesIds)
                .type(paramsVO.getType()).build()).stream().collect(Collectors.toMap(QuestionnaireLibDO::getId, qldo -> qldo));
        qpdos.stream().forEach(qpdo -> {
            if (!map.containsKey(qpdo.getQuesId())) {
                return;
            }
            QuestionnaireLibDO qldo = map.get(qpdo.getQuesId());
            MessageRecordRespVO vo = new MessageRecordRespVO();
            vo.setId(qpdo.getId());
            vo.setTitle(qldo.getName());
            vo.setMaterialId(qldo.getId());
            // The link is added only when the organisation exists and has a domain.
            if (orgDO != null && StringUtils.isNotEmpty(orgDO.getOrgDomain())) {
                vo.setUrl( "https://" + orgDO.getOrgDomain() + "/pages/material/Questionnaire/detail?quesPatientId=" + qpdo.getId());
            }

            vo.setIsStatus(qpdo.getStatus());
            vo.setQuestionnaireType(qldo.getType());
            vo.setExecutionTime(qpdo.getSendTime());
            vo.setQwUserId(qpdo.getSender());
            // The hospital name is left null when the organisation is not found.
            vo.setQwHospitalName(orgDO == null ? null : orgDO.getOrgName());
            vo.setMaterialType("QUESTIONNAIRE");
            vo.setPatientId(qpdo.getPatientId());

            vos.add(vo);
        });
    return vos;
    }

    @Override
    public Page<RecordListRespDTO> getSendRecordPageByParams(QuestionnairePatientReqVO reqVO) {
        // The page object carries only the page number and size; the mapper fills in the records
        // and total.
        Page<RecordListRespDTO> page = new Page<>(reqVO.getPageNo(),reqVO.getPageSize());
        return quesPatientMapper.getSendRecordPageByParams(page,reqVO);
    }

    @Override
    public Integer getQuestionnairePatientRepeatSendNum(QuestionnaireStatsParamVO reqVO) {
        return quesPatientMapper.getQuestionnairePatientRepeatSendNum(reqVO);
    }

    /**
     * 判断是否有阳性 有的话向处理人发送待办提醒
     * @param reqDTO
     */
    private void positiveCheckAndRemind(QuestionnaireResultReqDTO reqDTO) {
        // No sender means there is no one to remind, so nothing is recorded.
        if (reqDTO.getSender() == null || reqDTO.getSender().isEmpty()) {//如果没有发送者
            return;
        }
        if (reqDTO.getResultList() == null || reqDTO.getResultList().isEmpty()) {//如果没有问题的结果列表
            return;
        }
        // An answer counts as positive when its positive marker is non-empty.
        List<QuestionResultInfoDTO> collect = reqDTO.getResultList().stream().filter(dto -> dto.getPositive() != null && !dto.getPositive().isEmpty()).toList();
        if (collect == null || collect.isEmpty()) {//如果没有阳性的题目
            return;
        }
        // One to-do is filed per submission however many answers are positive, with the row id as
        // its event id so mapPositiveToDoList can resolve it later.
        PatientsWxTodoRecordDO pwtrdo = new PatientsWxTodoRecordDO();
        pwtrdo.setId(IdUtil.fastSimpleUUID());
        pwtrdo.setEventId(reqDTO.getQuesPatientId());
        pwtrdo.setEventType(EventTypeEnum.QUES_POSITIVE);
        pwtrdo.setUserId(reqDTO.getSender());
        pwtrdo.setExecutionTime(LocalDateTime.now());
        // The new to-do starts in status "0", created at the current time.
        pwtrdo.setStatus("0");
        pwtrdo.setHospId(reqDTO.getHospId());
        todoRecordService.save(pwtrdo);
    }
}
