/*
 * Manages per-hospital patient blacklist records and applies them. It lists patients found by
 * name, marks those already blacklisted and adds their ID number and admission and discharge index
 * numbers from tag records. It drops message receivers whose blacklist entries cover the kinds of
 * material being sent. It also saves and deletes records, and pages them with creator ids replaced
 * by user names. No state is kept between calls: each method reads the blacklist or records afresh
 * through the mapper, and the other services are only queried.
 */
package np.module.base.service.patient;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;
import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.patient.PatientsBlacklistRecordDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.patient.PatientsBlacklistRecordMapper;
import np.module.base.enums.tag.TagLibCodeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.system.controller.admin.patient.vo.PatientBlacklistInfoVO;
import np.module.system.controller.admin.patient.vo.req.PatientsBlacklistPageReqVO;
import np.module.system.controller.admin.patient.vo.req.PatientsBlacklistReqVO;
import np.module.system.controller.admin.patient.vo.resp.PatientsBlacklistRespVO;

import org.springframework.stereotype.Service;

@Service
public class PatientsBlacklistRecordServiceImpl extends ServiceImpl<PatientsBlacklistRecordMapper, PatientsBlacklistRecordDO>
        implements PatientsBlacklistRecordService {
    @Resource
    private HospitalUserService userService;
    @Resource
    private MaterialService materialService;
    @Resource
    private PatientsBlacklistRecordMapper patientsBlacklistRecordMapper;
    @Resource
    private PatientsService patientsService;
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Override
    public List<PatientBlacklistInfoVO> queryAvailablePatients(String keyword, String hospId) {

        //  查询符合条件的患者列表
        PatientReqDTO dto = PatientReqDTO.builder().patientName(keyword).build();
        // The keyword is used only as the patient name filter.
        List<PatientsDO> patients = patientsService.queryPatientByKeyword(dto);

        //  获取可选的患者ID列表
        List<String> patientIds = patients.stream().map(PatientsDO::getId).toList();

        // 查询已经列入黑名单的患者
        PatientsBlacklistPageReqVO vo = new PatientsBlacklistPageReqVO();
        vo.setHospId(hospId);
        // The request carries only the hospital id, so the blacklist is read for that hospital as
        // a whole, not just for the patients found above.
        List<PatientsBlacklistRecordDO> blacklist = patientsBlacklistRecordMapper.queryPatientsBackList(vo);

        // 身份证 入院编号 出院编号
        List<String> tagLibCodes = Arrays.asList(TagLibCodeEnum.ID_NUMBER.getCode(),
                TagLibCodeEnum.IN_HOSP_INDEX_NO.getCode(), TagLibCodeEnum.OUT_HOSP_INDEX_NO.getCode());


        // Fetches tag records for the three tag library codes above and the patients found,
        // grouped by patient id.
        Map<String, List<TagOperateStatsRecordDO>> tagMap = tagOperateStatsRecordService.mapPatientIdByParams(
                TagOperateStatsRecordReqDTO.builder()
                        .isCloseTeamSelected(true)
                        .tagLibIdList(tagLibCodes)
                        .patientIdList(patientIds)
                        .build());

        List<PatientBlacklistInfoVO> result = new ArrayList<>();
        //  标记已被加为黑名单的患者
        patients.forEach(patient -> {
            PatientBlacklistInfoVO infoVO = new PatientBlacklistInfoVO();
            infoVO.setPatientId(patient.getId());
            infoVO.setPatientName(patient.getName());
            // A patient is marked disabled when any blacklist record has the same patient id; the
            // scan repeats for each patient, so the cost grows with patients times blacklist size.
            infoVO.setDisabled(blacklist.stream()
                    .anyMatch(blacklistRecord -> blacklistRecord.getPatientId().equals(patient.getId())));
            List<TagOperateStatsRecordDO> tagRecords = tagMap.get(patient.getId());
            // Patients with no tag records keep null ID and index numbers.
            if (tagRecords != null) {
                // The merge function keeps the first record when a patient has two records for one
                // tag library id, instead of toMap throwing on the duplicate key.
                Map<String, TagOperateStatsRecordDO> tagRecordMap = tagRecords.stream()
                        .collect(Collectors.toMap(TagOperateStatsRecordDO::getTagLibId, tosrdo -> tosrdo, (tosrdo1, tosrdo2)->tosrdo1));
                TagOperateStatsRecordDO idNumberRecord = tagRecordMap.get(TagLibCodeEnum.ID_NUMBER.getCode());
                Optional<TagOperateStatsRecordDO> inHospRecord = Optional.ofNullable(tagRecordMap.get(TagLibCodeEnum.IN_HOSP_INDEX_NO.getCode()));
                Optional<TagOperateStatsRecordDO> outHospRecord = Optional.ofNullable(tagRecordMap.get(TagLibCodeEnum.OUT_HOSP_INDEX_NO.getCode()));


                // All three fields take the record's value or null when that tag is absent.
                infoVO.setIdNumber(Optional.ofNullable(idNumberRecord).isPresent() ? idNumberRecord.getTagLibRecordValue() : null);
                infoVO.setInHospIndexNo(inHospRecord.isPresent() ? inHospRecord.get().getTagLibRecordValue() : null);
                infoVO.setOutHospIndexNo(outHospRecord.map(TagOperateStatsRecordDO::getTagLibRecordValue).orElse(null));
            }

            result.add(infoVO);
        });
        return result;
    }

    @Override
    public List<String> queryPatientsFilter(List<String> receiverIds, List<String> attachments, String hospId) {
        // 查询要发送的附件类型
        Map<String, MaterialsSimpleRespDTO> materials = materialService.mapInIds(attachments, hospId);
        // 查询黑名单信息
        PatientsBlacklistPageReqVO vo = new PatientsBlacklistPageReqVO();
        vo.setHospId(hospId);
        List<PatientsBlacklistRecordDO> blacklist = patientsBlacklistRecordMapper.queryPatientsBackList(vo);
        // Each attachment adds a source type. ARTICLE and COURSE_PACKET both add "ARTICLE", and
        // any other material adds its questionnaire type as text. A material with neither adds
        // nothing, so attachments that are all of that kind let every receiver through.
        List<String> sourceTypes = new ArrayList<>();
        materials.values().forEach(material -> {
            if (material.getMaterialType() != null && material.getMaterialType().equals("ARTICLE")) {
                sourceTypes.add(material.getMaterialType());
            } else if (material.getMaterialType() != null && material.getMaterialType().equals("COURSE_PACKET")) {
                sourceTypes.add("ARTICLE");
            } else if (material.getQuestionnaireType() != null) {
                sourceTypes.add(material.getQuestionnaireType().toString());
            }
        });

        // A receiver is dropped only when a blacklist record for that patient lists a source type
        // in sourceTypes. For example, a record with "ARTICLE,X" blocks a send that carries a
        // course packet, but not one carrying only a questionnaire of type Y.
        return receiverIds.stream().filter(receiverId ->
                blacklist.stream().noneMatch(blacklistRecord -> {
                    // Records with no source type never block a receiver.
                    if (blacklistRecord.getSourceType() == null) {
                        return false;
                    }

                    // The stored value is split on commas without trimming, so entries must match
                    // sourceTypes exactly.
                    List<String> sourceTypeList = Arrays.stream(blacklistRecord.getSourceType().split(",")).toList();
                    return blacklistRecord.getPatientId().equals(receiverId) &&
                            sourceTypes.stream().anyMatch(sourceTypeList::contains);
                })).toList();
    }

    @Override
    @Transactional
    public Boolean saveOrUpdatePatientBlacklist(PatientsBlacklistReqVO reqVO) {
        PatientsBlacklistRecordDO pbrdo = BeanUtils.toBean(reqVO, PatientsBlacklistRecordDO.class);
        // Without a logged-in user, hospId and creator keep whatever was copied from the request.
        UserLoginInfoRespDTO loginUser = userService.getLoginUserAuth() == null ?
                null : userService.getLoginUserAuth();
        if (loginUser != null) {
            pbrdo.setHospId(loginUser.getHospId());
            pbrdo.setCreator(String.valueOf(loginUser.getUserId()));
        }
        // A new record gets a fresh simple UUID, so saveOrUpdate inserts it. A supplied id makes
        // MyBatis-Plus update the row if one exists and insert it otherwise.
        if (pbrdo.getId() == null) {
            pbrdo.setId(IdUtil.fastSimpleUUID());
        }

        return this.saveOrUpdate(pbrdo);
    }

    @Override
    public Boolean deletePatientBlacklistById(String patientId) {
        // The value is passed to removeById, so it is matched against the record's primary key,
        // not against the patient id column.
        return this.removeById(patientId);
    }

    @Override
    public PageResult<PatientsBlacklistRespVO> queryPatientBlacklistPage(PatientsBlacklistPageReqVO reqVO) {
        Page page = patientsBlacklistRecordMapper.queryPatientsBackListPage(reqVO);
        // An empty page returns early and skips the creator lookup.
        if (page.getRecords() == null || page.getRecords().isEmpty()) {
            return PageResult.empty();
        }
        PageResult result = new PageResult();
        List<PatientsBlacklistRecordDO> records = page.getRecords();
        List<PatientsBlacklistRespVO> respList = BeanUtils.toBean(records, PatientsBlacklistRespVO.class);
        // Creator holds the user id as text, as written by the save method, and is resolved to
        // names within the request's hospital.
        List<String> creators = records.stream().map(BaseNoLogicDO::getCreator).toList();
        Map<String, HospitalUserDO> creatorMap = userService.mapInIDsAndHospId(creators, reqVO.getHospId());

        respList.forEach(respVO -> {
            HospitalUserDO creatorUser = creatorMap.get(respVO.getCreator());
            // Creators not found for that hospital are shown as null.
            respVO.setCreator(creatorUser != null ? creatorUser.getName() : null);
        });
        result.setList(respList);
        // The total comes from the paged query, not from the size of this page's list.
        result.setTotal(page.getTotal());
        return result;
    }
}
