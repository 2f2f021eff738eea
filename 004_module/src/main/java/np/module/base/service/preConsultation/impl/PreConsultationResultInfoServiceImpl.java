/*
 * Manages patient pre-consultation result records. It pages and lists them, adds patient, team,
 * questionnaire, avatar and tag data, turns them into to-do and message entries, moves them
 * between patients, counts them per questionnaire and saves submitted answers. The read methods
 * follow one pattern: query result rows through the mapper, collect the distinct foreign ids the
 * rows reference, batch-load each related table into an id-keyed map, then build responses by map
 * lookup. Rows whose questionnaire is not found are dropped from to-do and message output but kept
 * in the paged list. Writes use updateBatchById and insertOrUpdate from the MyBatis-Plus base
 * service.
 */
package np.module.base.service.preConsultation.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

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

import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.framework.common.util.string.StrUtils;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.preConsultation.dto.req.PreConsultationListReqDTO;
import np.module.base.api.preConsultation.dto.resp.PreConsultationResultRespDTO;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.req.TagListReqDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibRefTagDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationResultInfoDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.preConsultation.PreConsultationResultInfoMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.preConsultation.PreConsultationLibRefTagService;
import np.module.base.service.preConsultation.PreConsultationLibService;
import np.module.base.service.preConsultation.PreConsultationResultInfoService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.preConsultation.vo.PreConsultationParamVO;
import np.module.system.controller.admin.preConsultation.vo.PreResultInfoParamVO;
import np.module.system.controller.admin.preConsultation.vo.req.PreConsultationResultReqVO;
import np.module.system.controller.admin.preConsultation.vo.resp.PreConsultationResultRespVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.dal.dataobject.systemResource.ResourceDO;
import np.module.system.enums.patient.TagSourceTypeEnum;
import np.module.system.service.systemResource.SystemResourceService;

import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * 患者预咨询结果信息 Service 实现类
 */
@Service
public class PreConsultationResultInfoServiceImpl extends ServiceImpl<PreConsultationResultInfoMapper, PreConsultationResultInfoDO> implements PreConsultationResultInfoService {
    /**
     * Runs the custom pageByParam and listByParam queries that take a PreResultInfoParamVO, plus
     * plain selects built from lambda wrappers.
     */
    @Resource
    private PreConsultationResultInfoMapper resultInfoMapper;

    @Resource
    private HospitalUserService userService;

    @Resource
    private PatientsService patientsService;

    @Resource
    private TeamService teamService;

    @Resource
    private PreConsultationLibService consultationLibService;

    @Resource
    private PreConsultationLibRefTagService consultationLibRefTagService;

    @Resource
    private HospitalOrgService orgService;

    @Resource
    private PatientsWxUsersService wxUsersService;

    @Resource
    private TagOperateStatsRecordService operateStatsRecordService;

    @Resource
    private TagLibService tagLibService;

    @Resource
    private SystemResourceService resourceService;

    /**
     * Returns one page of results filtered by questionnaire, status and team, and optionally by a
     * patient-name keyword. Non-admin callers only see rows from their own teams.
     */
    @Override
    public PageResult<PreConsultationResultRespDTO> getPageList(PreConsultationListReqDTO reqDTO) {

        PreResultInfoParamVO vo = PreResultInfoParamVO.builder()
                .preConsultationLibId(reqDTO.getConsultationId())
                .status(reqDTO.getStatus())
                .teamId(reqDTO.getTeamId()).build();

        vo.setPageNo(reqDTO.getPageNo());
        vo.setPageSize(reqDTO.getPageSize());
        // Stays null unless a keyword search loads the matching patients. Otherwise it is filled
        // later from the page's patient ids, so patients are loaded only once either way.
        Map<String, PatientsDO> patientsDOMap = null;

        // The keyword search runs before the page query. The matching patients' ids narrow the
        // page, and when no patient matches, an empty page is returned without querying results.
        if (StringUtils.isNotEmpty(reqDTO.getKeyword())) {
            List<PatientsDO> patientsDOList = patientsService.getPatientsByParam(PatientReqDTO.builder().patientName(reqDTO.getKeyword()).build());
            if (ObjectUtils.isEmpty(patientsDOList)) {
                return PageResult.empty();
            }
            patientsDOMap = patientsDOList.stream().collect(Collectors.toMap(PatientsDO::getId, pdo -> pdo));
            vo.setPatientIdList(patientsDOList.stream().map(PatientsDO::getId).toList());
        }

        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        // Only a role equal to the sys_admin enum name skips the team filter. Every other role is
        // limited to the team ids in its login info.
        if (!RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())) {
            vo.setTeamIdList(loginUserAuth.getTeamIds());
        }
        Page<PreConsultationResultInfoDO> pageList = resultInfoMapper.pageByParam(vo);

        List<PreConsultationResultInfoDO> records = pageList.getRecords();
        if (ObjectUtils.isEmpty(records)) {
            return PageResult.empty();
        }

        // Sets remove duplicate ids, so each batch lookup gets each id once. Empty ids are skipped
        // so they never reach the lookups.
        Set<String> teamIds = new HashSet<>();
        Set<String> patientIds = new HashSet<>();
        Set<String> consultationIds = new HashSet<>();

        records.stream().forEach(pcrido -> {
            if (StringUtils.isNotEmpty(pcrido.getTeamId())) {
                teamIds.add(pcrido.getTeamId());
            }
            if (StringUtils.isNotEmpty(pcrido.getPatientId())) {
                patientIds.add(pcrido.getPatientId());
            }
            if (StringUtils.isNotEmpty(pcrido.getPreConsultationLibId())) {
                consultationIds.add(pcrido.getPreConsultationLibId());
            }
        });

        Map<String, TeamDO> teamDOMap = teamService.getMapInTeamIds(teamIds.stream().toList());
        Map<String, PreConsultationLibDO> preConsultationLibDOMap = consultationLibService.getMapByParam(PreConsultationParamVO.builder().idList(consultationIds.stream().toList()).build());
        // A keyword-built map already covers every row, because the rows were filtered by those
        // patient ids. Without a keyword, patients are loaded by the page's ids and restricted to
        // the request's hospital.
        if (ObjectUtils.isEmpty(patientsDOMap)) {
            patientsDOMap = patientsService.mapInIdsAndHospId(patientIds.stream().toList(), reqDTO.getHospId());
        }
        // This copy exists because patientsDOMap is reassigned above and so cannot be captured by
        // the lambda below.
        Map<String, PatientsDO> patientsMap = patientsDOMap;

        // 性别、年龄标签
        List<String> tagIds = List.of("1db61c351f2a4c6e9fc45ab629663b64", "b679372dff7bbe4de980ea913cd7d431");
        // Loads the records for the two tags, grouped by patient id. Below, the first tag id fills
        // gender and the second fills age.
        Map<String, List<TagOperateStatsRecordDO>> patientRecordMap = operateStatsRecordService.mapPatientIdByParams(TagOperateStatsRecordReqDTO.builder()
                .tagLibIdList(tagIds)
                .patientIdList(patientIds.stream().toList())
                .build());

        // Avatars come from the WeChat users linked to the loaded patients. distinct keeps the
        // same user from being requested twice when several patients share it.
        List<String> wxUserIds = patientsDOMap.values().stream().map(PatientsDO::getWxUserId).distinct().toList();
        Map<String, PatientsWxUsersDO> wxUsersDOMap = wxUsersService.mapInIdsAndHospId(wxUserIds, reqDTO.getHospId());

        // Each row is copied field by field, then enriched by map lookups. A missing lookup leaves
        // that field unset and the row is still returned. The total comes from the page query, not
        // from the size of this list.
        return new PageResult<>(records.stream().map(pcrido -> {
            PreConsultationResultRespDTO dto = BeanUtils.toBean(pcrido, PreConsultationResultRespDTO.class);
            if (patientsMap.containsKey(pcrido.getPatientId())) {
                PatientsDO pdo = patientsMap.get(pcrido.getPatientId());
                dto.setPatientName(pdo.getName());

                if (wxUsersDOMap.containsKey(pdo.getWxUserId())) {
                    dto.setAvatar(wxUsersDOMap.get(pdo.getWxUserId()).getAvatar());
                }

                if (patientRecordMap.containsKey(pdo.getId())) {
                    // Each matching record overwrites the field, so when a patient has two gender
                    // records the value of the later one in the list wins.
                    patientRecordMap.get(pdo.getId()).stream().forEach(tosrdo -> {
                        if ("1db61c351f2a4c6e9fc45ab629663b64".equals(tosrdo.getTagLibId()))
                            dto.setGender(tosrdo.getTagLibRecordValue());

                        if ("b679372dff7bbe4de980ea913cd7d431".equals(tosrdo.getTagLibId()))
                            dto.setAge(tosrdo.getTagLibRecordValue());

                    });
                }
            }
            if (teamDOMap.containsKey(pcrido.getTeamId())) {
                dto.setTeamName(teamDOMap.get(pcrido.getTeamId()).getName());
            }
            if (preConsultationLibDOMap.containsKey(pcrido.getPreConsultationLibId())) {
                dto.setConsultationName(preConsultationLibDOMap.get(pcrido.getPreConsultationLibId()).getName());
            }
            return dto;
        }).toList(), pageList.getTotal());
    }

    /**
     * Turns the given patients' result rows into to-do entries, grouped by patient id. When a user
     * is passed, only rows that user sent are included; with null, rows from all senders are
     * included.
     */
    @Override
    public Map<String, List<ToDoListRespDTO>> mapRecordInPatientIds(List<String> patientIds, HospitalUserDO userDO) {
        List<PreConsultationResultInfoDO> listByParam = resultInfoMapper.listByParam(PreResultInfoParamVO
                .builder()
                .sender(userDO == null ? null : userDO.getId())
                .patientIdList(patientIds)
                .build());
        if (listByParam == null || listByParam.isEmpty()) {
            return Map.of();
        }

        // Lists with a contains check remove duplicates while keeping the order in which ids first
        // appear.
        List<String> consultationIds = new ArrayList<>();
        List<String> operateIds = new ArrayList<>();
        for (PreConsultationResultInfoDO pcrido : listByParam) {
            if (StringUtils.isNotEmpty(pcrido.getPreConsultationLibId()) && !consultationIds.contains(pcrido.getPreConsultationLibId())) {
                consultationIds.add(pcrido.getPreConsultationLibId());
            }
            if (StringUtils.isNotEmpty(pcrido.getSender()) && !operateIds.contains(pcrido.getSender())) {
                operateIds.add(pcrido.getSender());
            }
        }

        Map<String, PreConsultationLibDO> preConsultationLibDOMap = consultationLibService.getMapByParam(PreConsultationParamVO.builder().idList(consultationIds).build());
        Map<String, List<ToDoListRespDTO>> resultMap = new HashMap<>();
        // The hospital id is null when there is no user or the user's hospId is blank. That null
        // is passed as-is to the organisation and user lookups.
        String hospId = userDO == null || StringUtils.isEmpty(userDO.getHospId()) ? null : userDO.getHospId();
        HospitalOrgDO hospitalOrgById = orgService.getHospitalOrgById(hospId);

        Map<String, HospitalUserDO> hospitalUserDOMap;

        // The sender-name lookup is skipped when no row has a sender. An empty map keeps the
        // lookups below uniform.
        if (!operateIds.isEmpty()) {
            hospitalUserDOMap = userService.mapInIDsAndHospId(operateIds, hospId);
        }else {
            hospitalUserDOMap = new HashMap<>();
        }

        listByParam.stream().forEach(pcrido -> {
            // A row whose questionnaire is not found produces no entry, so a patient whose rows
            // are all skipped is absent from the result map.
            if (!preConsultationLibDOMap.containsKey(pcrido.getPreConsultationLibId())) {
                return;
            }

            ToDoListRespDTO dto = new ToDoListRespDTO();
            dto.setEventId(pcrido.getId());
            // The result id serves as both the event id and the entry id.
            dto.setId(pcrido.getId());
            dto.setPatientId(pcrido.getPatientId());
            dto.setEventContent(preConsultationLibDOMap.get(pcrido.getPreConsultationLibId()).getName());
            dto.setType(EventTypeEnum.PRE_CONSULTATION.name());
            dto.setStatus(pcrido.getStatus());
            dto.setUserId(pcrido.getSender());
            if (hospitalUserDOMap.containsKey(pcrido.getSender())) {
                dto.setUserName(hospitalUserDOMap.get(pcrido.getSender()).getName());
            }
            dto.setTime(pcrido.getCreateTime());
            // The detail-page URL is built only when the organisation and its domain are known. It
            // combines the domain with the result id.
            if (hospitalOrgById != null && hospitalOrgById.getOrgDomain() != null) {
                dto.setEventUrl(StrUtil.format("https://{}/pages/material/PreConsultationDetail?id={}", hospitalOrgById.getOrgDomain(), pcrido.getId()));
            }

            // Groups entries per patient. For example, a patient with two rows, one pointing to a
            // missing questionnaire, ends up with a list of one entry.
            if (!resultMap.containsKey(pcrido.getPatientId())) {
                resultMap.put(pcrido.getPatientId(), new ArrayList<>());
            }
            resultMap.get(pcrido.getPatientId()).add(dto);
        });
        return resultMap;
    }

    /**
     * Reassigns every result row of the old patient to the new patient in one batch update.
     * Nothing is written when the old patient has no rows.
     */
    @Override
    public void mergePatientResultList(String oldPatientId, String newPatientId) {
        List<PreConsultationResultInfoDO> listByParam = resultInfoMapper.listByParam(PreResultInfoParamVO.builder().patientId(oldPatientId).build());
        if (listByParam == null || listByParam.size() == 0) {
            return;
        }
        listByParam.stream().forEach(pcrido -> {
            pcrido.setPatientId(newPatientId);
        });

        this.updateBatchById(listByParam);
    }

    /**
     * Builds the detail view for one result. It holds the stored fields, attachment resources, the
     * patient's WeChat user id, the questionnaire name, the ordered tag codes for groups 1 and 2,
     * and the tag library content for those codes.
     */
    @Override
    public PreConsultationResultRespVO queryPreConsultationDetail(String id) {

        PreConsultationResultInfoDO one = this.getOne(new LambdaQueryWrapper<PreConsultationResultInfoDO>().eq(PreConsultationResultInfoDO::getId, id));

        PreConsultationResultRespVO vo = PreConsultationResultRespVO.builder()
                .id(one.getId())
                .patientId(one.getPatientId())
                .preConsultationLibId(one.getPreConsultationLibId())
                .teamId(one.getTeamId())
                .status(one.getStatus())
                .chiefComplaint(one.getChiefComplaint())
                .presentIllness(one.getPresentIllness())
                .build();
        // otherMaterial holds resource ids joined by commas, as written in
        // savePreConsultationResult. Attachments are taken from the map values, so their order
        // follows the map and ids with no resource are dropped. For example, "a,b,c" with c
        // missing gives two entries.
        if (!StrUtils.isEmpty(one.getOtherMaterial())) {
            List<String> other = StrUtil.split(one.getOtherMaterial(), ",");
            Map<String, ResourceDO> resourceDOMap = resourceService.mapByIds(other);
            vo.setOtherMaterial(resourceDOMap.values().stream().map(rdo -> {
                MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
                dto.setId(rdo.getId());
                dto.setUrl(rdo.getFilePath());
                return dto;
            }).collect(Collectors.toList()));
        }
        // 获取患者对应微信id
        PatientsDO patients = patientsService.getOne(new LambdaQueryWrapper<PatientsDO>().eq(PatientsDO::getId, vo.getPatientId()));
        // The WeChat user id comes from the patient record, not from the result row.
        vo.setWxUserId(patients.getWxUserId());

        // 预问诊名
        PreConsultationLibDO preConsultationLibDO = consultationLibService.getOne(new LambdaQueryWrapper<PreConsultationLibDO>()
                .eq(PreConsultationLibDO::getId, one.getPreConsultationLibId()));
        vo.setName(preConsultationLibDO.getName());

        // 预问诊标签数据
        Map<Integer, List<PreConsultationLibRefTagDO>> rest = consultationLibRefTagService.getCodeListById(one.getPreConsultationLibId());
        // Map keys 1 and 2 fill base and pastIllness. Each list of codes is sorted by its sort
        // field in ascending order.
        vo.setBase(rest.get(1).stream().sorted(Comparator.comparing(PreConsultationLibRefTagDO::getSort)).map(PreConsultationLibRefTagDO::getCode).collect(Collectors.toList()));
        vo.setPastIllness(rest.get(2).stream().sorted(Comparator.comparing(PreConsultationLibRefTagDO::getSort)).map(PreConsultationLibRefTagDO::getCode).collect(Collectors.toList()));
        // Base codes come first, then past-illness codes, and both go in one request for tag
        // library content.
        List<String> codes = new ArrayList<>();
        codes.addAll(vo.getBase());
        codes.addAll(vo.getPastIllness());
        TagListReqDTO tagListReqDTO = new TagListReqDTO();
        tagListReqDTO.setCodes(codes);
        vo.setQuestionnaireListData(tagLibService.getTagLibContentList(tagListReqDTO));
        return vo;
    }

    /**
     * Returns results as message records. As a side effect it writes the total count into
     * paramVO.totalNum, which callers read after the call. It returns an empty list when no
     * patient ids are given.
     */
    @Override
    public List<MessageRecordRespVO> getMessageRecordByParams(PreResultInfoParamVO paramVO) {
        List<MessageRecordRespVO> msList = new ArrayList<>();
        if (paramVO.getPatientIdList() == null || paramVO.getPatientIdList().size() == 0) {
            return msList;
        }
        List<PreConsultationResultInfoDO> records = null;

        // 是否查询全部
        if (paramVO.getIsNotSelectPage() != null && paramVO.getIsNotSelectPage()) {
            records = resultInfoMapper.listByParam(paramVO);
            paramVO.setTotalNum((long) records.size());
        } else {
            Page<PreConsultationResultInfoDO> pageList = resultInfoMapper.pageByParam(paramVO);
            if (pageList == null || pageList.getRecords() == null || pageList.getRecords().size() == 0) {
                paramVO.setTotalNum(0L);
                return msList;
            }
            records = pageList.getRecords();
            paramVO.setTotalNum(pageList.getTotal());
        }

        if (records == null || records.size() == 0) {
            return msList;
        }

        //组装关联信息
        HospitalOrgDO hospitalOrgById = orgService.getHospitalOrgById(paramVO.getHospId());
        // 查询预问诊信息
        List<String> preConsultationLibIds = records.stream().map(PreConsultationResultInfoDO::getPreConsultationLibId).toList();
        Map<String, PreConsultationLibDO> preConsultationLibDOMap = consultationLibService.getMapByParam(PreConsultationParamVO.builder().idList(preConsultationLibIds).build());
        records.stream().forEach(pcrido -> {
            if (!preConsultationLibDOMap.containsKey(pcrido.getPreConsultationLibId())) {
                return;
            }
            MessageRecordRespVO vo = new MessageRecordRespVO();
            PreConsultationLibDO pcldo = preConsultationLibDOMap.get(pcrido.getPreConsultationLibId());
            vo.setId(pcrido.getId());
            vo.setTitle(pcldo.getName());
            vo.setMaterialId(pcldo.getId());

            // Unlike mapRecordInPatientIds, an empty domain here also leaves the URL unset.
            if (hospitalOrgById != null && StringUtils.isNotEmpty(hospitalOrgById.getOrgDomain())) {
                vo.setUrl(StrUtil.format("https://{}/pages/material/PreConsultationDetail?id={}", hospitalOrgById.getOrgDomain(), pcrido.getId()));
            }
            vo.setIsStatus(pcrido.getStatus());
            vo.setTitle(pcldo.getName());
            vo.setExecutionTime(pcrido.getCreateTime());
            vo.setQwUserId(pcrido.getSender());
            vo.setQwHospitalName(hospitalOrgById == null ? null : hospitalOrgById.getOrgName());
            // Every record is tagged with the fixed material type PRE_CONSULTATION, whatever its
            // status.
            vo.setMaterialType("PRE_CONSULTATION");
            vo.setPatientId(pcrido.getPatientId());
            msList.add(vo);
        });
        return msList;
    }

    /**
     * Counts, per questionnaire id, the result rows whose status is the string "1". Questionnaires
     * with no such rows are absent from the map rather than mapped to zero. For example, ids {A,B}
     * with rows A, A and B(status not "1") give {A:2}.
     */
    @Override
    public Map<String, Integer> getReclaimNumByPreIds(Collection<String> preIds) {
        if (preIds == null || preIds.size() == 0) {
            return new HashMap<>();
        }
        // Only the questionnaire id and status columns are selected, since nothing else is needed
        // for counting.
        LambdaQueryWrapper<PreConsultationResultInfoDO> queryWrapper = new QueryWrapper<PreConsultationResultInfoDO>().lambda()
                .select(PreConsultationResultInfoDO::getPreConsultationLibId, PreConsultationResultInfoDO::getStatus)
                .in(PreConsultationResultInfoDO::getPreConsultationLibId, preIds)
                .eq(PreConsultationResultInfoDO::getStatus, "1");

        List<PreConsultationResultInfoDO> list = resultInfoMapper.selectList(queryWrapper);
        if(list == null || list.size()==0){
            return new HashMap<>();
        }
        Map<String, Integer> resultMap = new HashMap<>();
        for (PreConsultationResultInfoDO pcrido : list) {
            if(!resultMap.containsKey(pcrido.getPreConsultationLibId())){
                resultMap.put(pcrido.getPreConsultationLibId(), 1);
            }else {
                resultMap.put(pcrido.getPreConsultationLibId(), resultMap.get(pcrido.getPreConsultationLibId()) + 1);
            }
        }
        return resultMap;
    }

    /**
     * Saves one patient's answers to a questionnaire, where reqDTO.getId() is the questionnaire
     * id. Submitted tags are saved first, then the single result row for this patient and
     * questionnaire is created or overwritten.
     */
    @Override
    public Boolean savePreConsultationResult(PreConsultationResultReqVO reqDTO) {
        //保存患者标签
        PreConsultationResultInfoDO pcrido;
        LambdaQueryWrapper<PreConsultationResultInfoDO> wrapper = new QueryWrapper<PreConsultationResultInfoDO>().lambda()
                .eq(PreConsultationResultInfoDO::getPatientId, reqDTO.getPatientId())
                .eq(PreConsultationResultInfoDO::getPreConsultationLibId, reqDTO.getId());
        // selectOne expects at most one result row per patient and questionnaire pair. That row's
        // id is reused so a repeated submission updates it instead of adding a new one.
        pcrido = resultInfoMapper.selectOne(wrapper);
        // Tags are saved only when the request carries some. They are recorded with the PATIENT
        // source type.
        if (CollUtil.isNotEmpty(reqDTO.getTagLibDTOList())) {
            TagDTO dto = TagDTO.builder()
                    .patientId(reqDTO.getPatientId())
                    .closeTeamSelected(true) // 信息补全 不选组 不做自动加组
                    .wxUserId(reqDTO.getWxUserId())
                    .hospId(reqDTO.getHospId())
                    .tagLibDTOList(reqDTO.getTagLibDTOList()).build();
            tagLibService.saveOrUpdateTag(dto, TagSourceTypeEnum.PATIENT);
        }
        // A first submission gets a fresh UUID id and the requested questionnaire id.
        if (Objects.isNull(pcrido)) {
            pcrido = new PreConsultationResultInfoDO();
            pcrido.setId(IdUtil.fastSimpleUUID());
            pcrido.setPreConsultationLibId(reqDTO.getId());
        }

        // All other fields come from the request. The id and questionnaire id are then forced from
        // the existing or new row, so request values cannot redirect the write.
        PreConsultationResultInfoDO bean = BeanUtils.toBean(reqDTO, PreConsultationResultInfoDO.class);
        bean.setId(pcrido.getId());
        bean.setPreConsultationLibId(pcrido.getPreConsultationLibId());
        // The attachment ids are joined with commas, the format queryPreConsultationDetail splits
        // when reading.
        bean.setOtherMaterial(StrUtil.join(",", reqDTO.getOtherMaterial()));
        // Inserts or updates by the row id set above.
        resultInfoMapper.insertOrUpdate(bean);

        // Returns true whenever no exception was thrown.
        return true;
    }


}
