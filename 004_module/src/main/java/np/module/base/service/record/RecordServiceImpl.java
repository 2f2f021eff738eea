/*
 * Builds and maintains the records of content sent to patients: education articles, activity
 * invitations and three kinds of questionnaire. The paged send-record query first fixes a team
 * scope and a set of patient ids, then pages the records of the requested type, then fills in
 * sender, patient and hospitalization details from lookups batched by id. Two education-record
 * queries turn article send records into education entries. Withdrawal marks a record with status
 * "2", lowers the send count and, for questionnaires, adds to a daily withdrawal tally. A bulk SMS
 * reminder goes to the patients whose questionnaires are still at status "0". A backfill pass
 * gives a team to records that lack one.
 */
package np.module.base.service.record;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.resp.ArticleListRespDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.record.dto.req.RecordListReqDTO;
import np.module.base.api.record.dto.resp.PatientsEduRecordRespDTO;
import np.module.base.api.record.dto.resp.RecordListRespDTO;
import np.module.base.dal.dataobject.activity.ActivityRegistrationDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireResultInfoDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.activity.ActivityRegistrationService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.MaterialArticleService;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.questionnaire.QuestionnaireResultInfoService;
import np.module.base.service.questionnaire.QuestionnaireStatsRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;
import np.module.system.controller.admin.patient.vo.PatientMaterialRecordParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuesResultInfoParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;
import np.module.system.controller.app.activity.vo.RegistrationParamVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.util.MultiThreadExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Holds no state besides its injected collaborators. Each method builds its query objects from the
 * request, runs them through those services, and then merges the results in memory through maps
 * keyed by id.
 */
@Service
public class RecordServiceImpl implements RecordService {

    /**
     * Used only by queryPatientsWxMaterialRecordList, to log article records it cannot fully
     * resolve.
     */
    private static final Logger log = LoggerFactory.getLogger(RecordServiceImpl.class);

    @Resource
    private PatientsService patientsService;

    /**
     * Article send records are read and written through this mapper directly: paged and list
     * selects, selectById, updateById and updateBatch.
     */
    @Resource
    private PatientsWxMaterialRecordMapper materialRecordMapper;

    @Resource
    private MaterialArticleService materialArticleService;

    /**
     * Questionnaire send records are both filtered and changed through this service. Status "1"
     * blocks withdrawal, status "2" marks a withdrawal, and status "0" selects the records for SMS
     * reminders.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;

    @Resource
    private QuestionnaireResultInfoService quesResultInfoService;

    @Resource
    private ActivityRegistrationService registrationService;

    @Resource
    private PatientInHospRecordService inHospRecordService;

    @Resource
    private PatientsTeamService patientsTeamService;

    @Resource
    private HospitalUserService userService;

    @Resource
    private TeamMembersService teamMembersService;

    @Resource
    private HospitalOrgService orgService;

    @Resource
    private QuestionnaireLibService quesLibService;

    /**
     * Holds withdrawal tallies, one row per team, questionnaire and day, which withdrawMaterial
     * either increments or creates.
     */
    @Resource
    private QuestionnaireStatsRecordService quesStatsRecordService;

    @Resource
    private MessageService messageService;

    /**
     * Works in four stages: resolve the team scope, resolve the patient ids, page the records of
     * the chosen type, then enrich the page in place. Only the questionnaire branch sets the
     * positive flag.
     */
    @Override
    public PageResult<RecordListRespDTO> querySendRecordList(RecordListReqDTO reqDTO) {
        // With no type there is no branch to query, so an empty page comes back before any service
        // is called.
        if (StringUtil.isEmpty(reqDTO.getType())) {
            return PageResult.empty();
        }
        List<String> teamIds = new ArrayList<>();
        // An empty team id or "-1" means the scope comes from the logged-in user. Any other value
        // becomes the only team in the filter.
        if (StringUtil.isEmpty(reqDTO.getTeamId()) || "-1".equals(reqDTO.getTeamId())) {
            // * 角色 = 运营管理员 全部，有team查team，无team无数据，
            UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
            // A sys_admin user leaves teamIds as an empty list. Every other role must have at
            // least one team, or the method returns an empty page.
            if (!RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())) {
                if (loginUserAuth.getTeamIds() == null || loginUserAuth.getTeamIds().size() == 0) {
                    // * 没有分组 返回空数据
                    return PageResult.empty();
                }
                teamIds = loginUserAuth.getTeamIds();
            }
        } else {
            teamIds.add(reqDTO.getTeamId());
        }

        // A set is used because the name lookup and the hospitalization lookup can return the same
        // patient, and each id must appear in the filter only once.
        Set<String> patientIds = new HashSet<>();
        // 优先使用患者ID查询
        if (StringUtil.isNotEmpty(reqDTO.getPatientId())) {
            patientIds.add(reqDTO.getPatientId());
        } else if (StringUtil.isNotEmpty(reqDTO.getKeyword())) {
            // Matches the keyword against patient names, with the archive flag set to true in the
            // query.
            List<String> patientIdList = patientsService.getPatientsByParam(PatientReqDTO.builder().patientName(reqDTO.getKeyword()).isArchive(true).build()).stream().map(PatientsDO::getId).toList();
            if (patientIdList != null && patientIdList.size() > 0) {
                patientIds.addAll(patientIdList);
            }
            // Also matches the keyword against name or hospitalization number, keeping only
            // records that carry a patient id. Those patient ids are merged into the same set.
            List<String> inHostIds = inHospRecordService.listByParam(PatientInHospRecordVO.builder().nameOrHospNo(reqDTO.getKeyword()).patientIdNotNull(true).build()).stream().map(PatientInHospRecordDO::getPatientId).toList();
            if (inHostIds != null && inHostIds.size() > 0) {
                patientIds.addAll(inHostIds);
            }
            // A keyword that matches nothing yields an empty page. When neither a patient id nor a
            // keyword is given, the set stays empty and is still passed on as the patient filter.
            if (patientIds == null || patientIds.size() == 0) {
                return PageResult.empty();
            }
        }
        // Each date is a yyyy-MM-dd string. The start becomes 00:00:00 of its day and the end
        // becomes 23:59:59 of its day, so the range includes both whole days.
        LocalDateTime startDate = StringUtil.isNotEmpty(reqDTO.getStartDate()) ? LocalDate.parse(reqDTO.getStartDate()).atTime(0, 0, 0) : null;
        LocalDateTime endDate = StringUtil.isNotEmpty(reqDTO.getEndDate()) ? LocalDate.parse(reqDTO.getEndDate()).atTime(23, 59, 59) : null;
        PageResult<RecordListRespDTO> result = new PageResult<>();
        // Dispatches on type. A type that matches no branch leaves result with neither a total nor
        // a list set.
        if ("ARTICLE".equals(reqDTO.getType())) {
            // Pages article send records by patient, read status, send window, team and send type,
            // using the request's page number and size.
            Page<PatientsWxMaterialRecordDO> page = materialRecordMapper.selectPageByParam(PatientMaterialRecordParamVO.builder().patientIdList(patientIds.stream().toList()).readStatus(reqDTO.getStatus()).sendEndTime(endDate).teamIdList(teamIds).sendStartTime(startDate).sendType(reqDTO.getSendType()).pageNo(reqDTO.getPageNo()).pageSize(reqDTO.getPageSize()).build());
            result.setTotal(page.getTotal());
            // 数据处理
            result.setList(page.getRecords().stream().map(pwmrdo -> {
                RecordListRespDTO dto = new RecordListRespDTO();
                dto.setId(String.valueOf(pwmrdo.getId()));
                dto.setSendTime(pwmrdo.getSendDate());
                dto.setContent(pwmrdo.getMaterialTitle());
                dto.setSender(pwmrdo.getUserIdRef());
                dto.setSendType(pwmrdo.getSendType());
                dto.setSource(pwmrdo.getSource());
                // isRead is turned into a string. Only "1" (read) gets an action time: readTime,
                // or updateTime when readTime is null.
                dto.setStatus(String.valueOf(pwmrdo.getIsRead()));
                if ("1".equals(dto.getStatus())) {
                    dto.setActionTime(pwmrdo.getReadTime() != null ? pwmrdo.getReadTime() : pwmrdo.getUpdateTime());
                }

                dto.setPatientId(pwmrdo.getPatientIdRef());
                dto.setPatientWxUserId(pwmrdo.getPatientWxUserIdRef());
                return dto;
            }).toList());
        } else if ("ACTIVITY".equals(reqDTO.getType())) {
            // Activity records are paged with the same filters. Here the action time is always the
            // registration time, whatever the status.
            Page<ActivityRegistrationDO> pageByParams = registrationService.getPageByParams(RegistrationParamVO.builder().patientIdList(patientIds.stream().toList()).status(reqDTO.getStatus()).sendStartTime(startDate).sendEndTime(endDate).teamIdList(teamIds).sendType(reqDTO.getSendType()).pageNo(reqDTO.getPageNo()).pageSize(reqDTO.getPageSize()).build());
            result.setTotal(pageByParams.getTotal());
            // 数据处理
            result.setList(pageByParams.getRecords().stream().map(ardo -> {
                RecordListRespDTO dto = new RecordListRespDTO();
                dto.setId(String.valueOf(ardo.getId()));
                dto.setSendTime(ardo.getSendTime());
                dto.setContent(ardo.getActivityName());
                dto.setSender(ardo.getSender());
                dto.setSendType(ardo.getSendType());
                dto.setSource(ardo.getSource());
                dto.setStatus(String.valueOf(ardo.getStatus()));
                dto.setActionTime(ardo.getRegistrationTime());

                dto.setPatientId(ardo.getPatientId());
                dto.setPatientWxUserId(ardo.getWxUserId());
                return dto;
            }).toList());
        } else if ("SUI_FANG".equals(reqDTO.getType()) || "SHEET".equals(reqDTO.getType()) || "SATISFACTION".equals(reqDTO.getType())) {
            List<String> quesIds = null;
            // Only when a positive filter is given, questionnaire results are grouped first to
            // decide which send records count as positive.
            if (StringUtil.isNotEmpty(reqDTO.getPositive())) {
                // Groups the result rows by questionnaire-patient id. The loop variable named
                // quesId below therefore holds a questionnaire-patient id, not a questionnaire id.
                Map<String, List<QuestionnaireResultInfoDO>> resultInfoMap = quesResultInfoService.listByParam(QuesResultInfoParamVO.builder().quesId(reqDTO.getQuesId()).patientIdList(patientIds.stream().toList()).build()).stream().collect(Collectors.groupingBy(QuestionnaireResultInfoDO::getQuesPatientId));
                if (resultInfoMap != null && resultInfoMap.size() > 0) {
                    quesIds = new ArrayList<>();
                    for (String quesId : resultInfoMap.keySet()) {
                        // Example: record A has result rows with positive values "x" and "", and
                        // record B has two rows with empty positive. With positive "1" only A is
                        // kept; with "0" only B is kept.
                        List<QuestionnaireResultInfoDO> resultInfos = resultInfoMap.get(quesId).stream().filter(qrido -> StringUtil.isNotEmpty(qrido.getPositive())).toList();
                        if ("1".equals(reqDTO.getPositive())) {
                            if (resultInfos.size() > 0) {
                                quesIds.add(quesId);
                            }
                        } else if ("0".equals(reqDTO.getPositive())) {
                            if (resultInfos.size() == 0) {
                                quesIds.add(quesId);
                            }
                        }
                    }
                }
            }
            QuestionnairePatientReqVO vo = QuestionnairePatientReqVO.builder().patientIds(patientIds.stream().toList()).status(reqDTO.getStatus()).sendStartTime(startDate).sendEndTime(endDate).teamIdList(teamIds).quesId(reqDTO.getQuesId()).sendType(reqDTO.getSendType()).quesType(reqDTO.getType()).build();
            // For "1", the chosen ids become a hard id filter, and an empty choice returns an
            // empty page. Otherwise they go to alreadyFillIdList. That list is null when no
            // positive filter was given, or when "0" is asked for and no results were grouped.
            if (StringUtil.isNotEmpty(reqDTO.getPositive()) && reqDTO.getPositive().equals("1")) {
                if (quesIds == null || quesIds.size() == 0) {
                    return PageResult.empty();
                }
                vo.setIdList(quesIds);
            } else {
                vo.setAlreadyFillIdList(quesIds);
            }
            vo.setPageNo(reqDTO.getPageNo());
            vo.setPageSize(reqDTO.getPageSize());
            // This page already holds RecordListRespDTO rows, so no mapping is needed. The
            // positive flag is set on these same objects below.
            Page<RecordListRespDTO> pageByParams = quesPatientService.getSendRecordPageByParams(vo);
            // An empty page returns result as it stands, with neither a total nor a list set, and
            // skips enrichment.
            if (pageByParams.getRecords().size() == 0) {
                return result;
            }
            result.setTotal(pageByParams.getTotal());
            List<String> positiveQuesIds = new ArrayList<>();
            // With no positive filter, the positive flag is looked up only for the ids on the
            // current page, in a single query.
            if (StringUtil.isEmpty(reqDTO.getPositive())) {
                List<String> ids = pageByParams.getRecords().stream().map(RecordListRespDTO::getId).toList();
                positiveQuesIds = quesResultInfoService.listByParam(QuesResultInfoParamVO.builder().quesPatientIdList(ids).positive(true).build()).stream().map(QuestionnaireResultInfoDO::getQuesPatientId).distinct().toList();
            }
            List<String> finalPositiveQuesIds = positiveQuesIds;
            // A requested filter value is copied onto every row. Otherwise a row is "1" if its id
            // had any positive result and "0" if not.
            result.setList(pageByParams.getRecords().stream().map(dto -> {
                if (StringUtil.isNotEmpty(reqDTO.getPositive())) {
                    dto.setPositive(reqDTO.getPositive());
                } else if (finalPositiveQuesIds.contains(dto.getId())) {
                    dto.setPositive("1");
                } else {
                    dto.setPositive("0");
                }
                return dto;
            }).toList());
        }
        // Enrichment is shared by every type branch. Sender and patient ids are collected first,
        // so each lookup runs once per page.
        List<String> senderIds = new ArrayList<>();
        List<String> patientIdList = new ArrayList<>();
        result.getList().stream().forEach(item -> {
            senderIds.add(item.getSender());
            patientIdList.add(item.getPatientId());
        });
        Map<String, HospitalUserDO> userMap;
        if (senderIds.size() > 0) {
            // Sender names are looked up within the request's hospital. A sender outside that map
            // keeps senderName unset.
            userMap = userService.mapInIDsAndHospId(senderIds, reqDTO.getHospId());
        } else {
            userMap = new HashMap<>();
        }

        Map<String, PatientsDO> patientMap;
        Map<String, PatientInHospRecordDO> inHospMap;
        // Builds two maps: patient rows by id, and one hospitalization record per patient. That
        // record is the first row in list order that has a non-empty index number.
        // Collectors.toMap needs unique patient ids, and the groupingBy step gives that for the
        // hospitalization map.
        if (patientIdList != null && patientIdList.size() > 0) {
            patientMap = patientsService.getPatientsByParam(PatientReqDTO.builder().idList(patientIdList).build()).stream().collect(Collectors.toMap(PatientsDO::getId, pdo -> pdo));
            // 只用取一个住院记录
            inHospMap = inHospRecordService.listByParam(PatientInHospRecordVO.builder().patientIdList(patientIdList).patientIdNotNull(true).build()).stream().filter(pihrdo -> StringUtil.isNotEmpty(pihrdo.getInHospIndexNo())).collect(Collectors.groupingBy(PatientInHospRecordDO::getPatientId)).values().stream().map(list -> list.get(0)).collect(Collectors.toMap(PatientInHospRecordDO::getPatientId, pihrdo -> pihrdo));
        } else {
            inHospMap = new HashMap<>();
            patientMap = new HashMap<>();
        }
        // Each row is changed in place. A field is only set when its source value exists, so
        // missing data leaves it null and is never an error.
        result.getList().forEach(dto -> {
            if (userMap.containsKey(dto.getSender())) {
                dto.setSenderName(userMap.get(dto.getSender()).getName());
            }
            if (patientMap.containsKey(dto.getPatientId())) {
                PatientsDO pdo = patientMap.get(dto.getPatientId());
                if (StringUtil.isNotEmpty(pdo.getName())) {
                    dto.setPatientName(pdo.getName());
                }
                // The relation annotation is set only when the record went to the patient's own
                // WeChat user.
                if (pdo.getWxUserId().equals(dto.getPatientWxUserId()) && pdo.getRelation() != null) {
                    dto.setPatientWxUser(pdo.getRelation().getAnnotation());
                }
                if (StringUtil.isNotEmpty(pdo.getPhone())) {
                    dto.setPhone(pdo.getPhone());
                }
            }
            if (inHospMap.containsKey(dto.getPatientId())) {
                dto.setInHospNo(inHospMap.get(dto.getPatientId()).getInHospIndexNo());
            }
        });
        return result;
    }

    /**
     * Pages one patient's article send records and maps each one to an education entry, using the
     * article and user maps of the current page only.
     */
    @Override
    public PageResult<PatientsEduRecordRespDTO> queryPatientsWxMaterialPageRecordList(RecordListReqDTO reqDTO) {
        // A raw PageResult is used. Its list is filled with PatientsEduRecordRespDTO rows, which
        // matches the declared return type.
        PageResult result = new PageResult();
        Page<PatientsWxMaterialRecordDO> page = materialRecordMapper.selectPageByParam(PatientMaterialRecordParamVO.builder().patientId(reqDTO.getPatientId()).sendType(reqDTO.getSendType()).pageNo(reqDTO.getPageNo()).pageSize(reqDTO.getPageSize()).build());
        result.setTotal(page.getTotal());
        List<PatientsWxMaterialRecordDO> records = page.getRecords();
        // Material ids may repeat across records. Only the articles found for the hospital land in
        // articleMap, and toMap needs each article id to be unique.
        List<String> materialIds = records.stream().map(PatientsWxMaterialRecordDO::getMaterialIdRef).collect(Collectors.toList());
        Map<String, ArticleListRespDTO> articleMap = materialArticleService.listInIdsAndHospId(materialIds, reqDTO.getHospId()).stream().collect(Collectors.toMap(ArticleListRespDTO::getId, dto -> dto));
        List<String> userIds = records.stream().map(PatientsWxMaterialRecordDO::getUserIdRef).distinct().toList();
        Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(userIds, reqDTO.getHospId());

        result.setList(records.stream().map(pwmrdo -> {
            PatientsEduRecordRespDTO dto = new PatientsEduRecordRespDTO();
            dto.setId(String.valueOf(pwmrdo.getId()));
            dto.setMaterialId(pwmrdo.getMaterialIdRef());
            // classId, listId, eduObject, eduEvaluate and eduMethod are fixed values, the same for
            // every entry.
            dto.setClassId(0);
            dto.setListId(0);
            dto.setEduContent(pwmrdo.getMaterialTitle());
            dto.setEduObject("0|1");
            dto.setEduEvaluate("0");
            dto.setEduMethod("1|2|3");
            ArticleListRespDTO article = articleMap.get(pwmrdo.getMaterialIdRef());
            // eduType is the article type's alias plus a fixed suffix. When the article or its
            // type is missing, eduType stays null but the entry is still returned.
            if (Objects.nonNull(article) && Objects.nonNull(article.getType())) {
                dto.setEduType(article.getType().getAlias() + "相关知识");
            }
            // The same user is set as both educator and evaluator.
            if (userMap.containsKey(pwmrdo.getUserIdRef())) {
                dto.setEducator(userMap.get(pwmrdo.getUserIdRef()).getName());
                dto.setEvaluator(userMap.get(pwmrdo.getUserIdRef()).getName());
            }
            dto.setEduDate(DateUtils.of(pwmrdo.getSendDate()));
            // The evaluation date is the read time when the article was read, and falls back to
            // the send date otherwise.
            if (pwmrdo.getReadTime() != null) {
                dto.setEvalDate(DateUtils.of(pwmrdo.getReadTime()));
            } else {
                dto.setEvalDate(DateUtils.of(pwmrdo.getSendDate()));
            }
            return dto;
        }).toList());
        return result;
    }

    /**
     * Unlike the paged variant, this returns one entry per article title, drops withdrawn records,
     * and skips records whose article is not found.
     */
    @Override
    public List<PatientsEduRecordRespDTO> queryPatientsWxMaterialRecordList(RecordListReqDTO reqDTO) {
        // 同一文章，取最新发送记录
        List<PatientsWxMaterialRecordDO> recordList = materialRecordMapper.selectListByParam(PatientMaterialRecordParamVO.builder().patientId(reqDTO.getPatientId()).sendType(reqDTO.getSendType()).sendStartTime(reqDTO.getSendStartTime()).sendEndTime(reqDTO.getSendEndTime()).queryAllStatus(true).pageNo(reqDTO.getPageNo()).pageSize(reqDTO.getPageSize()).build());
        // Keeps the record with the latest updateTime for each title. Example: two sends of title
        // T, updated at 09:00 and at 10:00; only the 10:00 record is kept.
        Map<String, PatientsWxMaterialRecordDO> recordMap = new HashMap<>();
        for (PatientsWxMaterialRecordDO pwmrdo : recordList) {
            if (recordMap.containsKey(pwmrdo.getMaterialTitle())) {
                // Only a strictly later updateTime replaces the kept record, so on a tie the one
                // met first stays.
                if (pwmrdo.getUpdateTime().isAfter(recordMap.get(pwmrdo.getMaterialTitle()).getUpdateTime())) {
                    recordMap.put(pwmrdo.getMaterialTitle(), pwmrdo);
                }
            } else {
                recordMap.put(pwmrdo.getMaterialTitle(), pwmrdo);
            }
        }
        // 滤掉撤回的文章
        List<PatientsWxMaterialRecordDO> records = recordMap.values().stream().filter(pwmrdo -> {
            return !"2".equals(pwmrdo.getStatus());
        }).toList();

        List<String> materialIds = records.stream().map(PatientsWxMaterialRecordDO::getMaterialIdRef).collect(Collectors.toList());
        Map<String, ArticleListRespDTO> articleMap = materialArticleService.listInIdsAndHospId(materialIds, reqDTO.getHospId()).stream().collect(Collectors.toMap(ArticleListRespDTO::getId, dto -> dto));
        List<String> userIds = records.stream().map(PatientsWxMaterialRecordDO::getUserIdRef).distinct().toList();
        Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(userIds, reqDTO.getHospId());
        List<PatientsEduRecordRespDTO> resultList = new ArrayList<>();
        // Output order follows the HashMap's iteration order, not send or update time.
        records.stream().forEach(pwmrdo -> {
            PatientsEduRecordRespDTO dto = new PatientsEduRecordRespDTO();
            dto.setId(String.valueOf(pwmrdo.getId()));
            dto.setMaterialId(pwmrdo.getMaterialIdRef());
            dto.setClassId(0);
            dto.setListId(0);
            dto.setEduContent(pwmrdo.getMaterialTitle());
            dto.setEduObject("0|1");
            dto.setEduEvaluate("0");
            dto.setEduMethod("1|2|3");
            // A record whose material id has no article for this hospital is logged and left out
            // of the result.
            if (articleMap.containsKey(pwmrdo.getMaterialIdRef())) {
                if (Objects.nonNull(articleMap.get(pwmrdo.getMaterialIdRef())) && Objects.nonNull(articleMap.get(pwmrdo.getMaterialIdRef()).getType())) {
                    dto.setEduType(articleMap.get(pwmrdo.getMaterialIdRef()).getType().getAlias() + "相关知识");
                } else {
                    log.info("文章类型不存在：{} = {}", pwmrdo.getMaterialTitle(), pwmrdo.getMaterialIdRef());
                    dto.setEduType("住院宣教相关知识");
                }
                if (userMap.containsKey(pwmrdo.getUserIdRef())) {
                    dto.setEducator(userMap.get(pwmrdo.getUserIdRef()).getName());
                    dto.setEvaluator(userMap.get(pwmrdo.getUserIdRef()).getName());
                }
                dto.setEduDate(DateUtils.of(pwmrdo.getSendDate()));
                if (pwmrdo.getReadTime() != null) {
                    dto.setEvalDate(DateUtils.of(pwmrdo.getReadTime()));
                } else {
                    dto.setEvalDate(DateUtils.of(pwmrdo.getSendDate()));
                }
                resultList.add(dto);
            } else {
                log.info("文章不存在：{} = {}", pwmrdo.getMaterialTitle(), pwmrdo.getMaterialIdRef());
            }

        });
        return resultList;
    }

    /**
     * Withdraws one unanswered send record. Articles and questionnaires follow separate paths; any
     * other type, an empty id or an unknown record does nothing.
     */
    @Override
    public void withdrawMaterial(String recordId, String type) {
        // The login info is fetched before the id check. A null result only leaves the updater
        // field null.
        UserLoginInfoRespDTO loginUserInfo = userService.getLoginUserInfo();
        if (StringUtil.isEmpty(recordId)) {
            return;
        }
        if ("ARTICLE".equals(type)) {
            PatientsWxMaterialRecordDO pwmrdo = materialRecordMapper.selectById(recordId);
            if (pwmrdo == null) {
                return;
            }
            // 已阅，不用撤回
            if ("1".equals(String.valueOf(pwmrdo.getIsRead()))) {
                // An article that was already read (isRead "1") cannot be withdrawn, and a service
                // exception is thrown before anything is changed.
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.NO_WITHDRAW);
            }
            // 未读撤回
            pwmrdo.setUpdateTime(LocalDateTime.now());
            pwmrdo.setUpdater(Objects.nonNull(loginUserInfo) ? loginUserInfo.getId() : null);
            pwmrdo.setStatus("2");
            // Status "2" is the same value that queryPatientsWxMaterialRecordList filters out.
            // After saving the record, the article's send count is adjusted by -1.
            materialRecordMapper.updateById(pwmrdo);

            // 修改发送次数
            materialArticleService.addMaterialSendNum(Map.of(pwmrdo.getMaterialIdRef(), -1));
        } else if ("SUI_FANG".equals(type) || "SHEET".equals(type) || "SATISFACTION".equals(type)) {
            // Same path for questionnaires. Status "1" blocks the withdrawal, and after the update
            // the questionnaire's send count is adjusted by -1.
            QuestionnairePatientDO byId = quesPatientService.getById(recordId);
            if (byId == null) {
                return;
            }
            if ("1".equals(byId.getStatus())) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.NO_WITHDRAW);
            }
            byId.setUpdateTime(LocalDateTime.now());
            byId.setUpdater(Objects.nonNull(loginUserInfo) ? loginUserInfo.getId() : null);
            byId.setStatus("2");
            quesPatientService.updateById(byId);
            // 修改发送次数
            quesLibService.updateSendNumByIds(Map.of(byId.getQuesId(), -1));

            // *插入到问卷撤回统计表
            LocalDateTime startTime = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0);
            // Together with the start time, this gives today's window, from 00:00:00 to 23:59:59
            // in hours, minutes and seconds. It is used to find today's tally row.
            LocalDateTime endTime = LocalDateTime.now().withHour(23).withMinute(59).withSecond(59);

            // 取出发送人所在分组
            List<String> userTeamIds = teamMembersService.listByMemberId(byId.getSender()).stream().map(TeamMembersDO::getTeamId).toList();
            // 取出患者所在分组
            List<PatientsTeamDO> patientsTeamDOS = patientsTeamService.listInPatientIdsAndTeamId(List.of(byId.getPatientId()), null);
            // A patient with no team gets no tally. The status change and the send-count decrement
            // above have already been saved.
            if (patientsTeamDOS == null || patientsTeamDOS.size() == 0) {
                return;
            }
            // Prefers the first of the patient's teams that the sender also belongs to. Example:
            // the patient is in teams [T1, T2] and the sender in [T2], so T2 is chosen; with no
            // overlap, T1 is chosen.
            List<String> collect = patientsTeamDOS.stream().map(PatientsTeamDO::getTeamId).filter(teamId -> {
                return userTeamIds.contains(teamId);
            }).toList();
            String teamId = null;
            if (collect.size() > 0) {
                teamId = collect.get(0);
            } else {
                // 不在，取第一个
                teamId = patientsTeamDOS.get(0).getTeamId();
            }

            // Only the first matching row for today, this team and this questionnaire is used.
            List<QuestionnaireStatsRecordDO> statsRecordDOS = quesStatsRecordService.listByParams(QuestionnaireStatsParamVO.builder().statsStartTime(startTime).statsEndTime(endTime).teamId(teamId).quesIdList(List.of(byId.getQuesId())).build());
            if (statsRecordDOS != null && statsRecordDOS.size() > 0) {
                QuestionnaireStatsRecordDO qsrdo = statsRecordDOS.get(0);
                // Increments the existing tally, or else creates one starting at 1. Two
                // withdrawals on the same day for the same team and questionnaire therefore give
                // withdrawNum 2.
                qsrdo.setWithdrawNum(qsrdo.getWithdrawNum() + 1);
                qsrdo.setUpdateTime(LocalDateTime.now());
                quesStatsRecordService.updateById(qsrdo);
            } else {
                // The new row takes the questionnaire's type as its source type when the
                // questionnaire exists and has a type. Its id is a hyphen-free random UUID string.
                QuestionnaireLibDO quesDO = quesLibService.getById(byId.getQuesId());
                QuestionnaireStatsRecordDO newQsrdo = new QuestionnaireStatsRecordDO();
                newQsrdo.setId(IdUtil.fastSimpleUUID());
                newQsrdo.setQuesId(byId.getQuesId());
                if (quesDO != null && quesDO.getType() != null) {
                    newQsrdo.setSourceType(quesDO.getType());
                }
                newQsrdo.setTeamId(teamId);
                newQsrdo.setStatsTime(LocalDateTime.now());
                newQsrdo.setWithdrawNum(1);
                quesStatsRecordService.save(newQsrdo);
            }
        }
    }

    /**
     * Sends SMS reminders for unanswered questionnaire sends in a date range, with one message per
     * patient that points at that patient's latest send record.
     */
    @Override
    public void sendAllSmsMessage(RecordListReqDTO reqDTO) {
        // Without a questionnaire id and a questionnaire type, this silently does nothing. Missing
        // dates, by contrast, raise DATE_EMPTY.
        if (StringUtil.isEmpty(reqDTO.getQuesId()) || StringUtil.isEmpty(reqDTO.getType())) {
            return;
        }
        if (!"SUI_FANG".equals(reqDTO.getType()) && !"SHEET".equals(reqDTO.getType()) && !"SATISFACTION".equals(reqDTO.getType())) {
            return;
        }
        if (StringUtil.isEmpty(reqDTO.getStartDate()) || StringUtil.isEmpty(reqDTO.getEndDate())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.DATE_EMPTY);
        }
        LocalDateTime startDate = StringUtil.isNotEmpty(reqDTO.getStartDate()) ? LocalDate.parse(reqDTO.getStartDate()).atTime(0, 0, 0) : null;
        LocalDateTime endDate = StringUtil.isNotEmpty(reqDTO.getEndDate()) ? LocalDate.parse(reqDTO.getEndDate()).atTime(23, 59, 59) : null;
        // The questionnaire row is passed on to the message service. An unknown questionnaire id
        // sends nothing.
        QuestionnaireLibDO quesLib = quesLibService.getById(reqDTO.getQuesId());
        if (quesLib == null) {
            return;
        }
        List<String> teamIds = new ArrayList<>();
        // Team scope is resolved exactly as in querySendRecordList. A non-admin with no teams
        // sends nothing.
        if (StringUtil.isEmpty(reqDTO.getTeamId()) || "-1".equals(reqDTO.getTeamId())) {
            // * 角色 = 运营管理员 全部，有team查team，无team无数据，
            UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
            if (!RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())) {
                if (loginUserAuth.getTeamIds() == null || loginUserAuth.getTeamIds().size() == 0) {
                    // * 没有分组 不发送
                    return;
                }
                teamIds = loginUserAuth.getTeamIds();
            }
        } else {
            teamIds.add(reqDTO.getTeamId());
        }

        // Unlike querySendRecordList, a keyword that matches no patient does not stop here. The
        // empty set is passed to the query as it is.
        Set<String> patientIds = new HashSet<>();
        if (StringUtil.isNotEmpty(reqDTO.getKeyword())) {
            List<String> patientIdList = patientsService.getPatientsByParam(PatientReqDTO.builder().patientName(reqDTO.getKeyword()).isArchive(true).build()).stream().map(PatientsDO::getId).toList();
            if (patientIdList != null && patientIdList.size() > 0) {
                patientIds.addAll(patientIdList);
            }
            List<String> inHostIds = inHospRecordService.listByParam(PatientInHospRecordVO.builder().nameOrHospNo(reqDTO.getKeyword()).patientIdNotNull(true).build()).stream().map(PatientInHospRecordDO::getPatientId).toList();
            if (inHostIds != null && inHostIds.size() > 0) {
                patientIds.addAll(inHostIds);
            }
        }

        // Status "0" limits the query to send records still in that status.
        QuestionnairePatientReqVO vo = QuestionnairePatientReqVO.builder().patientIds(patientIds.stream().toList()).status("0").sendStartTime(startDate).sendEndTime(endDate).teamIdList(teamIds).quesId(reqDTO.getQuesId()).sendType(reqDTO.getSendType()).quesType(reqDTO.getType()).build();
        List<QuestionnairePatientDO> quesPatientList = quesPatientService.listByParam(vo);
        if (quesPatientList == null || quesPatientList.size() == 0) {
            return;
        }
        // 每个患者只取最新发送的一条问卷记录
        Map<String, QuestionnairePatientDO> patientQuesPatientMap = new HashMap<>();
        // Keeps the latest send per patient. Example: records sent at 08:00, null and 09:00 for
        // one patient leave the 09:00 one.
        for (QuestionnairePatientDO qpdo : quesPatientList) {
            if (!patientQuesPatientMap.containsKey(qpdo.getPatientId())) {
                patientQuesPatientMap.put(qpdo.getPatientId(), qpdo);
            } else {
                QuestionnairePatientDO previousQpdo = patientQuesPatientMap.get(qpdo.getPatientId());
                // A kept record with a null send time is replaced by whatever comes next. A record
                // with a null send time never replaces one that has a time.
                if (previousQpdo.getSendTime() == null) {
                    patientQuesPatientMap.put(qpdo.getPatientId(), qpdo);
                } else {
                    if (qpdo.getSendTime() != null && previousQpdo.getSendTime().isBefore(qpdo.getSendTime())) {
                        patientQuesPatientMap.put(qpdo.getPatientId(), qpdo);
                    }
                }
            }
        }
        if (patientQuesPatientMap.size() == 0) {
            return;
        }
        // Patient ids and record ids are taken from the same map with no change in between, so the
        // two lists iterate in matching order.
        messageService.addSmsMessage(patientQuesPatientMap.keySet().stream().toList(), patientQuesPatientMap.values().stream().map(QuestionnairePatientDO::getId).toList(), quesLib);
    }

    /**
     * Backfills a team for article and questionnaire send records that have none. The date bounds
     * are optional whole-day strings.
     */
    @Override
    public void batchUpdateTeamId(String startTime, String endTime) {
        LocalDateTime startDate = null;
        LocalDateTime endDate = null;
        // A blank bound stays null and is passed to the queries unchanged.
        if (StringUtil.isNotEmpty(startTime)) {
            startDate = LocalDate.parse(startTime).atTime(0, 0, 0);
        }
        if (StringUtil.isNotEmpty(endTime)) {
            endDate = LocalDate.parse(endTime).atTime(23, 59, 59);
        }
        // Article records are selected by send window across all statuses, limited to those with
        // no team.
        List<PatientsWxMaterialRecordDO> materialList = materialRecordMapper.selectListByParam(PatientMaterialRecordParamVO.builder().queryAllStatus(true).sendStartTime(startDate).sendEndTime(endDate).teamIsNull(true).build());
        // Questionnaire records use the start date as a send bound and the end date as a submit
        // bound.
        List<QuestionnairePatientDO> quesList = quesPatientService.listByParam(QuestionnairePatientReqVO.builder().sendStartTime(startDate).submitEndTime(endDate).teamIsNull(true).build());
        // Returns only when both lists are empty. Either one alone is still processed.
        if ((materialList == null || materialList.size() == 0) && (quesList == null || quesList.size() == 0)) {
            return;
        }
        // Sender and patient ids from both lists are pooled, so each team lookup runs once for
        // both tasks.
        Set<String> userIds = new HashSet<>();
        Set<String> patientIds = new HashSet<>();
        if (materialList != null && materialList.size() > 0) {
            materialList.stream().forEach(pwmrdo -> {
                if (StringUtil.isNotEmpty(pwmrdo.getUserIdRef())) {
                    userIds.add(pwmrdo.getUserIdRef());
                }
                if (StringUtil.isNotEmpty(pwmrdo.getPatientIdRef())) {
                    patientIds.add(pwmrdo.getPatientIdRef());
                }
            });
        }
        if (quesList != null && quesList.size() > 0) {
            quesList.stream().forEach(qpdo -> {
                if (StringUtil.isNotEmpty(qpdo.getSender())) {
                    userIds.add(qpdo.getSender());
                }
                if (StringUtil.isNotEmpty(qpdo.getPatientId())) {
                    patientIds.add(qpdo.getPatientId());
                }
            });
        }
        // Maps each sender to their team ids: most recently updated membership first, nulls
        // removed, duplicates removed.
        Map<String, List<String>> teamMemberMap = teamMembersService.getTeamMembersMapByIds(userIds.stream().toList()).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().stream().sorted(Comparator.comparing(TeamMembersDO::getUpdateTime).reversed()).map(TeamMembersDO::getTeamId).filter(Objects::nonNull).distinct().collect(Collectors.toList())));
        // Maps each patient to their team rows, newest by createTime first.
        Map<String, List<PatientsTeamDO>> patientTeamMap = patientsTeamService.listInPatientIdsAndTeamId(patientIds.stream().toList(), null).stream().collect(Collectors.groupingBy(PatientsTeamDO::getPatientId)).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().stream().sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed()).toList()));
        // Both tasks only read the two maps and each writes only its own list, so they share no
        // mutable state.
        List<Supplier<String>> tasks = new ArrayList<>();
        tasks.add(() -> {
            // 处理材料
            if (materialList != null && materialList.size() > 0) {
                for (PatientsWxMaterialRecordDO materialDO : materialList) {
                    // Guards records that already carry a team. They stay in the list and are
                    // written back unchanged.
                    if (StringUtil.isNotEmpty(materialDO.getTeamId())) {
                        continue;
                    }
                    List<String> teamIds;
                    if (teamMemberMap.containsKey(materialDO.getUserIdRef())) {
                        teamIds = teamMemberMap.get(materialDO.getUserIdRef());
                    } else {
                        teamIds = new ArrayList<>();
                    }
                    List<PatientsTeamDO> patientTeams;
                    if (patientTeamMap.containsKey(materialDO.getPatientIdRef())) {
                        patientTeams = patientTeamMap.get(materialDO.getPatientIdRef());
                    } else {
                        patientTeams = new ArrayList<>();
                    }
                    // Example: the patient has teams [P2 newer, P1 older] and the sender has [P1].
                    // P1 is chosen. With no overlap P2 is chosen, and for a patient with no team
                    // the sender's first team is chosen.
                    String teamId = null;
                    if (patientTeams != null && patientTeams.size() > 0) {
                        if (teamIds != null && teamIds.size() > 0) {
                            // 若有分组 根据创建时间处理 在分组数据范围内
                            List<PatientsTeamDO> collect = patientTeams.stream().filter(ptdo -> {
                                return teamIds.contains(ptdo.getTeamId());
                            }).sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed()).toList();
                            if (collect != null && collect.size() > 0) {
                                teamId = collect.get(0).getTeamId();
                            } else {
                                teamId = patientTeams.get(0).getTeamId();
                            }
                        } else {
                            teamId = patientTeams.get(0).getTeamId();
                        }
                    } else if (teamIds != null && teamIds.size() > 0) {
                        teamId = teamIds.get(0);
                    }
                    // When neither side has a team, the team stays null.
                    materialDO.setTeamId(teamId);
                }
                // Writes back the whole list in one batch, including records skipped above.
                materialRecordMapper.updateBatch(materialList);
            }
            return "";
        });
        // Repeats the same team choice for questionnaire records, using the sender field in place
        // of the user reference.
        tasks.add(() -> {
            // 处理问卷
            if (quesList != null && quesList.size() > 0) {
                for (QuestionnairePatientDO quesPatient : quesList) {
                    if (StringUtil.isNotEmpty(quesPatient.getTeamId())) {
                        continue;
                    }
                    List<String> teamIds;
                    if (teamMemberMap.containsKey(quesPatient.getSender())) {
                        teamIds = teamMemberMap.get(quesPatient.getSender());
                    } else {
                        teamIds = new ArrayList<>();
                    }
                    List<PatientsTeamDO> patientTeams;
                    if (patientTeamMap.containsKey(quesPatient.getPatientId())) {
                        patientTeams = patientTeamMap.get(quesPatient.getPatientId());
                    } else {
                        patientTeams = new ArrayList<>();
                    }
                    String teamId = null;
                    if (patientTeams != null && patientTeams.size() > 0) {
                        if (teamIds != null && teamIds.size() > 0) {
                            // 若有分组 根据创建时间处理 在分组数据范围内
                            List<PatientsTeamDO> collect = patientTeams.stream().filter(ptdo -> {
                                return teamIds.contains(ptdo.getTeamId());
                            }).sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed()).toList();
                            if (collect != null && collect.size() > 0) {
                                teamId = collect.get(0).getTeamId();
                            } else {
                                teamId = patientTeams.get(0).getTeamId();
                            }
                        } else {
                            teamId = patientTeams.get(0).getTeamId();
                        }
                    } else if (teamIds != null && teamIds.size() > 0) {
                        teamId = teamIds.get(0);
                    }
                    quesPatient.setTeamId(teamId);
                }
                quesPatientService.updateBatchById(quesList);
            }
            return "";
        });
        // Both suppliers return an empty string that this method does not use. The work is in
        // their updates.
        MultiThreadExecutor.executeTasks(tasks);
    }
}
