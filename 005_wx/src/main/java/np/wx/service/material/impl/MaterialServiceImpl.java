/*
 * Resolves mixed lists of resource ids into material details and records the delivery of materials
 * to patients. Reads consult, in a fixed order, the material table, course packets,
 * questionnaires, pre-consultation libraries and activities, so one id may resolve from any of
 * them. saveMaterialRecord expands chosen course packets into their article materials through
 * CoursePacketService, merges them with directly chosen articles, and writes one record per
 * sender, patient and material, optionally sending subscribe messages first. listInIdsAndHospId is
 * the shared material query used by the other methods.
 */
package np.wx.service.material.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.util.object.BeanUtils;
import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketRespDTO;
import np.module.base.enums.material.MaterialTypeEnum;
import np.wx.dal.dataobject.material.CoursePacketDO;
import np.wx.dal.dataobject.material.MaterialDO;
import np.wx.dal.dataobject.patient.PatientsDO;
import np.wx.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.wx.dal.dto.WxSubscribeMessageSendDTO;
import np.wx.dal.mapper.material.MaterialMapper;
import np.wx.dal.mapper.patient.PatientsWxMaterialRecordMapper;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.dal.vo.material.MaterialRecordSaveParamVO;
import np.wx.service.activity.ActivityLibService;
import np.wx.service.hospital.HospitalOrgService;
import np.wx.service.material.CoursePacketService;
import np.wx.service.material.MaterialService;
import np.wx.service.message.SysMessageService;
import np.wx.service.patient.PatientsService;
import np.wx.service.patient.PatientsWxUsersService;
import np.wx.service.preConsultation.PreConsultationLibService;
import np.wx.service.questionnaire.QuestionnaireLibService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MaterialServiceImpl extends ServiceImpl<MaterialMapper, MaterialDO> implements MaterialService {

    private static final Logger log = LoggerFactory.getLogger(MaterialServiceImpl.class);

    /**
     * Read from wx.subscribe-messages.switch and false when unset; when true, saveMaterialRecord
     * sends subscribe messages for each sender's batch before inserting its records.
     */
    @Value("${wx.subscribe-messages.switch:false}")
    private Boolean subscribeSwitch;

    @Resource
    private QuestionnaireLibService quesLibService;

    @Resource
    private PreConsultationLibService consultationLibService;

    @Resource
    private PatientsService patientsService;

    /**
     * Used directly for the batch insert of delivery records, one batch per sender.
     */
    @Resource
    private PatientsWxMaterialRecordMapper materialRecordMapper;

    @Resource
    private CoursePacketService coursePacketService;

    @Resource
    private ActivityLibService activityService;

    @Resource
    private PatientsWxUsersService patientsWxUsersService;

    @Resource
    private HospitalOrgService hospitalOrgService;

    @Autowired
    private SysMessageService sysMessageService; //系统消息通知

    /*根据ids和医院Id获取材料列表*/
    @Override
    public List<MaterialDO> listInIdsAndHospId(List<String> resourceIds, String hospId) {
        // Null or empty ids give a new mutable list instead of a query with an empty IN clause.
        if(resourceIds==null || resourceIds.size()==0){
            return new ArrayList<>();
        }
        // Only rows with status "1" are returned; ids belonging to other tables simply match
        // nothing here.
        LambdaQueryWrapper<MaterialDO> queryField = new LambdaQueryWrapper<MaterialDO>().in(MaterialDO::getId, resourceIds).eq(MaterialDO::getStatus, "1");
        // An empty or null hospId skips the hospital filter, which is how saveMaterialRecord
        // searches every hospital by passing "".
        if(StringUtil.isNotEmpty(hospId)){
            queryField.eq(MaterialDO::getHospId, hospId);
        }
        List<MaterialDO> materialDOS = list(queryField);
        return materialDOS;
    }

    /*根据IDS和医院ID 获取材料列表*/
    @Override
    public List<MaterialDetailVo> getMaterialsInIdsAndHospId(List<String> resourceIds, String hospId) {
        // Results are appended source by source: materials, course packets, questionnaires,
        // pre-consultation libraries, then activities. Each source gets the full id list, so ids
        // that belong elsewhere just match nothing.
        List<MaterialDetailVo> result = new ArrayList<MaterialDetailVo>();
        if (resourceIds == null || resourceIds.size() == 0) {
            return result;
        }
        List<MaterialDO> materialDOS = listInIdsAndHospId(resourceIds, hospId);
        if (materialDOS != null && materialDOS.size() > 0) {
            result.addAll(materialDOS.stream().map(mdo -> BeanUtils.toBean(mdo, MaterialDetailVo.class)).toList());
        }
        // Course packets are looked up by id alone, with no hospital or status filter; the packet
        // id fills both id and materialId and the type is the fixed string COURSE_PACKET, matching
        // getMaterialDetail.
        List<MaterialDetailVo> coursePackets = coursePacketService.listByIds(resourceIds).stream().map(cpdo -> {
            MaterialDetailVo vo = new MaterialDetailVo();
            vo.setId(cpdo.getId());
            vo.setMaterialId(cpdo.getId());
            vo.setMaterialTitle(cpdo.getPacketName());
            vo.setMaterialType("COURSE_PACKET");
            vo.setMaterialUrl(cpdo.getPacketUrl());
            vo.setVersion(cpdo.getVersion());
            return vo;
        }).toList();
        if (coursePackets != null && coursePackets.size() > 0) {
            result.addAll(coursePackets);
        }
        // Questionnaire, pre-consultation and activity services build their own MaterialDetailVo
        // rows, and null or empty results add nothing.
        List<MaterialDetailVo> quesList = quesLibService.listInIdsAndHospId(resourceIds, hospId);
        if (quesList != null && quesList.size() > 0) {
            result.addAll(quesList);
        }
        List<MaterialDetailVo> preConsultationLibs = consultationLibService.listInIdsAndHospId(resourceIds, hospId);
        if (preConsultationLibs != null && preConsultationLibs.size() > 0) {
            result.addAll(preConsultationLibs);
        }
        List<MaterialDetailVo> activityDetails = activityService.listInIdsAndHospId(resourceIds, hospId);
        if (activityDetails != null && activityDetails.size() > 0) {
            result.addAll(activityDetails);
        }
        return result;
    }

    /**
     * 保存发送记录的方法，用于内容包
     *
     * @param paramVO
     */
    @Override
    public void saveMaterialRecord(MaterialRecordSaveParamVO paramVO) {
        // paramVO maps each sender user id to the patient ids it sends to; nothing is written
        // without material ids and at least one sender.
        if (paramVO.getMaterialIds() == null || paramVO.getMaterialIds().size() == 0) {
            return;
        }
        if (paramVO.getPatientIdsSenderMap() == null || paramVO.getPatientIdsSenderMap().size() == 0) {
            return;
        }
        // Patient ids from all senders, deduplicated, so patients shared by several senders are
        // loaded once.
        List<String> patientIds = paramVO.getPatientIdsSenderMap().values().stream().flatMap(list -> list.stream()).distinct().toList();
        if (patientIds == null || patientIds.size() == 0) {
            return;
        }
        Map<String, PatientsDO> patientMap;
        // A caller-supplied patient map avoids the database read; otherwise patients are loaded
        // and keyed by id, and an empty result ends the method.
        if (paramVO.getPatientMap() != null && paramVO.getPatientMap().size() > 0) {
            patientMap = paramVO.getPatientMap();
        } else {
            patientMap = patientsService.listByIds(patientIds).stream().collect(Collectors.toMap(PatientsDO::getId, pdo -> pdo));
        }
        if (patientMap == null || patientMap.size() == 0) {
            return;
        }

        List<MaterialDO> materialList = new ArrayList<>();
        List<String> materialIdRefInCoursePacket = new ArrayList<>();
        // Ids that are course packets come back with their active article lists; other ids are
        // ignored by this call.
        List<CoursePacketRespDTO> coursePacketRespDTOS = coursePacketService.getCoursePacketByIdList(paramVO.getMaterialIds());
        if (coursePacketRespDTOS != null && coursePacketRespDTOS.size() > 0) {
            List<String> articleIds = coursePacketRespDTOS.stream().flatMap(cpdto -> cpdto.getArticleList().stream()).map(CoursePacketArticleRespDTO::getArticleId).toList();
            if (articleIds != null && articleIds.size() > 0) {
                // Articles are matched on MaterialDO.materialId, not on the row id, and the
                // matched row ids are kept so the same rows can be excluded below.
                List<MaterialDO> coursePacketDOs = list(new QueryWrapper<MaterialDO>().lambda().in(MaterialDO::getMaterialId, articleIds));
                materialIdRefInCoursePacket.addAll(coursePacketDOs.stream().map(MaterialDO::getId).toList());
                materialList.addAll(coursePacketDOs);
            }
        }
        // Passing "" disables the hospital filter, so directly chosen materials of any hospital
        // are included.
        List<MaterialDO> mdos = listInIdsAndHospId(paramVO.getMaterialIds(), "");
        // Only ARTICLE materials pass, and valueOf throws if materialType is not an enum constant
        // name. An article chosen both directly and through a packet is kept once: ids [P, M1]
        // where packet P contains M1 yield M1 only from the packet branch.
        mdos = mdos.stream().filter(mdoLambda -> MaterialTypeEnum.ARTICLE == MaterialTypeEnum.valueOf(mdoLambda.getMaterialType()) && !materialIdRefInCoursePacket.contains(mdoLambda.getId())).toList();//判断是否已经在内容包列表存在
        materialList.addAll(mdos);
        List<PatientsWxMaterialRecordDO> materialRecordDOList = new ArrayList<>();
        // Records are built and written per sender, so a patient reached by two senders gets a set
        // of records from each.
        for (String userId : paramVO.getPatientIdsSenderMap().keySet()) {
            List<String> ptList = paramVO.getPatientIdsSenderMap().get(userId);
            // Duplicate patient ids within one sender are dropped so each patient gets each
            // material once from that sender.
            ptList = ptList.stream().distinct().toList();
            if (ptList == null || ptList.size() == 0) {
                continue;
            }
            ptList.stream().forEach(ptId -> {
                // Patients missing from patientMap are skipped, since their wx user id is needed
                // for the record.
                if (!patientMap.containsKey(ptId)) {
                    return;
                }
                materialList.stream().forEach(mdo -> {
                    // Materials whose URL contains /pages/patients/index get no record; with 2
                    // patients and 3 materials, one of them with that URL, 4 records are made.
                    if(mdo.getMaterialUrl().indexOf("/pages/patients/index")>-1){//去掉多医生的推送材料
                        return;
                    }
                    PatientsWxMaterialRecordDO recordDO = new PatientsWxMaterialRecordDO();
                    recordDO.setMaterialTitle(mdo.getMaterialTitle());
                    recordDO.setMaterialIdRef(mdo.getMaterialId());//设置材料ref数据
                    recordDO.setEventId(paramVO.getEventId());//设置来源的关联ID
                    recordDO.setSendDate(paramVO.getSendTime());//设置发送日期
                    recordDO.setUserIdRef(userId);//设置发送人
                    recordDO.setPatientIdRef(ptId);//设置接收人
                    recordDO.setTeamId(paramVO.getTeamId());
                    recordDO.setPatientWxUserIdRef(patientMap.get(ptId).getWxUserId());
                    recordDO.setSendType(paramVO.getSendType());//发送类型
                    recordDO.setSource(paramVO.getSource());//来源
                    materialRecordDOList.add(recordDO);
                });
            });
            if (materialRecordDOList.size() > 0) {
                // Messages are built from the records and deduplicated through the DTO's equals,
                // so a repeated title, patient and user combination is sent once.
                if (subscribeSwitch) {
                    List<WxSubscribeMessageSendDTO> subscribeRespDTOS = materialRecordDOList.stream().map(recordDO -> {
                        WxSubscribeMessageSendDTO dto = new WxSubscribeMessageSendDTO();
                        dto.setTitle(recordDO.getMaterialTitle());
                        dto.setPatientId(recordDO.getPatientIdRef());
                        dto.setWxUserId(recordDO.getPatientWxUserIdRef());
                        return dto;
                    }).distinct().collect(Collectors.toList());
                    sysMessageService.sendSubscribeMessages(subscribeRespDTOS);
                }
                materialRecordMapper.insertBatch(materialRecordDOList);
                // The list is shared across senders, so it is cleared after each insert to keep
                // one sender's records out of the next batch.
                materialRecordDOList.clear();
            }
        }
    }

    /*根据材料ID获取材料的详情*/
    @Override
    public MaterialDetailVo getMaterialDetail(String materialId) {
        // Sources are tried in order: material, course packet, questionnaire, pre-consultation,
        // activity. The first match wins, and null means the id was empty or nothing matched.
        if (StringUtil.isEmpty(materialId)) {
            return null;
        }
        // Only status "1" material rows count, the newest by createTime; a row with an empty
        // materialId falls through to the other sources.
        MaterialDO one = this.getOne(new QueryWrapper<MaterialDO>().lambda().eq(MaterialDO::getId, materialId).eq(MaterialDO::getStatus, "1").orderByDesc(MaterialDO::getCreateTime).last("limit 1"));
        if (one != null && StringUtil.isNotEmpty(one.getMaterialId())) {
            return BeanUtils.toBean(one, MaterialDetailVo.class);
        }
        CoursePacketDO cpdo = coursePacketService.getById(materialId);
        if (cpdo != null && StringUtil.isNotEmpty(cpdo.getId())) {
            MaterialDetailVo vo = new MaterialDetailVo();
            vo.setId(cpdo.getId());
            vo.setMaterialId(cpdo.getId());
            vo.setMaterialTitle(cpdo.getPacketName());
            vo.setMaterialType("COURSE_PACKET");
            vo.setMaterialUrl(cpdo.getPacketUrl());
            vo.setVersion(cpdo.getVersion());
            return vo;
        }
        // Questionnaires and pre-consultations fill coverUrl instead of materialUrl and carry no
        // version.
        QuestionnaireLibDO qdo = quesLibService.getById(materialId);
        if (qdo != null && StringUtil.isNotEmpty(qdo.getId())) {
            MaterialDetailVo vo = new MaterialDetailVo();
            vo.setId(qdo.getId());
            vo.setMaterialId(qdo.getId());
            vo.setMaterialTitle(qdo.getName());
            vo.setMaterialType("QUESTIONNAIRE");
            vo.setCoverUrl(qdo.getCoverUrl());
            return vo;
        }
        PreConsultationLibDO cldo = consultationLibService.getById(materialId);
        if (cldo != null && StringUtil.isNotEmpty(cldo.getId())) {
            MaterialDetailVo vo = new MaterialDetailVo();
            vo.setId(cldo.getId());
            vo.setMaterialId(cldo.getId());
            vo.setMaterialTitle(cldo.getName());
            vo.setMaterialType("PRE_CONSULTATION");
            vo.setCoverUrl(cldo.getCoverUrl());
            return vo;
        }
        // The activity detail is built by ActivityLibService; a result without an id counts as not
        // found.
        MaterialDetailVo vo = activityService.getMaterialDetail(materialId);
        if (vo != null && StringUtil.isNotEmpty(vo.getId())) {
            return vo;
        }
        return null;
    }
}
