/*
 * Manages patient archives: each patient is a PatientsDO row, and each archive field is a
 * tag-operate-stats record that links a patient to a tag-library id and a tag-library record
 * value. Most reads follow the same path: queryPatientByKeyword or getPatientsByParam picks
 * patients in the caller's team scope, then the stats records and TagLibRecordDO rows are loaded
 * in bulk and joined in memory. Group filters are JSON lists of tag conditions; filterTagList
 * applies each one and the results are intersected. createPatientTag and the HIS import methods
 * write archives and may merge them with NO_ARCHIVED placeholder patients through
 * updateAndRemoveTemporaryPatients.
 */
package np.module.base.service.patient;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.module.base.api.event.dto.req.EventListReqDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.patient.dto.PatientWxUserDTO;
import np.module.base.api.patient.dto.req.CustomerListRepDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.req.PatientWeightReqDTO;
import np.module.base.api.patient.dto.resp.LastContactRespDTO;
import np.module.base.api.patient.dto.resp.PatientDiseaseRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.patient.dto.resp.PatientStatisticMemberRespDTO;
import np.module.base.api.patient.dto.resp.PatientStatisticRespDTO;
import np.module.base.api.patient.dto.resp.PatientWeightRespDTO;
import np.module.base.api.patient.dto.resp.PatientsCaseInWxToDoRecordRespDTO;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.TagListOptionDTO;
import np.module.base.api.tag.dto.req.TagEditReqDTO;
import np.module.base.api.tag.dto.req.TagLibRecordReqDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.api.tag.dto.resp.TagSimpleListRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.edc.receive.common.dal.dataobject.patient.PatientDiagnosisRecordDO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientPrescriptionRecordDO;
import np.module.base.dal.dataobject.patient.PatientRegistRecordDO;
import np.module.base.dal.dataobject.patient.PatientsCaseDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.hospital.HospitalUserPatientsUserMapper;
import np.module.base.dal.mysql.patient.PatientDiagnosisRecordMapper;
import np.module.base.dal.mysql.patient.PatientPrescriptionRecordMapper;
import np.module.base.dal.mysql.patient.PatientRegistRecordMapper;
import np.module.base.dal.mysql.patient.PatientsCaseMapper;
import np.module.base.dal.mysql.patient.PatientsGroupMapper;
import np.module.base.dal.mysql.patient.PatientsMapper;
import np.module.base.dal.mysql.scene.SceneMapper;
import np.module.base.dal.mysql.tag.TagLibMapper;
import np.module.base.dal.mysql.tag.TagLibRecordMapper;
import np.module.base.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.module.base.enums.hospital.RelationEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.enums.tag.TagAttrEnum;
import np.module.base.enums.tag.TagClassEnum;
import np.module.base.enums.tag.TagConditionEnum;
import np.module.base.enums.tag.TagLibCodeEnum;
import np.module.base.service.chat.ChatLibService;
import np.module.base.service.chat.ChatMemberService;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.hospital.HospitalUserPatientsUserService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.hospital.HospitalUserWxUserService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.api.patient.PatientInHospitalInfoApi;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;
import np.module.system.controller.admin.patient.vo.PatientArchiveVO;
import np.module.system.controller.admin.patient.vo.PatientAssociationVO;
import np.module.system.controller.admin.patient.vo.PatientCaseParamVO;
import np.module.system.controller.admin.patient.vo.PatientCaseVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;
import np.module.system.controller.admin.patient.vo.PatientListReqVO;
import np.module.system.controller.admin.patient.vo.PatientReqVO;
import np.module.system.controller.admin.patient.vo.PatientRespVO;
import np.module.system.controller.admin.patient.vo.req.PatientBaseInfoVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;
import np.module.system.controller.admin.tag.vo.TagOptionVO;
import np.module.system.controller.app.patient.vo.AddPatientToDoctorTeamVO;
import np.module.system.controller.app.patient.vo.TemporaryPatientsVO;
import np.module.system.controller.app.patient.vo.req.ArchiveReqVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.enums.patient.TagSourceTypeEnum;
import np.module.system.util.AgeEncoded;
import np.module.system.util.HttpUtil;
import np.module.system.util.PageUtils;
import np.module.system.util.VerificationUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PatientsServiceImpl extends ServiceImpl<PatientsMapper, PatientsDO> implements PatientsService {

    /**
     * Read from the property app.switch.verification-phone-status, defaulting to true. It is
     * passed as the second argument of VerificationUtil.isPhone wherever phone-like tag values are
     * masked or flagged as encrypted.
     */
    @Value("${app.switch.verification-phone-status:true}")
    private boolean verificationPhoneStatus;
    @Resource
    private PatientsMapper patientsMapper;
    @Resource
    private PatientsGroupMapper patientsGroupMapper;
    @Resource
    private PatientsCaseMapper patientsCaseMapper;
    @Resource
    private TagLibMapper tagLibMapper;
    @Resource
    private TagLibRecordMapper tagLibRecordMapper;
    @Resource
    private HospitalUserWxUserService hospitalUserWxUserService;

    @Resource
    private HospitalUserPatientsUserService hospitalUserPatientsUserService;
    @Resource
    private SceneMapper sceneMapper;
    /**
     * Has the same service type as patientsWxUsersService further down. Methods in this class use
     * either field for WeChat-user lookups.
     */
    @Resource
    private PatientsWxUsersService wxUsersService;
    @Resource
    private ChatLibService chatLibService;
    @Resource
    private ChatMemberService chatMemberService;
    @Resource
    private TagLibService tagLibService;
    @Resource
    private HospitalUserService userService;
    @Resource
    private HospitalUserPatientsUserMapper hospitalUserPatientsUserMapper;
    @Resource
    private TeamService teamService;
    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private PatientsWxTodoRecordService wxTodoRecordService;
    @Resource
    private MessageReceiverService receiverService;
    @Resource
    private PatientsTeamService patientsTeamService;
    @Resource
    private PatientsGroupService patientsGroupService;
    @Resource
    private PatientsWxUsersService patientsWxUsersService;
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;
    @Resource
    private TagOperateStatsRecordMapper tagOperateStatsRecordMapper;
    @Resource
    private QuestionnairePatientService quesPatientService;
    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;
    @Resource
    private PatientDiagnosisRecordMapper patientDiagnosisRecordMapper;
    @Resource
    private PatientPrescriptionRecordMapper patientPrescriptionRecordMapper;
    @Resource
    private TagLibRecordService tagLibRecordService;
    @Resource
    private PatientInHospRecordService patientInHospRecordService;
    @Resource
    private PatientsWxUsersAssociationService wxUsersAssociationService;
    @Resource
    private MaterialService materialService;
    @Resource
    private PatientInHospitalInfoApi patientInHospitalInfoApi;

    /**
     * Tag-library id of the id-card archive field. createPatientTag uses it to find an existing
     * archive, getPatientByIdCard uses it for lookup, and syncPatientAge uses it as the source for
     * computing age.
     */
    private final String idCardCode = "7d350a98ff514997ad6c4c5f2f125af8"; // 身份证号 code
    /**
     * Second tag-library id used by createPatientTag to find an existing archive. It ranks below
     * idCardCode. Its value is also appended to the WeChat user remark.
     */
    private final String patientUniqueIndexNo = "a32c99dbe35c4380857e4873e4fcf1e5";
    private final static Logger log = LoggerFactory.getLogger(PatientsServiceImpl.class);
    /**
     * Phone tag-library id. getPatientDetail keeps records of this tag only when their value
     * equals the phone on the patient's main WeChat association.
     */
    private final String phoneCode = "277a6c57741346728b9d1b9cbc3b9494";// 手机号 code
    /**
     * Relation tag-library id. getPatientDetail keeps records of this tag only when their value
     * equals the relation annotation on the main WeChat association.
     */
    private final String wxRelationCode = "ff7c7cac503e4e089ee60190ceba8fa1";// 微信联系人是TA code
    /**
     * Age tag-library id. syncPatientAge stores the value as a number string. getPatientList shows
     * it through AgeEncoded.formatAge. filterTagList turns condition text into the stored numeric
     * form with AgeEncoded.parseAgeString before comparing.
     */
    private final String patientAgeCode = "b61d58b57e654629a78041637b2763e7"; // 年龄码表

    /**
     * Returns every patient row of the hospital. No team scope and no archive-type filter are
     * applied.
     */
    @Override
    public List<PatientsDO> listByHospId(String hospId) {
        return this.list(new QueryWrapper<PatientsDO>().lambda().eq(PatientsDO::getHospId, hospId));
    }


    /**
     * Creates or edits a patient archive from tag edit DTOs. If any DTO carries a patientId, that
     * patient is edited; otherwise a new archive is built, provided the DTOs include a 患者姓名 item.
     * In both cases the method then upserts the patient/WeChat-user association, refreshes the
     * WeChat remark on a background thread, and adds the patient to the scene's or team's doctor
     * team. It returns the saved row reloaded through selectByParam, or null when no patient id
     * was settled.
     */
    @Override
    public PatientsDO createPatientTag(List<TagEditReqDTO> reqDTOS, String sceneId, String teamId) {
        if (StringUtil.isEmpty(teamId) && StringUtil.isEmpty(sceneId)) {
            // 患者首页保存
            log.info("患者首页绑定");
        }

        // 通过第一个元素的字段判断是编辑还是新建
        log.info("创建患者标签 reqDTOS: {}", reqDTOS);
        // Holds the value of the patientUniqueIndexNo item. The value is set inside the forEach
        // lambda, which is why it is wrapped in an AtomicReference. The remark thread near the end
        // reads it.
        AtomicReference<String> reference = new AtomicReference<>();
        // Set only when reqDTOS has elements. It holds the first non-empty patientId among the
        // DTOs, and its presence chooses the edit branch over the create branch.
        Optional<String> optional = null;
        // Defaults to PATIENT. It is replaced by the enum named in the first DTO's source; valueOf
        // throws IllegalArgumentException for an unknown name. Only PATIENT_DETAIL changes
        // behaviour, in the WeChat-user rebinding of the edit branch.
        TagSourceTypeEnum tste = TagSourceTypeEnum.PATIENT;
        if (CollUtil.isNotEmpty(reqDTOS)) {
            // 1、有 patientId 编辑；null 新增
            optional = reqDTOS.stream().filter(dto -> dto.getPatientId() != null && StringUtil.isNotEmpty(dto.getPatientId())).map(TagEditReqDTO::getPatientId).findFirst();
            if (StringUtils.isNotEmpty(reqDTOS.get(0).getSource())) {
                tste = TagSourceTypeEnum.valueOf(reqDTOS.get(0).getSource());
            }
        }

        // Carries the settled patient id to the reload through selectByParam after both branches.
        PatientReqVO reqVO = new PatientReqVO();
        // Create branch. Nothing is written unless some DTO is named 患者姓名. Without one, reqVO
        // keeps no id and the method returns null at the guard below.
        if (optional.isEmpty()) {
            // 新增患者档案
            // 拿到第一个元素的经过处理的姓名
            Optional<TagEditReqDTO> first = reqDTOS.stream().filter(dto -> "患者姓名".equals(dto.getName()) ).findFirst();
            //通过转换后的模型去创建患者
            if (first.isPresent()) {
                TagEditReqDTO tagEditReqDTO = first.get();
                PatientsDO patientsDO = new PatientsDO();
                // A fresh id is assigned up front. It is replaced later when an existing archive
                // or a placeholder patient is reused.
                reqVO.setPatientId(IdUtil.fastSimpleUUID());
                patientsDO.setId(reqVO.getPatientId());
                Map<String, String> codeMap = new HashMap<>();
                // Maps the known item names onto patient columns. Only the first option value of
                // each item is read, and items without options are skipped. For example, an item
                // named 手机号 whose first option is 13800000000 sets phone to that string.
                reqDTOS.forEach(item->{
                    if (CollUtil.isEmpty(item.getTagOptionVOList())) {
                        return;
                    }
                    String value = item.getTagOptionVOList().get(0).getValue();
                    if ("微信联系人是TA".equals(item.getName())) {
                        patientsDO.setRelation(RelationEnum.castFromAnnotation(value));
                    }
                    if ("手机号".equals(item.getName())) {
                        patientsDO.setPhone(value);
                    }
                    if ("患者姓名".equals(item.getName())) {
                        patientsDO.setName(value);
                    }
                    // Collects id-card and unique-index values into codeMap, keyed by tag id, for
                    // the duplicate lookup. The unique-index value is also kept in reference for
                    // the remark.
                    if (idCardCode.equals(item.getCode())
                            || patientUniqueIndexNo.equals(item.getCode())) {
                        codeMap.put(item.getCode(), value);
                        if (patientUniqueIndexNo.equals(item.getCode())) {
                            reference.set(value);
                        }
                    }
                });
                patientsDO.setWxUserId(tagEditReqDTO.getWxUserId());
                patientsDO.setHospId(tagEditReqDTO.getHospId());

                // 重复患者处理
                String patientId = null;
                Boolean exit = false;
                Map<String, List<TagOperateStatsRecordDO>> archiveMap = new HashMap<>();
                // Finds active (status 1) stats records of either key tag whose value equals any
                // collected value and which belong to a patient, grouped by tag id. For example,
                // an id-card value already stored for patient P yields {idCardCode: [record of
                // P]}.
                if (codeMap.size() > 0) {
                    archiveMap = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                            .tagLibIdList(List.of(idCardCode, patientUniqueIndexNo)).tagLibRecordValueList(codeMap.values().stream().distinct().toList())
                            .status(1).patientIdNotNull(true).isCloseTeamSelected(true).build())
                            .stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getTagLibId));
                }
                if (archiveMap != null && archiveMap.size() > 0) {
                    // An id-card match takes priority over a unique-index match. Within a tag, the
                    // first record returned decides the patient id.
                    if (archiveMap.containsKey(idCardCode)) {
                        patientId = archiveMap.get(idCardCode).get(0).getPatientId();
                    } else if (archiveMap.containsKey(patientUniqueIndexNo)) {
                        patientId = archiveMap.get(patientUniqueIndexNo).get(0).getPatientId();
                    }
                    // An existing archive is reused. exit stays true so its archive time is kept.
                    // Every NO_ARCHIVED placeholder of this WeChat user in the team is removed
                    // (isAllDelete), and the first removed id comes back for moving material
                    // records.
                    if (patientId != null && !patientId.isEmpty()) {
                        // 存在就使用 // 删除患者信息
                        exit = true;
                        String patientWxUserId = updateAndRemoveTemporaryPatients(TemporaryPatientsVO.builder()
                                .sceneId(sceneId).teamId(teamId).isAllDelete(true).patientWxUserId(tagEditReqDTO.getWxUserId()).build());
                        String finalPatientId = patientId;
                        // Material records move from the placeholder id to the existing patient on
                        // a separate thread. The request does not wait for it, and an exception
                        // there does not reach this method.
                        new Thread(() -> {
                            if (StringUtil.isNotEmpty(patientWxUserId)) {
                                materialService.updateRecordByPatientId(patientWxUserId, finalPatientId, patientsDO.getName());
                            }
                        }).start();
                    }
                } else {
                    // 绑定新标签后删除无档患者
                    patientId = updateAndRemoveTemporaryPatients(TemporaryPatientsVO.builder()
                            .sceneId(sceneId).teamId(teamId).patientWxUserId(tagEditReqDTO.getWxUserId()).build());
                    // 更新包含患者ID修改承接单患者
                    QuestionnairePatientDO qpdo = new QuestionnairePatientDO();
                    // No existing archive was found. The first placeholder patient of this WeChat
                    // user in the team was kept by updateAndRemoveTemporaryPatients, so its id is
                    // reused for the new archive, and its questionnaire rows receive the new name.
                    qpdo.setPatientName(patientsDO.getName());
                    quesPatientService.updateByPatientId(qpdo, patientId);
                }
                // With a reused id the row is updated in place, and the empty archiveType clears
                // the NO_ARCHIVED marker. Archive time is stamped only when the archive is new to
                // the patient. Without an id a new row is inserted with the current time.
                if (patientId != null && !patientId.isEmpty()) {
                    patientsDO.setId(patientId);
                    patientsDO.setArchiveType("");
                    if (!exit) {
                        patientsDO.setArchiveTime(LocalDateTime.now());
                    }
                    reqVO.setPatientId(patientId);
                    patientsMapper.update(patientsDO);
                } else {
                    patientsDO.setArchiveTime(LocalDateTime.now());
                    patientsMapper.savePatient(patientsDO);
                }

                PatientInfoRegisterStatusReqDTO statusReqDTO = new PatientInfoRegisterStatusReqDTO();
                statusReqDTO.setPatientId(reqVO.getPatientId());
                statusReqDTO.setStatus("1");
            }

        } else {
            // Edit branch. If the id has no row, a shell object with that id is used, so the
            // update below still targets it.
            PatientsDO patientsDO = this.getById(optional.get());
            if (patientsDO == null || StringUtil.isEmpty(patientsDO.getId())) {
                patientsDO = new PatientsDO();
                patientsDO.setId(optional.get());
            }
            // The WeChat user id is read from the first DTO only.
            String wxUserId = reqDTOS.get(0).getWxUserId();
            // 修改患者档案
            for(TagEditReqDTO tagEditReqDTO : reqDTOS){

                if (Objects.nonNull(tagEditReqDTO.getTagOptionVOList()) && tagEditReqDTO.getTagOptionVOList().size() > 0) {
                    // 单选默认只能有一个值
                    String value = tagEditReqDTO.getTagOptionVOList().get(0).getValue();

                    if ("微信联系人是TA".equals(tagEditReqDTO.getName())) {
                        patientsDO.setRelation(RelationEnum.castFromAnnotation(value));
                    }
                    if ("手机号".equals(tagEditReqDTO.getName())) {
                        patientsDO.setPhone(value);
                    }
                    if ("患者姓名".equals(tagEditReqDTO.getName())) {
                        patientsDO.setName(value);
                    }
                }

            }
            // The patient's WeChat user is rebound only for PATIENT_DETAIL edits, and only when
            // that WeChat user row exists.
            if (StringUtil.isNotEmpty(wxUserId) && tste == TagSourceTypeEnum.PATIENT_DETAIL) {
                PatientsWxUsersDO pwudo = wxUsersService.getById(wxUserId);
                if (Objects.nonNull(pwudo)) {
                    patientsDO.setWxUserId(pwudo.getId());
                }
            }

            patientsDO.setArchiveType("");
            // Keeps the first archive time. A patient that was never archived gets the current
            // time.
            if (patientsDO.getArchiveTime() == null) {
                patientsDO.setArchiveTime(LocalDateTime.now());
            }
            patientsMapper.update(patientsDO);
            reqVO.setPatientId(optional.get());
        }

        // Reached with no id when the create branch found no 患者姓名 item.
        if (Objects.isNull(reqVO) || StringUtil.isEmpty(reqVO.getPatientId())) return null;

        // Reloads the saved row. Its id and wxUserId key the association upsert and the team
        // assignment below.
        PatientsDO patientsDO = patientsMapper.selectByParam(reqVO).get(0);
        // Upserts the association keyed by patient plus WeChat user, copying relation, phone and
        // hospital from the patient row. A missing association is created with a new id.
        PatientsWxUsersAssociationDO pwuado = wxUsersAssociationService.getOneByParam(PatientAssociationVO.builder()
                .patientId(patientsDO.getId()).wxUserId(patientsDO.getWxUserId()).build());
        if (pwuado == null) {
            pwuado = new PatientsWxUsersAssociationDO();
            pwuado.setId(IdUtil.fastSimpleUUID());
            pwuado.setPatientId(patientsDO.getId());
            pwuado.setWxUserId(patientsDO.getWxUserId());
        }
        pwuado.setRelation(patientsDO.getRelation());
        pwuado.setPhone(patientsDO.getPhone());
        pwuado.setHospId(patientsDO.getHospId());
        pwuado.setUpdateTime(null);
        wxUsersAssociationService.saveOrUpdate(pwuado);

        // The remark is the name, then "|" and the relation annotation, then "|" and the
        // unique-index value, each part added only when present. For example, name A, relation 本人
        // and index 123 give "A|本人|123". It is written on its own thread.
        AtomicReference<String> finalWxUserId = reference;
        new Thread(() -> {
            String remark = patientsDO.getName();
            if (patientsDO.getRelation() != null && StringUtil.isNotEmpty(patientsDO.getRelation().getAnnotation())) {
                remark += "|" + patientsDO.getRelation().getAnnotation();
            }
            if (StringUtils.isNotEmpty(finalWxUserId.get())) {
                remark += "|" + finalWxUserId.get();
            }
            wxUsersService.updatePatientWxUserRemark(patientsDO.getWxUserId(), remark, teamId, sceneId);
        }).start();

        // 添加医生团队
        if (sceneId != null && !"".equals(sceneId)){
            // A scene id takes precedence over a team id when both are supplied. With neither, the
            // patient is not added to any doctor team.
            wxUsersService.addPatientToDoctorTeam(
                    AddPatientToDoctorTeamVO.builder().sceneId(sceneId).
                            patientId(patientsDO.getId()).build());
        } else if(StringUtils.isNotEmpty(teamId)) {
            wxUsersService.addPatientToDoctorTeam(
                    AddPatientToDoctorTeamVO.builder().teamId(teamId).
                            patientId(patientsDO.getId()).build());
        }
        return patientsDO;
    }

    /**
     * Copies the VO onto a patient row and updates it by id. It returns false without touching the
     * database when the VO has no id.
     */
    @Override
    public Boolean savePatientBaseInfo(PatientBaseInfoVO reqVO) {
        PatientsDO patientsDO = BeanUtils.toBean(reqVO, PatientsDO.class);
        if(patientsDO.getId() != null){
            return this.updateById(patientsDO);
        }
        return false;
    }

    /**
     * Builds per-team statistics of members. For each member it counts the WeChat users they added
     * in the date range, how many non-archived patients those users have, and how many patients
     * archived in the range are linked to them. Teams and members are sorted by added count,
     * descending.
     */
    @Override
    public List<PatientStatisticRespDTO> getPatientStatistic(CustomerListRepDTO reqDTO) {
        // Requires a logged-in user. Without one it throws AUTH_NOT_LOGIN.
        UserLoginInfoRespDTO user = userService.getLoginUserAuth();
        if (user == null || StringUtil.isEmpty(user.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        UserWxUserParamsVO paramsVO = UserWxUserParamsVO.builder().build();
        List<String> teamIds = new ArrayList<>();
        Map<String, List<TeamMembersDO>> teamUserMap = new HashMap<>();
        // Scope rules. An explicit team other than "-1" uses its members, or returns empty if it
        // has none. Otherwise non-admins use the members of their own teams. The system admin
        // keeps userIds unset and takes every team's members for grouping.
        if (StringUtil.isNotEmpty(reqDTO.getTeamId()) && !"-1".equals(reqDTO.getTeamId())) {
            List<TeamMembersDO> membersByTeamId = teamMembersService.getMembersByTeamId(reqDTO.getTeamId());
            if (membersByTeamId != null && membersByTeamId.size() != 0) {
                paramsVO.setUserIds(membersByTeamId.stream().map(TeamMembersDO::getUserId).distinct().toList());
                teamUserMap = membersByTeamId.stream().collect(Collectors.groupingBy(TeamMembersDO::getTeamId));
                teamIds.add(reqDTO.getTeamId());
            } else {
                return List.of();
            }
        } else {
            if (!RoleTypeEnum.sys_admin.getCode().equals(user.getRole())) {
                List<TeamMembersDO> membersByTeamIdIds = teamMembersService.getMembersInTeamId(user.getTeamIds());
                if (membersByTeamIdIds == null || membersByTeamIdIds.size() == 0) {
                    return List.of();
                }
                teamIds.addAll(user.getTeamIds());
                paramsVO.setUserIds(membersByTeamIdIds.stream().map(TeamMembersDO::getUserId).distinct().toList());
                teamUserMap = membersByTeamIdIds.stream().collect(Collectors.groupingBy(TeamMembersDO::getTeamId));
            } else {
                teamUserMap = teamMembersService.list().stream().collect(Collectors.groupingBy(TeamMembersDO::getTeamId));
            }
        }

        // Dates are ISO yyyy-MM-dd. The start becomes 00:00:00 and the end becomes 23:59:59, so
        // the whole end day is included.
        if (StringUtil.isNotEmpty(reqDTO.getStartDate())) {
            LocalDate startDate = LocalDate.parse(reqDTO.getStartDate());
            paramsVO.setAddStartTime(startDate.atTime(0, 0, 0));
        }
        if (StringUtil.isNotEmpty(reqDTO.getEndDate())) {
            LocalDate endDate = LocalDate.parse(reqDTO.getEndDate());
            paramsVO.setAddEndTime(endDate.atTime(23, 59, 59));
        }

        // Loads active teams only (status 1). For the admin, teamIds is empty, so the in-condition
        // is skipped and all active teams load.
        Map<String, TeamDO> teamDOMap = teamService.list(new LambdaQueryWrapper<TeamDO>()
                        .eq(TeamDO::getStatus, 1)
                        .in(teamIds != null && !teamIds.isEmpty(), TeamDO::getId, teamIds))
                .stream().collect(Collectors.toMap(TeamDO::getId, tdo -> tdo));
        // Each row links a member (userId) to a patient WeChat user (patientsUserId) added in the
        // range. The loop groups them per member and also collects every WeChat user id.
        List<HospitalUserWxUserDO> huwudos = hospitalUserPatientsUserService.listByParam(paramsVO);
        if (huwudos == null || huwudos.isEmpty()) {
            return List.of();
        }
        Map<String, Set<String>> userPwuIds = new HashMap<>();
        Set<String> pwuIds = new HashSet<>();
        for (HospitalUserWxUserDO huwudo : huwudos) {
            if (!userPwuIds.containsKey(huwudo.getUserId())) {
                userPwuIds.put(huwudo.getUserId(), new HashSet<>());
            }
            userPwuIds.get(huwudo.getUserId()).add(huwudo.getPatientsUserId());
            pwuIds.add(huwudo.getPatientsUserId());
        }
        // 时间段内获取患者信息
        Map<String, List<PatientsDO>> addPatients = queryPatientByKeyword(PatientReqDTO.builder()
                        .teamId(reqDTO.getTeamId()).wxUserIdList(pwuIds.stream().toList())
                        .isArchive(false).startCreateTime(paramsVO.getAddStartTime()).endCreateTime(paramsVO.getAddEndTime())
                        .build())
                .stream().filter(pdo -> StringUtil.isNotEmpty(pdo.getWxUserId()))
                .collect(Collectors.groupingBy(PatientsDO::getWxUserId, HashMap::new, Collectors.toList()));
        // addPatients just above holds non-archived patients created in range among the added
        // WeChat users, grouped by WeChat user. This map holds patients archived in range within
        // the requested team, whoever added them, grouped the same way.
        Map<String, List<PatientsDO>> archivePatients = queryPatientByKeyword(PatientReqDTO.builder()
                        .teamId(reqDTO.getTeamId()).isArchive(true)
                        .startArchiveTime(paramsVO.getAddStartTime()).endArchiveTime(paramsVO.getAddEndTime())
                        .build())
                .stream().filter(pdo -> StringUtil.isNotEmpty(pdo.getWxUserId()))
                .collect(Collectors.groupingBy(PatientsDO::getWxUserId, HashMap::new, Collectors.toList()));
        // Finds which members are linked to the WeChat users that own archived patients, so
        // archive counts can be credited to members.
        UserWxUserParamsVO hwuvo = UserWxUserParamsVO.builder().build();
        hwuvo.setUserIds(paramsVO.getUserIds());
        hwuvo.setPatientUserIds(archivePatients.keySet().stream().toList());
        List<HospitalUserWxUserDO> archiveUserPatients = hospitalUserPatientsUserService.listByParam(hwuvo);
        Map<String, Set<String>> deptArchiveUserPwuIds = new HashMap<>();
        for (HospitalUserWxUserDO huwudo : archiveUserPatients) {
            if (!deptArchiveUserPwuIds.containsKey(huwudo.getUserId())) {
                deptArchiveUserPwuIds.put(huwudo.getUserId(), new HashSet<>());
            }
            deptArchiveUserPwuIds.get(huwudo.getUserId()).add(huwudo.getPatientsUserId());
        }

        Set<String> userIds = new HashSet<>();
        userIds.addAll(userPwuIds.keySet());
        userIds.addAll(deptArchiveUserPwuIds.keySet());
        // Names come only from users of the login user's hospital. Members missing from this map
        // are left out of the statistics.
        Map<String, HospitalUserDO> userDOMap = userService.mapInIDsAndHospId(userIds.stream().toList(), user.getHospId());

        Map<String, LocalDateTime> lastAddTime = hospitalUserPatientsUserService.getLastAddTimeMapByUserIds(userIds);

        Map<String, PatientStatisticMemberRespDTO> memberRespDTOMap = new HashMap<>();
        // noArchiveNum counts patients, not WeChat users. For example, if member M added wx1 and
        // wx2 and wx1 has two placeholder patients, then addNum is 2 and noArchiveNum is 2. The
        // member's archive entry is removed afterwards so the next loop does not count it again.
        for (String userId : userPwuIds.keySet()) {
            if (!userDOMap.containsKey(userId)) continue;
            PatientStatisticMemberRespDTO pnrdto = new PatientStatisticMemberRespDTO();
            pnrdto.setUserId(userId);
            pnrdto.setAddNum(userPwuIds.get(userId).size());
            pnrdto.setAddPatientDate(lastAddTime.get(userId));
            pnrdto.setUserName(userDOMap.get(userId).getName());

            Integer noArchiveNum = 0;
            Integer archiveNum = 0;
            for (String pwuId : userPwuIds.get(userId)) {
                noArchiveNum += (addPatients.containsKey(pwuId) ? addPatients.get(pwuId).size() : 0);
            }
            if (deptArchiveUserPwuIds.containsKey(userId)) {
                for (String pwuId : deptArchiveUserPwuIds.get(userId)) {
                    archiveNum += (archivePatients.containsKey(pwuId) ? archivePatients.get(pwuId).size() : 0);
                }
                deptArchiveUserPwuIds.remove(userId);
            }
            pnrdto.setArchiveNum(archiveNum);
            pnrdto.setNoArchiveNum(noArchiveNum);
            memberRespDTOMap.put(userId, pnrdto);
        }
        // 仅有建档患者的成员 新增数为0
        if (deptArchiveUserPwuIds.size() > 0) {
            // Members with archived patients but no additions in the range get addNum 0 and
            // noArchiveNum 0.
            for (String userId : deptArchiveUserPwuIds.keySet()) {
                if (!userDOMap.containsKey(userId)) continue;
                PatientStatisticMemberRespDTO pnrdto = new PatientStatisticMemberRespDTO();
                pnrdto.setUserId(userId);
                pnrdto.setAddNum(0);
                pnrdto.setAddPatientDate(lastAddTime.get(userId));
                pnrdto.setUserName(userDOMap.get(userId).getName());

                Integer archiveNum = 0;
                for (String pwuId : deptArchiveUserPwuIds.get(userId)) {
                    archiveNum += (archivePatients.containsKey(pwuId) ? archivePatients.get(pwuId).size() : 0);
                }
                pnrdto.setArchiveNum(archiveNum);
                pnrdto.setNoArchiveNum(0);
                memberRespDTOMap.put(userId, pnrdto);
            }
        }

        List<PatientStatisticRespDTO> respDTOList = new ArrayList<>();
        // Teams without an active TeamDO are skipped. A member in several teams appears under each
        // one, with the same counts.
        for (String teamId : teamUserMap.keySet()) {
            PatientStatisticRespDTO pdrdto = new PatientStatisticRespDTO();
            if (!teamDOMap.containsKey(teamId)) continue;
            pdrdto.setTeamId(teamId);
            pdrdto.setTeamName(teamDOMap.get(teamId).getName());
            List<String> teamUserIds = teamUserMap.get(teamId).stream().map(TeamMembersDO::getUserId).distinct().toList();
            List<PatientStatisticMemberRespDTO> members = new ArrayList<>();
            Integer addTotalNum = 0;
            for (String teamUserId : teamUserIds) {
                if (!memberRespDTOMap.containsKey(teamUserId)) continue;
                members.add(memberRespDTOMap.get(teamUserId));
                addTotalNum = addTotalNum + memberRespDTOMap.get(teamUserId).getAddNum();
            }
            pdrdto.setAddTotalNum(addTotalNum);
            pdrdto.setTeamMemberData(members.stream()
                    .sorted(Comparator.comparing(PatientStatisticMemberRespDTO::getAddNum).reversed())
                    .toList());
            respDTOList.add(pdrdto);
        }

        return respDTOList.stream().sorted(Comparator.comparing(PatientStatisticRespDTO::getAddTotalNum).reversed()).toList();
    }

    /**
     * Looks up id-card stats records with exactly this value, with no status filter. Among those
     * bound to a patient, the most recently created wins. It returns that patient row, or null.
     */
    @Override
    public PatientsDO getPatientByIdCard(String idCard) {
        List<TagOperateStatsRecordDO> tosrdoList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .tagLibIdList(List.of(idCardCode)).tagLibRecordValue(idCard).build());
        if (tosrdoList == null || tosrdoList.size() <= 0) {
            return null;
        }
        TagOperateStatsRecordDO tosrdo = tosrdoList.stream()
                .filter(item -> StringUtil.isNotEmpty(item.getPatientId()))
                .sorted(Comparator.comparing(TagOperateStatsRecordDO::getCreateTime).reversed())
                .findFirst().orElse(null);
        if (tosrdo != null) {
            return this.getById(tosrdo.getPatientId());
        } else {
            return null;
        }
    }

    /**
     * Recomputes the age tag of every archived patient from their id-card record in one
     * transaction. The first age record per patient is kept and updated, and extra age records are
     * deleted.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncPatientAge() {
        // 获取已建档患者
        List<PatientsDO> patients = patientsMapper.getPatientsByParam(PatientReqDTO.builder().isArchive(true).build());
        // Loads both tag kinds for all archived patients. The first id-card record seen per
        // patient supplies the card. For age, the first record is kept and later ones are queued
        // in ids for deletion.
        List<TagOperateStatsRecordDO> lastPatientAges = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .tagLibIdList(List.of(idCardCode, patientAgeCode)).patientIdNotNull(true)
                .patientIdList(patients.stream().map(PatientsDO::getId).toList())
                .build());
        Map<String, String> patientIdcardMap = new HashMap<>();
        Map<String, TagOperateStatsRecordDO> patientAgeMap = new HashMap<>();
        List<Long> ids = new ArrayList<>();
        for (TagOperateStatsRecordDO tosrdo : lastPatientAges) {
            if (idCardCode.equals(tosrdo.getTagLibId()) && !patientIdcardMap.containsKey(tosrdo.getPatientId())) {
                patientIdcardMap.put(tosrdo.getPatientId(), tosrdo.getTagLibRecordValue());
            }
            if(patientAgeCode.equals(tosrdo.getTagLibId())) {
                if (!patientAgeMap.containsKey(tosrdo.getPatientId())) {
                    patientAgeMap.put(tosrdo.getPatientId(), tosrdo);
                } else {
                    ids.add(tosrdo.getId());
                }
            }
        }
        // Loads the tag-library records behind the kept age records, so their values can be
        // updated in place.
        Map<String, TagLibRecordDO> tlrdoMap = tagLibRecordService.listByIds(patientAgeMap.values().stream().map(TagOperateStatsRecordDO::getTagLibRecordId).toList())
                .stream().collect(Collectors.toMap(TagLibRecordDO::getId, tlrdo -> tlrdo));

        List<TagLibRecordDO> insertTlrdo = new ArrayList<>();
        List<TagLibRecordDO> updateTlrdo = new ArrayList<>();
        List<TagOperateStatsRecordDO> updateTosrdo = new ArrayList<>();
        List<TagOperateStatsRecordDO> insertTosrdo = new ArrayList<>();

        // Patients without an id-card record are skipped, as are those whose card yields a null
        // age. An existing age record gets its library record updated, or a new library record
        // when that record is gone. A patient without an age record gets a new library record and
        // a new SYSTEM/JCBQ/TEXT stats record.
        for (PatientsDO patient : patients) {
            if (patientIdcardMap.containsKey(patient.getId())) {
                String idCard = patientIdcardMap.get(patient.getId());
                if (StringUtil.isEmpty(idCard)) continue;
                Double age = VerificationUtil.getAgeCodeByIdCard(idCard, 2);
                if (age == null) continue;
                String value = String.valueOf(age);
                TagLibRecordDO tlrdo;
                if (patientAgeMap.containsKey(patient.getId())) {
                    TagOperateStatsRecordDO tosrdo = patientAgeMap.get(patient.getId());
                    if (!StringUtil.isEmpty(tosrdo.getTagLibRecordId()) && tlrdoMap.containsKey(tosrdo.getTagLibRecordId())) {
                        tlrdo = tlrdoMap.get(tosrdo.getTagLibRecordId());
                        tlrdo.setValue(value);
                        tlrdo.setUpdateTime(LocalDateTime.now());
                        updateTlrdo.add(tlrdo);
                    } else {
                        tlrdo = new TagLibRecordDO();
                        tlrdo.setId(IdUtil.fastSimpleUUID());
                        tlrdo.setValue(value);
                        tlrdo.setParentCode(patientAgeCode);
                        tlrdo.setType("TEXT");
                        insertTlrdo.add(tlrdo);
                    }

                    tosrdo.setTagLibRecordId(tlrdo.getId());
                    tosrdo.setTagLibRecordValue(value);
                    tosrdo.setStatus(1);
                    tosrdo.setUpdateTime(LocalDateTime.now());
                    updateTosrdo.add(tosrdo);
                } else { // 没有年龄标签
                    tlrdo = new TagLibRecordDO();
                    tlrdo.setId(IdUtil.fastSimpleUUID());
                    tlrdo.setValue(value);
                    tlrdo.setParentCode(patientAgeCode);
                    tlrdo.setType("TEXT");
                    insertTlrdo.add(tlrdo);

                    TagOperateStatsRecordDO tosrdo = new TagOperateStatsRecordDO();
                    tosrdo.setTagLibId(patientAgeCode);
                    tosrdo.setTagLibAttr("SYSTEM");
                    tosrdo.setTagLibClassCode("JCBQ");
                    tosrdo.setTagLibType("TEXT");
                    tosrdo.setTagLibRecordId(tlrdo.getId());
                    tosrdo.setTagLibRecordValue(value);
                    tosrdo.setPatientId(patient.getId());
                    tosrdo.setStatus(1);
                    insertTosrdo.add(tosrdo);
                }
            }
        }
        // Library records are written before the stats records that point at them. Duplicate age
        // records are removed before new ones are inserted. Any exception rolls back the whole
        // batch.
        if (!insertTlrdo.isEmpty()) tagLibRecordService.saveBatch(insertTlrdo);
        if (!updateTlrdo.isEmpty()) tagLibRecordService.updateBatchById(updateTlrdo);
        if (!ids.isEmpty()) tagOperateStatsRecordService.removeByIds(ids);
        if (!insertTosrdo.isEmpty()) tagOperateStatsRecordService.saveBatch(insertTosrdo);
        if (!updateTosrdo.isEmpty()) tagOperateStatsRecordService.updateBatchById(updateTosrdo);

    }

    /**
     * Admin patient list. It filters with queryPatientByKeyword, pages in memory, and then builds,
     * for each page row, a map of the chosen tag columns to masked values.
     */
    @Override
    public PageResult<PatientRespVO> getPatientList(PatientListReqVO pageReqVO) {
        PatientReqDTO param = PatientReqDTO.builder().patientName(pageReqVO.getKeyword())
                .teamId(pageReqVO.getTeamId()) // 新增团队按条件过滤
                .groupId(pageReqVO.getGroupId()).customGroup(pageReqVO.getCustomGroup())
                .build();
        // Status "-1" means all patients and "1" means archived only. Any other value, null
        // included, means not archived.
        if ("-1".equals(pageReqVO.getStatus())) {
            param.setIsArchive(null);
        } else if ("1".equals(pageReqVO.getStatus())) {
            param.setIsArchive(true);
        } else {
            param.setIsArchive(false);
        }
        // The whole filtered list is loaded, and PageUtils.startPage cuts the page from it, so
        // total is the full filtered count.
        List<PatientsDO> patients = queryPatientByKeyword(param);
        if (patients == null || patients.isEmpty()) {
            return PageResult.empty();
        }
        PageResult<PatientsDO> page = PageUtils.startPage(patients, pageReqVO.getPageNo(), pageReqVO.getPageSize());

        List<PatientsDO> list = page.getList();
        List<String> wxIds = list.stream().map(PatientsDO::getWxUserId).collect(Collectors.toList());
        // 患者微信信息
        Map<String, PatientsWxUsersDO> wxMap = wxUsersService.mapInIdsAndHospId(wxIds, pageReqVO.getHospId());

        List<TagSimpleListRespDTO> tagListRespDTOS = new ArrayList<>();
        // The columns are the requested tag ids, or the hospital's simple tag list when none are
        // given. Each column becomes a TagLibDTO keyed by tag code. tagMap supplies the column
        // names.
        if (pageReqVO.getCustomListColumns() != null && pageReqVO.getCustomListColumns().size() > 0) {
            tagListRespDTOS = tagLibService.listByIds(pageReqVO.getCustomListColumns()).stream()
                    .map(tldo -> TagSimpleListRespDTO.builder()
                            .code(tldo.getCode())
                            .name(tldo.getName())
                            .classCode(tldo.getClassCode().getAlias())
                            .type(tldo.getType()).attr(tldo.getAttr().name()).build())
                    .collect(Collectors.toList());
        } else {
            tagListRespDTOS = tagLibService.getSimpleTagList(pageReqVO.getHospId(), null);
        }

        List<TagLibDTO> tagList = new ArrayList<>();
        List<String> tagCodeList;
        Map<String, TagLibDTO> tagMap;
        if (tagListRespDTOS != null && !tagListRespDTOS.isEmpty()) {
            tagList = tagListRespDTOS.stream().map(dto -> TagLibDTO.builder()
                    .id(dto.getCode()).name(dto.getName())
                    .type(dto.getType()).attr(dto.getAttr())
                    .build()).collect(Collectors.toList());
            tagCodeList = tagList.stream().map(TagLibDTO::getId).collect(Collectors.toList());
            tagMap = tagList.stream().collect(Collectors.toMap(TagLibDTO::getId, dto -> dto));
        } else {
            tagCodeList = new ArrayList<>();
            tagMap = new HashMap<>();
        }
        // 查询档案信息
        Map<String, List<TagOperateStatsRecordDO>> patientTagMap = tagOperateStatsRecordService.mapPatientIdByParams(TagOperateStatsRecordReqDTO.builder()
                .patientIdList(list.stream().map(PatientsDO::getId).toList()).tagLibIdList(tagCodeList)
                .isCloseTeamSelected(true)
                .build());
        // Gathers the tag-library record ids of all page patients for one bulk lookup.
        List<String> tagRecordIds = new ArrayList<>();
        list.stream().forEach(item -> {
            if (patientTagMap.containsKey(item.getId())) {
                tagRecordIds.addAll(patientTagMap.get(item.getId()).stream().map(TagOperateStatsRecordDO::getTagLibRecordId).toList());
            }
        });
        List<PatientRespVO> resultList;
        // When no page patient has any record, rows are plain copies without the archive map or
        // the column list.
        if (tagRecordIds.isEmpty()) {
            resultList = BeanUtils.toBean(list, PatientRespVO.class);
        } else {
            Map<String, TagLibRecordDO> tagRecordMap = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder().tagLibRecordIds(tagRecordIds).build())
                    .stream().collect(Collectors.toMap(TagLibRecordDO::getId, tlrdo -> tlrdo));
            resultList = new ArrayList<>();
            List<TagLibDTO> finalTagList = tagList;
            list.stream().forEach(item -> {
                PatientRespVO patientRespVO = BeanUtils.toBean(item, PatientRespVO.class);
                Map<String, List<PatientArchiveVO.ArchiveTagDO>> patientArchiveMap = new HashMap<>();
                if (patientTagMap.containsKey(item.getId())) {
                    patientTagMap.get(item.getId()).stream().forEach(tosrdo -> {
                        String tlrdoId = tosrdo.getTagLibRecordId();
                        String tagLid = tosrdo.getTagLibId();
                        // Records whose tag is not among the chosen columns are dropped.
                        if (!tagCodeList.contains(tagLid)) return;
                        PatientArchiveVO.ArchiveTagDO archiveTagDO;
                        // The value comes from the tag-library record when it exists. Otherwise it
                        // is built from the copy kept on the stats record.
                        if (tagRecordMap.containsKey(tlrdoId)) {
                            archiveTagDO = BeanUtils.toBean(tagRecordMap.get(tlrdoId), PatientArchiveVO.ArchiveTagDO.class);
                        } else { // 信息来源档案表模型
                            archiveTagDO = new PatientArchiveVO.ArchiveTagDO();
                            archiveTagDO.setValue(tosrdo.getTagLibRecordValue());
                            archiveTagDO.setId(tlrdoId);
                            archiveTagDO.setClassCode(tosrdo.getTagLibClassCode());
                            archiveTagDO.setParentCode(tagLid);
                        }
                        // Phone and id-card values longer than 7 characters keep the first 3 and
                        // last 4 characters. For example, 13800001234 becomes 138****1234.
                        if ((VerificationUtil.isPhone(archiveTagDO.getValue(), verificationPhoneStatus)
                                || VerificationUtil.isIdCard(archiveTagDO.getValue())) && archiveTagDO.getValue().length() > 7) {
                            archiveTagDO.setValue(archiveTagDO.getValue().substring(0, 3) + "****" + archiveTagDO.getValue().substring(archiveTagDO.getValue().length() - 4));
                        }

                        // Stored ages are numbers. They are shown through AgeEncoded.formatAge; a
                        // value that fails to parse is left as stored.
                        if (patientAgeCode.equals(tagLid) && StringUtil.isNotEmpty(archiveTagDO.getValue())) {
                            try {
                                Double age = Double.parseDouble(archiveTagDO.getValue());
                                String formatStr = AgeEncoded.formatAge(age);
                                archiveTagDO.setValue(formatStr);
                            } catch (Exception e) {
                            }
                        }
                        if (tagMap.containsKey(archiveTagDO.getParentCode())) {
                            archiveTagDO.setParentName(tagMap.get(archiveTagDO.getParentCode()).getName());
                        }
                        if (!patientArchiveMap.containsKey(archiveTagDO.getParentCode())) {
                            patientArchiveMap.put(archiveTagDO.getParentCode(), new ArrayList<>());
                        }
                        patientArchiveMap.get(archiveTagDO.getParentCode()).add(archiveTagDO);
                    });
                }
                // 建档时间
                PatientArchiveVO.ArchiveTagDO archiveTagDO = new PatientArchiveVO.ArchiveTagDO();
                // Every row gets a synthetic archiveTime column. Its value stays empty when the
                // patient has no archive time.
                archiveTagDO.setId("archiveTime");
                if (item.getArchiveTime() != null) {
                    archiveTagDO.setValue(item.getArchiveTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                }
                patientArchiveMap.put("archiveTime", List.of(archiveTagDO));
                if (wxMap.containsKey(patientRespVO.getWxUserId())) {
                    patientRespVO.setPatientWechatId(wxMap.get(patientRespVO.getWxUserId()).getWxUserId());
                }
                patientRespVO.setPatientBaseVOList(finalTagList);
                patientRespVO.setPatientArchiveVOMap(patientArchiveMap);
                resultList.add(patientRespVO);
            });
        }
        //获取病例
        List<String> patientIds = resultList.stream().map(PatientRespVO::getId).toList();
        // Cases and team ids are attached in bulk for all rows, including the plain-copy path.
        Map<String, List<PatientsCaseDO>> caseMap = patientsCaseMapper.listByParam(PatientCaseParamVO.builder().patientIdList(patientIds).build())
                .stream().collect(Collectors.groupingBy(PatientsCaseDO::getPatientId));

        //获取患者的团队
        Map<String, List<PatientsTeamDO>> teamMap = patientsTeamService.mapPatientsTeamListInIds(patientIds);

        resultList.forEach(patientRespVO -> {
            if (caseMap.containsKey(patientRespVO.getId()))
                patientRespVO.setPatientCaseVOList(BeanUtils.toBean(caseMap.get(patientRespVO.getId()), PatientCaseVO.class));
            if (teamMap.containsKey(patientRespVO.getId()))
                patientRespVO.setTeamIdList(teamMap.get(patientRespVO.getId()).stream().map(PatientsTeamDO::getTeamId).toList());
        });
        return new PageResult<>(resultList, page.getTotal());
    }

    /**
     * Central patient filter. It works out the team scope, applies the group's team and member
     * WeChat users, intersects with any requested idList, runs the mapper query, then widens name
     * searches with in-hospital records and narrows by group tag conditions. An empty result is a
     * new empty list.
     */
    @Override
    public List<PatientsDO> queryPatientByKeyword(PatientReqDTO reqDTO) {
        List<String> teamIds = new ArrayList<>();
        Boolean isAll = false;
        // A request team id takes precedence. Otherwise the login user's teams are used with "-1"
        // removed, and the system admin gets isAll with no team filter.
        if (StringUtil.isNotEmpty(reqDTO.getTeamId())) {
            teamIds.add(reqDTO.getTeamId());
        } else{
            // 获取用户团队信息
            UserLoginInfoRespDTO user = userService.getLoginUserAuth();
            //判断是否是超管用户
            if(RoleTypeEnum.sys_admin.getCode().equals(user.getRole())){
                isAll = true;
            }else {
                teamIds=user.getTeamIds();

                // 删除所有团队
                if (teamIds.contains("-1")) {
                    teamIds.remove("-1");
                }
            }
        }
        // A non-admin with no teams sees nothing.
        if(!isAll && (teamIds == null || teamIds.size() == 0)){
            return new ArrayList<>();
        }

        // 分组下的wechatId 默认是全部  关注的团队不是全部时，取交集
        List<String> groupWeChatIdList = new ArrayList<>();
        // A missing group, or one with status "0", yields nothing. A group tied to a team outside
        // the caller's teams yields nothing for non-admins; otherwise the scope narrows to that
        // team. The group's comma-separated user ids give the WeChat users linked to those staff.
        if (StringUtil.isNotEmpty(reqDTO.getGroupId())) {
            PatientsGroupDO patientsGroup = patientsGroupService.getById(reqDTO.getGroupId());
            if (patientsGroup == null || "0".equals(patientsGroup.getStatus())) {
                return new ArrayList<>();
            }
            if (StringUtil.isNotEmpty(patientsGroup.getTeamId()) && !"-1".equals(patientsGroup.getTeamId())) {
                // 关注的团队不是全部时，取交集
                if (!isAll&&!teamIds.contains(patientsGroup.getTeamId())) {
                   return new ArrayList<>();
                }
                teamIds = List.of(patientsGroup.getTeamId());
            }
            if (StringUtil.isNotEmpty(patientsGroup.getUserId())) {
                List<String> userIds = List.of(patientsGroup.getUserId().split(","));
                groupWeChatIdList = hospitalUserWxUserService.listInUserId(userIds).stream().map(HospitalUserWxUserDO::getPatientsUserId).toList();
            }
        }
        // Runs for every non-admin, and for the admin only when a team came from the request or
        // the group. An admin with no team skips it and queries all patients.
        if (!isAll || teamIds != null && teamIds.size() != 0) {
            List<String> patientIdList = patientsTeamService.selectPatientIdInTeamId(teamIds);

            // 关注分组微信ID不为全部，取交集
            if (groupWeChatIdList.size() > 0) {
                // With group WeChat users, the candidates are patients reachable through
                // associations plus non-archived patients owned by those WeChat users, kept only
                // if they are in the team.
                Set<String> arcPatientIds = new HashSet<>();
                List<PatientsWxUsersAssociationDO> assos = wxUsersAssociationService
                        .listByParam(PatientAssociationVO.builder().wxUserIds(groupWeChatIdList).build());
                if (assos != null && !assos.isEmpty()) {
                    arcPatientIds.addAll(assos.stream().map(PatientsWxUsersAssociationDO::getPatientId).toList());
                }
                List<PatientsDO> pdos = patientsMapper.getPatientsByParam(PatientReqDTO.builder().wxUserIdList(groupWeChatIdList)
                                .isArchive(false)
                                .build());
                if (pdos != null && !pdos.isEmpty()) {
                    arcPatientIds.addAll(pdos.stream().map(PatientsDO::getId).toList());
                }
                patientIdList = arcPatientIds.stream().filter(patientIdList::contains).toList();
            }

            if (patientIdList == null || patientIdList.size() == 0) {
                return new ArrayList<>();
            }
            // An existing idList is intersected with the team's patients. For example, [p1,p4]
            // against team patients [p1,p2] leaves [p1], and an empty intersection returns empty.
            if (CollUtil.isEmpty(reqDTO.getIdList())) {
                reqDTO.setIdList(patientIdList);
            } else {
                HashSet<String> set = new HashSet<>(patientIdList);
                List<String> result = reqDTO.getIdList().stream().filter(set::contains).toList();
                if (result == null || result.size() == 0) {
                    return new ArrayList<>();
                }
                reqDTO.setIdList(result);
            }

        }

        // The mapper receives the narrowed idList along with the request's other filters.
        List<PatientsDO> patientList = patientsMapper.getPatientsByParam(reqDTO);

        // A name search also matches in-hospital records by name or hospital number among idList.
        // Patients found only that way are fetched and appended, with ids already present skipped.
        if (StringUtil.isNotEmpty(reqDTO.getPatientName())) {
            Set<String> patientInHosIds = new HashSet<>();
            patientInHosIds.addAll(patientInHospRecordService.listByParam(
                    PatientInHospRecordVO.builder().patientIdList(reqDTO.getIdList()).patientIdNotNull(true)
                            .nameOrHospNo(reqDTO.getPatientName()).build())
                    .stream().map(PatientInHospRecordDO::getPatientId).collect(Collectors.toList()));
            if (CollUtil.isNotEmpty(patientInHosIds)) {
                if (patientList == null || patientList.size() == 0) {
                    patientList = patientsMapper.getPatientsByParam(PatientReqDTO.builder()
                            .idList(patientInHosIds.stream().toList()).build());
                } else {
                    patientList.stream().forEach(item -> {
                        if (patientInHosIds.contains(item.getId())) {
                            patientInHosIds.remove(item.getId());
                        }
                    });
                    if (patientInHosIds != null && patientInHosIds.size() > 0) {
                        List<PatientsDO> addpatientList = patientsMapper.getPatientsByParam(PatientReqDTO.builder()
                                .idList(patientInHosIds.stream().toList()).build());
                        patientList.addAll(addpatientList);
                    }
                }
            }
        }


        // A saved group's conditions, or the request's custom group, each filter the list, and the
        // results are intersected. filterTagList returns elements of the same list, so the HashSet
        // intersection works on the same instances. The result order is the set's order, not the
        // query order.
        if (!StringUtil.isEmpty(reqDTO.getGroupId()) || reqDTO.getCustomGroup() != null) {
            List<TagListOptionDTO> options = new ArrayList<>();
            if (StringUtil.isNotEmpty(reqDTO.getGroupId())) {
                options = getPatientListByGroupId(reqDTO.getGroupId());
            } else {
                if (reqDTO.getCustomGroup() != null) options = reqDTO.getCustomGroup();
            }
            List<PatientsDO> finalPatientList = patientList;
            // Each option costs one bulk tag-record query inside filterTagList.
            List<List<PatientsDO>> patientLists = options.stream().map(dto -> calculateCondition(dto, finalPatientList)).toList();
            if (!patientLists.isEmpty()) {
                Set<PatientsDO> intersectionSet = new HashSet<>(patientLists.get(0));
                for (int i = 1; i < patientLists.size(); i++) {
                    intersectionSet.retainAll(new HashSet<>(patientLists.get(i)));
                }
                patientList = new ArrayList<>(intersectionSet);
            }
        }

        return patientList;
    }

    /**
     * Returns the patient's events within the login user's hospital, newest first. The reversed
     * nullsFirst comparator puts events with a null time last.
     */
    @Override
    public List<ToDoListRespDTO> getPatientTaskRecord(String patientId, String teamId) {
        UserLoginInfoRespDTO userAuth = userService.getLoginUserInfo();
        EventListReqDTO reqDTO = new EventListReqDTO();
        reqDTO.setHospId(userAuth.getHospId());
        reqDTO.setPatientId(patientId);
        List<ToDoListRespDTO> eventList = wxTodoRecordService.getEventList(reqDTO);
        return eventList.stream().sorted(Comparator.comparing(ToDoListRespDTO::getTime,
                Comparator.nullsFirst(Comparator.naturalOrder())).reversed()).toList();
    }

    /**
     * Returns a page of patients taken from to-do/case records. The total is the number of
     * matching ids. Rows come through getPatientRespDTOList, which applies the caller's team scope
     * and sorts by update time, so a page can hold fewer rows than its id slice.
     */
    @Override
    public PageResult<PatientRespDTO> queryPatientsByCase(PatientsCaseReqVO reqVO) {
        // When only team ids are given, their members become the user filter.
        if (CollUtil.isEmpty(reqVO.getUserIds()) && !CollUtil.isEmpty(reqVO.getTeamIds())) {
            reqVO.setUserIds(teamMembersService.getMembersInTeamId(reqVO.getTeamIds()).stream().map(TeamMembersDO::getUserId).toList());
        }
        List<String> list = wxTodoRecordService.getPatientsCaseByParam(reqVO);

        if (reqVO.getTaskStartDate() != null) {
            List<String> plan = wxTodoRecordService.getPatientsCaseByPlan(reqVO)
                    .stream().map(PatientsCaseInWxToDoRecordRespDTO::getPatientId).toList();
            HashSet<String> planHashSet = new HashSet<>(plan);
            list = list.stream().filter(planHashSet::contains).collect(Collectors.toList());
        }

        if (list.isEmpty()) {
            return PageResult.empty();
        }
        // Defaults are page 1 and size 50. For example, 120 ids with page 3 and size 50 give start
        // 100 and end 120.
        int pageSize = (reqVO.getPageSize() == null) ? 50 : reqVO.getPageSize();
        int pageNo = (reqVO.getPageNo() == null) ? 1 : reqVO.getPageNo();
        int start = (pageNo - 1) * pageSize;
        int end = Math.min(start + pageSize, list.size());
        // With 120 ids, page 4 and size 50, start is 150 and end is 120; start is then reset to 0,
        // so the slice becomes ids 0 to 119.
        if (start > list.size()) {
            start = 0;
        }
        List<String> patientIds = list.subList(start, end);

        List<PatientRespDTO> patientRespDTOList = getPatientRespDTOList(PatientReqDTO.builder().idList(patientIds).build());
        PageResult<PatientRespDTO> result = new PageResult<>();
        result.setList(patientRespDTOList);
        result.setTotal((long) list.size());  // 使用原始列表的大小作为总数
        return result;
    }

    /**
     * Applies one group condition to an already loaded list.
     */
    private List<PatientsDO> calculateCondition(TagListOptionDTO o, List<PatientsDO> patientsDOS) {
        TagConditionEnum conditionEnum = TagConditionEnum.castFromCode(o.getCondition());
        return filterTagList(patientsDOS,o,conditionEnum);
    }
    /**
     * Loads patients through getPatientsByParam, which applies the request's team, then applies
     * one group condition.
     */
    private List<PatientsDO> calculateCondition(TagListOptionDTO o, PatientReqDTO param) {
        TagConditionEnum conditionEnum = TagConditionEnum.castFromCode(o.getCondition());
        List<PatientsDO> patientsDOS = getPatientsByParam(param);
        return filterTagList(patientsDOS,o,conditionEnum);
    }


    /**
     * Keeps the patients that satisfy one tag condition. Each patient's records are loaded in one
     * bulk query. NONE passes when the patient has no record of the tag. Other conditions look at
     * the tag's records with a non-empty value, and "||" in the validate value separates
     * alternatives. A patient with no records at all passes only NONE and EXCLUDE.
     */
    private List<PatientsDO> filterTagList(List<PatientsDO> patientsDOS,
                                           TagListOptionDTO o, TagConditionEnum conditionEnum){
        List<String> patientIds = patientsDOS.stream().map(PatientsDO::getId).collect(Collectors.toList());
        // 一次性查询所有患者的标签信息
        Map<String, List<TagOperateStatsRecordDO>> patientTagMap = tagOperateStatsRecordService.mapPatientIdByParams(
                TagOperateStatsRecordReqDTO.builder()
                        .patientIdList(patientIds)
                        .isCloseTeamSelected(true)
                        .build());
        return patientsDOS.stream().filter(pdo -> {
            AtomicReference<Boolean> res = new AtomicReference<>(false);
            // Patients with no records at all take the else branch at the end.
            List<TagOperateStatsRecordDO> tosrdoList = patientTagMap.get(pdo.getId());
            if (Objects.nonNull(tosrdoList)) {
                // NONE passes only when no record carries the condition's tag code.
                if (conditionEnum.equals(TagConditionEnum.NONE)) {
                    tosrdoList = tosrdoList.stream().filter(tosrdo -> StringUtil.equals(tosrdo.getTagLibId(), o.getCode()))
                            .collect(Collectors.toList());
                    if (CollUtil.isEmpty(tosrdoList)) res.set(true);
                } else {
                    // Once any record or alternative matches, res stays true for non-EXCLUDE
                    // conditions, so alternatives and records combine with OR.
                    for (TagOperateStatsRecordDO tosrdo : tosrdoList) {
                        if (tosrdo.getTagLibId().equals(o.getCode()) && !StrUtil.isEmpty(tosrdo.getTagLibRecordValue())) {
                            if(StringUtil.isNotEmpty(o.getValidateValue())){
                                // For example, the value "a||b" gives the alternatives "a" and
                                // "b", and blank alternatives are ignored. With INCLUDE and a
                                // record value "xa", "a" matches and the patient passes.
                                String[] conditions=o.getValidateValue().split("\\|\\|");
                                for(String condition:conditions){
                                    if(!condition.trim().isEmpty()){
                                        // 年龄查询需要避免错误数据影响
                                        if(patientAgeCode.equals(tosrdo.getTagLibId()))
                                            condition=String.valueOf(AgeEncoded.parseAgeString(condition));
                                        // Age alternatives are turned into the stored numeric form
                                        // first. For EXCLUDE, a failing alternative rejects the
                                        // patient at once, so a record value "xa" against "a||b"
                                        // rejects.
                                        if(filterTagCondition(conditionEnum,tosrdo.getTagLibRecordValue(),condition)) {
                                            res.set(true);
                                        }else if (conditionEnum.equals(TagConditionEnum.EXCLUDE)) {
                                            res.set(false);
                                            return res.get();
                                        }
                                    }

                                }
                            }else{
                                // Without a validate value, the raw value, empty or null, is
                                // passed to filterTagCondition. NO_NONE then passes any record
                                // that has a value.
                                if(filterTagCondition(conditionEnum,tosrdo.getTagLibRecordValue(),o.getValidateValue())) {
                                    res.set(true);
                                }else if (conditionEnum.equals(TagConditionEnum.EXCLUDE)) {
                                    res.set(false);
                                    break;
                                }
                            }

                        } else if (conditionEnum.equals(TagConditionEnum.EXCLUDE)) {
                            // Under EXCLUDE, records of other tags count as a pass, so a patient
                            // lacking the tag passes.
                            res.set(true);
                        }

                    }
                }
            } else {
                // A patient with no records passes NONE and EXCLUDE and fails every other
                // condition.
                if (conditionEnum.equals(TagConditionEnum.NONE)) {
                    res.set(true);
                } else if (conditionEnum.equals(TagConditionEnum.EXCLUDE)) {
                    res.set(true);
                }
            }
            return res.get();
        }).collect(Collectors.toList());
    }

    /**
     * EQUALS and NOT_EQUALS compare whole strings. INCLUDE and EXCLUDE test substrings. Date and
     * number conditions share compareTagValue. NO_NONE always passes because the caller only
     * reaches it with a non-empty value.
     */
    private Boolean filterTagCondition(TagConditionEnum conditionEnum,String tagRecordValue,String validateValue){
        switch (conditionEnum) {
            case EQUALS:
                return tagRecordValue.equals(validateValue);
            case NOT_EQUALS:
                return !tagRecordValue.equals(validateValue);
            case INCLUDE:
                return tagRecordValue.contains(validateValue);
            case NO_NONE:
                return true;
            case EXCLUDE:
                return !tagRecordValue.contains(validateValue);
            case EARLIER_THAN:
            case LESS_THAN:
                return compareTagValue(tagRecordValue, validateValue) < 0;
            case LATER_THAN:
            case GREATER_THAN:
                return compareTagValue(tagRecordValue, validateValue) > 0;
            case GREATER_OR_EQUALS_THAN:
                return compareTagValue(tagRecordValue, validateValue) >= 0;
            case LESS_OR_EQUALS_THAN:
                return compareTagValue(tagRecordValue, validateValue) <= 0;
            default:
                throw new IllegalArgumentException(String.format("标签类型错误(%s)", conditionEnum.getDeclaringClass().getName()));
        }
    }

    /**
     * Compares numerically when both sides parse as doubles; otherwise lexicographically. For
     * example, "9" against "10" gives -1 numerically, where string order would put "9" after "10".
     * Dates written in one fixed-width format still order correctly as strings.
     */
    private int compareTagValue(String tagRecordValue, String validateValue) {
        try {
            return Double.compare(Double.parseDouble(tagRecordValue), Double.parseDouble(validateValue));
        } catch (NumberFormatException | NullPointerException e) {
            return tagRecordValue.compareTo(validateValue);
        }
    }


    /**
     * Parses the group's tagListContent JSON array into condition options. A group id with no row
     * gives an empty list.
     */
    private List<TagListOptionDTO> getPatientListByGroupId(String groupId) {
        PatientsGroupDO patientsGroupDO = patientsGroupMapper.selectById(groupId);
        if (Objects.isNull(patientsGroupDO)) return new ArrayList<>();
        JSONArray objects = JSON.parseArray(patientsGroupDO.getTagListContent());
        ArrayList<TagListOptionDTO> lists = new ArrayList<>();
        objects.forEach(o -> {
            lists.add(BeanUtils.toBean(o,TagListOptionDTO.class));
        });
        return lists;
    }

    /**
     * Lists hospital patients whose WeChat user is linked to the given staff user, optionally
     * filtered by a name substring, most recent contact first.
     */
    @Override
    public List<LastContactRespDTO> getLastContact(String hospId, String userId, String keywords) {
        List<String> wxUserIds = hospitalUserWxUserService.listByUserId(userId).stream()
                .map(HospitalUserWxUserDO::getPatientsUserId).collect(Collectors.toList());
        List<PatientsDO> patientsDOList = this.list(new QueryWrapper<PatientsDO>().lambda()
                .eq(PatientsDO::getHospId, hospId)
                .in(PatientsDO::getWxUserId, wxUserIds)
                .like(keywords != null && !keywords.isEmpty(), PatientsDO::getName, keywords)
                .orderByDesc(PatientsDO::getLastContact));
        List<LastContactRespDTO> list = patientsDOList.stream().map(item -> {
            LastContactRespDTO resp = new LastContactRespDTO();
            resp.setId(item.getId());
            resp.setName(item.getName());
            resp.setAvatar(item.getAvatar());
            if (item.getRelation() != null) {
                resp.setRelation(item.getRelation().getAnnotation());
            }
            resp.setWxUserId(item.getWxUserId());
            return resp;
        }).collect(Collectors.toList());

        return list;
    }

    /**
     * A team other than "-1" limits the result to patients in that team, intersected with any
     * idList already set. A team with no patients returns empty without running the main query.
     */
    @Override
    public List<PatientsDO> getPatientsByParam(PatientReqDTO reqDTO) {
        if (StringUtil.isNotEmpty(reqDTO.getTeamId()) && !"-1".equals(reqDTO.getTeamId())) {
            List<String> patientIds = patientsTeamService.selectPatientIdInTeamId(List.of(reqDTO.getTeamId()));
            if (patientIds == null || patientIds.size() == 0) {
                return new ArrayList<>();
            } else {
                if (reqDTO.getIdList() != null && reqDTO.getIdList().size() != 0) {
                    reqDTO.setIdList(reqDTO.getIdList().stream().filter(patientIds::contains).collect(Collectors.toList()));
                } else {
                    reqDTO.setIdList(patientIds);
                }
            }
        }
        return patientsMapper.getPatientsByParam(reqDTO);
    }

    /**
     * Empty input returns an empty list without querying.
     */
    @Override
    public List<PatientsDO> listInWxUserId(List<String> patientWxUserIds, String hospId) {
        if (patientWxUserIds == null || patientWxUserIds.size() <= 0) {
            return new ArrayList<>();
        }
        return this.list(new QueryWrapper<PatientsDO>().lambda().eq(PatientsDO::getHospId, hospId)
                .in(PatientsDO::getWxUserId, patientWxUserIds));
    }

    /**
     * hospId is optional; when empty, only the id filter applies. The map is keyed by patient id.
     */
    @Override
    public Map<String, PatientsDO> mapInIdsAndHospId(List<String> patientIds, String hospId) {
        if (patientIds == null || patientIds.size() <= 0) {
            return new HashMap<>();
        }
        Map<String, PatientsDO> map = this.list(new LambdaQueryWrapper<PatientsDO>()
                        .eq(StringUtils.isNotEmpty(hospId),PatientsDO::getHospId, hospId)
                        .in(PatientsDO::getId, patientIds)).stream()
                .collect(Collectors.toMap(PatientsDO::getId, dto -> dto));
        return map;
    }

    /**
     * Evaluates the group's conditions against its team's patients, optionally narrowed by name,
     * and intersects them. Each condition reloads the patient list. Groups that are missing,
     * inactive or have no conditions return empty.
     */
    @Override
    public List<PatientsDO> listByGroupIdAndName(String groupId,String name) {

        if (groupId == null || groupId.isEmpty()) {
            return new ArrayList<>();
        }
        PatientsGroupDO patientGroupDO = patientsGroupMapper.selectById(groupId);
        if (patientGroupDO == null || "0".equals(patientGroupDO.getStatus())) {
            return new ArrayList<>();
        }
        List<TagListOptionDTO> options = getPatientListByGroupId(groupId);

        // calculateCondition with a request goes through getPatientsByParam, so the group's team
        // id ("-1" meaning all) scopes each load.
        List<List<PatientsDO>> patientLists = options.stream().map(dto ->
                calculateCondition(dto,PatientReqDTO.builder().teamId(patientGroupDO.getTeamId()).patientName(name).build())).collect(Collectors.toList());
        if (patientLists.size() == 0) return new ArrayList<>();
        Set<PatientsDO> intersectionSet = new HashSet<>(patientLists.get(0));
        for (int i = 1; i < patientLists.size(); i++) {
            intersectionSet.retainAll(new HashSet<>(patientLists.get(i)));
        }
        return intersectionSet.stream().collect(Collectors.toList());
    }

    /**
     * Builds the patient detail. It includes the linked WeChat users, their chats, and the active
     * archive tags split into base (JCBQ) and business lists. A scene can limit the tags to its
     * fileField list. Throws USER_NOT_EXISTS for an unknown id.
     */
    @Override
    public PatientRespDTO getPatientDetail(String patientId, String sceneId) {
        PatientsDO patientsDO = this.getById(patientId);
        if(patientsDO == null){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.USER_NOT_EXISTS);
        }
        PatientRespDTO patientRespDTO = BeanUtils.toBean(patientsDO, PatientRespDTO.class);

        // Associations are keyed by WeChat user id. Collectors.toMap throws IllegalStateException
        // if one WeChat user has two associations with this patient.
        Map<String, PatientsWxUsersAssociationDO> wxUserAssociationMap = wxUsersAssociationService
                .listByParam(PatientAssociationVO.builder().patientId(patientsDO.getId()).build())
                .stream().collect(Collectors.toMap(PatientsWxUsersAssociationDO::getWxUserId, pwuado -> pwuado));

        // The main association is the one for the patient row's own WeChat user. It supplies the
        // shown phone and relation.
        PatientsWxUsersAssociationDO mpwuado = wxUserAssociationMap.get(patientsDO.getWxUserId());
        Map<String, PatientsWxUsersDO> patientWxuserMap = patientsWxUsersService.mapInIdsAndHospId(wxUserAssociationMap.keySet().stream().toList(), null);
        PatientsWxUsersDO wxUserDO = patientWxuserMap.get(patientsDO.getWxUserId());
        if (wxUserDO != null) {
            patientRespDTO.setAvatar(wxUserDO.getAvatar());
        }

        // One entry per associated WeChat user: the name, avatar and last interaction come from
        // the WeChat user row, and the phone and relation from the association.
        patientRespDTO.setWxUserDTOS(wxUserAssociationMap.values().stream().map(item -> {
            PatientsWxUsersDO patientsWxUsersDO = patientWxuserMap.get(item.getWxUserId());
            PatientWxUserDTO patientWxUserDTO = new PatientWxUserDTO();
            patientWxUserDTO.setWxUserId(item.getWxUserId());
            patientWxUserDTO.setName(patientsWxUsersDO.getName());
            patientWxUserDTO.setLastContact(DateUtils.parseDateToStr(DateUtils.of(patientsWxUsersDO.getLastInteractionDate()), "yyyy-MM-dd HH:mm:ss"));
            patientWxUserDTO.setAvatar(patientsWxUsersDO.getAvatar());
            patientWxUserDTO.setPhone(item.getPhone());
            patientWxUserDTO.setWechatWxUserId(patientsWxUsersDO.getWxUserId());
            if (item.getRelation() != null) {
                patientWxUserDTO.setRelation(item.getRelation().getAnnotation());
            }
            return patientWxUserDTO;
        }).toList());

        // The chats are those any associated WeChat user belongs to, looked up by their
        // WeChat-side ids.
        List<String> chatMemberIds = patientWxuserMap.values().stream().map(PatientsWxUsersDO::getWxUserId).toList();

        List<String> chatIds = chatMemberService.queryChatMemberMapList(chatMemberIds).keySet().stream().toList();
        patientRespDTO.setChatLibDTOS(chatLibService.queryChatLibList(chatIds));

        List<String> fileField = new ArrayList<>();
        // The scene's fileField is a JSON list of TagLibDTO whose ids limit which archive tags are
        // loaded.
        if (StringUtil.isNotEmpty(sceneId)) {
            SceneDO sceneDO = sceneMapper.selectById(sceneId);
            if (sceneDO != null && StringUtil.isNotEmpty(sceneDO.getFileField())) {
                fileField = JSONObject.parseArray(sceneDO.getFileField(),TagLibDTO.class).stream().map(TagLibDTO::getId).collect(Collectors.toList());
            }
        }

        List<TagOperateStatsRecordDO> allTlrdos = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .isCloseTeamSelected(true).tagLibIdList(fileField).patientId(patientsDO.getId()).status(1).build());
        // When there is a main association, phone and relation records are kept only if they equal
        // the association's values, so entries for other contacts are hidden.
        if (mpwuado != null) {
            patientRespDTO.setPhone(mpwuado.getPhone());
            patientRespDTO.setRelation(mpwuado.getRelation());
            allTlrdos = allTlrdos.stream().filter(item -> {
                return (!item.getTagLibId().equals(phoneCode) && !item.getTagLibId().equals(wxRelationCode))
                        || (item.getTagLibId().equals(wxRelationCode) && mpwuado.getRelation() != null
                        && item.getTagLibRecordValue().equals(mpwuado.getRelation().getAnnotation()))
                        || (item.getTagLibId().equals(phoneCode) && item.getTagLibRecordValue().equals(mpwuado.getPhone()));
            }).toList();
        }
        Map<String, List<String>> tlrMap = allTlrdos.stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId,
                Collectors.mapping(TagOperateStatsRecordDO::getTagLibRecordId, Collectors.toList())));

        List<TagLibRecordDO> tlrdos = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder()
                .tagLibRecordIds(tlrMap.values().stream().flatMap(Collection::stream).toList()).build());
        List<TagLibRecordDTO> baseTagLibRecord = new ArrayList<>(); // 基础档案标签
        List<TagLibRecordDTO> bizTagLibRecord = new ArrayList<>(); // 业务档案标签
        List<String> parentCodes = tlrdos.stream().map(TagLibRecordDO::getParentCode).toList();
        Map<String, TagLibDO> tldoMap = tagLibService.mapInIds(parentCodes);
        // Only tags whose library status is "1" are shown. A JCBQ or unknown class goes to the
        // base list, and any other class to the business list.
        tlrdos.forEach(tlrdo -> {
            TagLibRecordDTO dto = BeanUtils.toBean(tlrdo, TagLibRecordDTO.class);
            if (tldoMap.containsKey(tlrdo.getParentCode())) {
                TagLibDO tldo = tldoMap.get(tlrdo.getParentCode());
                dto.setTagLibName(tldo.getName());
                dto.setClassCode(tldo.getClassCode().name());
                dto.setParentStatus(tldo.getStatus());
            }
            if (dto.getParentStatus() != null && dto.getParentStatus().equals("1")) {
                if (dto.getClassCode() != null && !dto.getClassCode().equals("JCBQ")) {
                    bizTagLibRecord.add(dto);
                } else {
                    baseTagLibRecord.add(dto);
                }
            }
        });

        // Only records that belong to this patient are returned. The record id is checked against
        // the patient's own record ids.
        if (tlrMap.get(patientRespDTO.getId()) != null) {
            List<String> recordIds = tlrMap.get(patientRespDTO.getId());

            patientRespDTO.setTagLibRecordDTOS(baseTagLibRecord.stream()
                    .filter(item -> recordIds.contains(item.getId()))
                    .map(item -> {
                        item.setValue(item.getValue());
                        // An id card under the ID_NUMBER tag also sets the derived sex and age.
                        // Phone, id-card and name values are flagged isEncrypt for the caller to
                        // mask.
                        if (VerificationUtil.isIdCard(item.getValue()) && item.getParentCode().equals(TagLibCodeEnum.getByType("ID_NUMBER").getCode())) {
                            // 根据身份证号计算性别和年龄
                            patientRespDTO.setSex(VerificationUtil.getGenderByIdCard(item.getValue()));
                            patientRespDTO.setAge(VerificationUtil.getAgeByIdCard(item.getValue()));
                        }
                        if (VerificationUtil.isPhone(item.getValue(), verificationPhoneStatus)
                                || VerificationUtil.isIdCard(item.getValue())) {
                            item.setIsEncrypt(true);
                        }
                        if (patientsDO.getName() != null && patientsDO.getName().equals(item.getValue())) {
                            item.setIsEncrypt(true);
                        }
                        return item;
                    }).collect(Collectors.toList()));
            patientRespDTO.setBizTagLibRecordDTOS(bizTagLibRecord.stream()
                    .filter(item -> recordIds.contains(item.getId()))
                    .toList());
        }

        return patientRespDTO;
    }


    /**
     * Returns every patient matched by queryPatientByKeyword with avatar and tag records attached,
     * newest update first with null times last. isNotQueryTag skips the enrichment. isBaseTag==1
     * keeps base (JCBQ) tags, otherwise non-base ones. isFileField==1 returns them as they are;
     * otherwise base-archive tags are dropped and the rest sorted by class.
     */
    @Override
    public List<PatientRespDTO> getPatientRespDTOList(PatientReqDTO reqDTO) {
        List<PatientsDO> patientsDOS = queryPatientByKeyword(reqDTO);
        if (patientsDOS == null || patientsDOS.isEmpty()) {
            return new ArrayList<>();
        }

        List<PatientRespDTO> patientRespDTOList = BeanUtils.toBean(patientsDOS, PatientRespDTO.class);
        // isNotQueryTag returns the plain copies in query order, without the final sort.
        if (reqDTO.getIsNotQueryTag() != null && reqDTO.getIsNotQueryTag()) {
            return patientRespDTOList;
        }
        Set<String> wxUserIds = new HashSet<>();
        Set<String> patientIds = new HashSet<>();
        patientRespDTOList.stream().forEach(item -> {
            if (item.getWxUserId() != null) {
                wxUserIds.add(item.getWxUserId());
            }
            if (item.getId() != null) {
                patientIds.add(item.getId());
            }
        });

        Map<String, PatientsWxUsersDO> wxUserMap = wxUsersService.mapInIdsAndHospId(wxUserIds.stream().toList(), null);

        // Active records only, grouped as patient id to tag-library record ids.
        Map<String, List<String>> tlrMap = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .status(1).isCloseTeamSelected(true).patientIdList(patientIds.stream().toList())
                        .build())
                .stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId,
                        Collectors.mapping(TagOperateStatsRecordDO::getTagLibRecordId, Collectors.toList())));

        List<TagLibRecordDO> tlrdos = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder()
                .tagLibRecordIds(tlrMap.values().stream().flatMap(Collection::stream).toList()).build());
        List<String> parentCodes = tlrdos.stream().map(TagLibRecordDO::getParentCode).toList();
        Map<String, TagLibDO> tldoMap = tagLibService.mapInIds(parentCodes);
        List<TagLibRecordDTO> listTlrs = tlrdos.stream().map(tlrdo -> {
            TagLibRecordDTO dto = BeanUtils.toBean(tlrdo, TagLibRecordDTO.class);
            if (tldoMap.containsKey(tlrdo.getParentCode())) {
                TagLibDO tldo = tldoMap.get(tlrdo.getParentCode());
                dto.setClassCode(tldo.getClassCode().name());
            }
            return dto;
        }).toList();

        // A record whose tag has no library row has a null class code and stays in both the base
        // and non-base selections.
        List<TagLibRecordDTO> tlrList;
        // 查询是否有基础档案
        if (reqDTO.getIsBaseTag() != null && reqDTO.getIsBaseTag() == 1) {
            tlrList = listTlrs.stream().filter(item -> {
                return item.getClassCode() == null||item.getClassCode().equals("JCBQ");
            }).toList();
        } else {
            tlrList = listTlrs.stream().filter(item -> {
                return item.getClassCode() == null||!item.getClassCode().equals("JCBQ");
            }).toList();
        }

        patientRespDTOList.forEach(dto -> {
            if (wxUserMap.containsKey(dto.getWxUserId())) {
                dto.setAvatar(wxUserMap.get(dto.getWxUserId()).getAvatar());
            }
            PatientsDO pdo = patientsDOS.stream().filter(item -> item.getId() == dto.getId()).findFirst().orElse(null);
            if (pdo != null&&tlrMap.get(dto.getId()) != null) {
                List<String> recordIds = tlrMap.get(dto.getId());
                List<TagLibRecordDTO> patientTlrList =  tlrList.stream()
                        .filter(item -> recordIds.contains(item.getId()))
                        .collect(Collectors.toList());
                // isFileField==1 returns the patient's tags unsorted, base-archive tags included.
                if (Objects.nonNull(reqDTO.getIsFileField()) && reqDTO.getIsFileField() == 1) {
                    dto.setTagLibRecordDTOS(patientTlrList);
                } else {
                    dto.setTagLibRecordDTOS(sortTagLibRecordDTOList(patientTlrList.stream().filter(item -> {
                        return !tldoMap.containsKey(item.getParentCode()) || !"1".equals(tldoMap.get(item.getParentCode()).getIsBaseArchive());
                    }).collect(Collectors.toList())));
                }

            }
        });

        // The reversed nullsFirst order puts patients without an update time last.
        return patientRespDTOList.stream()
                .sorted(Comparator.comparing(PatientRespDTO::getUpdateTime, Comparator.nullsFirst(Comparator.naturalOrder())).reversed())
                .toList();
    }

    /**
     * Paged form of getPatientRespDTOList. The filtered list is paged in memory first, and only
     * the page rows are enriched. The rows keep query order, and the total is the full filtered
     * count.
     */
    @Override
    public PageResult<PatientRespDTO> getPatientRespDTOPage(PatientReqDTO reqDTO) {
        List<PatientsDO> patientsDOS = queryPatientByKeyword(reqDTO);
        if (patientsDOS == null || patientsDOS.isEmpty()) {
            return PageResult.empty();
        }

        // Paging happens before tag loading, so tag queries cover only the page patients.
        PageResult<PatientsDO> page = PageUtils.startPage(patientsDOS, reqDTO.getPageNo(), reqDTO.getPageSize());

        List<PatientRespDTO> patientRespDTOPage = BeanUtils.toBean(page.getList(), PatientRespDTO.class);
        if (reqDTO.getIsNotQueryTag() != null && reqDTO.getIsNotQueryTag()) {
            return new PageResult<>(patientRespDTOPage, page.getTotal());
        }
        Set<String> wxUserIds = new HashSet<>();
        Set<String> patientIds = new HashSet<>();
        patientRespDTOPage.stream().forEach(item -> {
            if (item.getWxUserId() != null) {
                wxUserIds.add(item.getWxUserId());
            }
            if (item.getId() != null) {
                patientIds.add(item.getId());
            }
        });

        Map<String, PatientsWxUsersDO> wxUserMap = wxUsersService.mapInIdsAndHospId(wxUserIds.stream().toList(), null);
        Map<String, List<String>> tlrMap = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .status(1).isCloseTeamSelected(true).patientIdList(patientIds.stream().toList()).build())
                .stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId,
                        Collectors.mapping(TagOperateStatsRecordDO::getTagLibRecordId, Collectors.toList())));
        List<TagLibRecordDO> tlrdos = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder()
                .tagLibRecordIds(tlrMap.values().stream().flatMap(Collection::stream).toList()).build());
        List<String> parentCodes = tlrdos.stream().map(TagLibRecordDO::getParentCode).toList();
        Map<String, TagLibDO> tldoMap = tagLibService.mapInIds(parentCodes);
        List<TagLibRecordDTO> listTlrs = tlrdos.stream().map(tlrdo -> {
            TagLibRecordDTO dto = BeanUtils.toBean(tlrdo, TagLibRecordDTO.class);
            if (tldoMap.containsKey(tlrdo.getParentCode())) {
                TagLibDO tldo = tldoMap.get(tlrdo.getParentCode());
                dto.setClassCode(tldo.getClassCode().name());
            }
            return dto;
        }).toList();

        List<TagLibRecordDTO> tlrList;
        // 查询是否有基础档案
        if (reqDTO.getIsBaseTag() != null && reqDTO.getIsBaseTag() == 1) {
            tlrList = listTlrs.stream().filter(item -> {
                return item.getClassCode() == null||item.getClassCode().equals("JCBQ");
            }).toList();
        } else {
            tlrList = listTlrs.stream().filter(item -> {
                return item.getClassCode() == null||!item.getClassCode().equals("JCBQ");
            }).toList();
        }

        patientRespDTOPage.forEach(dto -> {
            if (wxUserMap.containsKey(dto.getWxUserId())) {
                dto.setAvatar(wxUserMap.get(dto.getWxUserId()).getAvatar());
            }
            PatientsDO pdo = patientsDOS.stream().filter(item -> item.getId() == dto.getId()).findFirst().orElse(null);

            if (pdo != null&&tlrMap.get(dto.getId()) != null) {
                List<String> recordIds = tlrMap.get(dto.getId());
                List<TagLibRecordDTO> patientTlrList =  tlrList.stream()
                        .filter(item -> recordIds.contains(item.getId()))
                        .collect(Collectors.toList());
                if (Objects.nonNull(reqDTO.getIsFileField()) && reqDTO.getIsFileField() == 1) {
                    dto.setTagLibRecordDTOS(patientTlrList);
                } else {
                    dto.setTagLibRecordDTOS(sortTagLibRecordDTOList(patientTlrList.stream().filter(item -> {
                        return !tldoMap.containsKey(item.getParentCode()) || !"1".equals(tldoMap.get(item.getParentCode()).getIsBaseArchive());
                    }).collect(Collectors.toList())));

                }

            }
        });

        return new PageResult<>(patientRespDTOPage, page.getTotal());
    }


    /**
     * Returns the login user's pending to-dos (status "0") whose event has a message-receiver row
     * for this patient and user.
     */
    @Override
    public List<ToDoListRespDTO> getToDoRecordList(String patientId) {
        UserLoginInfoRespDTO userAuth = userService.getLoginUserInfo();

        EventListReqDTO eventListReqDTO = new EventListReqDTO();
        eventListReqDTO.setHospId(userAuth.getHospId());
        eventListReqDTO.setUserId(userAuth.getId());
        eventListReqDTO.setStatus("0");
        // 获取待办列表
        List<ToDoListRespDTO> todoList = wxTodoRecordService.getTodoEventList(eventListReqDTO);
        // 查询待办事件
        return getPatientRecordList(patientId,todoList,userAuth);
    }

    /**
     * Same as getToDoRecordList but for finished events (status "1").
     */
    @Override
    public List<ToDoListRespDTO> getFinishedRecordList(String patientId) {
        UserLoginInfoRespDTO userAuth = userService.getLoginUserInfo();
        EventListReqDTO eventListReqDTO = new EventListReqDTO();
        eventListReqDTO.setHospId(userAuth.getHospId());
        eventListReqDTO.setUserId(userAuth.getId());
        eventListReqDTO.setStatus("1");
        List<ToDoListRespDTO> finishedList = wxTodoRecordService.getFinishedList(eventListReqDTO);
        return getPatientRecordList(patientId,finishedList,userAuth);
    }

    /**
     * A null hospId skips the hospital filter. An empty team id or "-1" returns every match;
     * otherwise only patients linked to that team are kept.
     */
    @Override
    public List<PatientsDO> listInWxUserIdByTeamId(List<String> patientWxUserIds,String teamId ,String hospId) {
        if (patientWxUserIds == null || patientWxUserIds.size() <= 0) {
            return new ArrayList<>();
        }
        // 查询全部
        List<PatientsDO> patientsDOList = this.list(new QueryWrapper<PatientsDO>().lambda().eq(hospId != null,PatientsDO::getHospId, hospId)
                .in(PatientsDO::getWxUserId, patientWxUserIds));
        if(teamId == null || teamId.isEmpty()||teamId.equals("-1")){
            return patientsDOList;
        }
        // 筛选团队下的患者
        List<PatientsTeamDO> patientsTeamDOList = patientsTeamService.listInPatientIdsAndTeamId(patientsDOList.stream()
                .map(PatientsDO::getId).toList(), teamId);
        List<String> patientsIds = patientsTeamDOList.stream().map(PatientsTeamDO::getPatientId).collect(Collectors.toList());
        return patientsDOList.stream().filter(pdo -> patientsIds.contains(pdo.getId())).collect(Collectors.toList());
    }

    /**
     * Evaluates a group's conditions against patients of the given WeChat users. A request team
     * other than "-1" takes precedence over the group's team. A team with no linked patients
     * returns empty.
     */
    @Override
    public List<PatientsDO> listByGroupIdAndWIdAndTId(String groupId, List<String> wxUserIds, String teamId) {

        if (groupId == null || groupId.isEmpty()) {
            return new ArrayList<>();
        }
        PatientsGroupDO patientsGroupDO = patientsGroupService.getById(groupId);
        if (patientsGroupDO == null || patientsGroupDO.getStatus().equals("0")) {
            return new ArrayList<>();
        }
        List<String> patientIds = new ArrayList<>();
        // When neither the request nor the group names a team, patientIds stays empty and is
        // passed on as it is.
        if (teamId == null || teamId.isEmpty()||teamId.equals("-1")) {
            if(  StringUtil.isNotEmpty(patientsGroupDO.getTeamId())&&!"-1".equals(patientsGroupDO.getTeamId())){
                patientIds.addAll(hospitalUserPatientsUserService.queryPatientsByHospitalUserAndTeamId(patientsGroupDO.getTeamId(),wxUserIds));
                if(patientIds.isEmpty()){
                    return new ArrayList<>();
                }
            }
        } else {
            patientIds.addAll(hospitalUserPatientsUserService.queryPatientsByHospitalUserAndTeamId(teamId,wxUserIds));
            if(patientIds.isEmpty()){
                return new ArrayList<>();
            }
        }

        List<TagListOptionDTO> options = getPatientListByGroupId(groupId);
        // Every option queries patients by the same id list. The results are intersected, and no
        // options yields empty.
        List<List<PatientsDO>> patientLists = options.stream().map(dto ->
                calculateConditionInWxUserIds(dto,"", null,  patientIds)).collect(Collectors.toList());
        if (patientLists.size() == 0) return new ArrayList<>();
        Set<PatientsDO> intersectionSet = new HashSet<>(patientLists.get(0));
        for (int i = 1; i < patientLists.size(); i++) {
            intersectionSet.retainAll(new HashSet<>(patientLists.get(i)));
        }

        return intersectionSet.stream().collect(Collectors.toList());
    }

    /**
     * Batch version of group membership: maps each active requested group id to the ids of the
     * patients meeting its conditions. Staff links, WeChat users and patient-team rows are loaded
     * once for all groups, then each group is filtered separately. Groups that are missing or have
     * status "0" are absent from the map.
     */
    @Override
    public Map<String, List<String>> listPatientIdsByGroupIdsBatch(List<String> groupIds, String teamId) {
        // 批量 根据指定groupIds 和 患者ID、微信ID、团队ID，筛选出 groupId和关联的患者ID列表
        if (groupIds == null || groupIds.isEmpty()) {
            return new HashMap<>();
        }
        List<PatientsGroupDO> patientsGroupDOList = patientsGroupService.listByIds(groupIds);
        if (patientsGroupDOList == null || patientsGroupDOList.isEmpty()) {
            return new HashMap<>();
        }
        // Status "0" marks an inactive group.
        List<PatientsGroupDO> validGroups = patientsGroupDOList.stream().filter(dto -> !"0".equals(dto.getStatus())).toList();
        if (validGroups.isEmpty()) {
            return new HashMap<>();
        }
        Set<String> allUserIds = new HashSet<>();
        Set<String> allTeamIds = new HashSet<>();
        Set<String> requiredTeamIds = new HashSet<>();
        // A group's staff are its comma-separated user ids. Only when it has none do its team's
        // members stand in. Every group with a real team is also recorded so its team can limit
        // its patients.
        for (PatientsGroupDO position : validGroups) {
            if (StringUtil.isNotEmpty(position.getTeamId()) && !position.getTeamId().equals("-1")) {
                requiredTeamIds.add(position.getTeamId());
            }
            String userId = position.getUserId();
            if (userId != null && !userId.isEmpty()) {
                allUserIds.addAll(Arrays.asList(userId.split(",")));
            } else if (position.getTeamId() != null && !position.getTeamId().isEmpty() && !position.getTeamId().equals("-1")) {
                allTeamIds.add(position.getTeamId());
            }
        }
        // Team members are loaded once for all teams that stand in for staff lists.
        Map<String, List<String>> teamToUserIdsMap = new HashMap<>();
        if (!allTeamIds.isEmpty()) {
            List<TeamMembersDO> membersList = teamMembersService.getMembersInTeamId(new ArrayList<>(allTeamIds));
            if (membersList != null) {
                for (TeamMembersDO member : membersList) {
                    teamToUserIdsMap.computeIfAbsent(member.getTeamId(), k -> new ArrayList<>()).add(member.getUserId());
                }
                teamToUserIdsMap.values().forEach(allUserIds::addAll);
            }
        }
        Map<String, List<String>> userIdToPatientsUserIdsMap;
        if (!allUserIds.isEmpty()) {
            // One batch query maps each staff user to the patient WeChat user ids linked to them.
            userIdToPatientsUserIdsMap = hospitalUserPatientsUserMapper.selectPatientsByHospitalUserBatch(new ArrayList<>(allUserIds));
        } else {
            userIdToPatientsUserIdsMap = new HashMap<>();
        }
        Map<String, Set<String>> positionToWxUserIdsMap = new HashMap<>();
        Set<String> allWxUserIds = new HashSet<>();
        // Builds each group's set of WeChat user ids. Groups ending up with none get no entry here
        // and an empty list in the result.
        for (PatientsGroupDO patientsGroupDO : validGroups) {
            Set<String> wxUserIds = new HashSet<>();
            String userId = patientsGroupDO.getUserId();
            if (userId != null && !userId.isEmpty()) {
                String[] userIds = userId.split(",");
                for (String uid : userIds) {
                    List<String> patientsList = userIdToPatientsUserIdsMap.get(uid);
                    if (patientsList != null) {
                        wxUserIds.addAll(patientsList);
                    }
                }
            } else {
                String teamIdStr = patientsGroupDO.getTeamId();
                if (teamIdStr != null && !teamIdStr.isEmpty() && !teamIdStr.equals("-1")) {
                    List<String> usersInTeam = teamToUserIdsMap.get(teamIdStr);
                    if (usersInTeam != null) {
                        for (String uid : usersInTeam) {
                            List<String> patientsList = userIdToPatientsUserIdsMap.get(uid);
                            if (patientsList != null) {
                                wxUserIds.addAll(patientsList);
                            }
                        }
                    }
                }
            }
            if (!wxUserIds.isEmpty()) {
                positionToWxUserIdsMap.put(patientsGroupDO.getId(), wxUserIds);
                allWxUserIds.addAll(wxUserIds);
            }
        }
        // WeChat users are turned into patients through associations, plus non-archived patients
        // that they own.
        Map<String, List<String>> wxUserIdToPatientsIdsMap = new HashMap<>();
        Set<String> allPatientIds = new HashSet<>();
        if (!allWxUserIds.isEmpty()) {
            List<PatientsWxUsersAssociationDO> associations = wxUsersAssociationService.list(new LambdaQueryWrapper<PatientsWxUsersAssociationDO>()
                    .in(PatientsWxUsersAssociationDO::getWxUserId, allWxUserIds));
            if (associations != null) {
                for (PatientsWxUsersAssociationDO association : associations) {
                    if (association.getWxUserId() != null && association.getPatientId() != null) {
                        wxUserIdToPatientsIdsMap.computeIfAbsent(association.getWxUserId(), k -> new ArrayList<>()).add(association.getPatientId());
                        allPatientIds.add(association.getPatientId());
                    }
                }
            }
            List<PatientsDO> patients = patientsMapper.getPatientsByParam(PatientReqDTO.builder()
                    .wxUserIdList(new ArrayList<>(allWxUserIds))
                    .isArchive(false)
                    .build());
            if (patients != null) {
                for (PatientsDO patient : patients) {
                    if (patient.getWxUserId() != null && patient.getId() != null) {
                        wxUserIdToPatientsIdsMap.computeIfAbsent(patient.getWxUserId(), k -> new ArrayList<>()).add(patient.getId());
                        allPatientIds.add(patient.getId());
                    }
                }
            }
        }
        // A request team other than "-1" limits the candidate patients to those in that team.
        if (teamId != null && !teamId.isEmpty() && !teamId.equals("-1")) {
            if (!allPatientIds.isEmpty()) {
                List<PatientsTeamDO> teamPatients = patientsTeamService.list(new LambdaQueryWrapper<PatientsTeamDO>()
                        .eq(PatientsTeamDO::getTeamId, teamId));
                Set<String> teamPatientIds = teamPatients.stream()
                        .map(PatientsTeamDO::getPatientId)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet());
                allPatientIds.retainAll(teamPatientIds);
            }
        }
        // Patient-team rows are loaded once for every group team.
        Map<String, Set<String>> teamToPatientIdsMap = new HashMap<>();
        if (!requiredTeamIds.isEmpty()) {
            List<PatientsTeamDO> patientsTeams = patientsTeamService.list(new LambdaQueryWrapper<PatientsTeamDO>()
                    .select(PatientsTeamDO::getPatientId, PatientsTeamDO::getTeamId)
                    .in(PatientsTeamDO::getTeamId, requiredTeamIds));
            if (patientsTeams != null) {
                for (PatientsTeamDO pt : patientsTeams) {
                    teamToPatientIdsMap.computeIfAbsent(pt.getTeamId(), k -> new HashSet<>()).add(pt.getPatientId());
                }
            }
        }
        Map<String, List<String>> result = new HashMap<>();
        for (PatientsGroupDO patientsGroupDO : validGroups) {
            Set<String> wxUserIds = positionToWxUserIdsMap.get(patientsGroupDO.getId());
            if (wxUserIds == null || wxUserIds.isEmpty()) {
                result.put(patientsGroupDO.getId(), new ArrayList<>());
                continue;
            }
            Set<String> allPatientIdsForPosition = new HashSet<>();
            for (String wxUserId : wxUserIds) {
                List<String> patientIdsForWxUser = wxUserIdToPatientsIdsMap.get(wxUserId);
                if (patientIdsForWxUser != null) {
                    allPatientIdsForPosition.addAll(patientIdsForWxUser);
                }
            }
            // A group's patients must be candidates and, when the group has a team, members of
            // that team. A team with no patient rows leaves the group empty.
            allPatientIdsForPosition.retainAll(allPatientIds);
            if (StringUtil.isNotEmpty(patientsGroupDO.getTeamId()) && !patientsGroupDO.getTeamId().equals("-1")) {
                Set<String> teamPatientIds = teamToPatientIdsMap.get(patientsGroupDO.getTeamId());
                if (teamPatientIds != null) {
                    allPatientIdsForPosition.retainAll(teamPatientIds);
                } else {
                    allPatientIdsForPosition.clear();
                }
            }
            // A group with no conditions or no candidates maps to an empty list. Otherwise each
            // condition queries its candidates and the results are intersected.
            List<TagListOptionDTO> options = getPatientListByGroupId(patientsGroupDO.getId());
            if (options.isEmpty() || allPatientIdsForPosition.isEmpty()) {
                result.put(patientsGroupDO.getId(), new ArrayList<>());
                continue;
            }
            List<List<PatientsDO>> patientLists = options.stream().map(dto -> calculateConditionInWxUserIds(dto, "", null, new ArrayList<>(allPatientIdsForPosition))).collect(Collectors.toList());
            if (patientLists.isEmpty()) {
                result.put(patientsGroupDO.getId(), new ArrayList<>());
            } else {
                Set<PatientsDO> intersectionSet = new HashSet<>(patientLists.get(0));
                for (int i = 1; i < patientLists.size(); i++) {
                    intersectionSet.retainAll(new HashSet<>(patientLists.get(i)));
                }
                result.put(patientsGroupDO.getId(), intersectionSet.stream().map(PatientsDO::getId).toList());
            }
        }
        return result;
    }

    /**
     * Returns the patient's active tags except those the tag library marks as base archive.
     */
    @Override
    public List<TagLibRecordDTO> getPatientTagList(String patientId) {
        List<String> tagIds = tagLibService.getBaseArchiveTag().stream().map(TagLibDO::getCode).toList();
        return createPatientTagList(tagIds,patientId);
    }

    /**
     * 创建患者标签列表
     *
     * @param ids       忽略的标签ID
     * @param patientId 患者ID
     * @return 标签
     */
    public List<TagLibRecordDTO> createPatientTagList(List<String> ids,String patientId) {
        // Active records in closing-team-selected scope. A patient with none gets an empty list.
        List<TagOperateStatsRecordDO> tlrList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .patientId(patientId).status(1).isCloseTeamSelected(true).build());
        if (tlrList == null || tlrList.size() == 0) {
            return List.of();
        }
        Map<String, TagLibRecordDO> tlrdoMap = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder()
                        .tagLibRecordIds(tlrList.stream().map(TagOperateStatsRecordDO::getTagLibRecordId).toList()).build())
                .stream().collect(Collectors.toMap(TagLibRecordDO::getId,tlrdo->tlrdo));
        if(tlrdoMap == null || tlrdoMap.size() == 0){
            return List.of();
        }
        // Records whose library record no longer exists are skipped. The value and type come from
        // the library record, the rest from the stats record.
        List<TagLibRecordDTO> patientTags = tlrList.stream().filter(item -> !ids.contains(item.getTagLibId())&&tlrdoMap.keySet().contains(item.getTagLibRecordId())).map(item -> {
            TagLibRecordDO tldo = tlrdoMap.get(item.getTagLibRecordId());
            TagLibRecordDTO dto = new TagLibRecordDTO();
            dto.setId(item.getTagLibRecordId());
            dto.setType(tldo.getType());
            dto.setAttr(item.getTagLibAttr());
            dto.setParentCode(item.getTagLibId());
            dto.setValue(tldo.getValue());
            dto.setClassCode(item.getTagLibClassCode());
            return dto;
        }).collect(Collectors.toList());
        return patientTags;
    }

    /**
     * 更新并删除临时患者信息
     *
     * @param patientsVO 临时患者信息VO对象
     *                   <p>
     *                   根据微信用户+团队 移除无档患者档案，非全部删除时保留第一个
     * @return 第一个无档患者ID
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String updateAndRemoveTemporaryPatients(TemporaryPatientsVO patientsVO) {
        if (patientsVO.getPatientWxUserId() == null || patientsVO.getPatientWxUserId().isEmpty()) {
            return null;
        }
        // A missing team is taken from the scene. Without either the method returns null and
        // removes nothing.
        if (patientsVO.getTeamId() == null || patientsVO.getTeamId().isEmpty()) {
            if (patientsVO.getSceneId() != null && !patientsVO.getSceneId().isEmpty()) {
                SceneDO sceneDO = sceneMapper.selectById(patientsVO.getSceneId());
                if (sceneDO != null) {
                    patientsVO.setTeamId(sceneDO.getTeamId());
                }
            }
        }
        if (Objects.isNull(patientsVO.getTeamId())) {
            return null;
        }
        // 移除无档患者在这个团队的数据
        LambdaQueryWrapper<PatientsDO> lqw = new QueryWrapper<PatientsDO>().lambda()
                .eq(PatientsDO::getArchiveType, "NO_ARCHIVED")
                .eq(PatientsDO::getWxUserId, patientsVO.getPatientWxUserId());
        // Only NO_ARCHIVED patients owned by this WeChat user are candidates. They are then
        // limited to those linked to the team.
        List<String> patientIds = this.list(lqw).stream().map(PatientsDO::getId).toList();
        if (patientIds == null || patientIds.size() == 0) {
            return null;
        }
        List<String> removePatientIds = patientsTeamService.listInPatientIdsAndTeamId(patientIds, patientsVO.getTeamId())
                .stream().map(PatientsTeamDO::getPatientId).toList();
        if (removePatientIds == null || removePatientIds.size() == 0) {
            return null;
        }
        // 保留的患者ID
        String patientId = removePatientIds.get(0);

        // Team links and tag records go for every matched placeholder, including the one whose id
        // is returned.
        patientsTeamService.removeInPatientIdsAndTeamId(removePatientIds, patientsVO.getTeamId());
        tagOperateStatsRecordService.removeInPatientIds(removePatientIds);

        List<String> newPatientIds = new ArrayList<>(removePatientIds);
        // For example, with matches [p1,p2,p3] and isAllDelete false, rows p2 and p3 are deleted
        // and p1 returned. With isAllDelete true, rows p1 to p3 are deleted and p1 still returned.
        if (!patientsVO.isAllDelete()) {
            newPatientIds.remove(0);
        }
        if (newPatientIds != null && newPatientIds.size() > 0) {
            // in() adds to the NO_ARCHIVED and WeChat-user conditions already on lqw, so only
            // those placeholder rows are deleted.
            this.remove(lqw.in(PatientsDO::getId, newPatientIds));
            // Questionnaire rows of the returned id are kept in both modes, so a new archive
            // reusing it keeps them.
            newPatientIds.remove(patientId);
            quesPatientService.removeBatchByPatientId(newPatientIds);
        }

        return patientId;
    }

    /**
     * Lists every base-class (JCBQ or empty class) stats record of the patient, with no status
     * filter. The name comes from the tag library and the value from the stats record.
     */
    @Override
    public List<TagLibRecordDTO> getPatientArchivesTagList(String patientId) {
        List<TagLibRecordDTO> dtoList = new ArrayList<>();
        List<TagOperateStatsRecordDO> tosrdos = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .patientId(patientId).build())
                .stream().filter(tosrdo->"JCBQ".equals(tosrdo.getTagLibClassCode())||StringUtils.isEmpty(tosrdo.getTagLibClassCode())).collect(Collectors.toList());
        List<String> tldoIds = tosrdos.stream().map(TagOperateStatsRecordDO::getTagLibId).collect(Collectors.toList());
        Map<String, TagLibDO> tldoMap = tagLibService.mapInIds(tldoIds);
         dtoList =tosrdos.stream().map(tosrdo->{
            TagLibRecordDTO dto = new TagLibRecordDTO();
            dto.setId(tosrdo.getTagLibRecordId());
            dto.setTagLibName(tldoMap.get(tosrdo.getTagLibId()).getName());
            dto.setType(tosrdo.getTagLibType());
            dto.setAttr(tosrdo.getTagLibAttr());
            dto.setParentCode(tosrdo.getTagLibId());
            dto.setValue(tosrdo.getTagLibRecordValue());
            dto.setClassCode(tosrdo.getTagLibClassCode());
            return dto;
        }).collect(Collectors.toList());
        return dtoList;
    }

    /**
     * Takes the first stats record whose value equals idno, whatever its tag. It returns that
     * patient's id only if the patient's name equals name exactly; otherwise null.
     */
    @Override
    public String validatedPatient(String idno, String name) {
        List<TagOperateStatsRecordDO> patientStats = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(
                TagOperateStatsRecordReqDTO.builder().tagLibRecordValue(idno).build());
        if (patientStats.size() == 0) {
            return null;
        }
        String patientId = patientStats.get(0).getPatientId();
        List<PatientsDO> patients = getPatientsByParam(PatientReqDTO.builder().patientId(patientId).build());
        if (patients.size() > 0 && name.equals(patients.get(0).getName())) {
            return patientId;
        }
        return null;
    }

    /**
     * Returns the base-archive tags. RADIO and CHECKBOX tags carry their option records, selected
     * with "1" by selectMapByCodes.
     */
    @Override
    public List<TagLibDTO> getBaseArchiveTag() {
        List<TagLibDO> tldoList = tagLibService.getBaseArchiveTag();
        if (tldoList == null || tldoList.size() == 0) {
            return List.of();
        }
        // Only choice tags have option records to attach.
        List<String> tldoIds = tldoList.stream().filter(item -> "RADIO".equals(item.getType()) || "CHECKBOX".equals(item.getType())).map(TagLibDO::getCode).toList();
        Map<String, List<TagLibRecordDO>> childMap = tagLibRecordMapper.selectMapByCodes(tldoIds, "1");
        return tldoList.stream().map(item -> {
            TagLibDTO tldo = BeanUtils.toBean(item, TagLibDTO.class);
            tldo.setId(item.getCode());
            if (childMap.containsKey(item.getCode())) {
                tldo.setTagLibRecordList(BeanUtils.toBean(childMap.get(item.getCode()),TagLibRecordDTO.class));
            }
            return tldo;
        }).toList();
    }

    /**
     * Returns active JCBQ tags for the patient's archive form. TEAM tags appear only when a stats
     * record in one of the patient's teams uses them. Tags are sorted SYSTEM, then HOSPITAL, then
     * others, then by creation time.
     */
    @Override
    public List<TagLibDTO> getPatientDetailArchiveTag(String patientId) {
        // A null team id asks for every team link of this patient.
        List<String> teamIds = patientsTeamService.listInPatientIdsAndTeamId(List.of(patientId), null)
                .stream().map(PatientsTeamDO::getTeamId).toList();
        TagOptionVO tag = new TagOptionVO();
        tag.setClassCode(TagClassEnum.JCBQ.name());
        tag.setStatus("1");
        List<TagLibDO> tldoList = tagLibMapper.getListByParams(tag);
        List<String> tldoIds;
        if (teamIds != null && teamIds.size() > 0) {
            tldoIds = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                    .teamIdList(teamIds)
                    .tagLibClassCode(TagClassEnum.JCBQ.name())
                    .build()).stream().map(TagOperateStatsRecordDO::getTagLibId).toList();
        } else {
            tldoIds = new ArrayList<>();
        }

        // For example, a HOSPITAL tag created earlier still sorts after any SYSTEM tag.
        Comparator<TagLibDO> comparator = Comparator
                .comparing(TagLibDO::getAttr, Comparator.comparingInt(ma -> {
                    if (TagAttrEnum.SYSTEM == ma) return 1;
                    else if (TagAttrEnum.HOSPITAL == ma) return 2;
                    else return 3;
                }))
                .thenComparing(BaseNoLogicDO::getCreateTime, Comparator.naturalOrder());
        List<TagLibDO> tldos = tldoList.stream()
                .filter(item -> item.getAttr() != TagAttrEnum.TEAM || tldoIds.contains(item.getCode()))
                .sorted(comparator)
                .toList();
        List<String> tldoCodes = tldos.stream().filter(item -> "RADIO".equals(item.getType()) || "CHECKBOX".equals(item.getType())).map(TagLibDO::getCode).toList();
        Map<String, List<TagLibRecordDO>> childMap = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder().tagLibIds(tldoCodes).build())
                .stream().collect(Collectors.groupingBy(TagLibRecordDO::getParentCode));
        return tldos.stream().map(item -> {
            TagLibDTO tldo = BeanUtils.toBean(item, TagLibDTO.class);
            tldo.setId(item.getCode());
            if (childMap.containsKey(item.getCode())) {
                tldo.setTagLibRecordList(BeanUtils.toBean(childMap.get(item.getCode()), TagLibRecordDTO.class));
            }
            return tldo;
        }).toList();
    }

    /**
     * Merges diagnoses, registrations without a diagnosis and prescriptions into one disease list,
     * newest first.
     */
    @Override
    public List<PatientDiseaseRespDTO> getPatientDiseaseList(String patientId) {

        List<PatientRegistRecordDO> registRecordList =  patientRegistRecordMapper.queryRegistRecordListByPatientId(patientId);
        Map<String,PatientRegistRecordDO> registRecordMap = new HashMap<>();
        // 按门诊索引号取最近的挂号记录
        for(PatientRegistRecordDO pdo:registRecordList){
            // Keeps the latest visit per outpatient index number. For example, two registrations
            // for index A keep the later visit date.
            if (registRecordMap.containsKey(pdo.getOuthospIndexNo())){
                if(registRecordMap.get(pdo.getOuthospIndexNo()).getVisitDate().compareTo(pdo.getVisitDate())<0){
                    registRecordMap.put(pdo.getOuthospIndexNo(),pdo);
                }
            }else{
                registRecordMap.put(pdo.getOuthospIndexNo(),pdo);
            }
        }
        // A diagnosis takes its department from the registration with the same index and consumes
        // it. So registrations r1 (A) and r2 (B) with a diagnosis on A give the diagnosis entry
        // plus one 门诊挂号 entry for B.
        List<PatientDiagnosisRecordDO> diseaseRecordList = patientDiagnosisRecordMapper.queryDiagnosisRecordListByPatientId(patientId);
        List<PatientPrescriptionRecordDO> prescriptionRecordList = patientPrescriptionRecordMapper.queryPrescriptionRecordListByPatientId(patientId);
        List<PatientDiseaseRespDTO> listRes = new ArrayList<>();
        for(PatientDiagnosisRecordDO pdr:diseaseRecordList){
            PatientDiseaseRespDTO prespdto = new PatientDiseaseRespDTO();
            prespdto.setDeptName("");
            prespdto.setDiseaseClassCode(pdr.getDiagnosisClassCode());
            prespdto.setDiseaseClassName(pdr.getDiagnosisClassName());
            prespdto.setDiseaseDate(pdr.getDiagDate());
            prespdto.setDiseaseValue(pdr.getDiagName());
            prespdto.setDrName(pdr.getOperStaffName());
            prespdto.setDrCode(pdr.getOperStaffCode());
            if(registRecordMap.containsKey(pdr.getOuthospIndexNo())){
                PatientRegistRecordDO prdo = registRecordMap.get(pdr.getOuthospIndexNo());
                if(prdo!=null){
                    prespdto.setDeptName(prdo.getRegistDeptName());
                }
                registRecordMap.remove(pdr.getOuthospIndexNo());// 有关联诊断记录的挂号单会被移除
            }
            listRes.add(prespdto);
        }
        // 仅挂号生成的诊断
        if(registRecordMap.size()>0){
            // The leftover registrations are listed with the visit's doctor.
            for (PatientRegistRecordDO pdr:registRecordMap.values()){
                PatientDiseaseRespDTO prespdto = new PatientDiseaseRespDTO();
                prespdto.setDeptName(pdr.getRegistDeptName());
                prespdto.setDiseaseClassCode(pdr.getVisitEndDrCode());
                prespdto.setDiseaseClassName("门诊挂号");
                prespdto.setDiseaseDate(pdr.getVisitDate());
                prespdto.setDiseaseValue("");
                prespdto.setDrName(pdr.getVisitEndDrName());
                prespdto.setDrCode(pdr.getVisitEndDrCode());
                listRes.add(prespdto);
            }
        }
        // 仅处方生成的诊断
        for(PatientPrescriptionRecordDO pprdo:prescriptionRecordList){
            PatientDiseaseRespDTO prespdto = new PatientDiseaseRespDTO();
            prespdto.setDeptName("");
            prespdto.setDiseaseClassCode(pprdo.getFeeMitemCode());
            prespdto.setDiseaseClassName(pprdo.getFeeMitemName());
            prespdto.setDiseaseDate(pprdo.getFeeDate());
            prespdto.setDiseaseValue(pprdo.getItemName());
            prespdto.setDrName("");
            prespdto.setDrCode("");
            listRes.add(prespdto);
        }
        // Sorted by disease date descending.
        return listRes.stream().sorted(Comparator.comparing(PatientDiseaseRespDTO::getDiseaseDate).reversed()).collect(Collectors.toList());
    }

    /**
     * 创建患者标签列表展示全部标签
     * @param patientId 患者ID
     * @return 标签
     */
    @Override
    public List<TagLibRecordDTO> getPatientTagListAll(String patientId) {
        // An empty ignore list means all active tags are returned.
        return createPatientTagList(new ArrayList<>(),patientId);
    }

    /**
     * Creates a NO_ARCHIVED placeholder patient for each hospital WeChat user that has no patient
     * row yet, in one transaction. The name is "未建档" plus the current yyyyMMdd date plus a counter
     * starting at 1, so the third user gets suffix 3.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean syncCreatePatientByWxUser(String hospId) {
        List<String> patientWxUserIds = this.list(new LambdaQueryWrapper<PatientsDO>()
                .select(PatientsDO::getWxUserId).eq(PatientsDO::getHospId, hospId)).stream()
                .map(PatientsDO::getWxUserId).toList();
        List<PatientsWxUsersDO> wxUsersDOList = wxUsersService.notInIdByHospId(patientWxUserIds, hospId);
        // This fixed tag-library id is the one syncPatientById uses for 患者姓名. When its row exists,
        // each placeholder also gets a name record and a stats record.
        TagLibDO tldo = tagLibMapper.selectById("40c1354e61fd45768744f9cdd5b0e3c8");

        // tag_lib_record
        List<TagLibRecordDO> tagLibRecords = new ArrayList<>();
        // patient_Stats_record
        List<TagOperateStatsRecordDO> patientStatsRecords = new ArrayList<>();
        // 档案信息
        List<PatientsDO> patientsDOS = new ArrayList<>();
        int i = 1;
        for (PatientsWxUsersDO pwudo : wxUsersDOList) {
            PatientsDO pdo = new PatientsDO();
            pdo.setWxUserId(pwudo.getId());
            pdo.setName("未建档"+ DateUtils.dateTimeNow("yyyyMMdd") + i);
            pdo.setHospId(hospId);
            pdo.setArchiveType("NO_ARCHIVED");
            pdo.setId(IdUtil.fastSimpleUUID());
            patientsDOS.add(pdo);

            if(tldo != null) {
                TagLibRecordDO tlrdo=new TagLibRecordDO();
                tlrdo.setId(IdUtil.fastSimpleUUID());
                tlrdo.setParentCode(tldo.getCode());
                tlrdo.setValue(pdo.getName());
                tlrdo.setType(tldo.getType());
                tagLibRecords.add(tlrdo);

                TagOperateStatsRecordDO tosrdo = new TagOperateStatsRecordDO();
                tosrdo.setTagLibId(tldo.getCode());
                tosrdo.setTagLibAttr(tldo.getAttr().name());
                tosrdo.setTagLibClassCode(tldo.getClassCode().name());
                tosrdo.setTagLibType(tldo.getType());
                tosrdo.setTagLibRecordId(tlrdo.getId());
                tosrdo.setTagLibRecordValue(tlrdo.getValue());
                tosrdo.setPatientId(pdo.getId());
                patientStatsRecords.add(tosrdo);
            }
            i++;
        }
        // Returns true without writing when every WeChat user already has a patient.
        if(patientsDOS.size() == 0) return true;
        if (tagLibRecords.size() > 0) tagLibRecordService.saveBatch(tagLibRecords);
        if (patientStatsRecords.size() > 0) tagOperateStatsRecordService.saveBatch(patientStatsRecords);
        return this.saveBatch(patientsDOS);
    }

    /**
     * Deletes a patient together with their TEXT library records, all stats records and all team
     * links, in one transaction. Only sys_admin and team_manager may do this; other roles and a
     * missing login get false. An empty id returns null.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deletePatientById(String patientId) {
        UserLoginInfoRespDTO userAuth = userService.getLoginUserInfo();
        if (Objects.isNull(userAuth)) return false;
        if (!userAuth.getRole().equals("sys_admin")
                && !userAuth.getRole().equals("team_manager")) {
            return false;
        }
        if (StringUtil.isNotEmpty(patientId)) {
            // Only TEXT library records are removed. Records of other types are left in place.
            List<String> deleteTagRecordIds = tagOperateStatsRecordService.getTagOperateStatsRecordList(
                    TagOperateStatsRecordReqDTO.builder().patientId(patientId)
                            .build()).stream().filter(item -> "TEXT".equals(item.getTagLibType()))
                    .map(TagOperateStatsRecordDO::getTagLibRecordId).toList();
            if (deleteTagRecordIds.size() > 0) tagLibRecordService.removeByIds(deleteTagRecordIds);
            tagOperateStatsRecordService.removeInPatientIds(Arrays.asList(patientId));
            patientsTeamService.removeInPatientIdsAndTeamId(Arrays.asList(patientId),null);
            return this.removeById(patientId);

        } else {
            return null;
        }
    }

    /**
     * Posts the student's body data as signed JSON to /api/user/addUser. With a scene id, the
     * scene's team name is added. On code 0 with data, the response's thirdId and healthStatus
     * fill the result; otherwise the result is empty.
     */
    @Override
    public PatientWeightRespDTO saveWeightUser(PatientWeightReqDTO patientWeightReqDTO) throws IOException {
        String url = "/api/user/addUser";
        Map<String, Object> params = new HashMap<>();
        if(StringUtils.isNotEmpty(patientWeightReqDTO.getSceneId())){
            SceneDO sceneDO = sceneMapper.selectById(patientWeightReqDTO.getSceneId());
            var tmDO = teamService.getTeamById(sceneDO.getTeamId());
            params.put("teamName",tmDO.getName());
        }
        params.put("thirdId", patientWeightReqDTO.getThirdId());
        params.put("schoolName", patientWeightReqDTO.getSchoolName());
        params.put("grade", patientWeightReqDTO.getGrade());
        params.put("studentName", patientWeightReqDTO.getStudentName());
        params.put("birthday", patientWeightReqDTO.getBirthday());
        params.put("gender", patientWeightReqDTO.getGender());
        params.put("heightCm", patientWeightReqDTO.getHeightCm());
        params.put("weightKg", patientWeightReqDTO.getWeightKg());
        params.put("waistCm", patientWeightReqDTO.getWaistCm());
        PatientWeightRespDTO result = new PatientWeightRespDTO();
        // doSignPost may throw IOException, which the method declares and passes on.
        String resMessage = HttpUtil.doSignPost(url, JSON.toJSONString(params), null);
        CommonResult cResult = JSON.parseObject(resMessage, CommonResult.class);
        if (cResult.getCode().equals(0) && cResult.getData() != null) {
            result.setPatientId( (String) ((Map<String, Object>) cResult.getData()).get("thirdId"));
            result.setHealthStatus((String) ((Map<String, Object>) cResult.getData()).get("healthStatus"));
        }
        return result;
    }

    /**
     * Posts thirdId and healthStatus to /api/user/updateUser. It returns a fixed message on code 0
     * with data, otherwise an empty string.
     */
    @Override
    public String updateWeightUser(PatientWeightReqDTO patientWeightRespDTO) throws IOException {
        String url = "/api/user/updateUser";
        Map<String, Object> params = new HashMap<>();
        params.put("thirdId", patientWeightRespDTO.getThirdId());
        params.put("healthStatus", patientWeightRespDTO.getHealthStatus());
        String resMessage = HttpUtil.doSignPost(url, JSON.toJSONString(params), null);
        CommonResult cResult = JSON.parseObject(resMessage, CommonResult.class);
        String res = "";
        if (cResult.getCode().equals(0) && cResult.getData() != null) {
            res = "减重标签，同步同步！";
        }
        return res;
    }

    /**
     * Evaluates a group's conditions against patients matching the request. A team other than "-1"
     * first limits idList to that team's patients.
     */
    @Override
    public List<PatientsDO> getListByGroupIdAndOther(String groupId, PatientReqDTO patientReqDTO) {

        if (groupId == null || groupId.isEmpty()) {
            return new ArrayList<>();
        }
        if(StringUtil.isNotEmpty(patientReqDTO.getTeamId())&&!patientReqDTO.getTeamId().equals("-1")){
            List<String> groupPatientIds = patientsTeamService.listInTeamId(List.of(patientReqDTO.getTeamId())).stream().map(PatientsTeamDO::getPatientId).toList();
            if(groupPatientIds.size()==0){
                return new ArrayList<>();
            }
            patientReqDTO.setIdList(groupPatientIds);
        }
        List<TagListOptionDTO> options = getPatientListByGroupId(groupId);

        // Each option reloads patients through getPatientsByParam with the shared request, then
        // the results are intersected.
        List<List<PatientsDO>> patientLists = options.stream().map(dto ->
                calculateCondition(dto,patientReqDTO)).collect(Collectors.toList());
        if (patientLists.size() == 0) return new ArrayList<>();
        Set<PatientsDO> intersectionSet = new HashSet<>(patientLists.get(0));
        for (int i = 1; i < patientLists.size(); i++) {
            intersectionSet.retainAll(new HashSet<>(patientLists.get(i)));
        }
        return intersectionSet.stream().collect(Collectors.toList());
    }

    @Override
    public String syncPatientById(String patientId,String sceneId, String teamId) {
        String id = null;
        //根据id查询患者信息
        List<PatientUnionIdRespDTO> patientUnionIdRespDTOS = patientInHospitalInfoApi.getPatientById(patientId).getData();
        // No matching HIS patient returns null without writing anything.
        if(patientUnionIdRespDTOS.isEmpty()){
            return null;
        }
        PatientUnionIdRespDTO patientUnion = patientUnionIdRespDTOS.get(0);

        try {
            //封装TagDTO
            TagDTO build = TagDTO.builder().patientId(null).sceneId(sceneId).sourceType(TagSourceTypeEnum.PATIENT.name()).closeTeamSelected(true).build();
            // Reads every declared field of the HIS patient by reflection and skips null ones.
            // Fields named name, phone, birthday, idCard, gender and relationship become tag DTOs
            // with fixed tag-library ids. The ids used for idCard and phone equal idCardCode and
            // phoneCode, and the one for relationship equals wxRelationCode.
            Class<?> clazz = patientUnion.getClass();
            Field[] fields = clazz.getDeclaredFields();
            List<TagLibDTO> tagList = new ArrayList<>();
            for (Field field : fields){
                field.setAccessible(true);
                String name = field.getName();
                Object value = field.get(patientUnion);
                if(value==null){
                    continue;
                }
                TagLibDTO build2 = null;
                //根据姓名封装TagLibDTO
                if(name.equals("name")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("TEXT");
                    build1.setValue(value.toString());
                    //姓名
                    build2 = TagLibDTO.builder().id("40c1354e61fd45768744f9cdd5b0e3c8").name("患者姓名").type("TEXT").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }
                //根据phone封装TagLibDTO
                if(name.equals("phone")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("TEXT");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("277a6c57741346728b9d1b9cbc3b9494").name("手机号").type("TEXT").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }
                //根据birthday封装TagLibDTO
                if(name.equals("birthday")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("DATE_TIME");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("32c3ffd7f051420d8f173fd393632cb7").name("出生日期").type("TEXT").attr("HOSPITAL").classCode("JCBQ").isBaseArchive("0").tagLibRecordList(List.of(build1)).build();
                }
                //根据idCard封装TagLibDTO
                if(name.equals("idCard")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("DATE_TIME");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("7d350a98ff514997ad6c4c5f2f125af8").name("身份证号").type("TEXT").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }
                //根据gender封装TagLibDTO
                if(name.equals("gender")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("TEXT");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("1db61c351f2a4c6e9fc45ab629663b64").name("性别").type("TEXT").attr("HOSPITAL").classCode("JCBQ").isBaseArchive("0").tagLibRecordList(List.of(build1)).build();
                }
                //根据relation封装TagLibDTO
                if(name.equals("relationship")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    // "子" or "女" select the 子女 option, and any other relationship value selects
                    // 本人.
                    if ("子".equals(value) || "女".equals(value)) {
                        //子女
                        build1.setId("6830e461556a4cd6bcdffcb453d5c38a");
                        build1.setType("RADIO");
                        build1.setValue("子女");
                    }else {//本人
                        build1.setId("d984771938584314b8333ed261d9f519");
                        build1.setType("RADIO");
                        build1.setValue("本人");
                    }
                    build2 = TagLibDTO.builder().id("ff7c7cac503e4e089ee60190ceba8fa1").name("微信联系人是TA").type("RADIO").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }


                if(build2!=null){
                    tagList.add(build2);
                }
            }
            build.setTagLibDTOList(tagList);
            // saveOrUpdateTag stores the tags with no patient id, so a patient is created, and its
            // id is returned.
            id = tagLibService.saveOrUpdateTag(build, TagSourceTypeEnum.PATIENT);
            log.info("患者自动建档成功，患者ID：{}", id);
        } catch (Exception e) {
            log.error("获取患者信息异常：{}",e);
        }

        return id;
    }

    /**
     * Same mapping as syncPatientById, except that the HIS lookup uses the VO's phone and the
     * TagDTO also carries hospId and wxUserId. The id-card record type here is TEXT.
     */
    @Override
    public String createArchiveByHIS(ArchiveReqVO vo) {
        String id = null;

        List<PatientUnionIdRespDTO> phone = patientInHospitalInfoApi.getPatientById(vo.getPhone()).getData();
        log.info("查询患者信息：{}",JSON.toJSONString(phone));

        if(phone.isEmpty()){
            return null;
        }
        PatientUnionIdRespDTO patientUnion = phone.get(0);

        try {
            //封装TagDTO
            TagDTO build = TagDTO.builder().hospId(vo.getHospId()).patientId(null).sceneId(vo.getSceneId()).wxUserId(vo.getWxUserId()).sourceType(TagSourceTypeEnum.PATIENT.name()).closeTeamSelected(true).build();
            Class<?> clazz = patientUnion.getClass();
            Field[] fields = clazz.getDeclaredFields();
            List<TagLibDTO> tagList = new ArrayList<>();
            for (Field field : fields){
                field.setAccessible(true);
                String name = field.getName();
                Object value = field.get(patientUnion);
                // 跳过空值字段
                if(value==null){
                    continue;
                }
                TagLibDTO build2 = null;
                //根据姓名封装TagLibDTO
                if(name.equals("name")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("TEXT");
                    build1.setValue(value.toString());
                    //姓名
                    build2 = TagLibDTO.builder().id("40c1354e61fd45768744f9cdd5b0e3c8").name("患者姓名").type("TEXT").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }
                //根据phone封装TagLibDTO
                if(name.equals("phone")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("TEXT");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("277a6c57741346728b9d1b9cbc3b9494").name("手机号").type("TEXT").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }
                //根据birthday封装TagLibDTO
                if(name.equals("birthday")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("DATE_TIME");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("32c3ffd7f051420d8f173fd393632cb7").name("出生日期").type("TEXT").attr("HOSPITAL").classCode("JCBQ").isBaseArchive("0").tagLibRecordList(List.of(build1)).build();
                }
                //根据idCard封装TagLibDTO
                if(name.equals("idCard")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("TEXT");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("7d350a98ff514997ad6c4c5f2f125af8").name("身份证号").type("TEXT").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }
                //根据gender封装TagLibDTO
                if(name.equals("gender")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    build1.setId(null);
                    build1.setType("TEXT");
                    build1.setValue(value.toString());
                    build2 = TagLibDTO.builder().id("1db61c351f2a4c6e9fc45ab629663b64").name("性别").type("TEXT").attr("HOSPITAL").classCode("JCBQ").isBaseArchive("0").tagLibRecordList(List.of(build1)).build();
                }
                //根据relation封装TagLibDTO
                if(name.equals("relationship")){
                    TagLibRecordDTO build1 = new TagLibRecordDTO();
                    if ("子".equals(value) || "女".equals(value)) {
                        //子女
                        build1.setId("6830e461556a4cd6bcdffcb453d5c38a");
                        build1.setType("RADIO");
                        build1.setValue("子女");
                    }else {//本人
                        build1.setId("d984771938584314b8333ed261d9f519");
                        build1.setType("RADIO");
                        build1.setValue("本人");
                    }
                    build2 = TagLibDTO.builder().id("ff7c7cac503e4e089ee60190ceba8fa1").name("微信联系人是TA").type("RADIO").attr("SYSTEM").classCode("JCBQ").isBaseArchive("1").tagLibRecordList(List.of(build1)).build();
                }


                if(build2!=null){
                    tagList.add(build2);
                }
            }
            build.setTagLibDTOList(tagList);
            log.info("按患者信息自动建档：{}",JSON.toJSONString(tagList));
            id = tagLibService.saveOrUpdateTag(build, TagSourceTypeEnum.PATIENT);
        } catch (Exception e) {
            log.error("获取患者信息异常：{}",e);
        }
        return id;
    }

    /**
     * Loads patients by the given name, WeChat users and id list, then applies one group
     * condition.
     */
    private List<PatientsDO> calculateConditionInWxUserIds(TagListOptionDTO o,String name, List<String> wxUserIds, List<String> patientIds) {
        TagConditionEnum conditionEnum = TagConditionEnum.castFromCode(o.getCondition());
        return filterTagList(patientsMapper.getPatientsByParam(PatientReqDTO.builder()
                .patientName(name).wxUserIdList(wxUserIds).idList(patientIds).build()),o,conditionEnum);
    }


    /**
     * Keeps only to-dos whose event id has a message-receiver row for this patient and the login
     * user. An empty to-do list returns empty without querying.
     */
    private List<ToDoListRespDTO> getPatientRecordList(String patientId, List<ToDoListRespDTO> todoList, UserLoginInfoRespDTO userAuth) {
        if (todoList == null || todoList.size() == 0) {
            return new ArrayList<>();
        }
        // 患者消息ID
        List<String> recordsId = new ArrayList<>();
        // All event ids are checked in one receiver query.
        List<String> eventRecordsIds = todoList.stream().map(item -> item.getEventId()).collect(Collectors.toList());
        if (eventRecordsIds.size() > 0) {
            recordsId.addAll(receiverService.getByPIdAndOrgUIdAndMsgId(
                            List.of(patientId), userAuth.getId(), eventRecordsIds)
                    .stream().map(MessageReceiverDO::getMsgId).collect(Collectors.toList()));
        }
        return todoList.stream().filter(item -> {
            return recordsId.contains(item.getEventId());
        }).collect(Collectors.toList());
    }

    /**
     * Sorts tags by class: GLBQ first, then ZDBQ, then the rest, with null classes last. The sort
     * is stable, so order within a class is kept.
     */
    private List<TagLibRecordDTO> sortTagLibRecordDTOList(List<TagLibRecordDTO> tagLibDOS) {
        Comparator<TagLibRecordDTO> comparator = Comparator
                .comparing(TagLibRecordDTO::getClassCode, Comparator.comparingInt(item -> {
                    if (TagClassEnum.GLBQ.name().equals(item)) return 1;
                    else if (TagClassEnum.ZDBQ.name().equals(item)) return 2;
                    else return 3;
                }));
        return tagLibDOS.stream().sorted(comparator).collect(Collectors.toList());
    }
}
