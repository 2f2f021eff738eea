/*
 * Computes questionnaire statistics and builds report and export data from them. Stored per-team
 * stats records are summed into send and reclaim counts, a reclaim rate and a score rate. Stored
 * answers are counted per option, per month and per patient, and send records are listed page by
 * page with patient, in-hospital number, team and answer data. The private
 * computeStatsByRecordList does the rate arithmetic for most of the report methods, and
 * calacQuestionnairePatientList supplies the patient filter used by the answer-based methods. Each
 * export method calls its matching query method and turns the result into header and row lists;
 * the two report methods spread their work over MultiThreadExecutor tasks.
 */
package np.module.base.service.questionnaire.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;

import jakarta.annotation.Resource;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.annotation.QuestionReportExcelColumn;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.questionnaire.dto.QuesStatsSortDTO;
import np.module.base.api.questionnaire.dto.QuestionDetailDTO;
import np.module.base.api.questionnaire.dto.QuestionnaireMonthDTO;
import np.module.base.api.questionnaire.dto.QuestionnaireSubjectDTO;
import np.module.base.api.questionnaire.dto.resp.QuesReportRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuesStatsDetailRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuestionnaireStatsRespDTO;
import np.module.base.api.record.dto.resp.RecordListRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireResultInfoDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireStatsRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.questionnaire.QuestionnaireLibMapper;
import np.module.base.dal.mysql.questionnaire.QuestionnaireStatsRecordMapper;
import np.module.base.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.module.base.dal.mysql.team.TeamMapper;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.enums.user.UserTypeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.questionnaire.QuestionnaireResultInfoService;
import np.module.base.service.questionnaire.QuestionnaireStatsRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;
import np.module.system.controller.admin.questionnaire.vo.ColumnVO;
import np.module.system.controller.admin.questionnaire.vo.QuesResultInfoParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionReportExcelVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsResultVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnaireStatsReqVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnaireStatsSubjectReqVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuesStatsDetailExportRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionReportRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireQuestionRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireScoreRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireSubjectRespVO;
import np.module.system.controller.admin.team.vo.TeamParamVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.util.MultiThreadExecutor;
import np.module.system.util.PageUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service bean built on MyBatis-Plus ServiceImpl, so the basic CRUD for stats records is
 * inherited. The custom report queries go through the separately injected statsRecordMapper.
 */
@Service
public class QuestionnaireStatsRecordServiceImpl
        extends ServiceImpl<QuestionnaireStatsRecordMapper, QuestionnaireStatsRecordDO>
        implements QuestionnaireStatsRecordService {

    private static final Logger log = LoggerFactory.getLogger(QuestionnaireStatsRecordServiceImpl.class);

    @Resource
    private QuestionnaireResultInfoService questionnaireResultInfoService;

    /**
     * Reads questionnaire definitions. Their contentData JSON lists the questions, and their
     * statsSortInfo JSON gives the team order used by queryStatsDataByParams.
     */
    @Resource
    private QuestionnaireLibMapper questionnaireLibMapper;

    /**
     * Send records: one row per questionnaire sent to a patient, carrying status, send and submit
     * times, sender, team and submitter type.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;

    /**
     * Mapper for the stats records. It offers listByParams, listByParamsOptimized and
     * listStatsResultByParams, which the report methods pick between.
     */
    @Resource
    private QuestionnaireStatsRecordMapper statsRecordMapper;

    @Resource
    private TeamService teamService;

    @Resource
    private TeamMembersService teamMembersService;

    /**
     * Used only by queryQuestionnaireScoreByPatient, to read a tag value that becomes the patient
     * number in that list.
     */
    @Resource
    private TagOperateStatsRecordMapper tagOperateStatsRecordMapper;

    @Resource
    private HospitalUserService userService;

    @Resource
    private PatientsService patientsService;

    @Resource
    private QuestionnaireLibService quesLibService;

    @Resource
    private PatientInHospRecordService inHospRecordService;

    /**
     * Queries the active teams whose rows the summary report builds.
     */
    @Resource
    private TeamMapper teamMapper;

    /**
     * 解析自定义注解以及field对象，输出ColumnVO对象集合
     * @param classObj
     * @return
     * @param <T>
     */
    public static <T> List<ColumnVO> DynamicColumnConvert(final Class<T> classObj){
        // Turns the QuestionReportExcelColumn annotations on a class into column descriptors,
        // giving the parent header, column header, position and field name for each annotated
        // field.
        List<ColumnVO> list = Lists.newArrayList();
        // getDeclaredFields returns only fields declared on this class, so annotated fields
        // inherited from a superclass are not picked up.
        for (Field field : classObj.getDeclaredFields()) {
            QuestionReportExcelColumn column = field.getAnnotation(QuestionReportExcelColumn.class);
            // Fields without the annotation are skipped, so only annotated fields become export
            // columns.
            if(!Objects.isNull(column))
                list.add(ColumnVO.builder()
                        .columnName(column.name())
                        .parentColumnName(column.parentName())
                        .index(column.index())
                        .fieldName(field.getName())
                        .build());
        }
        // Column order comes only from the annotation index, because getDeclaredFields returns
        // fields in no guaranteed order. List.sort is stable, so two equal indexes keep the order
        // in which the fields were read.
        list.sort(Comparator.comparingInt(ColumnVO::getIndex));
        return list;
    }

    /**
     * 问卷统计
     * @param param
     * @return
     */
    @Override
    public List<QuestionnaireSubjectRespVO> getStatsByQuesId(QuestionnaireStatsParamVO param) {
        // Per-option counts for every question of one questionnaire inside a time window. Answers
        // are grouped by question number, each comma-separated answer is split into options, and
        // each option gets a count and a share of the respondents. The start and end are turned
        // into Date because that is what the answer query takes.
        Date statsStartTime = DateUtils.of(param.getStatsStartTime());
        Date statsEndTime = DateUtils.of(param.getStatsEndTime());
        // "-1" means all teams. Nulling it makes calacQuestionnairePatientList return null, and
        // that turns the patient filter below off.
        if("-1".equals(param.getTeamId())) param.setTeamId(null);

        List<QuestionnaireSubjectRespVO> respVOList = new ArrayList<>();

        QuestionnaireLibDO questionnaireLibDO = questionnaireLibMapper.selectById(param.getQuesId());
        //若指定推荐团队id，则计算该团队所发送患者id,在发送表中有一条其他团队发送，1条本团队发送，以本团队发送为准
        List<String> patientIdList = calacQuestionnairePatientList(param.getQuesId(),param.getTeamId());

        List<QuestionnaireSubjectDTO> contentData = JSON.parseArray(questionnaireLibDO.getContentData(), QuestionnaireSubjectDTO.class);
        List<QuestionnaireSubjectDTO> subjectList = new ArrayList<>();
        for (QuestionnaireSubjectDTO questionnaireSubjectDTO : contentData) {
            if ("subject".equals(questionnaireSubjectDTO.getType())) {
                subjectList.add(questionnaireSubjectDTO);
            }
        }

        // The response list starts as a bean copy of the question definitions, children (the
        // options) included, so the counts below are written straight onto those option objects.
        List<QuestionnaireSubjectRespVO> subjectRespVOList = BeanUtils.toBean(subjectList, QuestionnaireSubjectRespVO.class);
        // Groups every answer row of this questionnaire in the window by question number, so each
        // question's rows are fetched with a single map lookup.
        Map<Integer, List<QuestionnaireResultInfoDO>> questionNumTolistMap = CollectionUtils.convertMultiMap(questionnaireResultInfoService
                .listByParam(QuesResultInfoParamVO.builder().quesId(param.getQuesId()).startTime(statsStartTime).endTime(statsEndTime).build()),
                QuestionnaireResultInfoDO::getQuestionNum);

        // Question number i is taken to be the i-th subject item, 1-based. The result for number i
        // is therefore written to index i - 1 of the response list.
        for (int i = 1; i <= subjectRespVOList.size(); i++) {
            List<QuestionnaireResultInfoDO> detailInfoList = questionNumTolistMap.get(i);
            // A question with no answers in the window keeps the values copied from its
            // definition; its options are not reset to zero.
            if (detailInfoList == null) continue;
            Map<String, List<QuestionnaireResultInfoDO>> answerTolistMap = new HashMap<>();
            // With a team chosen, only answers from patients that team sent the questionnaire to
            // are counted.
            if(Objects.nonNull(patientIdList)){
                detailInfoList = detailInfoList.stream().filter(var-> patientIdList.contains(var.getPatientId())).toList();
            }
            // A multi-choice answer is stored as comma-separated option values. "A,C" adds the
            // same row under both A and C, so the option counts of one question can add up to more
            // than the number of respondents.
            detailInfoList.stream().filter(var-> StringUtils.isNotEmpty(var.getAnswer())).forEach(questionnaireResultInfoDO -> {
                String answer = questionnaireResultInfoDO.getAnswer();
                if (answer.contains(",")) {
                    String[] answers = answer.split(",");
                    for (String t : answers) {
                        answerTolistMap.computeIfAbsent(t, k -> new ArrayList<>());
                        answerTolistMap.get(t).add(questionnaireResultInfoDO);
                    }
                } else {
                    answerTolistMap.computeIfAbsent(answer, k -> new ArrayList<>());
                    answerTolistMap.get(answer).add(questionnaireResultInfoDO);
                }
            });

            // patientNum counts every remaining row for the question, rows with an empty answer
            // included, because the empty-answer filter above applies only to option counting.
            subjectRespVOList.get(i - 1).setPatientNum(detailInfoList.size());
            List<QuestionnaireResultInfoDO> finalDetailInfoList = detailInfoList;
            subjectRespVOList.get(i - 1).getChildren().forEach(var -> {
                // Every option is first set to zero respondents so that unchosen options show 0.
                // Their patientRate is left as it was.
                var.setPatientNum(0);
                // Options are matched to answers by their value string, so an option whose value
                // is empty never gets a count.
                if (StringUtils.isNotEmpty(var.getValue()) && answerTolistMap.containsKey(var.getValue())) {
                    // 选项填写率
                    if (!finalDetailInfoList.isEmpty()) {
                        // The share is a fraction rounded to two decimals, not a percentage. For
                        // example, 3 of 8 respondents gives 0.375, then 37.5 rounds to 38, and the
                        // result is 0.38.
                        Double value = Math.round(answerTolistMap.get(var.getValue()).size() / (finalDetailInfoList.size() + 0.0) * 100.0) / 100.0;
                        var.setPatientRate(value);
                    } else {
                        var.setPatientRate(0.0);
                    }
                    var.setPatientNum(answerTolistMap.get(var.getValue()).size());
                }
            });
        }

        return subjectRespVOList;
    }

    @Override
    public List<QuestionnaireStatsRecordDO> listByParams(QuestionnaireStatsParamVO paramVO) {
        // 使用优化的查询方法处理团队列表查询
        if (paramVO != null && paramVO.getTeamIdList() != null && !paramVO.getTeamIdList().isEmpty()) {
            // The optimized mapper query is used only when a non-empty team id list is given.
            // Otherwise, a null paramVO included, the generic query runs.
            return statsRecordMapper.listByParamsOptimized(paramVO);
        }
        return statsRecordMapper.listByParams(paramVO);
    }

    @Override
    public List<QuestionnaireStatsRespDTO> queryStatsDataByParams(QuestionnaireStatsReqVO queryReqVO) {
        List<QuestionnaireStatsRespDTO> finalTaskResultList = new ArrayList<>();
        // Only the team and the questionnaire go into the filter at first; the time bounds are
        // added below unless the type is "total".
        QuestionnaireStatsParamVO params = QuestionnaireStatsParamVO.builder()
                        .teamId(queryReqVO.getTeamId())
                        .quesId(queryReqVO.getQuesId())
                        .build();

        // For "total" the start and end stay null, and computeStatsByRecordList then also
        // subtracts repeat sends. A month-based query never does that subtraction, because at
        // least one bound is then set.
        if (!"total".equals(queryReqVO.getStatsType())) {
            // 根据 yyyy-MM 格式解析月份
            if (StringUtils.isNotEmpty(queryReqVO.getStatsMonth())) {
                // A single statsMonth takes priority over the range and covers day 1 at 00:00:00
                // through the last day at 23:59:59. In a 30-day month that means day 1 through day
                // 30.
                YearMonth yearMonth = YearMonth.parse(queryReqVO.getStatsMonth(), DateTimeFormatter.ofPattern("yyyy-MM"));
                params.setStatsStartTime(yearMonth.atDay(1).atStartOfDay());
                params.setStatsEndTime(yearMonth.atEndOfMonth().atTime(23, 59, 59));
            } else {
                // Either end of the range may be left out, leaving that side of the window open.
                if (StringUtils.isNotEmpty(queryReqVO.getStatsStartMonth())) {
                    params.setStatsStartTime(
                            YearMonth.parse(queryReqVO.getStatsStartMonth(), DateTimeFormatter.ofPattern("yyyy-MM")).atDay(1).atStartOfDay());
                }
                if (StringUtils.isNotEmpty(queryReqVO.getStatsEndMonth())) {
                    params.setStatsEndTime(
                            YearMonth.parse(queryReqVO.getStatsEndMonth(), DateTimeFormatter.ofPattern("yyyy-MM")).atEndOfMonth().atTime(23, 59, 59));
                }
            }
        }
        List<QuestionnaireStatsRecordDO> statsRecordDOList = statsRecordMapper.listByParams(params);

        if ("total".equals(queryReqVO.getStatsType())) {
            // The total row uses all fetched records and the team id exactly as given, so it may
            // span every team.
            QuestionnaireStatsRespDTO quesStatsData = this.computeStatsByRecordList(statsRecordDOList, queryReqVO.getQuesId(), params);
            finalTaskResultList.add(quesStatsData);
        } else {
            QuestionnaireLibDO questionnaireLibDO = questionnaireLibMapper.selectById(queryReqVO.getQuesId());
            Map<String, Integer> teamMapList = new HashMap<>();
            List<String> teamIdList = new ArrayList<>();
            // The team list and its display order come only from the questionnaire's statsSortInfo
            // JSON. A team that has stats records but is not listed there gets no row.
            if (questionnaireLibDO != null && StringUtils.isNotEmpty(questionnaireLibDO.getStatsSortInfo())) {
                QuesStatsSortDTO teamInfoVo = JSONUtil.toBean(questionnaireLibDO.getStatsSortInfo(), QuesStatsSortDTO.class);
                if (teamInfoVo != null && teamInfoVo.getTeamInfoList() != null) {
                    teamInfoVo.getTeamInfoList().stream().forEach(var -> {
                        teamMapList.put(var.getTeamId(), var.getStatsSort());
                        teamIdList.add(var.getTeamId());
                    });
                }
            }

            List<TeamDO> teamDOList = teamService.listByTeamIds(teamIdList);
            // 转map 团队id：统计记录列表
            Map<String, List<QuestionnaireStatsRecordDO>> teamIdToStatsMap = statsRecordDOList.stream().collect(Collectors.groupingBy(QuestionnaireStatsRecordDO::getTeamId));

            List<QuestionnaireStatsRespDTO> statsRespDTOList = teamDOList.stream().map(var -> {
                QuestionnaireStatsRespDTO quesStatsData = new QuestionnaireStatsRespDTO();
                // 计算统计数据
                if (!teamIdToStatsMap.containsKey(var.getId())) {
                    quesStatsData.setTeamId(var.getId());
                    quesStatsData.setTeamName(var.getName());
                    quesStatsData.setSendNum(0);
                    quesStatsData.setReclaimNum(0);
                    quesStatsData.setReclaimRate(0.0);
                    quesStatsData.setScorePercent(0.0);
                    if (teamMapList.containsKey(var.getId())) {
                        quesStatsData.setSorted(teamMapList.get(var.getId()));
                    }
                } else {
                    List<QuestionnaireStatsRecordDO> currentTeamStatsList = teamIdToStatsMap.get(var.getId());
                    // params is reused and its teamId overwritten for each team before the
                    // computation, so any repeat-send lookup inside computeStatsByRecordList is
                    // scoped to that team.
                    params.setTeamId(var.getId());
                    quesStatsData = computeStatsByRecordList(currentTeamStatsList, queryReqVO.getQuesId(), params);
                    quesStatsData.setTeamId(var.getId());
                    quesStatsData.setTeamName(var.getName());

                    // 排序
                    if (teamMapList.containsKey(var.getId())) {
                        quesStatsData.setSorted(teamMapList.get(var.getId()));
                    }
                }

                return quesStatsData;
            }).toList();

            // Optionally drops teams whose send count, reclaim count and score percent are all
            // zero. Sorting is ascending by the configured sort value, and teams without one go
            // last.
            if (queryReqVO.getDataIsNotNull()) {
                finalTaskResultList = statsRespDTOList.stream()
                        .filter(var -> !(var.getSendNum() == 0 && var.getReclaimNum() == 0 && var.getScorePercent() == 0 && var.getReclaimNum() == 0))
                        .sorted(Comparator.comparing(QuestionnaireStatsRespDTO::getSorted, Comparator.nullsLast(Comparator.naturalOrder())))
                        .collect(Collectors.toList());
            } else {
                finalTaskResultList = statsRespDTOList.stream()
                        .sorted(Comparator.comparing(QuestionnaireStatsRespDTO::getSorted, Comparator.nullsLast(Comparator.naturalOrder())))
                        .collect(Collectors.toList());
            }
        }
        return finalTaskResultList;
    }

    @Override
    public List<QuestionnaireQuestionRespVO> queryStatsBySubject(QuestionnaireStatsSubjectReqVO param) {
        LocalDateTime statsStartTime = DateUtils.of(param.getStatsStartTime());
        LocalDateTime statsEndTime = DateUtils.of(param.getStatsEndTime());
        // "-1" means all teams and becomes null, which switches the patient filter off.
        if("-1".equals(param.getTeamId())) param.setTeamId(null);

        List<QuestionnaireQuestionRespVO> quesStatsList = new ArrayList<>();

        List<QuestionnaireMonthDTO> monthList = new ArrayList<>();

        //最近12个完成月 按正序生成统计月份段
        for (int i = 1; i <= 12; i++) {
            QuestionnaireMonthDTO quesMonth = new QuestionnaireMonthDTO();
            // i = 1 steps back 11 months and i = 12 is the start month itself, so the list runs
            // from oldest to newest. A start in month 12 of a year yields months 1 to 12 of that
            // year.
            LocalDateTime localDate = statsStartTime.minusMonths(12 - i);
            quesMonth.setMonth(localDate);
            // Each bucket runs from day 1 at 00:00:00 to the last day of the month at 23:59:59,
            // with the month length taken from TemporalAdjusters.lastDayOfMonth.
            quesMonth.setStartTime(localDate.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0));
            quesMonth.setEndTime(localDate.with(TemporalAdjusters.lastDayOfMonth()).withHour(23).withMinute(59).withSecond(59));
            monthList.add(quesMonth);
        }

        // The maximum score of each listed question is the first extra entry made only of digits,
        // or 0 if there is none. The largest across the list is used. Extras ["a", "5"] give 5. A
        // decimal such as "2.5" does not match and is skipped.
        Double maxScore = param.getQuesList().stream().mapToDouble(var -> Double.parseDouble(!var.getExtra().isEmpty() ?
                var.getExtra().stream().filter(extra -> extra != null && extra.matches("\\d+")).findFirst().orElse(String.valueOf(0d)) : String.valueOf(0d))).max().orElse(0d);

        //获取条件下的推荐团队下的的患者id,在发送表中有一条其他团队发送，1条本团队发送，以本团队发送为准
        List<String> patientIdList = calacQuestionnairePatientList(param.getQuesId(),param.getTeamId());

        // One query covers the whole 12-month span, from the first month's start to the last
        // month's end. The rows are then split into months in memory.
        LocalDateTime startTime = monthList.get(0).getStartTime();
        LocalDateTime endTime = monthList.get(monthList.size() - 1).getEndTime();

        Map<Integer, List<QuestionnaireResultInfoDO>> questionNumMaps = CollectionUtils.convertMultiMap(questionnaireResultInfoService
                        .listByParam(QuesResultInfoParamVO.builder().quesId(param.getQuesId()).startTime(DateUtils.of(startTime)).endTime(DateUtils.of(endTime)).build()),
                QuestionnaireResultInfoDO::getQuestionNum);
        // quesNum must be an integer string. If that question has no answers in the span, an empty
        // list is returned instead of 12 zero months.
        List<QuestionnaireResultInfoDO> detailInfoList = questionNumMaps.get(Integer.parseInt(param.getQuesNum()));
        if (detailInfoList == null) {
            return List.of();
        }

        if(Objects.nonNull(patientIdList)){
            detailInfoList = detailInfoList.stream().filter(var-> patientIdList.contains(var.getPatientId())).toList();
        }

        // LinkedHashMap keeps the months in the order they were built, so the output runs from
        // oldest to newest.
        Map<QuestionnaireMonthDTO, Map<String, List<QuestionnaireResultInfoDO>>> monthListMap = new LinkedHashMap<>();

        for (QuestionnaireMonthDTO month : monthList) {
            LocalDateTime startMonthTime = month.getStartTime();
            LocalDateTime endMonthTime = month.getEndTime();
            // Both month bounds are inclusive: a row created exactly at 23:59:59 on the last day
            // still counts for that month.
            List<QuestionnaireResultInfoDO> monthDetailInfoList = detailInfoList.stream().filter(var -> {
                LocalDateTime createTime = var.getCreateTime();
                return !createTime.isBefore(startMonthTime) && !createTime.isAfter(endMonthTime);
            }).toList();
            // 月份答案统计
            Map<String, List<QuestionnaireResultInfoDO>> answerListMap = new HashMap<>();
            for (QuestionnaireResultInfoDO questionnaireResultInfoDO : monthDetailInfoList) {
                String answer = questionnaireResultInfoDO.getAnswer();
                if (StringUtils.isNotEmpty(answer)) {
                    // For a multi-choice answer the score string is split in step with the
                    // answers. Each option gets its own copy carrying only its own score. Answer
                    // "A,B" with score "2,3" puts a copy scored 2 under A and a copy scored 3
                    // under B.
                    if (answer.contains(",")) {
                        String[] answers = answer.split(",");
                        String[] scores = questionnaireResultInfoDO.getScore().split(",");
                        for (int i = 0; i < answers.length; i++) {
                            // Copying keeps the shared answer row unchanged while each option
                            // carries a different score.
                            QuestionnaireResultInfoDO optionResult = BeanUtils.toBean(questionnaireResultInfoDO, QuestionnaireResultInfoDO.class);
                            optionResult.setScore(scores[i]);
                            answerListMap.computeIfAbsent(answers[i], k -> new ArrayList<>()).add(optionResult);
                        }
                    } else {
                        // A single answer keeps its whole score string, which is parsed as one
                        // number below.
                        answerListMap.computeIfAbsent(answer, k -> new ArrayList<>()).add(questionnaireResultInfoDO);
                    }
                }
            }
            monthListMap.put(month, answerListMap);
        }

        // 使用 forEach 遍历 Map
        monthListMap.forEach((key, value) -> {


            QuestionnaireQuestionRespVO statsBySubject = new QuestionnaireQuestionRespVO();
            // The month label is the shifted start datetime, not day 1 of the month, converted to
            // a Date in the system default time zone.
            statsBySubject.setMonth(Date.from(key.getMonth().atZone(ZoneId.systemDefault()).toInstant()));
            Double score = value.values().stream().mapToDouble(list -> list.stream().mapToDouble(var -> {
                // A null score counts as 0; any other value must parse as a double.
                Double mapScore = Double.parseDouble(var.getScore() != null ? var.getScore() : String.valueOf(0d));
                return mapScore;
            }).sum()).sum();
            AtomicReference<Double> patientNum = new AtomicReference<>(0.0);
            // The count is of answer entries, not distinct patients, so a patient choosing two
            // options counts twice. This matches the per-option scores summed above.
            value.forEach((k, v) -> patientNum.updateAndGet(var -> var + v.size()));
            Double maxTotalScore = maxScore * patientNum.get();

            if (maxTotalScore > 0) {
                // The rate is a percentage with two decimals. A score of 18 against a maximum of 5
                // × 5 entries = 25 gives 0.72, which becomes 7200, then 72.0.
                Double scoreRate = Math.round((score / maxTotalScore) * 10000.0) / 100.0;
                statsBySubject.setScoreRate(scoreRate);
            } else {
                // A month with no entries, or a maximum score of 0, gets a rate of 0.
                statsBySubject.setScoreRate(0d);
            }

            quesStatsList.add(statsBySubject);
        });

        return quesStatsList;
    }

    @Override
    public List<QuestionnaireScoreRespVO> queryQuestionnaireScoreByPatient(QuestionnaireStatsSubjectReqVO param) {
        LocalDateTime statsStartTime = DateUtils.of(param.getStatsStartTime());
        LocalDateTime statsEndTime = DateUtils.of(param.getStatsEndTime());
        if("-1".equals(param.getTeamId())) param.setTeamId(null);

        Map<Integer, List<QuestionnaireResultInfoDO>> questionNumMaps = CollectionUtils.convertMultiMap(questionnaireResultInfoService
                .listByParam(QuesResultInfoParamVO.builder().quesId(param.getQuesId()).startTime(DateUtils.of(statsStartTime)).endTime(DateUtils.of(statsEndTime)).build()),
                QuestionnaireResultInfoDO::getQuestionNum);
        // quesNum must be an integer string. If that question has no answers in the window, the
        // result is empty.
        List<QuestionnaireResultInfoDO> detailInfoList = questionNumMaps.get(Integer.parseInt(param.getQuesNum()));
        if (detailInfoList == null) {
            return List.of();
        }

        List<String> patientIdList = calacQuestionnairePatientList(param.getQuesId(),param.getTeamId());
        if(Objects.nonNull(patientIdList)){
            detailInfoList = detailInfoList.stream().filter(var-> patientIdList.contains(var.getPatientId())).toList();
        }

        List<QuestionnaireScoreRespVO> questionnaireScoreRespVOList = new ArrayList<>();
        // The distinct patient ids of the remaining answers drive the send-record and tag lookups,
        // so both are fetched once per patient rather than once per answer.
        List<String> patientIdList2 = detailInfoList.stream().map(QuestionnaireResultInfoDO::getPatientId).distinct().toList();


        // All send records of these patients for this questionnaire, grouped by patient. One
        // patient can have several.
        Map<String, List<QuestionnairePatientDO>> sendQuesRecordMap = quesPatientService
                .listByParam(QuestionnairePatientReqVO.builder().quesId(param.getQuesId()).patientIds(patientIdList2).build())
                .stream().collect(Collectors.groupingBy(QuestionnairePatientDO::getPatientId));
        List<String> sendUserIdList = sendQuesRecordMap.values().stream().flatMap(list -> list.stream().map(QuestionnairePatientDO::getSender)).toList();
        // Team memberships of every sender, keyed by sender id. The sender's first membership
        // later decides the team name.
        Map<String, List<TeamMembersDO>> sendUserInfoMap = teamMembersService.getTeamMembersMapByIds(sendUserIdList);

        // Only teams with status "1" and valid flag "1" can supply a team name. Collectors.toMap
        // requires team ids to be unique.
        LambdaQueryWrapper<TeamDO> queryWrapper = new QueryWrapper<TeamDO>().lambda()
                .eq(TeamDO::getStatus, "1")
                .eq(BaseDO::getValidFlag, "1");
        Map<String,TeamDO> teamDOMap = teamService.list(queryWrapper).stream().collect(Collectors.toMap(TeamDO::getId,var->var));

        // Tag records of the two fixed tag library ids for these patients, grouped by patient. The
        // first record's value becomes the patient number.
        Map<String, List<TagOperateStatsRecordDO>> tagOperateStatsRecordMap = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .patientIdList(patientIdList2)
                .tagLibIdList(Arrays.asList("a32c99dbe35c4380857e4873e4fcf1e5", "0ac3c6f8bf0b73ebdeb73e81fb825ede"))
                .build())
                .stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId));
        detailInfoList.forEach(var -> {
            List<QuestionnairePatientDO> questionnairePatientDOList1 = sendQuesRecordMap.get(var.getPatientId());
            // Only send records with both a send time and a submit time count. The first of them
            // supplies the patient name, send type and times, and the answer is skipped when none
            // qualifies.
            List<QuestionnairePatientDO> questionnairePatientDOList = questionnairePatientDOList1.stream().filter(questionnairePatientDO -> questionnairePatientDO.getSendTime() != null && questionnairePatientDO.getSubmitTime() != null).toList();
            QuestionnairePatientDO questionnairePatientDO = questionnairePatientDOList.isEmpty() ? null : questionnairePatientDOList.get(0);
            if (questionnairePatientDO == null) return;
            QuestionnaireScoreRespVO quesScore = new QuestionnaireScoreRespVO();
            List<TeamMembersDO> teamMembersList = sendUserInfoMap.get(questionnairePatientDO.getSender());
            TeamMembersDO teamMembersDO = (teamMembersList == null || teamMembersList.isEmpty()) ? null : teamMembersList.get(0);
            // The team name is left empty when the sender has no membership or that team is not
            // active and valid.
            TeamDO senderTeamDO = teamMembersDO == null ? null : teamDOMap.get(teamMembersDO.getTeamId());
            if (senderTeamDO != null) {
                quesScore.setTeamName(senderTeamDO.getName());
            }
            quesScore.setPatientName(questionnairePatientDO.getPatientName());
            if (tagOperateStatsRecordMap.containsKey(var.getPatientId()) && tagOperateStatsRecordMap.get(var.getPatientId()).size() > 0) {
                quesScore.setPatientNo(tagOperateStatsRecordMap.get(var.getPatientId()).get(0).getTagLibRecordValue());
            }

            // The answer and its raw score string are shown together. Multi-choice answer "A,B"
            // with score "2,3" becomes "A,B[2,3]".
            quesScore.setQuestion(var.getAnswer() + "[" + var.getScore() + "]");
            quesScore.setSendType(questionnairePatientDO.getSendType());
            quesScore.setSendTime(Date.from(questionnairePatientDO.getSendTime().atZone(ZoneId.systemDefault()).toInstant()));
            quesScore.setSubmitTime(Date.from(questionnairePatientDO.getSubmitTime().atZone(ZoneId.systemDefault()).toInstant()));

            // There is one row per answer row, so a patient who answered twice in the window
            // appears twice.
            questionnaireScoreRespVOList.add(quesScore);
        });

        return questionnaireScoreRespVOList;
    }

    /**
     * 问卷统计-回收详情
     * @param param
     * @return
     */
    @Override
    public PageResult<QuesStatsDetailRespDTO> getQuestionStatsDetailByParam(QuestionnaireStatsReqVO param) {
        // Paged list of send records for one questionnaire, with team name, in-hospital number and
        // each question's answer and score filled in. There is no questionnaire id, so there is
        // nothing to list.
        if (StringUtils.isEmpty(param.getQuesId())) {
            return PageResult.empty();
        }
        QuestionnaireLibDO questionnaireLibDO = questionnaireLibMapper.selectById(param.getQuesId());
        // 获取问卷选项
        quesLibService.getQuestionDetailList(questionnaireLibDO);
        // An unknown questionnaire id also yields an empty page.
        if (questionnaireLibDO == null) {
            return PageResult.empty();
        }

        List<String> teamIds = new ArrayList<>();
        // With no team or "-1", a user who is not sys_admin is limited to their own teams and gets
        // nothing if they have none. A sys_admin leaves the team list empty.
        if (!StringUtil.isNotEmpty(param.getTeamId()) || "-1".equals(param.getTeamId())) {
            // 当查所有时先判断登录用户 如果不是系统管理员角色 就查自己团队下的
            UserLoginInfoRespDTO userLoginAuth = userService.getLoginUserAuth();
            if (!RoleTypeEnum.sys_admin.name().equals(userLoginAuth.getRole())) {
                if (userLoginAuth.getTeamIds() == null || userLoginAuth.getTeamIds().size() == 0) {
                    return PageResult.empty();
                }
                teamIds = userLoginAuth.getTeamIds();
            }
        } else {
            teamIds.add(param.getTeamId());
        }

        // Both bounds start null, so a request with no month fields sets no time filter at all.
        LocalDateTime startTime = null;
        LocalDateTime endTime = null;
        // 构造时间参数
        if (StringUtils.isNotEmpty(param.getStatsMonth())) {// 查统计月时 开始结束都查 =>开始时间为当前月第一天，结束时间为这个月最后一天
            // A single month wins over the range. Without one, a start month, an end month or both
            // may be given.
            YearMonth yearMonth = YearMonth.parse(param.getStatsMonth(), DateTimeFormatter.ofPattern("yyyy-MM"));
            startTime = yearMonth.atDay(1).atStartOfDay();
            endTime = yearMonth.atEndOfMonth().atTime(23, 59, 59);
        } else if (StringUtils.isNotEmpty(param.getStatsStartMonth())){
            startTime = YearMonth.parse(param.getStatsStartMonth(), DateTimeFormatter.ofPattern("yyyy-MM")).atDay(1).atStartOfDay();
            if (StringUtils.isNotEmpty(param.getStatsEndMonth())) {
                endTime = YearMonth.parse(param.getStatsEndMonth(), DateTimeFormatter.ofPattern("yyyy-MM")).atEndOfMonth().atTime(23, 59, 59);
            }
        } else if (StringUtils.isNotEmpty(param.getStatsEndMonth())){
            endTime = YearMonth.parse(param.getStatsEndMonth(), DateTimeFormatter.ofPattern("yyyy-MM")).atEndOfMonth().atTime(23, 59, 59);
        }

        // 查出来所有符合条件的发送记录
        QuestionnairePatientReqVO req = QuestionnairePatientReqVO.builder()
                                            .teamIdList(teamIds)
                                            .status(param.getStatsType())
                                            .quesId(param.getQuesId())
                                            .build();
        // 查回收类型时按提交时间筛选，否则按发送时间筛选
        if ("1".equals(param.getStatsType())) {
            // Status filter and time field both come from statsType: "1" filters by submit time,
            // any other value by send time.
            req.setSubmitStartTime(startTime);
            req.setSubmitEndTime(endTime);
        } else {
            req.setSendStartTime(startTime);
            req.setSendEndTime(endTime);
        }
        // 查询所有发送记录
        req.setPageNo(param.getPageNo());
        req.setPageSize(param.getPageSize());
        // Paging happens in the database query, and the page total is passed through unchanged at
        // the end.
        Page<RecordListRespDTO> pageData = quesPatientService.getSendRecordPageByParams(req);
        List<RecordListRespDTO> quesSendTotalRecordList = pageData.getRecords();
        if (quesSendTotalRecordList == null || quesSendTotalRecordList.size() == 0) {
            return PageResult.empty();
        }

        // 临时对象们
        List<String> quesPatientIdList = new ArrayList<>();
        Set<String> patientIdSet = new HashSet<>();
        // Only records with status "1" have their ids gathered for the answer lookup, but every
        // record's patient id goes into the patient set.
        for (var var : quesSendTotalRecordList) {
            if ("1".equals(var.getStatus())) {
                quesPatientIdList.add(var.getId());
            }
            patientIdSet.add(var.getPatientId());
        }
        // 获取所有病人档案
        Map<String, PatientsDO> patientsMap = patientsService.getPatientsByParam(PatientReqDTO.builder()
                        .idList(patientIdSet.stream().toList()).isArchive(true).teamId("-1".equals(param.getTeamId()) ? null : param.getTeamId())
                        .build()).stream().collect(Collectors.toMap(PatientsDO::getId, var->var));
        // 获取所有病人住院号
        Map<String, PatientInHospRecordDO> patientInHospMap = inHospRecordService.listByParam(PatientInHospRecordVO.builder()
                        .patientIdList(patientIdSet.stream().toList())
                        .patientIdNotNull(true)
                        .build()).stream()
                .collect(Collectors.groupingBy(PatientInHospRecordDO::getPatientId)).values().stream()
                .map(var -> var.get(0))
                .collect(Collectors.toMap(PatientInHospRecordDO::getPatientId, var -> var));
        if (teamIds == null || teamIds.size() == 0) {
            // For a sys_admin with no team filter, team names are looked up for the teams that
            // appear on this page.
            teamIds = quesSendTotalRecordList.stream().map(var -> var.getTeamId()).distinct().toList();
        }
        // 获取所有团队名
        List<TeamDO> teamDOS = teamService.listByTeamIds(teamIds);
        // Team id to team, for filling in the team id and name on each row.
        Map<String, TeamDO> teamMapList = teamDOS.stream().collect(Collectors.toMap(TeamDO::getId, var->var));
        // 获取所有问卷回收记录的所有回答
        Map<String, List<QuestionnaireResultInfoDO>> quesResultRelateQuesPatientIdMap = new HashMap<>();
        if (quesPatientIdList != null && !quesPatientIdList.isEmpty()) {
            // 分批查询问卷结果信息
            int batchSize = 50;
            // Answers are fetched 50 send-record ids at a time. With 120 ids the batches are 0–49,
            // 50–99 and 100–119. Each batch groups by its own ids, so putAll never overwrites an
            // earlier batch.
            for (int i = 0; i < quesPatientIdList.size(); i += batchSize) {
                List<String> batch = quesPatientIdList.subList(i, Math.min(i + batchSize, quesPatientIdList.size()));
                List<QuestionnaireResultInfoDO> batchResults = questionnaireResultInfoService.listByParam(
                    QuesResultInfoParamVO.builder()
                        .quesPatientIdList(batch)
                        .quesId(param.getQuesId())
                        .build()
                );
                quesResultRelateQuesPatientIdMap.putAll(
                    batchResults.stream().collect(Collectors.groupingBy(QuestionnaireResultInfoDO::getQuesPatientId))
                );
            }
        }

        // 问卷选项
        List<QuestionDetailDTO> questionDetailDTOList = quesLibService.getQuestionDetailList(questionnaireLibDO);

        // The question template from the questionnaire definition is read again here and reused
        // for every row.
        List<QuesStatsDetailRespDTO> records = new ArrayList<>();
        for (RecordListRespDTO var : quesSendTotalRecordList) {
            QuesStatsDetailRespDTO vo = BeanUtils.toBean(var, QuesStatsDetailRespDTO.class);
            // The team is only filled in when the patient's profile was found and the team is
            // known. Otherwise the values copied from the send record remain.
            if (patientsMap.containsKey(var.getPatientId()) && teamMapList.containsKey(var.getTeamId())) {
                vo.setTeamId(teamMapList.get(var.getTeamId()).getId());
                vo.setTeamName(teamMapList.get(var.getTeamId()).getName());
            }
            if (patientInHospMap.containsKey(var.getPatientId())) {
                vo.setInHospNo(patientInHospMap.get(var.getPatientId()).getInHospNo());
            }

            List<QuestionnaireResultInfoDO> quesResultList = quesResultRelateQuesPatientIdMap.get(var.getId());
            if (quesResultList == null || quesResultList.size() == 0) {
                // A record without answers gets the unanswered question template itself, shared
                // across such rows.
                vo.setQuestionList(questionDetailDTOList);
            } else {
                // Answers are indexed by question number. Collectors.toMap requires at most one
                // answer per question within one send record.
                Map<Integer, QuestionnaireResultInfoDO> quesResultMap = quesResultList.stream().collect(Collectors.toMap(QuestionnaireResultInfoDO::getQuestionNum, var0->var0));
                vo.setQuestionList(questionDetailDTOList.stream().map(questionDetailDTO -> {
                    // Each question is copied so that writing the answer and score does not change
                    // the shared template.
                    QuestionDetailDTO respDTO = BeanUtils.toBean(questionDetailDTO, QuestionDetailDTO.class);
                    if (quesResultMap.containsKey(respDTO.getQuestionNum())) {
                        QuestionnaireResultInfoDO result = quesResultMap.get(respDTO.getQuestionNum());
                        // A supplement is appended in parentheses. "Other" with supplement "cough"
                        // becomes "Other(cough)".
                        if (StringUtil.isNotEmpty(result.getSupplement())) {
                            respDTO.setAnswer(result.getAnswer() + "(" + result.getSupplement() + ")");
                        } else {
                            respDTO.setAnswer(result.getAnswer());
                        }
                        if (StringUtils.isNotEmpty(result.getScore())) {
                            Double score = 0d;
                            // The score string is summed, with blank or non-numeric parts counted
                            // as 0. "2,,x,3" gives 2 + 0 + 0 + 3 = 5.
                            List<String> scoreStrList = Arrays.stream(result.getScore().split(",")).toList();
                            score +=
                                    scoreStrList.stream()
                                            .mapToDouble(var2 -> {
                                                if(var2 != null && !var2.isEmpty()) {
                                                    try {
                                                        return Double.parseDouble(var2);
                                                    } catch (NumberFormatException e) {
                                                        return 0d;
                                                    }
                                                } else {
                                                    return 0d;
                                                }
                                            }).sum();
                            respDTO.setScore(score);
                        }
                    }
                    return respDTO;
                }).toList());
            }
            records.add(vo);
        }

        // Only this page's rows are returned, together with the database's total row count.
        return new PageResult<QuesStatsDetailRespDTO>(records, pageData.getTotal());
    }

    // 问卷统计报表
    @Override
    public List<QuesReportRespDTO> getQuestionnaireReport(QuestionnaireStatsReqVO param) {
        // Builds the report grouped by team: one stats row per questionnaire with patient and
        // staff submission counts, plus team totals and optional sorting. With no login in the
        // context, the user id from the request is used; otherwise the call fails.
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if ((loginUserAuth == null || StringUtils.isEmpty(loginUserAuth.getId())) && StringUtil.isNotEmpty(param.getUserId())) {
            loginUserAuth = userService.getLoginInfoById(param.getUserId());
        }
        if (loginUserAuth == null || StringUtils.isEmpty(loginUserAuth.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }

        // Only questionnaires with status "1" are reported.
        QuestionnaireStatsParamVO params =
                QuestionnaireStatsParamVO.builder()
                        .quesId(param.getQuesId())
                        .quesType(param.getQuesType())
                        .quesStatus("1")
                        .build();
        // An explicit team wins; otherwise all of the logged-in user's teams are used.
        if(StringUtils.isNotEmpty(param.getTeamId())) {
            params.setTeamId(param.getTeamId());
        } else {
            params.setTeamIdList(loginUserAuth.getTeamIds());
        }

        Set<String> teamIds = new HashSet<>();
        // 处理统计时间的情况：统计月 or 统计月区间
        if (StringUtil.isNotEmpty(param.getStatsMonth())) {
            // A month wins. A range needs both ends; anything else falls back to the current
            // calendar month, so the window is never open here.
            YearMonth yearMonth = YearMonth.parse(param.getStatsMonth(), DateTimeFormatter.ofPattern("yyyy-MM"));
            params.setStatsStartTime(yearMonth.atDay(1).atStartOfDay());
            params.setStatsEndTime(yearMonth.atEndOfMonth().atTime(23, 59, 59));
        } else {
            if (StringUtil.isNotEmpty(param.getStatsStartMonth()) && StringUtil.isNotEmpty(param.getStatsEndMonth())) {
                params.setStatsStartTime(
                        YearMonth.parse(param.getStatsStartMonth(), DateTimeFormatter.ofPattern("yyyy-MM")).atDay(1).atStartOfDay());
                params.setStatsEndTime(
                        YearMonth.parse(param.getStatsEndMonth(), DateTimeFormatter.ofPattern("yyyy-MM")).atEndOfMonth().atTime(23, 59, 59));
            } else {
                params.setStatsStartTime(YearMonth.now().atDay(1).atStartOfDay());
                params.setStatsEndTime(YearMonth.now().atEndOfMonth().atTime(23, 59, 59));
            }
        }
        // One result row per questionnaire and team in the window. An empty result makes the
        // method return an empty list.
        List<QuestionnaireStatsResultVO> resultVOList = statsRecordMapper.listStatsResultByParams(params);

        // 按问卷分好组  问卷id：List<QuestionnaireStatsResultVO>
        Map<String, List<QuestionnaireStatsResultVO>> groupedByQuesId = new HashMap<>();
        Map<String, String> quesInfoMap = new HashMap<>();
        if (resultVOList != null && resultVOList.size() != 0) {
            Set<String> quesIds = new HashSet<>();
            // Groups rows by questionnaire and gathers team ids and questionnaire names. The first
            // name seen for a questionnaire is kept.
            for (QuestionnaireStatsResultVO var : resultVOList) {
                if (StringUtil.isNotEmpty(var.getTeamId())) {
                    teamIds.add(var.getTeamId());
                }
                if (StringUtil.isNotEmpty(var.getQuesId())) {
                    quesIds.add(var.getQuesId());
                }
                if (!groupedByQuesId.containsKey(var.getQuesId())) {
                    groupedByQuesId.put(var.getQuesId(), new ArrayList<>());
                }
                if (!quesInfoMap.containsKey(var.getQuesId())) {
                    quesInfoMap.put(var.getQuesId(), var.getQuesName());
                }
                groupedByQuesId.get(var.getQuesId()).add(var);
            }

            // 查询到问卷下所有的回收记录
            Map<String, List<QuestionnairePatientDO>> questionnaire =
                    quesPatientService
                            .listByParam(QuestionnairePatientReqVO.builder()
                                            .submitStartTime(params.getStatsStartTime())
                                            .submitEndTime(params.getStatsEndTime())
                                            .quesIdList(quesIds.stream().toList())
                                            .status("1")
                                            .build())
                            .stream()
                            .collect(Collectors.groupingBy(QuestionnairePatientDO::getQuesId));

            // Teams that only appear in submissions are added too, so the team map covers both
            // sources.
            teamIds.addAll(questionnaire.values().stream().flatMap(questionnairePatientDOList -> questionnairePatientDOList.stream())
                    .map(questionnairePatientDO -> questionnairePatientDO.getTeamId()).distinct().toList());

            Map<String, TeamDO> teamDOMap = teamService.getMapInTeamIds(teamIds.stream().toList());
            List<QuestionnaireStatsRespDTO> taskResultList = new ArrayList<>();
            // 这里需要并发任务来处理
            List<Supplier<String>> taskList = new ArrayList<>();
            // One task per questionnaire; each task writes its team rows into taskResultList.
            for (String quesId : groupedByQuesId.keySet()) {

                taskList.add(
                        () -> {
                            // 按照问卷id和回收团队id分组
                            Map<String, List<QuestionnaireStatsResultVO>> teamIdMaps = new HashMap<>();
                            // This questionnaire's stats rows are grouped by team, and rows
                            // without a team are dropped.
                            if (groupedByQuesId.containsKey(quesId)) {
                                teamIdMaps = groupedByQuesId.get(quesId).stream()
                                        .filter(var -> StringUtil.isNotEmpty(var.getTeamId()))
                                        .collect(Collectors.groupingBy(QuestionnaireStatsRecordDO::getTeamId));
                            }

                            Map<String, List<QuestionnairePatientDO>> quesRecordTeamIdMaps = new HashMap<>();
                            if (questionnaire.containsKey(quesId)) {
                                quesRecordTeamIdMaps = questionnaire.get(quesId).stream()
                                        .filter(var -> StringUtil.isNotEmpty(var.getTeamId()))
                                        .collect(Collectors.groupingBy(QuestionnairePatientDO::getTeamId));
                            }

                            // Each team with stats rows gets one result row. Submissions from a
                            // team without stats rows are not reported.
                            for (String teamId : teamIdMaps.keySet()) {
                                // 组装返回对象
                                QuestionnaireStatsRespDTO result = computeStatsByRecordList(teamIdMaps.get(teamId), quesId, params);
                                result.setTeamId(teamId);
                                result.setQuesId(quesId);
                                result.setQuesName(quesInfoMap.get(quesId));
                                // 患者和电访填写数 患者统计 && 分组
                                Integer patientSubmitNum = 0;
                                Integer userSubmitNum = 0;
                                List<QuestionnairePatientDO> quesRecordList = quesRecordTeamIdMaps.get(teamId);
                                if (quesRecordList != null && quesRecordList.size() > 0) {
                                    for (QuestionnairePatientDO var : quesRecordList) {
                                        // A submitter type of USER counts as a staff (phone
                                        // follow-up) submission. Any other value, null included,
                                        // counts as a patient submission.
                                        if (var.getSubmitUserType() == UserTypeEnum.USER) {
                                            userSubmitNum++;
                                        } else {
                                            patientSubmitNum++;
                                        }
                                    }
                                }
                                result.setPatientSubmitNum(patientSubmitNum);
                                result.setUserSubmitNum(userSubmitNum);

                                if (teamDOMap.containsKey(result.getTeamId())) {
                                    result.setTeamName(teamDOMap.get(result.getTeamId()).getName());
                                    result.setTeamId(teamDOMap.get(result.getTeamId()).getId());
                                }
                                taskResultList.add(result);
                            }

                            return "";
                        });
            }

            MultiThreadExecutor.executeTasks(taskList);

            if (taskResultList == null || taskResultList.size() == 0) {
                return List.of();
            }

            // 转map 团队id：QuestionnaireStatsRespDTO
            Map<String, List<QuestionnaireStatsRespDTO>> teamIdToStatsMap =
                    taskResultList.stream()
                            .filter(Objects::nonNull)
                            .filter(var -> var.getSendNum() > 0 || var.getReclaimNum() > 0)
                            .filter(var -> StringUtil.isNotEmpty(var.getTeamId()) && teamDOMap.containsKey(var.getTeamId()))
                            .collect(Collectors.groupingBy(QuestionnaireStatsRespDTO::getTeamId));

            List<QuesReportRespDTO> resultList = new ArrayList<>();
            for (String teamId : teamIdToStatsMap.keySet()) {
                QuesReportRespDTO questionnaireReportRespVO = new QuesReportRespDTO();
                questionnaireReportRespVO.setTeamId(teamId);
                questionnaireReportRespVO.setTeamName(teamDOMap.get(teamId).getName());
                List<QuestionnaireStatsRespDTO> quesStatsDataList = teamIdToStatsMap.get(teamId);

                // 如果有排序参数
                if (StringUtil.isNotEmpty(param.getSortField()) && StringUtil.isNotEmpty(param.getSortOrder())) {
                    // Any sort order other than "desc", case ignored, sorts ascending. A sort
                    // field not matched here leaves the rows in their current order.
                    Boolean isDesc = "desc".equals(param.getSortOrder().toLowerCase());
                    switch (param.getSortField()) {
                        case "sendNum" -> {
                            if (isDesc) {
                                quesStatsDataList =
                                        quesStatsDataList.stream().sorted(Comparator.comparingInt(QuestionnaireStatsRespDTO::getSendNum).reversed()).toList();
                            } else {
                                quesStatsDataList =
                                        quesStatsDataList.stream().sorted(Comparator.comparingInt(QuestionnaireStatsRespDTO::getSendNum)).toList();
                            }
                        }
                        case "reclaimNum" -> {
                            if (isDesc) {
                                quesStatsDataList =
                                        quesStatsDataList.stream().sorted(Comparator.comparingInt(QuestionnaireStatsRespDTO::getReclaimNum).reversed()).toList();
                            } else {
                                quesStatsDataList =
                                        quesStatsDataList.stream().sorted(Comparator.comparingInt(QuestionnaireStatsRespDTO::getReclaimNum)).toList();
                            }
                        }
                        case "reclaimRate" -> {
                            if (isDesc) {
                                quesStatsDataList =
                                        quesStatsDataList.stream().sorted(Comparator.comparingDouble(QuestionnaireStatsRespDTO::getReclaimRate).reversed())
                                                .toList();
                            } else {
                                quesStatsDataList =
                                        quesStatsDataList.stream().sorted(Comparator.comparingDouble(QuestionnaireStatsRespDTO::getReclaimRate)).toList();
                            }
                        }
                    }
                }
                questionnaireReportRespVO.setQuesStatsList(quesStatsDataList);
                questionnaireReportRespVO.setTeamSendNum(quesStatsDataList.stream().mapToInt(QuestionnaireStatsRespDTO::getSendNum).sum());
                questionnaireReportRespVO.setTeamReclaimNum(quesStatsDataList.stream().mapToInt(QuestionnaireStatsRespDTO::getReclaimNum).sum());
                // 总回收率
                if (questionnaireReportRespVO.getTeamSendNum() <= 0) {
                    // Without sends the team rate is the reclaim count times 100, so 3 reclaims
                    // give 300.0. Otherwise it is a two-decimal percentage: 45 of 60 gives 7500 /
                    // 100 = 75.0.
                    questionnaireReportRespVO.setTeamReclaimRate(
                            Math.round(questionnaireReportRespVO.getTeamReclaimNum() / (1 + 0.0) * 100.0) / 1.0);
                } else {
                    questionnaireReportRespVO.setTeamReclaimRate(
                            Math.round(questionnaireReportRespVO.getTeamReclaimNum() / (questionnaireReportRespVO.getTeamSendNum() + 0.0) * 10000.0) / 100.0);
                }

                // 团队总分率计算
                Double teamTotalScore = quesStatsDataList.stream().mapToDouble(QuestionnaireStatsRespDTO::getTotalScore).sum();
                // The team score rate is the summed scores over the summed maximum scores, rounded
                // to two decimals. A team whose maximum sums to 0 is shown as 100.
                Double teamTotalSubmitScore = quesStatsDataList.stream().mapToDouble(QuestionnaireStatsRespDTO::getScore).sum();
                if (teamTotalScore > 0) {
                    questionnaireReportRespVO.setTeamScorePercent(Math.round(teamTotalSubmitScore / teamTotalScore * 10000.0) / 100.0);
                } else {
                    questionnaireReportRespVO.setTeamScorePercent(100d);
                }
                resultList.add(questionnaireReportRespVO);
            }

            // Teams are sorted only by the team-level fields; the same field names as the
            // per-questionnaire sort are accepted here without effect.
            if (StringUtil.isNotEmpty(param.getSortField()) && StringUtil.isNotEmpty(param.getSortOrder())) {
                switch (param.getSortField()) {
                    case "teamSendNum" -> {
                        if ("desc".equals(param.getSortOrder().toLowerCase())) {
                            resultList =
                                    resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamSendNum).reversed()).toList();
                        } else {
                            resultList =
                                    resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamSendNum)).toList();
                        }
                    }
                    case "teamReclaimNum" -> {
                        if ("desc".equals(param.getSortOrder().toLowerCase())) {
                            resultList =
                                    resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamReclaimNum).reversed()).toList();
                        } else {
                            resultList =
                                    resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamReclaimNum)).toList();
                        }
                    }
                    case "teamReclaimRate" -> {
                        if ("desc".equals(param.getSortOrder().toLowerCase())) {
                            resultList =
                                    resultList.stream().sorted(Comparator.comparingDouble(QuesReportRespDTO::getTeamReclaimRate).reversed()).toList();
                        } else {
                            resultList =
                                    resultList.stream().sorted(Comparator.comparingDouble(QuesReportRespDTO::getTeamReclaimRate)).toList();
                        }
                    }
                }
            }

            return resultList;
        } else {
            return List.of();
        }
    }

    /**
     * 汇总问卷统计
     * @param param
     * @return
     */
    @Override
    public PageResult<QuesReportRespDTO> getSummaryQuestionnaireReport(QuestionnaireStatsReqVO param){
        // Per-team summary for one month across all questionnaires with status "1", then sorted
        // and paged in memory. The team list comes from the request's team or from the logged-in
        // user's teams.
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();

        // 获取在_team的团队参数vo
        TeamParamVO teamParamVO = TeamParamVO.builder()
                .status("1")
                .pageNo(param.getPageNo())
                .pageSize(param.getPageSize())
                .build();
        if (StringUtil.isNotEmpty(param.getTeamId())) {
            teamParamVO.setTeamId(param.getTeamId());
        } else {
            teamParamVO.setTeamIdList(loginUserAuth.getTeamIds());
        }
        // Only teams with status "1" are queried; an empty list gives an empty page.
        List<TeamDO> teamDOList = teamMapper.listByParams(teamParamVO);
        if (teamDOList == null || teamDOList.size() == 0) {
            return PageResult.empty();
        }

        // 从团队中拿到问卷统计情况 => 拿到发送 =》 拿到回收 =》 拿到回收率
        // 查询条件参数查询
        List<String> teamIdList = teamDOList.stream().map(TeamDO::getId).toList();
        QuestionnaireStatsParamVO paramVO = QuestionnaireStatsParamVO.builder()
                .quesType(param.getQuesType())
                .quesStatus("1")
                .build();
        paramVO.setTeamIdList(teamIdList);

        // 根据 yyyy-MM 格式解析月份
        YearMonth yearMonth = YearMonth.parse(param.getStatsMonth(), DateTimeFormatter.ofPattern("yyyy-MM"));
        // 设置时间日
        paramVO.setStatsStartTime(yearMonth.atDay(1).atStartOfDay());
        // statsMonth is required in yyyy-MM form, and the window covers that whole month. Because
        // both bounds are set, no repeat-send subtraction happens below.
        paramVO.setStatsEndTime(yearMonth.atEndOfMonth().atTime(23, 59, 59));
        List<QuestionnaireStatsRecordDO> recordDOList = new ArrayList<>();
        Map<String, List<QuestionnaireStatsResultVO>> unfinishedRecordMap = new HashMap<>();
        // One query for all teams; the rows are grouped by team so each task receives its own
        // slice.
        List<QuestionnaireStatsResultVO> unfinishedResultVOList = statsRecordMapper.listStatsResultByParams(paramVO);
        if (unfinishedResultVOList != null && unfinishedResultVOList.size() > 0) {
            unfinishedRecordMap = unfinishedResultVOList.stream().collect(Collectors.groupingBy(QuestionnaireStatsRecordDO::getTeamId));
        }

        List<Supplier<QuesReportRespDTO>> taskList = new ArrayList<>();
        for (TeamDO teamDO : teamDOList) {
            // A team without rows gets a null list, which computeStatsByRecordList turns into a
            // zero row instead of dropping the team.
            List<QuestionnaireStatsResultVO> statsRecordDOList = unfinishedRecordMap.get(teamDO.getId());
            taskList.add(() -> {

                QuesReportRespDTO reportRespDTO = new QuesReportRespDTO();
                reportRespDTO.setTeamId(teamDO.getId());
                reportRespDTO.setTeamName(teamDO.getName());
                // The questionnaire id is null because the summary spans every questionnaire of
                // the team.
                QuestionnaireStatsRespDTO dto = computeStatsByRecordList(statsRecordDOList, null, paramVO);
                reportRespDTO.setTeamSendNum(dto.getSendNum());
                reportRespDTO.setTeamReclaimNum(dto.getReclaimNum());
                reportRespDTO.setTeamReclaimRate(dto.getReclaimRate());
                reportRespDTO.setTeamScorePercent(dto.getScorePercent());
                return reportRespDTO;
            });
        }

        // Sorting applies to the full list, and PageUtils then cuts the requested page from it in
        // memory.
        List<QuesReportRespDTO> resultList = MultiThreadExecutor.executeTasks(taskList);

        if (StringUtil.isNotEmpty(param.getSortField()) && StringUtil.isNotEmpty(param.getSortOrder())) {
            switch (param.getSortField()) {
                case "teamSendNum" -> {
                    if ("desc".equals(param.getSortOrder().toLowerCase())) {
                        resultList =
                                resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamSendNum).reversed()).toList();
                    } else {
                        resultList =
                                resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamSendNum)).toList();
                    }
                }
                case "teamReclaimNum" -> {
                    if ("desc".equals(param.getSortOrder().toLowerCase())) {
                        resultList =
                                resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamReclaimNum).reversed()).toList();
                    } else {
                        resultList =
                                resultList.stream().sorted(Comparator.comparingInt(QuesReportRespDTO::getTeamReclaimNum)).toList();
                    }
                }
                case "teamReclaimRate" -> {
                    if ("desc".equals(param.getSortOrder().toLowerCase())) {
                        resultList =
                                resultList.stream().sorted(Comparator.comparingDouble(QuesReportRespDTO::getTeamReclaimRate).reversed()).toList();
                    } else {
                        resultList =
                                resultList.stream().sorted(Comparator.comparingDouble(QuesReportRespDTO::getTeamReclaimRate)).toList();
                    }
                }
            }
        }
        // 手动分页
        return PageUtils.startPage(resultList, param.getPageNo(), param.getPageSize());
    }

    /**
     * 导出问卷统计报表
     * @param param
     * @return
     */
    @Override
    public QuestionReportRespVO exportQuestionnaireReport(QuestionnaireStatsReqVO param) {
        // Builds the report export: one row per questionnaire of each team, with columns defined
        // by the QuestionReportExcelVO annotations. The fixed file name is used as given.
        QuestionReportRespVO excelRespVO = new QuestionReportRespVO();
        excelRespVO.setFileName("问卷报表统计");
        List<ColumnVO> columnVOList = DynamicColumnConvert(QuestionReportExcelVO.class);

        List<List<Object>> excelData = Lists.newArrayList();

        /* isClear 用于判断团队当前所在问卷行是否需要展示团队信息,团队的非首行只显示问卷自身的数据 */
        List<QuesReportRespDTO> quesReportRespList = getQuestionnaireReport(param);
        // len flags whether the header has been captured, so the header is taken from the first
        // data row only.
        int len = 0;
        for (QuesReportRespDTO questionnaireStatsResult : quesReportRespList) {
            // isClear is true only for a team's first row. Later rows of the same team leave the
            // team name and team totals blank, so a team with three questionnaires shows them
            // once.
            Boolean isClear = true;
            if(questionnaireStatsResult.getQuesStatsList() == null || questionnaireStatsResult.getQuesStatsList().isEmpty()){
                continue;
            }
            /* 团队数据输出 */
            for(QuestionnaireStatsRespDTO item : questionnaireStatsResult.getQuesStatsList()){
                List<Object> row = Lists.newArrayList();
                List<List<String>> arr = Lists.newArrayList();
                for (ColumnVO anno : columnVOList) {
                    // Each header entry is a two-level [parent, column] pair, taken from the
                    // annotations.
                    arr.add(Lists.newArrayList(anno.getParentColumnName(), anno.getColumnName()));
                    // Cells are chosen by matching the column's display name. A column whose name
                    // is not handled here adds no cell, so names must match the annotations
                    // exactly.
                    if ("团队名称".equals(anno.getColumnName())) {
                        if (isClear) {
                            row.add(questionnaireStatsResult.getTeamName());
                        }
                        else {
                            row.add("");
                        }
                    }
                    else if ("问卷名称".equals(anno.getColumnName())) {
                        row.add(item.getQuesName());
                    }
                    else if ("发送量".equals(anno.getColumnName())) {
                        row.add(item.getSendNum());
                    }
                    else if ("患者填写".equals(anno.getColumnName())) {
                        row.add(item.getPatientSubmitNum());
                    }
                    else if ("电话随访填写".equals(anno.getColumnName())) {
                        row.add(item.getUserSubmitNum());
                    }
                    else if ("回收量".equals(anno.getColumnName())) {
                        row.add(item.getReclaimNum());
                    }
                    else if ("回收率".equals(anno.getColumnName())) {
                        // Rates are shown with two decimals and a percent sign, so 75.0 becomes
                        // "75.00%". A null rate gives an empty cell.
                        if (item.getReclaimRate() != null)
                            row.add(String.format("%.2f",item.getReclaimRate())+"%");
                        else
                            row.add("");
                    }
                    else if ("团队发送量".equals(anno.getColumnName())) {
                        if (isClear)
                            row.add(questionnaireStatsResult.getTeamSendNum());
                        else
                            row.add("");
                    }
                    else if ("团队回收量".equals(anno.getColumnName())) {
                        if (isClear)
                            row.add(questionnaireStatsResult.getTeamReclaimNum());
                        else
                            row.add("");
                    }
                    else if ("总回收率".equals(anno.getColumnName())) {
                        if (isClear) {
                            if (questionnaireStatsResult.getTeamReclaimRate() != null)
                                row.add(String.format("%.2f", questionnaireStatsResult.getTeamReclaimRate())+"%");
                            else
                                row.add("");
                        }
                        else
                            row.add("");
                    }
                }
                //清空
                if (isClear)
                    isClear = false;
                // If no team has rows, the header is never set and only the empty data list is
                // returned.
                if(len == 0){
                    excelRespVO.setExcelHeadList(arr);
                    len = 1;
                }
                excelData.add(row);
            }
        }

        excelRespVO.setExcelDataList(excelData);
        return excelRespVO;
    }

    /**
     * 导出问卷统计回收符合要求的详情，需要动态表头
     * @param param
     * @return
     */
    @Override
    public QuesStatsDetailExportRespVO exportQuestionStatsDetailByParam(QuestionnaireStatsReqVO param) {
        // 在循环之前生成参数，归类需要准备的参数：1-excel需要的列及列头 2-分页遍历的信息 3-遍历中需要干嘛 4-组合结果
        // 准备参数 1-excel信息
        QuesStatsDetailExportRespVO result = new QuesStatsDetailExportRespVO();
        // Exports every reclaim-detail row matching the filters. Fixed columns come first, then
        // one column per question, each holding the answer and score.
        String quesName = "问卷回收详情";
        if (StringUtils.isNotEmpty(param.getQuesId())) {
            QuestionnaireLibDO quesLibInfo = questionnaireLibMapper.selectById(param.getQuesId());
            if (quesLibInfo != null) {
                quesName = quesLibInfo.getName() + "_回收详情";
            }
        }
        // The file name ends with today's date in yyyy-MM-dd form, taken from the server clock.
        result.setFileName(quesName + "_"+ LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        // The request is copied so that moving through pages does not change the caller's paging
        // fields.
        QuestionnaireStatsReqVO paramV = BeanUtils.toBean(param, QuestionnaireStatsReqVO.class);
        paramV.setPageNo(1);
        paramV.setPageSize(100);
        PageResult<QuesStatsDetailRespDTO> exportDataPage = this.getQuestionStatsDetailByParam(paramV);

        long total = exportDataPage.getTotal();
        List<QuesStatsDetailRespDTO> exportDetailRespDTOList = new ArrayList<>(exportDataPage.getList());
        long currentRow = exportDetailRespDTOList.size();
        // The next page number is currentRow / 100 + 1. With 250 rows, pages 1, 2 and 3 are read
        // and the loop stops at 250. An empty page ends the loop early if the total shrinks
        // meanwhile.
        while(currentRow < total){
            paramV.setPageNo((int) (currentRow/100)+1);
            paramV.setPageSize(100);
            exportDataPage = this.getQuestionStatsDetailByParam(paramV);
            if (exportDataPage.getList() == null || exportDataPage.getList().isEmpty()) {
                break;
            }
            exportDetailRespDTOList.addAll(exportDataPage.getList());
            currentRow += exportDataPage.getList().size();
        }
        // With no rows, empty header and data lists are returned.
        if(exportDetailRespDTOList == null || exportDetailRespDTOList.isEmpty() ){
            result.setExcelHeadList(new ArrayList<>());
            result.setExcelDataList(new ArrayList<>());
            return result;
        }
        // 所有回答都列出来 防止有问题就用第一个不为null的题目列表做表头解析
        List<QuestionDetailDTO> questionDetailDTOList = null;
        // The question columns come from the first row that has a question list. Rows without
        // answers carry the full template, so this usually lists every question.
        for(QuesStatsDetailRespDTO item : exportDetailRespDTOList){
            if(item.getQuestionList()!=null && !item.getQuestionList().isEmpty()) {
                questionDetailDTOList = item.getQuestionList();
                break;
            }
        }

        // 发送方式参数
        Map<String,String> quesSendPayloadTypeList = new HashMap<>();
        // Send-type codes mapped to display labels; an unknown or null code gives an empty cell.
        quesSendPayloadTypeList.put("WELCOME", "欢迎语");
        quesSendPayloadTypeList.put("MASS", "群发客户");
        quesSendPayloadTypeList.put("PLAN", "管理计划");
        quesSendPayloadTypeList.put("SINGLE", "手工推送");
        quesSendPayloadTypeList.put("SYSTEM", "系统推送");

        // 输出表头信息
        List<List<String>> headerList = new ArrayList<>();
        // Six fixed columns always come first, so question answers start in the seventh column.
        headerList.add(Lists.newArrayList("团队名称"));
        headerList.add(Lists.newArrayList("调查对象"));
        headerList.add(Lists.newArrayList("门诊号/住院号"));
        headerList.add(Lists.newArrayList("推送方式"));
        headerList.add(Lists.newArrayList("发送时间"));
        headerList.add(Lists.newArrayList("回收时间"));
        // Each question header uses the question's value, or "第n题" with its number when the value
        // is null.
        if(questionDetailDTOList!=null)
            for (QuestionDetailDTO quesDetailDto:
                    questionDetailDTOList) {
                // 优化表头解析 如果为空就用最普通的表头信息
                headerList.add(Lists.newArrayList(quesDetailDto.getValue()!=null ? quesDetailDto.getValue() : "第" + quesDetailDto.getQuestionNum() + "题"));
            }

        // 定义时间格式化器
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // 准备数据
        List<List<Object>> dataList = new ArrayList<>();
        // 遍历导出行信息
        for(QuesStatsDetailRespDTO dto : exportDetailRespDTOList){
            List<Object> linesData = Lists.newArrayList();
            // 设置团队名
            linesData.add(dto.getTeamName() != null ? dto.getTeamName() : "");
            // 调查对象
            linesData.add(dto.getPatientName() != null ? dto.getPatientName() : "");
            //  住院号
            linesData.add(dto.getInHospNo() != null ? dto.getInHospNo() : "");
            //  推送方式
            linesData.add(quesSendPayloadTypeList.getOrDefault(dto.getSendType(), ""));
            //  发送时间
            linesData.add(dto.getSendTime() != null ?dto.getSendTime().format(timeFormatter) : "");
            //  回收时间
            linesData.add(dto.getActionTime() != null ?dto.getActionTime().format(timeFormatter) : "");
            // 放入需要输出的人工动态表头选项
            if(questionDetailDTOList!=null){
                // This row's answers, keyed by question number, so each header question finds its
                // answer directly.
                Map<Object,QuestionDetailDTO> quesDetailDtoList = new HashMap<>();
                // 遍历使用转map  设置好的回收回答拿出来

                if(dto.getQuestionList()!=null) {
                    for (QuestionDetailDTO quesDetailDto : dto.getQuestionList()){
                        if (quesDetailDto.getQuestionNum()!=null)
                            quesDetailDtoList.put(quesDetailDto.getQuestionNum(), quesDetailDto);}
                }
                // 拿出了回收者的第n题回答后组装成 平时我看到的选项格式
                for (QuestionDetailDTO quesDetailDto : questionDetailDTOList) {
                    String answer = "";
                    // Answers are written only for records with status "1"; other records get
                    // empty cells for every question.
                    if("1".equals(dto.getStatus())){
                        if(quesDetailDtoList.containsKey(quesDetailDto.getQuestionNum())){
                            QuestionDetailDTO recevierQuesDetailDto = quesDetailDtoList.get(quesDetailDto.getQuestionNum());
                            if(recevierQuesDetailDto.getAnswer()!=null && !recevierQuesDetailDto.getAnswer().isEmpty()){
                                answer = recevierQuesDetailDto.getAnswer();
                                // 有可能是空的分数项
                                if(recevierQuesDetailDto.getScore()!=null){
                                    // The summed score is appended in brackets. Answer "A" with
                                    // score 5 becomes "A[5.0]" because the score is a Double.
                                    answer = answer + "[" + recevierQuesDetailDto.getScore() + "]";
                                }
                            }
                        }
                    }
                    // Exactly one cell is added per header question, so every row has as many
                    // cells as the header.
                    linesData.add(answer);
                }
            }
            dataList.add(linesData);
        }
        result.setExcelHeadList(headerList);
        result.setExcelDataList(dataList);

        return result;
    }

    /**
     * Sums send, reclaim, withdraw and score fields over a list of stats records and turns them
     * into actual sends, reclaim rate and score rate. quesId is only copied into the result. param
     * is read only for the time-bound check and the repeat-send query.
     */
    private QuestionnaireStatsRespDTO computeStatsByRecordList(List<? extends QuestionnaireStatsRecordDO> statsRecordDOList, String quesId, QuestionnaireStatsParamVO param) {
        QuestionnaireStatsRespDTO result = new QuestionnaireStatsRespDTO();
        // A null or empty list returns zeros. quesId, score and totalScore are left unset in that
        // case.
        if (statsRecordDOList == null || statsRecordDOList.size() == 0) {
            result.setSendNum(0);
            result.setReclaimNum(0);
            result.setReclaimRate(0d);
            result.setScorePercent(0d);
            return result;
        }
        result.setQuesId(quesId);
        // 统计数据
        Integer sendTotal = 0;
        Integer reclaimTotal = 0;
        Integer withdrawTotal = 0;
        Double score = 0d;
        Double totalScore = 0d;
        // Every record's counts and scores are added; the fields are unboxed, so each must be set.
        for (QuestionnaireStatsRecordDO var : statsRecordDOList) {
            sendTotal = sendTotal + var.getSendNum();
            reclaimTotal = reclaimTotal + var.getReclaimNum();
            withdrawTotal = withdrawTotal + var.getWithdrawNum();
            score = score + var.getScore();
            totalScore = totalScore + var.getTotalScore();
        }
        // 计算回收率
        // 未指定时间时,实发放需要减掉多次发送的患者数
        Integer repeatSend = 0;
        // Repeat sends are subtracted only when neither time bound is set, which happens for the
        // "total" query. Any windowed query skips it.
        if (param.getStatsStartTime()==null && param.getStatsEndTime()==null) {
            repeatSend = quesPatientService.getQuestionnairePatientRepeatSendNum(param);
        }
        // Actual sends are sends minus withdrawals minus repeat sends. For example, 100 - 5 - 3 =
        // 92.
        Integer actualSend = sendTotal - withdrawTotal - repeatSend;
        result.setSendNum(actualSend);
        result.setReclaimNum(reclaimTotal);
        if (sendTotal <= 0) {
            // With no sends recorded, the rate is the reclaim count times 100, so 0 reclaims give
            // 0.0.
            result.setReclaimRate(Math.round(reclaimTotal / (1 + 0.0) * 100.0) / 1.0);
        } else {
            double reclaimRate;
            // The rate is a two-decimal percentage capped at 100. 46 of 92 gives 5000, which
            // becomes 50.0. 95 reclaims against 92 sends gives 100.0.
            if(reclaimTotal <= actualSend)
                reclaimRate = Math.round(reclaimTotal / (actualSend + 0.0) * 10000.0) ;
            else
                reclaimRate = Math.round(10000 * 1.0);
            result.setReclaimRate(reclaimRate / 100.0);
        }

        // 计算得分率
        result.setScorePercent(Math.round((score / totalScore) * 10000.0) / 100.0);
        // The score rate above is scored over maximum as a two-decimal percentage: 72 of 90 gives
        // 8000 / 100 = 80.0.
        result.setScore(score);
        result.setTotalScore(totalScore);
        return result;
    }

    // 问卷id与团队id --> 该团队发送的患者id，未指定团队时返回null
    private List<String> calacQuestionnairePatientList(String quesId,String teamId){
        // Returns the patient ids of the send records for this questionnaire and team, or null
        // when teamId is empty. Callers treat null as no filter. An empty list filters everything
        // out, and duplicate ids do no harm because callers only use contains.
        QuestionnairePatientReqVO questionnairePatientReqVO = QuestionnairePatientReqVO.builder().quesId(quesId).teamId(teamId).build();
        //患者根据问卷和推荐团队 查询出那些发送记录
        List<QuestionnairePatientDO> questionnairePatientDOS = quesPatientService.listByParam(questionnairePatientReqVO);
        List<String> PatientIdList = null;
        if(StrUtil.isNotEmpty(teamId)){
             PatientIdList = questionnairePatientDOS.stream().map(QuestionnairePatientDO::getPatientId).toList();
        }
        return PatientIdList;
    }

 }
