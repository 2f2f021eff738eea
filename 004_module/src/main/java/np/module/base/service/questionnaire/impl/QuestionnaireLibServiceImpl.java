/*
 * Implements the questionnaire library service on MyBatis-Plus. It pages and lists questionnaires
 * under team-based visibility, saves and edits them with their rules, resolves who received them,
 * builds an Excel-style export of submitted answers, and prepares send requests. Team id "-1"
 * marks a questionnaire visible to the whole hospital, so several team filters add it next to the
 * user's own teams. Send records and answer records flow into per-questionnaire, per-team, per-day
 * stats records, either for one day (statsQuestionDataByParams) or rebuilt from the whole history
 * (syncQuestionStats); both score answers through getScoreRate, which reads the questionnaire's
 * JSON content through getQuestionDetailList. Some work runs as suppliers handed to
 * MultiThreadExecutor, which fill shared collections that the calling code reads after the
 * executor call.
 */
package np.module.base.service.questionnaire.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;

import jakarta.annotation.Resource;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.data.Common;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.annotation.QuestionnaireExcelColumn;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.questionnaire.dto.QuesStatsSortDTO;
import np.module.base.api.questionnaire.dto.QuestionDetailDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireListReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireSaveReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireStatsReqDTO;
import np.module.base.api.questionnaire.dto.resp.QuestionDetailRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.microProgram.education.EducationWardRefDO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireResultInfoDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireStatsRecordDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.questionnaire.QuestionnaireLibMapper;
import np.module.base.dal.mysql.questionnaire.QuestionnairePatientMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.microProgram.education.EducationWardRefService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.questionnaire.QuestionnaireResultInfoService;
import np.module.base.service.questionnaire.QuestionnaireRuleInfoService;
import np.module.base.service.questionnaire.QuestionnaireStatsRecordService;
import np.module.base.service.role.RoleDictService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.microProgram.education.vo.EducationWardRefVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;
import np.module.system.controller.admin.patient.vo.PatientRespVO;
import np.module.system.controller.admin.questionnaire.QuestionnairePatientParamVO;
import np.module.system.controller.admin.questionnaire.vo.ColumnVO;
import np.module.system.controller.admin.questionnaire.vo.QuesResultInfoParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireAnswerExcelVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireExcelVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnairePageParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientExportReqVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnairePatientRespVO;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.util.MultiThreadExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 问卷库信息 Service 实现类
 */
@Service
public class QuestionnaireLibServiceImpl extends ServiceImpl<QuestionnaireLibMapper, QuestionnaireLibDO> implements QuestionnaireLibService {

    private static final Logger log = LoggerFactory.getLogger(QuestionnaireLibServiceImpl.class);
    /**
     * Mapper for the questionnaire library table, used for the custom paged and parameter queries;
     * plain CRUD also goes through the inherited ServiceImpl methods such as listByIds, updateById
     * and updateBatchById.
     */
    @Resource
    private QuestionnaireLibMapper questionnaireLibMapper;
    @Resource
    private QuestionnaireResultInfoService questionnaireResultInfoService;
    @Resource
    private TeamService teamService;
    /**
     * Hospital staff users: supplies the logged-in user with team permissions, users looked up by
     * id, and creator or sender names keyed by id within one hospital.
     */
    @Resource
    private HospitalUserService userService;
    @Resource
    private QuestionnaireRuleInfoService ruleInfoService;
    @Resource
    private PatientsService patientsService;
    /**
     * Mapper over questionnaire-patient send records, used here only by the export to load
     * submitted rows.
     */
    @Resource
    private QuestionnairePatientMapper questionnairePatientMapper;
    /**
     * Service over the same questionnaire-patient records, used to list sends by patient, team,
     * questionnaire or time window and to batch-save new sends.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;
    @Resource
    private PatientsWxUsersService wxUsersService;
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;
    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private TagLibService tagLibService;
    @Resource
    private RoleDictService roleDictService;
    @Resource
    private HospitalOrgService orgService;
    @Resource
    private PatientsTeamService patientsTeamService;
    /**
     * Holds per-questionnaire, per-team, per-day send, reclaim and score figures written by the
     * two stats methods.
     */
    @Resource
    private QuestionnaireStatsRecordService statsRecordService;

    /**
     * Together with the ward mapping below, finds a patient's current stay and the team behind
     * that stay's ward, which decides the send flag in the paged list.
     */
    @Resource
    private PatientInHospRecordService patientInHospRecordService;

    @Resource
    private EducationWardRefService educationWardRefService;

    /**
     * 动态解析实体类的注解获取表头
     *
     * @param: clazz
     * @return: {@link ColumnVO}
     */
    public static <T> List<ColumnVO> DynamicColumnConvert(Class<T> clazz) {
        // Each field carrying QuestionnaireExcelColumn becomes one column holding the display
        // name, the sort index and the property name later used to read the value from a bean map.
        List<ColumnVO> columnVOList = Lists.newArrayList();
        // Only fields declared on clazz itself are scanned, so annotated fields inherited from a
        // superclass produce no column.
        for (Field field : clazz.getDeclaredFields()) {
            QuestionnaireExcelColumn mappings = field.getAnnotation(QuestionnaireExcelColumn.class);
            if (!Objects.isNull(mappings)) {
                columnVOList.add(ColumnVO.builder()
                        .columnName(mappings.name())
                        .index(mappings.index())
                        .fieldName(field.getName())
                        .build());
            }
        }
        // Sorting by the annotation index fixes column order regardless of declaration order, e.g.
        // indexes 3, 1, 2 come out as 1, 2, 3; equal indexes keep declaration order because
        // List.sort is stable.
        columnVOList.sort(Comparator.comparingInt(ColumnVO::getIndex));
        return columnVOList;
    }


    /**
     * Pages the questionnaires visible to the requester and adds team name, creator name and a
     * send flag telling whether the questionnaire was already sent to the given patient during the
     * current stay. The page query and the send-flag lookup run as two tasks, each writing its own
     * shared containers; team and creator lookups are made only after the executor call, once
     * those containers are filled.
     */
    @Override
    public PageResult<QuestionDetailRespDTO> pageQuestionnaireList(QuestionnaireListReqDTO reqDTO) {
        /*
        获取到当前登录人的组织ID，类型，团队权限
        分页对象获取需要参数：
        1、hospId
        2、status
        3、type
        4、teamIds：用户团队权限ID
         */
        UserLoginInfoRespDTO authUser;
        // An explicit userId lets a caller act for a user other than the session one; otherwise
        // the session user's auth, including team ids, is used.
        if (StringUtils.isNotEmpty(reqDTO.getUserId())) {
            authUser = userService.getLoginInfoById(reqDTO.getUserId());
        } else {
            authUser = userService.getLoginUserAuth(); // 获取当前登录人
        }
        // Whichever source is used must yield a user with an id, otherwise the request is rejected
        // as not logged in.
        if (Objects.isNull(authUser) || StringUtils.isEmpty(authUser.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // Results leave the task lambdas through these effectively-final containers; the total
        // goes through an AtomicReference because a lambda cannot assign a local variable.
        List<Supplier<Void>> asyncSuppliers = new ArrayList<>();
        Set<String> teamIds = new HashSet<>();
        Set<String> senderIds = new HashSet<>();
        List<QuestionnaireLibDO> questionnaireLibDOS = new ArrayList<>();
        AtomicReference<Long> atomicReference = new AtomicReference<>(0L);
        asyncSuppliers.add(() -> {
            QuestionnairePageParamVO queryParam = QuestionnairePageParamVO.builder()
                    .type(reqDTO.getType()).status(reqDTO.getStatus())
                    .keyword(reqDTO.getKeyword()).hospId(reqDTO.getHospId())
                    .pageNo(reqDTO.getPageNo()).pageSize(reqDTO.getPageSize()).build();
            // Exclude mode builds a not-in list: the given team plus "-1", or the user's own teams
            // plus "-1", so only questionnaires of other teams remain. With no teamId and a user
            // without teams, no team filter is set at all.
            if (reqDTO.getExcludeTeamFlag() != null && reqDTO.getExcludeTeamFlag()) {
                /*
                excludeTeamFlag 为true时 不筛选权限，如果有teamId 也不筛选，同时还要不包括全院
                 */
                if (StringUtil.isNotEmpty(reqDTO.getTeamId())) {
                    queryParam.setNeTeamIds(List.of(reqDTO.getTeamId(), "-1"));
                } else {
                    if (Objects.nonNull(authUser.getTeamIds()) && !authUser.getTeamIds().isEmpty()) {
                        queryParam.setNeTeamIds(new ArrayList<>());
                        queryParam.getNeTeamIds().addAll(authUser.getTeamIds());
                        queryParam.getNeTeamIds().add("-1");
                    }
                }
            } else {
                /*
                  判断规则：
                  1、如果有传teamId，只查询传值的teamId
                  2、如果teamId没传值，就查询担当者拥有团队权限，还需要加上全院可见
                 */
                if (StringUtil.isNotEmpty(reqDTO.getTeamId())) {
                    // A given teamId narrows the page to that team alone, without the
                    // hospital-wide "-1" entries.
                    queryParam.setTeamId(reqDTO.getTeamId());
                } else if (Objects.nonNull(authUser.getTeamIds()) && !authUser.getTeamIds().isEmpty()) {
                    // With no teamId the user's teams plus "-1" form the in-list, e.g. teams [A,
                    // B] give [A, B, -1]; a user without teams gets no team filter.
                    queryParam.setTeamIds(new ArrayList<>());
                    queryParam.getTeamIds().addAll(authUser.getTeamIds());
                    queryParam.getTeamIds().add("-1");
                }
            }
            Page<QuestionnaireLibDO> page = questionnaireLibMapper.getPageByParams(queryParam);
            // An empty page leaves the total at 0 and the shared lists empty, so the method
            // returns an empty page.
            if (Objects.nonNull(page.getRecords()) && !page.getRecords().isEmpty()) {
                questionnaireLibDOS.addAll(page.getRecords());
                atomicReference.set(page.getTotal());
            } else {
                return null;
            }
            // 遍历数据 收集团队Id和创建人Id
            questionnaireLibDOS.forEach(qldo -> {
                // The hospital-wide "-1" has no team row, so it is not looked up; such rows get
                // neither team name nor team id in the response.
                if (StringUtil.isNotEmpty(qldo.getTeamId()) && !"-1".equals(qldo.getTeamId())) {
                    teamIds.add(qldo.getTeamId());
                }
                if (StringUtil.isNotEmpty(qldo.getCreator())) {
                    senderIds.add(qldo.getCreator());
                }
            });
            return null;
        });

        Set<String> sendFlagQuesIdSet = new HashSet<>();

        asyncSuppliers.add(() -> {
            // Without a patient id no questionnaire is flagged, so every sendFlag ends up false.
            if (StringUtil.isEmpty(reqDTO.getPatientId())) {
                return null;
            }
            // 患者id不为空时，获取患者当前最新的住院记录
            PatientInHospRecordVO param = PatientInHospRecordVO.builder().patientId(reqDTO.getPatientId()).statusCode("1").neStatus("2").build();
            PatientInHospRecordDO recordDO = patientInHospRecordService.getOneByParam(param);
            if (recordDO == null) {
                return null;
            }
            // A discharge date already in the past means the stay has ended, so nothing is
            // flagged.
            if (recordDO.getDischargeDate() != null) {
                // 出院时间不空
                if (DateUtils.of(recordDO.getDischargeDate()).isBefore(LocalDateTime.now())) {
                    return null;
                }
            }
            // 获取对应的团队信息
            EducationWardRefDO educationWardRefDO = educationWardRefService.getOneByParam(EducationWardRefVO.builder().wardCode(recordDO.getWardCode()).build());
            // The stay's ward code maps to a team; without a mapped team the sends cannot be
            // attributed, so no flags are set.
            if (educationWardRefDO == null || StringUtil.isEmpty(educationWardRefDO.getTeamId())) {
                return null;
            }
            // Sends from that team to this patient from admission on, bounded by the discharge
            // date when one exists, mark their questionnaire ids as already sent.
            QuestionnairePatientReqVO vo = QuestionnairePatientReqVO.builder()
                    .patientId(reqDTO.getPatientId())
                    .teamId(educationWardRefDO.getTeamId())
                    .sendStartTime(DateUtils.of(recordDO.getAdmitDate()))
                    .sendEndTime(recordDO.getDischargeDate() == null ? null : DateUtils.of(recordDO.getDischargeDate())).build();
            List<QuestionnairePatientDO> patientDOS = quesPatientService.listByParam(vo);
            if (patientDOS != null && !patientDOS.isEmpty()) {
                sendFlagQuesIdSet.addAll(patientDOS.stream().map(QuestionnairePatientDO::getQuesId).distinct().toList());
            }
            return null;
        });

        // Runs both tasks; everything below reads teamIds, senderIds, questionnaireLibDOS, the
        // total and sendFlagQuesIdSet filled by them, so it has to stay after this call.
        MultiThreadExecutor.executeTasks(asyncSuppliers); // 查询信息
        Map<String, TeamDO> teamDOMap = teamService.getMapInTeamIds(teamIds.stream().toList()); // 获取teamId数据
        // Creator names are resolved only among users of the requested hospital; a creator outside
        // it leaves the creator field unset.
        Map<String, HospitalUserDO> userDOMap = userService.mapInIDsAndHospId(senderIds.stream().toList(), reqDTO.getHospId());
        List<QuestionDetailRespDTO> collect = questionnaireLibDOS.stream().map((qldo) -> {
            QuestionDetailRespDTO questionDetailRespDTO = new QuestionDetailRespDTO();
            questionDetailRespDTO.setId(qldo.getId());
            questionDetailRespDTO.setName(qldo.getName());
            // Type is returned as the enum constant name here, while the detail and save responses
            // use its annotation text.
            questionDetailRespDTO.setType(qldo.getType().name());
            questionDetailRespDTO.setStatus(qldo.getStatus());
            questionDetailRespDTO.setSendNum(qldo.getSendNum());
            questionDetailRespDTO.setReclaimNum(qldo.getReclaimNum());
            questionDetailRespDTO.setContentData(qldo.getContentData());
            questionDetailRespDTO.setCoverUrl(qldo.getCoverUrl());
            if (teamDOMap.containsKey(qldo.getTeamId())) {
                questionDetailRespDTO.setTeamName(teamDOMap.get(qldo.getTeamId()).getName());
                questionDetailRespDTO.setTeamId(qldo.getTeamId());
            }
            if (userDOMap.containsKey(qldo.getCreator())) {
                questionDetailRespDTO.setCreator(userDOMap.get(qldo.getCreator()).getName());
            }
            if (sendFlagQuesIdSet.contains(qldo.getId())) {
                questionDetailRespDTO.setSendFlag(true);
            } else {
                questionDetailRespDTO.setSendFlag(false);
            }
            return questionDetailRespDTO;
        }).toList();
        // The total comes from the database page, not from the size of the mapped list.
        return new PageResult(collect, atomicReference.get());
    }

    /**
     * Inserts when the request has no id, otherwise updates, then saves the rule list in the same
     * transaction, so an exception while saving rules also rolls back the questionnaire write.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public QuestionDetailRespDTO saveOrEditQuestionnaire(QuestionnaireSaveReqDTO reqDTO) {
        LocalDateTime nowTime = LocalDateTime.now();
        QuestionnaireLibDO questionnaireLibDO = BeanUtils.toBean(reqDTO, QuestionnaireLibDO.class);
        if (Objects.isNull(questionnaireLibDO.getId()) || "".equals(questionnaireLibDO.getId())) {
            // The generated id is copied back into reqDTO because saveOrUpdateRuleList receives
            // the request, not the data object, and needs the new questionnaire id.
            questionnaireLibDO.setId(IdUtil.fastSimpleUUID());
            questionnaireLibDO.setCreateTime(nowTime);
            reqDTO.setId(questionnaireLibDO.getId());
            questionnaireLibMapper.insert(questionnaireLibDO);
        } else {
            // On edit the request's creator is stored as updater and creator is nulled; with
            // MyBatis-Plus's default not-null field strategy a null field is left out of
            // updateById, so the stored creator stays.
            questionnaireLibDO.setUpdater(reqDTO.getCreator());
            questionnaireLibDO.setCreator(null); // 清空 创建人字段
            questionnaireLibMapper.updateById(questionnaireLibDO);
        }
        //新增和修改规则逻辑
        ruleInfoService.saveOrUpdateRuleList(reqDTO);
        QuestionDetailRespDTO questionDetailRespDTO = new QuestionDetailRespDTO();
        questionDetailRespDTO.setId(questionnaireLibDO.getId());
        questionDetailRespDTO.setName(questionnaireLibDO.getName());
        questionDetailRespDTO.setType(questionnaireLibDO.getType().getAnnotation());
        questionDetailRespDTO.setCreateTime(questionnaireLibDO.getCreateTime());
        // A null, empty or "-1" team id is reported with the whole-hospital label; any other id
        // has to resolve to a team because getName is called on the lookup result directly.
        if (Objects.isNull(reqDTO.getTeamId()) || "".equals(reqDTO.getTeamId()) || "-1".equals(reqDTO.getTeamId())) {
            questionDetailRespDTO.setTeamName("全院");
        } else {
            questionDetailRespDTO.setTeamName(teamService.getTeamById(reqDTO.getTeamId()).getName());
        }
        // The publisher name comes from the creator on the data object and is filled only when
        // that user exists and has a name.
        HospitalUserDO user = userService.getUserById(questionnaireLibDO.getCreator());
        //发布人
        if (Objects.nonNull(user) && Objects.nonNull(user.getName())) {
            questionDetailRespDTO.setCreator(user.getName());
        }
        return questionDetailRespDTO;
    }

    @Override
    public QuestionDetailRespDTO getQuestionnaireById(String id) {
        QuestionnaireLibDO questionnaireLibDO = questionnaireLibMapper.selectById(id);
        var ruleInfoDTOList = ruleInfoService.getRuleInfoListByQuesId(id);
        QuestionDetailRespDTO questionDetailRespDTO = new QuestionDetailRespDTO();
        if (Objects.nonNull(questionnaireLibDO)) {
            questionDetailRespDTO.setId(questionnaireLibDO.getId());
            questionDetailRespDTO.setName(questionnaireLibDO.getName());
            questionDetailRespDTO.setTeamId(questionnaireLibDO.getTeamId());
            questionDetailRespDTO.setType(questionnaireLibDO.getType().getAnnotation());
            questionDetailRespDTO.setStatus(questionnaireLibDO.getStatus());
            questionDetailRespDTO.setContentText(questionnaireLibDO.getContentText());
            questionDetailRespDTO.setContentData(questionnaireLibDO.getContentData());
            questionDetailRespDTO.setRuleInfoDTOList(ruleInfoDTOList);
            questionDetailRespDTO.setResultShow(questionnaireLibDO.getResultShow());
            questionDetailRespDTO.setScoreShow(questionnaireLibDO.getScoreShow());
        }
        return questionDetailRespDTO;
    }

    /**
     * Returns the patients bound to the given wx user who received this questionnaire in the given
     * event, skipping those whose archive type is NO_ARCHIVED. An unknown questionnaire gives an
     * empty list, and an unknown user raises USER_NOT_EXISTS.
     */
    @Override
    public List<PatientRespVO> getPatientsByQuestionnaireId(String quesId, String userId, String eventId) {
        QuestionnaireLibDO questionnaireLibDO = questionnaireLibMapper.selectById(quesId);
        if (Objects.isNull(questionnaireLibDO)) {
            return List.of();
        }
        PatientsWxUsersRespVO user = wxUsersService.getUserById(userId);
        if (Objects.isNull(user)) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.USER_NOT_EXISTS);
        }
        // Send records are matched on event and questionnaire; their patient ids then restrict the
        // patient query to the user's own patients.
        List<QuestionnairePatientDO> quesPatientList = quesPatientService.listByParam(QuestionnairePatientReqVO.builder().eventId(eventId).quesId(quesId).build());
        List<String> patientIds = quesPatientList.stream().map(QuestionnairePatientDO::getPatientId).toList();
        if (patientIds == null || patientIds.size() == 0) {
            return new ArrayList<>();
        }
        // Patients with no archive type are kept; only the explicit NO_ARCHIVED value removes a
        // patient.
        List<PatientsDO> patientsByParam = patientsService.getPatientsByParam(
                PatientReqDTO.builder()
                        .wxUserId(user.getId())
                        .idList(patientIds)
                        .build()
        ).stream().filter(pdo -> StringUtils.isEmpty(pdo.getArchiveType()) || !"NO_ARCHIVED".equals(pdo.getArchiveType())).toList();
        if (patientsByParam == null || patientsByParam.size() == 0) {
            return List.of();
        }
        if (Objects.nonNull(questionnaireLibDO.getTeamId()) && !"".equals(questionnaireLibDO.getTeamId()) && !"-1".equals(questionnaireLibDO.getTeamId())) {
            return patientsByParam.stream().map(pdo -> {
                PatientRespVO vo = new PatientRespVO();
                vo.setId(pdo.getId());
                vo.setName(pdo.getName());
                return vo;
            }).toList();
        }
        return patientsByParam.stream().map(pdo -> {
            PatientRespVO vo = new PatientRespVO();
            vo.setId(pdo.getId());
            vo.setName(pdo.getName());
            return vo;
        }).toList();
    }

    /**
     * Lists enabled questionnaires as material entries, newest first; each optional filter
     * (hospital, team, keyword) applies only when its value is non-empty.
     */
    @Override
    public List<MaterialsSimpleRespDTO> getSimpleQuestionnaire(MaterialsSimpleReqDTO reqDTO) {
        return this.list(new QueryWrapper<QuestionnaireLibDO>().lambda()
                        .eq(QuestionnaireLibDO::getStatus, StatusEnum.ENABLE.getStatus())
                        .eq(reqDTO.getHospId() != null && !reqDTO.getHospId().isEmpty(), QuestionnaireLibDO::getHospId, reqDTO.getHospId())
                        .and(wrapper -> {
                            // The team conditions sit inside their own and() bracket, so the OR
                            // with the hospital-wide "-1" stays grouped apart from the status,
                            // hospital and keyword conditions instead of spanning them.
                            wrapper.eq(reqDTO.getTeamId() != null && !reqDTO.getTeamId().isEmpty(), QuestionnaireLibDO::getTeamId, reqDTO.getTeamId()).or()
                                    .eq(QuestionnaireLibDO::getTeamId, "-1");
                        })
                        .like(reqDTO.getKeyword() != null && !reqDTO.getKeyword().isEmpty(), QuestionnaireLibDO::getName, reqDTO.getKeyword())
                        .orderByDesc(QuestionnaireLibDO::getCreateTime)
                )
                .stream()
                .map(qldo -> {
                    MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
                    dto.setId(qldo.getId());
                    dto.setMaterialId(qldo.getId());
                    dto.setTitle(qldo.getName());
                    dto.setCoverUrl(qldo.getCoverUrl());
                    // Every entry is labelled QUESTIONNAIRE as its material type, and its id
                    // doubles as the material id.
                    dto.setMaterialType("QUESTIONNAIRE");
                    return dto;
                })
                .toList();
    }

    /**
     * Paged variant for material pickers: enabled questionnaires only, filtered by team
     * permissions as in pageQuestionnaireList with two differences. A given teamId also admits
     * "-1" entries, and exclude mode with no teamId and a user without teams returns an empty page
     * instead of an unfiltered one.
     */
    @Override
    public PageResult<MaterialsSimpleRespDTO> getSimpleQuestionnairePage(MaterialsSimpleReqDTO reqDTO) {
        /*
        获取到当前登录人的组织ID，类型，团队权限
        分页对象获取需要参数：
        1、hospId
        2、status
        3、type
        4、teamIds：用户团队权限ID
         */
        UserLoginInfoRespDTO authUser;
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(reqDTO.getUserId())) {
            authUser = userService.getLoginInfoById(reqDTO.getUserId());
        } else {
            // pageQuestionnaireList uses getLoginUserAuth for the session user; this method uses
            // getLoginUserInfo.
            authUser = userService.getLoginUserInfo(); // 获取当前登录人
        }
        if (Objects.isNull(authUser) || StringUtil.isEmpty(authUser.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        QuestionnairePageParamVO queryParam = QuestionnairePageParamVO.builder()
                .keyword(reqDTO.getKeyword())
                .hospId(reqDTO.getHospId())
                .type(reqDTO.getMaterialType())
                .status(StatusEnum.ENABLE.getStatus())
                .pageNo(reqDTO.getPageNo()).pageSize(reqDTO.getPageSize()).build();

        if (reqDTO.getExcludeTeamFlag() != null && reqDTO.getExcludeTeamFlag()) {
            if (StringUtil.isNotEmpty(reqDTO.getTeamId())) {
                queryParam.setNeTeamIds(List.of(reqDTO.getTeamId(), "-1"));
            } else {
                if (Objects.nonNull(authUser.getTeamIds()) && authUser.getTeamIds().size() > 0) {
                    queryParam.setNeTeamIds(new ArrayList<>());
                    queryParam.getNeTeamIds().addAll(authUser.getTeamIds());
                    queryParam.getNeTeamIds().add("-1");
                } else {
                    return PageResult.empty();
                }
            }
        } else {
            /*
              判断规则：
              1、如果有传teamId，只查询传值的teamId
              2、如果teamId没传值，就查询担当者拥有团队权限，还需要加上全院可见
             */
            if (StringUtils.isNotEmpty(reqDTO.getTeamId())) {
                // A given teamId admits that team plus the hospital-wide entries, e.g. team A
                // gives [A, -1].
                queryParam.setTeamIds(List.of(reqDTO.getTeamId(), "-1"));
            } else if (Objects.nonNull(authUser.getTeamIds()) && authUser.getTeamIds().size() > 0) {
                queryParam.setTeamIds(new ArrayList<>());
                queryParam.getTeamIds().addAll(authUser.getTeamIds());
                queryParam.getTeamIds().add("-1");
            }
        }

        Page<QuestionnaireLibDO> page = questionnaireLibMapper.getPageByParams(queryParam);
        // Each record becomes a material entry that also carries its questionnaire type; the total
        // again comes from the page.
        List<MaterialsSimpleRespDTO> collect = page.getRecords().stream()
                .map(qldo -> {
                    MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
                    dto.setId(qldo.getId());
                    dto.setMaterialId(qldo.getId());
                    dto.setTitle(qldo.getName());
                    dto.setCoverUrl(qldo.getCoverUrl());
                    dto.setMaterialType("QUESTIONNAIRE");
                    dto.setQuestionnaireType(qldo.getType());
                    return dto;
                })
                .toList();
        return new PageResult(collect, page.getTotal());
    }

    /**
     * Resolves questionnaire ids within one hospital into material entries; ids not found for that
     * hospital are dropped. A link to the user-view detail page is added only when the hospital
     * org has a domain.
     */
    @Override
    public List<MaterialsSimpleRespDTO> listInIdsAndHospId(List<String> ids, String hospId) {
        if (Objects.isNull(ids) || ids.size() == 0) {
            return List.of();
        }
        List<QuestionnaireLibDO> quesLibList = questionnaireLibMapper.listByParams(QuestionnairePageParamVO.builder().hospId(hospId).ids(ids).build());
        // The org is loaded once outside the loop because every entry shares the same hospital.
        HospitalOrgDO hospitalOrgEntity = orgService.getHospitalOrg(hospId);
        return quesLibList.stream().map(qldo -> {
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setId(qldo.getId());
            dto.setMaterialId(qldo.getId());
            dto.setTitle(qldo.getName());
            dto.setCoverUrl(qldo.getCoverUrl());
            dto.setMaterialType("QUESTIONNAIRE");
            dto.setQuestionnaireType(qldo.getType());
            if (Objects.nonNull(hospitalOrgEntity) && StringUtils.isNotEmpty(hospitalOrgEntity.getOrgDomain())) {
                dto.setUrl("https://" + hospitalOrgEntity.getOrgDomain() + "/pages/material/Questionnaire/detail?type=user_view&quesId=" + qldo.getId());
            }
            return dto;
        }).toList();
    }

    @Override
    public void changeStatus(String id, String status) {
        // Only the status column is set, through an update wrapper on the id; an id matching no
        // row changes nothing.
        questionnaireLibMapper.update(new UpdateWrapper<QuestionnaireLibDO>().lambda().eq(QuestionnaireLibDO::getId, id)
                .set(QuestionnaireLibDO::getStatus, status));
    }

    /**
     * Builds an export table for one questionnaire's submitted answers: a header list with each
     * cell wrapped in its own single-item list, and a row list. Each row holds the selected tag
     * values, then the base columns from QuestionnaireExcelVO's annotations (minus the send time,
     * submit time or team columns switched off in the request), then one answer per question.
     * Without a quesId the response comes back empty.
     */
    @Override
    public QuestionnairePatientRespVO getQuestionnairePatientListById(QuestionnairePatientExportReqVO exportReqVO) {
        QuestionnairePatientRespVO quesPRespVO = new QuestionnairePatientRespVO();
        // A missing tag list counts as empty, so no tag columns are produced.
        List<String> tagLibList = Objects.requireNonNullElse(exportReqVO.getTagLibList(), List.of());
        if (Objects.nonNull(exportReqVO.getQuesId())) {
            //表头
            List<List<String>> excelHeadList = new ArrayList<>();
            //内容
            List<List<Object>> excelDataList = new ArrayList<>();
            //表头是否已加入
            int index = 0;
            //获取表头
            List<ColumnVO> columnNameList = DynamicColumnConvert(QuestionnaireExcelVO.class);
            // 获取问卷名
            QuestionnaireLibDO questionnaireLibDO = questionnaireLibMapper.selectById(exportReqVO.getQuesId());
            // The questionnaire has to exist; its name becomes the export file name.
            quesPRespVO.setFileName(questionnaireLibDO.getName());
            //已提交问卷的患者
            List<QuestionnaireExcelVO> questionnairePatientList = BeanUtils.toBean(
                    questionnairePatientMapper.getQuestionnairePatientsByParams(QuestionnairePatientReqVO.builder()
                            .status("1").quesId(exportReqVO.getQuesId()).build()
                    ), QuestionnaireExcelVO.class);
            // Every row's team column shows the team name passed in the request, not a value from
            // the record.
            questionnairePatientList.forEach(vo -> vo.setTeamName(exportReqVO.getTeamName()));
            //答卷信息
            Map<String, List<QuestionnaireResultInfoDO>> resultInfoList = questionnaireResultInfoService.getQuestionnaireResultInfoMap(exportReqVO.getQuesId());
            //答卷人的标签信息
            List<String> patientIdList = resultInfoList.values().stream().flatMap(Collection::stream).map(QuestionnaireResultInfoDO::getPatientId).distinct().toList();
            // Tag records are loaded for the patients who have answers, limited to the requested
            // tag libraries and grouped by patient id.
            Map<String, List<TagOperateStatsRecordDO>> patientTagLibMap = tagOperateStatsRecordService.mapPatientIdByParams(TagOperateStatsRecordReqDTO.builder().tagLibIdList(tagLibList).patientIdList(patientIdList).build());
            // Every id in tagLibList has to resolve here, since its name is read without a null
            // check when tag cells are built.
            Map<String, TagLibDO> tagLibDOMap = tagLibService.mapInIds(tagLibList);
            //喂入数据
            questionnairePatientList.forEach(questionnairePatientVO -> {
                //标签
                String patientId = questionnairePatientVO.getPatientId();
                if (Objects.isNull(questionnairePatientVO.getExcelTagLibData())) {
                    questionnairePatientVO.setExcelTagLibData(new ArrayList<>());
                }
                // For each requested tag, in request order, the patient gets one cell: the value
                // of the first matching tag record, or an empty string, so every row has as many
                // tag cells as there are requested tags.
                if (!Common.isEmpty(tagLibList)) {
                    List<TagOperateStatsRecordDO> patientTagLibList = Objects.requireNonNullElse(patientTagLibMap.get(patientId), List.of());
                    for (String tagLibId : tagLibList) {
                        QuestionnaireAnswerExcelVO answerVO = new QuestionnaireAnswerExcelVO();
                        answerVO.setQuestion(tagLibDOMap.get(tagLibId).getName());
                        Optional<TagOperateStatsRecordDO> statsRecordDOOptional = patientTagLibList.stream().filter(tosrdo -> tosrdo.getTagLibId().equals(tagLibId)).findFirst();
                        if (statsRecordDOOptional.isPresent()) {
                            answerVO.setAnswer(statsRecordDOOptional.get().getTagLibRecordValue());
                        } else {
                            answerVO.setAnswer("");
                        }
                        questionnairePatientVO.getExcelTagLibData().add(answerVO);
                    }
                }
                // Answers are matched by the row's own id; a row without answers keeps excelData
                // unset and is skipped further down.
                if (!Common.isEmpty(resultInfoList.get(questionnairePatientVO.getId()))) {
                    questionnairePatientVO.setExcelData(BeanUtils.toBean(resultInfoList.get(questionnairePatientVO.getId()), QuestionnaireAnswerExcelVO.class));
                }
            });
            for (QuestionnaireExcelVO questionnairePatientVO : questionnairePatientList) {
                //提交问卷和其他信息
                List<Object> rowData = Lists.newArrayList();
                // Base cells follow the sorted column list; the team column reads teamName
                // directly, and the others read the bean property named by the column's fieldName.
                for (ColumnVO columnVO : columnNameList) {
                    Map<String, Object> bean = BeanUtil.beanToMap(questionnairePatientVO);
                    // The three isExport flags have to be non-null because they are unboxed in
                    // these checks.
                    if ("发送问卷日期".equals(columnVO.getColumnName()) && !exportReqVO.getIsExportSendTime()
                            || "提交问卷日期".equals(columnVO.getColumnName()) && !exportReqVO.getIsExportSubmitTime()
                            || "所属团队".equals(columnVO.getColumnName()) && !exportReqVO.getIsExportTeam()) {
                        continue;
                    }
                    if ("所属团队".equals(columnVO.getColumnName())) {
                        rowData.add(questionnairePatientVO.getTeamName());
                    } else {
                        rowData.add(bean.get(columnVO.getFieldName()));
                    }
                }

                // A row without answers is dropped entirely, together with its tag and base cells.
                if (CollUtil.isEmpty(questionnairePatientVO.getExcelData())) {
                    continue;
                }
                //加入表头
                if (index == 0 && !CollUtil.isEmpty(questionnairePatientVO.getExcelData())) {
                    for (QuestionnaireAnswerExcelVO questionnaireAnswerExcelVO : questionnairePatientVO.getExcelTagLibData()) {
                        excelHeadList.add(Lists.newArrayList(questionnaireAnswerExcelVO.getQuestion()));
                    }
                    for (ColumnVO columnVO : columnNameList) {
                        if ("发送问卷日期".equals(columnVO.getColumnName()) && !exportReqVO.getIsExportSendTime()
                                || "提交问卷日期".equals(columnVO.getColumnName()) && !exportReqVO.getIsExportSubmitTime()
                                || "所属团队".equals(columnVO.getColumnName()) && !exportReqVO.getIsExportTeam()) {
                            continue;
                        }
                        excelHeadList.add(Lists.newArrayList(columnVO.getColumnName()));
                    }
                    for (QuestionnaireAnswerExcelVO questionnaireAnswerExcelVO : questionnairePatientVO.getExcelData()) {
                        excelHeadList.add(Lists.newArrayList(questionnaireAnswerExcelVO.getQuestion()));
                    }
                    index++;
                }

                // Tag cells come first, with a missing answer written as an empty string so the
                // row stays aligned with the header.
                List<Object> answerData = Lists.newArrayList();
                if (!CollUtil.isEmpty(questionnairePatientVO.getExcelTagLibData())) {
                    for (QuestionnaireAnswerExcelVO questionnaireAnswerExcelVO : questionnairePatientVO.getExcelTagLibData()) {
                        if (Objects.nonNull(questionnaireAnswerExcelVO.getAnswer())) {
                            answerData.add(questionnaireAnswerExcelVO.getAnswer());
                        } else {
                            answerData.add("");
                        }
                    }
                }

                // Base cells go after the tag cells, matching the header order built above.
                answerData.addAll(rowData);//加入基本信息

                //添加答案
                for (QuestionnaireAnswerExcelVO questionnaireAnswerExcelVO : questionnairePatientVO.getExcelData()) {
                    // A supplement is appended in parentheses, e.g. answer B with supplement
                    // "note" becomes "B(note)".
                    if (StringUtil.isNotEmpty(questionnaireAnswerExcelVO.getSupplement())) {
                        answerData.add(questionnaireAnswerExcelVO.getAnswer() + "(" + questionnaireAnswerExcelVO.getSupplement() + ")");
                    } else {
                        answerData.add(questionnaireAnswerExcelVO.getAnswer());
                    }
                }

                excelDataList.add(answerData);
            }

            quesPRespVO.setExcelHeadList(excelHeadList);
            quesPRespVO.setExcelDataList(excelDataList);
        }
        return quesPRespVO;
    }

    /**
     * Normalises a send request before handing it to saveBatchPatients. It keeps only
     * questionnaires that exist, drops senders with no patients, deduplicates patient objects by
     * id, loads patient objects for senders that gave only ids, and collects all patient and
     * sender ids. An empty attachment list, an empty sender list or no questionnaire found ends
     * the call without saving.
     */
    @Override
    public void savePatients(QuestionnairePatientParamVO paramVO) {
        if (paramVO.getAttachmentIds() == null || paramVO.getAttachmentIds().size() == 0) {
            return;
        }
        if (paramVO.getPatientSenderVOList() == null || paramVO.getPatientSenderVOList().size() == 0) {
            return;
        }
        List<QuestionnaireLibDO> quesList = listByIds(paramVO.getAttachmentIds());
        if (quesList == null || quesList.size() == 0) {
            return;
        }
        // quesIds holds only ids found in the library, so unknown attachment ids are not sent.
        paramVO.setQuesIds(quesList.stream().map(qldo -> qldo.getId()).toList());
        Set<String> patientIds = new HashSet<>();
        // An explicit iterator lets senders with neither patient objects nor ids be removed from
        // the request list during the loop.
        Iterator<QuestionnairePatientParamVO.PatientSenderVO> iterator = paramVO.getPatientSenderVOList().iterator();
        while (iterator.hasNext()) {
            QuestionnairePatientParamVO.PatientSenderVO senderVO = iterator.next();
            if (senderVO.getPatientDOS() == null || senderVO.getPatientDOS().isEmpty()) {
                if (senderVO.getPatientIds() == null || senderVO.getPatientIds().isEmpty()) {
                    iterator.remove();
                    continue;
                }
                // Ids from all id-only senders are pooled so one lookup covers them.
                patientIds.addAll(senderVO.getPatientIds());
            } else {
                // 按患者id去重
                senderVO.setPatientDOS(senderVO.getPatientDOS().stream()
                        .collect(Collectors.groupingBy(PatientsDO::getId))
                        .values().stream().map(list -> list.get(0))
                        .toList());
            }
        }
        // 只传了患者id时获取患者基本信息
        Map<String, PatientsDO> patientsDOMap;
        // One listByIds call loads the whole pool; an empty pool skips the query.
        if (patientIds.size() > 0) {
            patientsDOMap = patientsService.listByIds(patientIds).stream()
                    .collect(Collectors.toMap(PatientsDO::getId, pdo -> pdo));
        } else {
            patientsDOMap = new HashMap<>();
        }
        Set<String> offlineUser = new HashSet<>(); // 所有发送的患者id
        Set<String> senderIds = new HashSet<>();
        paramVO.getPatientSenderVOList().stream().forEach(patientSenderVO -> {
            senderIds.add(patientSenderVO.getSender());
            // Senders that gave only ids get their patient objects from the pooled map, and
            // senders that gave objects contribute their ids; offlineUser gathers every patient
            // id, deduplicated across senders.
            if ((patientSenderVO.getPatientDOS() == null || patientSenderVO.getPatientDOS().size() == 0)
                    && patientSenderVO.getPatientIds() != null && patientSenderVO.getPatientIds().size() > 0) {
                // An id missing from the patient table maps to a null entry in this list, since
                // Map.get returns null for an absent key.
                patientSenderVO.setPatientDOS(patientSenderVO.getPatientIds().stream().map(id -> patientsDOMap.get(id)).toList());
                offlineUser.addAll(patientSenderVO.getPatientIds());
            } else {
                if (patientSenderVO.getPatientDOS() != null && patientSenderVO.getPatientDOS().size() > 0) {
                    offlineUser.addAll(patientSenderVO.getPatientDOS().stream().map(PatientsDO::getId).collect(Collectors.toSet()));
                }
            }
        });
        paramVO.setAllPatientIds(offlineUser.stream().toList());
        paramVO.setAllSenderIds(senderIds.stream().toList());
        quesPatientService.saveBatchPatients(paramVO);
    }

    /**
     * Groups questionnaire sends for the given patients into to-do entries keyed by patient id.
     * When a user is given, only that user's sends are listed and questionnaires are looked up
     * within that user's hospital; sends whose questionnaire is not found are left out, and
     * patients with no listed sends get no key.
     */
    @Override
    public Map<String, List<ToDoListRespDTO>> mapRecordInPatientIds(List<String> patientIds, HospitalUserDO user) {
        Map<String, List<ToDoListRespDTO>> result = new HashMap<>();
        if (patientIds == null || patientIds.size() == 0) {
            return result;
        }
        QuestionnairePatientReqVO reqVO = QuestionnairePatientReqVO.builder().patientIds(patientIds).build();
        reqVO.setSenderId(user == null ? null : user.getId());
        List<QuestionnairePatientDO> questionnairePatients = quesPatientService.listByParam(reqVO);

        if (questionnairePatients == null || questionnairePatients.isEmpty()) {
            return result;
        }
        String hospId = null;
        if (user != null && !StringUtils.isEmpty(user.getHospId())) {
            hospId = user.getHospId();
        }

        // Lists with contains checks remove duplicates while keeping the order in which ids first
        // appear.
        List<String> quesIds = new ArrayList<>();
        List<String> senders = new ArrayList<>();
        for (QuestionnairePatientDO qpdo : questionnairePatients) {
            if (StringUtil.isNotEmpty(qpdo.getQuesId()) && !quesIds.contains(qpdo.getQuesId())) {
                quesIds.add(qpdo.getQuesId());
            }
            if (StringUtil.isNotEmpty(qpdo.getSender()) && !senders.contains(qpdo.getSender())) {
                senders.add(qpdo.getSender());
            }
        }
        // 获取问卷信息
        Map<String, QuestionnaireLibDO> quesLockMap = listByParams(QuestionnairePageParamVO.builder().hospId(hospId).ids(quesIds).build()).stream()
                .collect(Collectors.toMap(QuestionnaireLibDO::getId, qldo -> qldo));
        // The org is resolved once for the whole result; without an org domain the entries carry
        // no event link.
        HospitalOrgDO org = orgService.getHospitalOrgById(hospId); // 获取组织信息
        Map<String, HospitalUserDO> userMap = new HashMap<>();
        if (!senders.isEmpty()) {
            userMap = userService.mapInIDsAndHospId(senders, hospId);
        }
        // Copied into an effectively-final variable because userMap is reassigned above and the
        // lambda below could not capture it.
        Map<String, HospitalUserDO> userDOMap = userMap;
        questionnairePatients.forEach(qpdo -> {
            if (!quesLockMap.containsKey(qpdo.getQuesId())) {
                return;
            }
            ToDoListRespDTO dto = new ToDoListRespDTO();
            // The questionnaire-patient row id serves as event id, id and record id alike.
            dto.setEventId(qpdo.getId());
            dto.setId(qpdo.getId());
            dto.setPatientId(qpdo.getPatientId());
            dto.setPatientName(qpdo.getPatientName());
            dto.setEventContent(quesLockMap.get(qpdo.getQuesId()).getName());
            dto.setUserId(qpdo.getSender());
            dto.setType(EventTypeEnum.QUES.name());
            dto.setStatus(qpdo.getStatus());
            dto.setTime(qpdo.getSendTime());
            dto.setMaterialType(quesLockMap.get(qpdo.getQuesId()).getType().name());
            dto.setRecordId(qpdo.getId());
            if (org != null && org.getOrgDomain() != null) {
                dto.setEventUrl("https://" + org.getOrgDomain() + "/pages/material/Questionnaire/detail?quesPatientId=" + qpdo.getId());
            }
            // The per-patient list is created on the first entry for that patient, so only
            // patients with at least one entry appear.
            if (!result.containsKey(qpdo.getPatientId())) {
                result.put(qpdo.getPatientId(), new ArrayList<>());
            }
            dto.setUserId(qpdo.getSender());
            if (userDOMap.containsKey(qpdo.getSender())) {
                dto.setUserName(userDOMap.get(qpdo.getSender()).getName());
            }
            result.get(qpdo.getPatientId()).add(dto);
        });
        return result;
    }

    @Override
    public List<QuestionnaireLibDO> listByParams(QuestionnairePageParamVO param) {
        // Direct pass-through to the mapper's parameter query, shared by the stats, to-do and
        // simple-list methods.
        return questionnaireLibMapper.listByParams(param);
    }

    /**
     * Recomputes one day's stats, per team, for enabled questionnaires chosen by id or id list.
     * Sends count by send time and submissions (status "1") by submit time within that day. Each
     * team's existing record for the day is updated or a new one created, and a record whose
     * counts are all zero is not written.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void statsQuestionDataByParams(QuestionnaireStatsReqDTO reqDTO) {
        List<QuestionnaireLibDO> quesLibList = listByParams(QuestionnairePageParamVO.builder().ids(reqDTO.getQuesIds()).id(reqDTO.getQuesId()).status(StatusEnum.ENABLE.getStatus()).build());
        List<String> quesIdList = quesLibList.stream().map(QuestionnaireLibDO::getId).toList();
        List<TeamDO> teamDOList = new ArrayList<>();
        // An empty or "-1" team means all teams are counted; otherwise only the requested team is.
        if (StringUtils.isEmpty(reqDTO.getTeamId()) || "-1".equals(reqDTO.getTeamId())) {
            teamDOList = teamService.listByTeamIds(null);
        } else {
            teamDOList = teamService.listByTeamIds(List.of(reqDTO.getTeamId()));
        }
        // 获取发送人数和提交人数的基础数据
        QuestionnairePatientReqVO queryParam = QuestionnairePatientReqVO.builder().isAll(true).quesIdList(quesIdList).build();
        LocalDateTime startTime;
        LocalDateTime endTime;
        // A given statsTime in yyyy-MM-dd form selects that day, otherwise today is used; the end
        // of the window is 23:59:59 on the start's date.
        if (StringUtils.isNotEmpty(reqDTO.getStatsTime())) {
            // 有传时间，转时间格式
            startTime = DateUtils.parseDate(reqDTO.getStatsTime(), "yyyy-MM-dd");
            endTime = DateUtils.of(DateUtils.buildTime(startTime.getYear(), startTime.getMonthValue(), startTime.getDayOfMonth(), 23, 59, 59));
        } else {
            startTime = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0);
            endTime = LocalDateTime.now().withHour(23).withMinute(59).withSecond(59);
        }
        queryParam.setSendStartTime(startTime);
        queryParam.setSendEndTime(endTime);
        // Sends inside the window, grouped by questionnaire id.
        Map<String, List<QuestionnairePatientDO>> patientDOMap = quesPatientService.listByParam(queryParam).stream()
                .collect(Collectors.groupingBy(QuestionnairePatientDO::getQuesId)); // 获取统计当天所有发送记录
        // The same query object is reused for submissions: the send bounds are cleared first so a
        // submission counts on its submit day even if it was sent on another day.
        queryParam.setSendStartTime(null);
        queryParam.setSendEndTime(null);
        queryParam.setStatus("1");
        queryParam.setSubmitStartTime(startTime);
        queryParam.setSubmitEndTime(endTime);
        List<QuestionnairePatientDO> submitRecords = quesPatientService.listByParam(queryParam); // 获取统计当天所有提交记录
        Map<String, List<QuestionnairePatientDO>> submitMap = new HashMap<>();
        List<String> quesPatientIds = new ArrayList<>();
        // Submissions are grouped by questionnaire, and their row ids are kept so only the answers
        // of these submissions are loaded.
        submitRecords.stream().forEach(qpdo -> {
            if (!submitMap.containsKey(qpdo.getQuesId())) {
                submitMap.put(qpdo.getQuesId(), new ArrayList<>());
            }
            submitMap.get(qpdo.getQuesId()).add(qpdo);
            quesPatientIds.add(qpdo.getId());
        });

        // 根据提交的记录查找出所有的回答
        Map<String, List<QuestionnaireResultInfoDO>> resultInfoMap = questionnaireResultInfoService.listByParam(QuesResultInfoParamVO.builder().quesIdList(quesIdList).answerNotNull(true).quesPatientIdList(quesPatientIds).build()).stream()
                .collect(Collectors.groupingBy(QuestionnaireResultInfoDO::getQuesPatientId));

        // Existing stats records of the listed teams inside the window, grouped by questionnaire,
        // so a rerun for the same day updates records instead of adding duplicates.
        Map<String, List<QuestionnaireStatsRecordDO>> statsRecordDOMap = statsRecordService.listByParams(QuestionnaireStatsParamVO.builder().teamIdList(teamDOList.stream().map(TeamDO::getId).toList())
                .statsStartTime(startTime).statsEndTime(endTime).build()).stream().collect(Collectors.groupingBy(QuestionnaireStatsRecordDO::getQuesId));
        List<QuestionnaireStatsRecordDO> update = new ArrayList<>();
        List<QuestionnaireStatsRecordDO> save = new ArrayList<>();
        //筛选出符合条件的问卷
        for (QuestionnaireLibDO qldo : quesLibList) {
            List<TeamDO> handleTeamList = teamDOList;
            Map<String, QuestionnaireStatsRecordDO> dataMap = new HashMap<>();
            // Per team only the record with the latest statsTime is kept for reuse; older records
            // of that team in the window are left as they are.
            if (statsRecordDOMap.containsKey(qldo.getId())) {
                // 根据团队分组
                dataMap = statsRecordDOMap.get(qldo.getId()).stream().collect(Collectors.groupingBy(QuestionnaireStatsRecordDO::getTeamId))
                        .values().stream().map(list -> list.stream().sorted
                                (Comparator.comparing(QuestionnaireStatsRecordDO::getStatsTime).reversed()).toList().get(0))
                        .collect(Collectors.toMap(QuestionnaireStatsRecordDO::getTeamId, qsrdo -> qsrdo));
            }
            List<QuestionnairePatientDO> sendPatientDOS;
            if (patientDOMap.containsKey(qldo.getId())) {
                sendPatientDOS = patientDOMap.get(qldo.getId());
            } else {
                sendPatientDOS = new ArrayList<>();
            }
            List<QuestionnairePatientDO> submitPatientDOS;
            if (submitMap.containsKey(qldo.getId())) {
                submitPatientDOS = submitMap.get(qldo.getId());
            } else {
                submitPatientDOS = new ArrayList<>();
            }
            //遍历团队数据
            for (TeamDO tdo : handleTeamList) {
                Integer sendNum = 0, reclaimNum = 0;
                QuestionnaireStatsRecordDO statsRecordDO = null;
                // A team gets only the sends and submissions whose teamId equals its own id.
                List<QuestionnairePatientDO> teamSend = sendPatientDOS.stream().filter(qpdo -> tdo.getId().equals(qpdo.getTeamId())).toList();
                List<QuestionnairePatientDO> teamSubmit = submitPatientDOS.stream().filter(qpdo -> tdo.getId().equals(qpdo.getTeamId())).toList();
                if (Objects.nonNull(teamSend) && teamSend.size() > 0) {
                    sendNum = teamSend.size(); //获取当前团队的发送数量
                }
                // Scores are computed only when the team has submissions; the answers of all its
                // submissions are pooled and scored together.
                if (Objects.nonNull(teamSubmit) && teamSubmit.size() > 0) {
                    reclaimNum = teamSubmit.size(); //获取当前团队的提交数量
                    // 统计每次回答总分和得分
                    List<QuestionnaireResultInfoDO> infoDOS = new ArrayList<>();
                    teamSubmit.stream().forEach(qpdo -> {
                        if (resultInfoMap.containsKey(qpdo.getId())) {
                            infoDOS.addAll(resultInfoMap.get(qpdo.getId()));
                        }
                    });
                    statsRecordDO = getScoreRate(qldo, infoDOS);
                }
                QuestionnaireStatsRecordDO statsRecord;
                if (dataMap.containsKey(tdo.getId())) {
                    statsRecord = dataMap.get(tdo.getId());
                } else {
                    statsRecord = new QuestionnaireStatsRecordDO();
                }
                // Counts are overwritten, not added, so running the same day again gives the same
                // numbers.
                statsRecord.setSendNum(sendNum);
                statsRecord.setTeamId(tdo.getId());
                statsRecord.setReclaimNum(reclaimNum);
                // Without submissions the score fields are not touched, so a reused record keeps
                // its earlier scores.
                if (Objects.nonNull(statsRecordDO)) {
                    statsRecord.setTotalScore(statsRecordDO.getTotalScore());
                    statsRecord.setScore(statsRecordDO.getScore());
                }
                statsRecord.setQuesId(qldo.getId());
                statsRecord.setSourceType(qldo.getType());
                // statsTime keeps the current clock time but takes the date of the stats day, so
                // it falls inside the day window that finds the record again on a later run.
                statsRecord.setStatsTime(LocalDateTime.now().withYear(startTime.getYear())
                        .withMonth(startTime.getMonthValue())
                        .withDayOfMonth(startTime.getDayOfMonth()));
                // A record is written only if some count is positive; a reused record with a
                // positive withdraw count also passes, even when that day's send and reclaim are
                // zero.
                if ((statsRecord.getSendNum() != null && statsRecord.getSendNum() > 0)
                        || (statsRecord.getReclaimNum() != null && statsRecord.getReclaimNum() > 0)
                        || (statsRecord.getWithdrawNum() != null && statsRecord.getWithdrawNum() > 0)) {
                    // A record without an id is new and gets a UUID and an insert; an existing one
                    // gets an updateTime and an update.
                    if (StringUtils.isEmpty(statsRecord.getId())) {
                        statsRecord.setId(IdUtil.fastSimpleUUID());
                        save.add(statsRecord);
                    } else {
                        statsRecord.setUpdateTime(LocalDateTime.now());
                        update.add(statsRecord);
                    }
                }
            }
        }
        // Updates and inserts are flushed once, after all questionnaires, inside the method's
        // transaction.
        if (update.size() > 0) {
            statsRecordService.updateBatchById(update);
        }
        if (save.size() > 0) {
            statsRecordService.saveBatch(save);
        }
    }

    @Override
    public void updateSendNumByIds(Map<String, Integer> quesSendNumMap) {
        if (quesSendNumMap.size() == 0) {
            return;
        }
        List<QuestionnaireLibDO> quesList = listByIds(quesSendNumMap.keySet());
        if (quesList.size() == 0) {
            return;
        }
        quesList.stream().forEach(qldo -> {
            if (quesSendNumMap.containsKey(qldo.getId())) {
                qldo.setSendNum(qldo.getSendNum() + quesSendNumMap.get(qldo.getId()));
                qldo.setUpdateTime(LocalDateTime.now());
            }
        });
        updateBatchById(quesList);
    }

    /**
     * Rebuilds stats from the whole send history, for one enabled questionnaire or for all enabled
     * ones, across all teams. Each questionnaire with at least one send record becomes a task that
     * buckets sends and submissions by day, writes one record per team per day, and then replaces
     * the questionnaire's total send and reclaim counts. The tasks run through
     * MultiThreadExecutor, and each saves its own batches.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void syncQuestionStats(String quesId) {
        List<QuestionnaireLibDO> quesLibList = new ArrayList<>();
        if (StringUtils.isEmpty(quesId)) {
            // 没有传问卷ID,筛选出启用问卷
            quesLibList = listByParams(QuestionnairePageParamVO.builder().status(StatusEnum.ENABLE.getStatus()).build());
        } else {
            quesLibList = listByParams(QuestionnairePageParamVO.builder().status(StatusEnum.ENABLE.getStatus()).id(quesId).build());
        }
        List<String> quesIdList = quesLibList.stream().map(QuestionnaireLibDO::getId).toList();
        // 获取当前开展的所有团队
        List<TeamDO> teamDOList = teamService.listByTeamIds(null);
        // Team ids bound the lookup of existing stats records to the teams being rebuilt.
        List<String> teamIdList = teamDOList.stream().map(TeamDO::getId).toList();
        // 获取所有问卷发送数据
        QuestionnairePatientReqVO queryParam = QuestionnairePatientReqVO.builder().isAll(true).quesIdList(quesIdList).build();
        //所有发送人数
        Map<String, List<QuestionnairePatientDO>> patientDOMap = quesPatientService.listByParam(queryParam).stream()
                .collect(Collectors.groupingBy(QuestionnairePatientDO::getQuesId));
        //  获取已完成提交的问卷数据
        Map<String, List<QuestionnaireResultInfoDO>> resultInfoMap = questionnaireResultInfoService.listByParam(QuesResultInfoParamVO.builder()
                        .quesIdList(quesIdList).answerNotNull(true).build()).stream()
                .collect(Collectors.groupingBy(QuestionnaireResultInfoDO::getQuesPatientId));

        // 获取问卷信息汇总
        Map<String, List<QuestionnaireStatsRecordDO>> statsRecordDOMap = statsRecordService
                .listByParams(QuestionnaireStatsParamVO.builder().teamIdList(teamIdList)
                        .build()).stream().collect(Collectors.groupingBy(QuestionnaireStatsRecordDO::getQuesId));
        // 将提交的数据根据日期和团队分组，再根据问卷分组
        List<Supplier<String>> suppliers = new ArrayList<>();
        //筛选出符合条件的问卷
        for (QuestionnaireLibDO qldo : quesLibList) {
            // Questionnaires with no send record at all are skipped, so their stored totals and
            // stats stay as they are.
            if (!patientDOMap.containsKey(qldo.getId())) {
                continue;
            }
            // Each task only reads the shared maps built above and writes its own local maps, its
            // own stats batches and its own questionnaire row.
            suppliers.add(() -> {
                Integer totalSendNum = 0;
                Integer totalSubmitNum = 0;
                List<QuestionnairePatientDO> totalSendPatientDOS = patientDOMap.get(qldo.getId());
                Map<LocalDateTime, List<QuestionnairePatientDO>> sendPatientDOMap = new HashMap<>();
                Map<LocalDateTime, List<QuestionnairePatientDO>> submitPatientDOMap = new HashMap<>();
                Map<String, List<QuestionnaireStatsRecordDO>> dataMap = new HashMap<>();
                // Existing records of this questionnaire, grouped by team; the match to a day
                // happens per bucket below.
                if (statsRecordDOMap.containsKey(qldo.getId())) {
                    // 根据团队分组
                    dataMap = statsRecordDOMap.get(qldo.getId()).stream()
                            .collect(Collectors.groupingBy(QuestionnaireStatsRecordDO::getTeamId));
                }
                for (QuestionnairePatientDO qpdo : totalSendPatientDOS) {
                    // Only sends with a send time count toward the total and a day bucket; the
                    // bucket key is the send time with hour, minute and second set to zero.
                    if (qpdo.getSendTime() != null) {
                        totalSendNum += 1;
                        LocalDateTime sendTime = qpdo.getSendTime().withHour(0).withMinute(0).withSecond(0);
                        if (!sendPatientDOMap.containsKey(sendTime)) {
                            sendPatientDOMap.put(sendTime, new ArrayList<>());
                        }
                        sendPatientDOMap.get(sendTime).add(qpdo);
                    }
                    // A submission counts when its status is "1" and a submit time exists; it is
                    // bucketed by submit day, apart from its send day.
                    if ("1".equals(qpdo.getStatus())
                            && Objects.nonNull(qpdo.getSubmitTime())) {
                        totalSubmitNum += 1;
                        LocalDateTime submitTime = qpdo.getSubmitTime().withHour(0).withMinute(0).withSecond(0);
                        if (!submitPatientDOMap.containsKey(submitTime)) {
                            submitPatientDOMap.put(submitTime, new ArrayList<>());
                        }
                        submitPatientDOMap.get(submitTime).add(qpdo);
                    }
                }
                // 以发送日期为准，和同一天提交的数据合并统计 保存一次
                for (LocalDateTime localDateTime : sendPatientDOMap.keySet()) {
                    // Batches are kept per send day, so each day's records are saved before the
                    // next day is handled.
                    List<QuestionnaireStatsRecordDO> update = new ArrayList<>();
                    List<QuestionnaireStatsRecordDO> save = new ArrayList<>();
                    List<QuestionnairePatientDO> today = sendPatientDOMap.get(localDateTime);
                    List<QuestionnairePatientDO> submitToday = new ArrayList<>();
                    if (submitPatientDOMap.containsKey(localDateTime)) {
                        submitToday = submitPatientDOMap.get(localDateTime);
                    }
                    // Unlike the one-day stats, every team gets a record for every send day, even
                    // with zero sends and zero submissions.
                    for (TeamDO tdo : teamDOList) {
                        Integer sendNum = 0, reclaimNum = 0;
                        QuestionnaireStatsRecordDO statsRecordDO = null;
                        List<QuestionnairePatientDO> teamSend = today.stream().filter(qpdo -> tdo.getId().equals(qpdo.getTeamId())).toList();
                        if (Objects.nonNull(teamSend) && teamSend.size() > 0) {
                            sendNum = teamSend.size(); //获取当前团队的发送数量
                        }
                        List<QuestionnairePatientDO> teamSubmit = new ArrayList<>();
                        if ( Objects.nonNull(submitToday) && submitToday.size() > 0) {
                            teamSubmit = submitToday.stream().filter(qpdo -> tdo.getId().equals(qpdo.getTeamId())).toList();
                        }
                        if (Objects.nonNull(teamSubmit) && teamSubmit.size() > 0) {
                            reclaimNum = teamSubmit.size(); //获取当前团队的提交数量
                            // 统计每次回答总分和得分 获取当前题的所有答案
                            List<QuestionnaireResultInfoDO> infoDOS = new ArrayList<>();
                            teamSubmit.stream().forEach(qpdo -> {
                                if (resultInfoMap.containsKey(qpdo.getId())) {
                                    infoDOS.addAll(resultInfoMap.get(qpdo.getId()));
                                }
                            });
                            statsRecordDO = getScoreRate(qldo, infoDOS);
                        }
                        QuestionnaireStatsRecordDO statsRecord;
                        // Reuses the team's latest record whose statsTime falls on the same day;
                        // otherwise a new record is created.
                        if (dataMap.containsKey(tdo.getId())) {
                            // 获取当前团队在该日期的最新一条
                            List<QuestionnaireStatsRecordDO> teamDO = dataMap.get(tdo.getId()).stream()
                                    .filter(qsrdo -> qsrdo.getStatsTime().withHour(0).withMinute(0).withSecond(0).equals(localDateTime))
                                    .sorted(Comparator.comparing(QuestionnaireStatsRecordDO::getStatsTime).reversed()).toList();
                            if (teamDO.size() > 0) {
                                statsRecord = teamDO.get(0);
                            } else {
                                statsRecord = new QuestionnaireStatsRecordDO();
                            }
                        } else {
                            statsRecord = new QuestionnaireStatsRecordDO();
                        }
                        statsRecord.setSendNum(sendNum);
                        statsRecord.setTeamId(tdo.getId());
                        statsRecord.setReclaimNum(reclaimNum);
                        if (Objects.nonNull(statsRecordDO)) {
                            statsRecord.setTotalScore(statsRecordDO.getTotalScore());
                            statsRecord.setScore(statsRecordDO.getScore());
                        }
                        statsRecord.setQuesId(qldo.getId());
                        statsRecord.setSourceType(qldo.getType());
                        // As in the one-day stats, the time of day comes from the current clock
                        // and the date from the bucket.
                        statsRecord.setStatsTime(LocalDateTime.now().withYear(localDateTime.getYear())
                                .withMonth(localDateTime.getMonthValue())
                                .withDayOfMonth(localDateTime.getDayOfMonth()));
                        if (StringUtils.isEmpty(statsRecord.getId())) {
                            statsRecord.setId(IdUtil.fastSimpleUUID());
                            save.add(statsRecord);
                        } else {
                            statsRecord.setUpdateTime(LocalDateTime.now());
                            update.add(statsRecord);
                        }
                    }
                    if (save.size() > 0) {
                        statsRecordService.saveBatch(save);
                    }
                    if (update.size() > 0) {
                        statsRecordService.updateBatchById(update);
                    }
                    // Removing the handled day leaves in submitPatientDOMap only submit days
                    // without sends, which the next block covers.
                    submitPatientDOMap.remove(localDateTime);
                }
                // 再次判断 遍历submitPatientDOMap 还有没有数据
                if (submitPatientDOMap != null && submitPatientDOMap.size() > 0) {
                    List<QuestionnaireStatsRecordDO> update = new ArrayList<>();
                    List<QuestionnaireStatsRecordDO> save = new ArrayList<>();
                    for (LocalDateTime localDateTime : submitPatientDOMap.keySet()) {
                        List<QuestionnairePatientDO> submitToday = submitPatientDOMap.get(localDateTime);
                        for (TeamDO tdo : teamDOList) {
                            Integer sendNum = 0, reclaimNum = 0;
                            QuestionnaireStatsRecordDO statsRecordDO = null;
                            List<QuestionnairePatientDO> teamSubmit = new ArrayList<>();
                            if ( Objects.nonNull(submitToday) && submitToday.size() > 0) {
                                teamSubmit = submitToday.stream().filter(qpdo -> tdo.getId().equals(qpdo.getTeamId())).toList();
                            }
                            if (Objects.nonNull(teamSubmit) && teamSubmit.size() > 0) {
                                reclaimNum = teamSubmit.size(); //获取当前团队的提交数量
                                // 统计每次回答总分和得分 获取当前题的所有答案
                                List<QuestionnaireResultInfoDO> infoDOS = new ArrayList<>();
                                teamSubmit.stream().forEach(qpdo -> {
                                    if (resultInfoMap.containsKey(qpdo.getId())) {
                                        infoDOS.addAll(resultInfoMap.get(qpdo.getId()));
                                    }
                                });
                                statsRecordDO = getScoreRate(qldo, infoDOS);
                            }
                            QuestionnaireStatsRecordDO statsRecord;
                            if (dataMap.containsKey(tdo.getId())) {
                                // 获取当前团队在该日期的最新一条
                                List<QuestionnaireStatsRecordDO> teamDO = dataMap.get(tdo.getId()).stream()
                                        .filter(qsrdo -> qsrdo.getStatsTime().withHour(0).withMinute(0).withSecond(0).equals(localDateTime))
                                        .sorted(Comparator.comparing(QuestionnaireStatsRecordDO::getStatsTime).reversed()).toList();
                                if (teamDO.size() > 0) {
                                    statsRecord = teamDO.get(0);
                                } else {
                                    statsRecord = new QuestionnaireStatsRecordDO();
                                }
                            } else {
                                statsRecord = new QuestionnaireStatsRecordDO();
                            }
                            statsRecord.setSendNum(sendNum);
                            statsRecord.setTeamId(tdo.getId());
                            statsRecord.setReclaimNum(reclaimNum);
                            if (Objects.nonNull(statsRecordDO)) {
                                statsRecord.setTotalScore(statsRecordDO.getTotalScore());
                                statsRecord.setScore(statsRecordDO.getScore());
                            }
                            statsRecord.setQuesId(qldo.getId());
                            statsRecord.setSourceType(qldo.getType());
                            statsRecord.setStatsTime(LocalDateTime.now().withYear(localDateTime.getYear())
                                    .withMonth(localDateTime.getMonthValue())
                                    .withDayOfMonth(localDateTime.getDayOfMonth()));
                            if (StringUtils.isEmpty(statsRecord.getId())) {
                                statsRecord.setId(IdUtil.fastSimpleUUID());
                                save.add(statsRecord);
                            } else {
                                statsRecord.setUpdateTime(LocalDateTime.now());
                                update.add(statsRecord);
                            }
                        }
                    }
                    if (save.size() > 0) {
                        statsRecordService.saveBatch(save);
                    }
                    if (update.size() > 0) {
                        statsRecordService.updateBatchById(update);
                    }
                }
                // 最终 更新问卷总 发送和记录
                qldo.setSendNum(totalSendNum);
                qldo.setReclaimNum(totalSubmitNum);
                qldo.setUpdateTime(LocalDateTime.now());
                updateById(qldo);
                return "";
            });
        }
        // Runs all per-questionnaire tasks built above.
        MultiThreadExecutor.executeTasks(suppliers);
    }

    @Override
    public List<QuestionDetailDTO> getQuestionDetailList(QuestionnaireLibDO quesLibDO) {
        // Parses the JSON content and keeps only entries of type subject, each given a question
        // number, a question type and a maximum score. The number is the integer before the first
        // 、 in the value, e.g. "3、..." gives 3, and stays unset when that prefix is not an
        // integer.
        List<QuestionDetailDTO> questionDetailDTOList = JSONUtil.toList(quesLibDO.getContentData(), QuestionDetailDTO.class);
        return questionDetailDTOList.stream().filter(questionDetailDTO -> "subject".equals(questionDetailDTO.getType())).toList()
                .stream().map(questionDetailDTO -> {
                    if (Objects.nonNull(questionDetailDTO.getValue()) && questionDetailDTO.getValue().contains("、")) {
                        String questionNumText = questionDetailDTO.getValue().substring(0, questionDetailDTO.getValue().indexOf("、"));
                        try {
                            questionDetailDTO.setQuestionNum(Integer.parseInt(questionNumText));
                        } catch (NumberFormatException e) {
                            // 这里不做处理
                        }
                    }
                    Boolean isMultipleFlag = false;
                    if (questionDetailDTO.getExtra() != null) {
                        // The multiple-choice keywords are checked first, so an extra mentioning
                        // both multiple and single choice counts as multiple choice.
                        if (questionDetailDTO.getExtra().contains("多选题") || questionDetailDTO.getExtra().contains("多选")) {
                            questionDetailDTO.setQuestionType("多选题");
                            isMultipleFlag = true;
                        } else if (questionDetailDTO.getExtra().contains("单选题") || questionDetailDTO.getExtra().contains("单选")) {
                            questionDetailDTO.setQuestionType("单选题");
                        } else if (questionDetailDTO.getExtra().contains("问答") || questionDetailDTO.getExtra().contains("问答题")) {
                            questionDetailDTO.setQuestionType("问答题");
                        }
                    }
                    List<QuestionDetailDTO> options = questionDetailDTO.getChildren();
                    Double maxGetScore = 0.0;
                    // Without options the maximum score stays unset, which getScoreRate treats as
                    // an unscored question.
                    if (options != null && options.size() != 0) {
                        // Multiple choice sums every option's score, since all options may be
                        // picked. Example: options with extras [2] and [5] give 7, while as a
                        // single choice the same options give 5.
                        if (isMultipleFlag) {
                            //处理多选题，将extra集合中的数字转换成数值，然后将它们相加得到一个总分数
                            maxGetScore += options.stream()
                                    .mapToDouble(option -> {
                                        // An option without extras scores 0.
                                        if (option.getExtra() == null || option.getExtra().isEmpty()) {
                                            return 0;
                                        }
                                        // Only extras made entirely of digits count as scores, so
                                        // decimal or negative values add nothing.
                                        return option.getExtra().stream()
                                                .filter(extra -> extra != null && extra.matches("\\d+"))  // 确保 extra 不为 null 并且是数字
                                                .mapToDouble(extra -> {
                                                    try {
                                                        return Double.parseDouble(extra);
                                                    } catch (NumberFormatException e) {
                                                        return 0;  // 如果 extra 不是数字，返回 0
                                                    }
                                                }).sum();  // 求和每个选项的 extra 数字
                                    })
                                    .sum();
                        } else {
                            //单选题，取子选项的最大值，每个选项的extra集合值表示的是分数
                            maxGetScore += options.stream()
                                    .mapToDouble(option -> {
                                        if (option.getExtra() == null || option.getExtra().isEmpty()) {
                                            return 0;
                                        }
                                        // Within one option all numeric extras are summed, and the
                                        // question's maximum is the largest of these option sums.
                                        return option.getExtra().stream()
                                                .filter(extra -> extra != null && extra.matches("\\d+"))
                                                .mapToDouble(extra -> {
                                                    try {
                                                        return Double.parseDouble(extra);
                                                    } catch (NumberFormatException e) {
                                                        return 0;
                                                    }
                                                }).sum();  // 求和每个 option 中的所有数字
                                    })
                                    .max()
                                    .orElse(0); // 查找所有 options 的最大值
                        }
                        questionDetailDTO.setMaxScore(maxGetScore);
                    }
                    return questionDetailDTO;
                }).toList();
    }

    @Override
    public QuesStatsSortDTO getQuestionStatsSortedInfoById(String quesId) {
        // Stats sort settings are stored as a JSON string on the questionnaire; a missing
        // questionnaire or empty value gives an empty DTO instead of null.
        QuestionnaireLibDO quesLib = questionnaireLibMapper.selectById(quesId);
        if (quesLib == null || StringUtils.isEmpty(quesLib.getStatsSortInfo())) {
            return new QuesStatsSortDTO();
        }
        return JSONUtil.toBean(quesLib.getStatsSortInfo(), QuesStatsSortDTO.class);
    }

    @Override
    public void setQuesStatsSortInfo(QuesStatsSortDTO quesStatsSortDTO) {
        // Stores the whole DTO, quesId included, as JSON on the questionnaire; a blank quesId or
        // an unknown questionnaire does nothing.
        if (StringUtils.isEmpty(quesStatsSortDTO.getQuesId())) {
            return;
        }
        QuestionnaireLibDO quesLib = questionnaireLibMapper.selectById(quesStatsSortDTO.getQuesId());
        if (quesLib == null) {
            return;
        }
        quesLib.setStatsSortInfo(JSONUtil.toJsonStr(quesStatsSortDTO));
        updateById(quesLib);
    }

    @Override
    public List<QuestionDetailRespDTO> getSimpleQuestionList(QuestionnaireListReqDTO reqDTO) {
        // Lists enabled questionnaires as id and name pairs, limited to the requester's teams; the
        // request's own teamId, type, keyword and hospital are applied as well.
        QuestionnairePageParamVO queryParam = QuestionnairePageParamVO.builder()
                .teamId(reqDTO.getTeamId())
                .type(reqDTO.getType())
                .keyword(reqDTO.getKeyword())
                .hospId(reqDTO.getHospId())
                .status("1")
                .build();
        // 获取登录用户的权限团队
        UserLoginInfoRespDTO authUser = userService.getLoginUserAuth(); // 获取当前登录人
        // The fallback to the request's userId applies only when there is no usable session user
        // and a non-empty userId is given.
        if ((authUser == null || StringUtils.isEmpty(authUser.getId())) && reqDTO.getUserId() != null && StringUtils.isNotEmpty(reqDTO.getUserId())) {
            HospitalUserDO user = userService.getUserById(reqDTO.getUserId());
            authUser = BeanUtils.toBean(user, UserLoginInfoRespDTO.class);
            // The role comes from the role dictionary for that user; only non-admins get a team
            // list built below.
            authUser.setRole(roleDictService.getRoleByUserId(user.getId()).getRoleType());

            if (!RoleTypeEnum.sys_admin.name().equals(authUser.getRole())) {
                // Team ids are deduplicated through a set, and "-1" is added first so
                // hospital-wide questionnaires stay visible.
                List<String> teamIds = teamMembersService.listByMemberId(authUser.getId()).stream().map(TeamMembersDO::getTeamId)
                        .collect(Collectors.toSet()).stream().toList();
                authUser.setTeamIds(new ArrayList<>());
                authUser.getTeamIds().add("-1");
                authUser.getTeamIds().addAll(teamIds);
            }
        }

        if (authUser == null || StringUtils.isEmpty(authUser.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // The requester's team list becomes the in-list filter, next to the single teamId set from
        // the request.
        queryParam.setTeamIds(authUser.getTeamIds());
        List<QuestionnaireLibDO> list = listByParams(queryParam);
        return list.stream().map(qldo -> {
            QuestionDetailRespDTO dto = new QuestionDetailRespDTO();
            dto.setId(qldo.getId());
            dto.setName(qldo.getName());
            return dto;
        }).toList();
    }

    /**
     * 统计回答的总分和得分
     *
     * @param: quesLibDO 问卷
     * @param: resultInfoDOS 回答记录
     * @return: 只填充了 score 和 totalScore 的统计记录
     */
    private QuestionnaireStatsRecordDO getScoreRate(QuestionnaireLibDO quesLibDO, List<QuestionnaireResultInfoDO> resultInfoDOS) {
        // Both fields start at 0.0, so callers get zeros when there are no answers.
        QuestionnaireStatsRecordDO recordDO = new QuestionnaireStatsRecordDO();
        recordDO.setScore(0.0);
        recordDO.setTotalScore(0.0);
        if (resultInfoDOS == null || resultInfoDOS.size() == 0) {
            // 回答为空 不统计
            return recordDO;
        }
        // Question numbers and maximum scores come from the questionnaire content, and answers are
        // grouped by question number to match them.
        List<QuestionDetailDTO> questionDetailDTOS = getQuestionDetailList(quesLibDO);
        Map<Integer, List<QuestionnaireResultInfoDO>> resultInfoDOMap = resultInfoDOS.stream().collect(Collectors.groupingBy(QuestionnaireResultInfoDO::getQuestionNum));
        Double totalScore = 0.0;
        Double getScore = 0.0;
        for (QuestionDetailDTO dto : questionDetailDTOS) {
            Integer questionNum = dto.getQuestionNum();
            Double maxScore = dto.getMaxScore();
            // A question without a maximum score is skipped entirely, so its answers add to
            // neither total nor score.
            if (maxScore == null || maxScore == 0) {
                continue;
            }
            List<QuestionnaireResultInfoDO> questionInfos = resultInfoDOMap.get(questionNum);
            if (questionInfos == null || questionInfos.size() == 0) {
                continue;
            }
            // Each answered record adds the question's maximum to the total and the sum of its
            // comma-separated scores to the score. Example: maximum 5 with records scored "2,1"
            // and "4" gives total 10 and score 7; a record with an empty answer adds nothing.
            for (QuestionnaireResultInfoDO qrido : questionInfos) {
                // 获取当前题的总分，用于计算得分率
                if (StringUtils.isNotEmpty(qrido.getAnswer())) {
                    totalScore += maxScore;
                    if (StringUtils.isEmpty(qrido.getScore())) {
                        // 没有得分值，不计得分
                    } else {
                        List<String> scores = Arrays.stream(qrido.getScore().split(",")).toList();
                        getScore += scores.stream().mapToDouble(score -> {
                            if (score == null || score.isEmpty()) {
                                return 0;
                            }

                            // A score part that does not parse counts as 0, so one bad value does
                            // not abort the whole stats run.
                            try {
                                return Double.parseDouble(score);
                            } catch (NumberFormatException e) {
                                return 0;
                            }
                        }).sum();
                    }
                }
            }
        }

        recordDO.setScore(getScore);
        recordDO.setTotalScore(totalScore);
        return recordDO;
    }
}
