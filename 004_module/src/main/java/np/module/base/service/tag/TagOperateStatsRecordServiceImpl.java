/*
 * Maintains per-patient tag records and turns clinical data into them. Reads go through
 * getTagOperateStatsRecordList, which fills defaults into the request DTO and then calls the
 * mapper query. Writes go through saveOrUpdateTagOperateStatsRecordList, which sets matching
 * active rows to status 0 and then inserts the new rows. Copying a scene's tags onto a patient and
 * the scheduled job that maps unprocessed diagnosis and prescription rows onto tag records both
 * use that same write path. Other methods group records by patient, count patients per tag and
 * delete by patient id.
 */
package np.module.base.service.tag;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jodd.util.StringUtil;

import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.patient.dto.PatientDiagnosisRecordDTO;
import np.module.base.api.patient.dto.PatientPrescriptionRecordDTO;
import np.module.base.api.tag.dto.req.TagLibRecordReqDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.edc.receive.common.dal.dataobject.patient.PatientDiagnosisRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientPrescriptionRecordDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.patient.PatientDiagnosisRecordMapper;
import np.module.base.dal.mysql.patient.PatientPrescriptionRecordMapper;
import np.module.base.dal.mysql.patient.PatientRegistRecordMapper;
import np.module.base.dal.mysql.tag.TagLibMapper;
import np.module.base.dal.mysql.tag.TagLibRecordMapper;
import np.module.base.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.enums.tag.TagClassEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.team.TeamMembersService;
import np.module.system.controller.admin.tag.vo.TagLibPatientCountVO;
import np.module.system.controller.admin.tag.vo.TagOptionVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Extends the MyBatis-Plus ServiceImpl bound to TagOperateStatsRecordMapper, so inherited helpers
 * such as remove(wrapper) work on the same records as the injected mapper.
 */
@Service
public class TagOperateStatsRecordServiceImpl extends ServiceImpl<TagOperateStatsRecordMapper, TagOperateStatsRecordDO> implements TagOperateStatsRecordService {

    private static final Logger log= LoggerFactory.getLogger(TagOperateStatsRecordServiceImpl.class);

    @Resource
    private TagOperateStatsRecordMapper tagOperateStatsRecordMapper;

    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;

    @Resource
    private PatientDiagnosisRecordMapper patientDiagnosisRecordMapper;

    @Resource
    private PatientPrescriptionRecordMapper patientPrescriptionRecordMapper;

    @Resource
    private HospitalUserService userService;

    @Resource
    private TeamMembersService teamMembersService;

    @Resource
    private TagLibMapper tagLibMapper;

    @Resource
    private TagLibRecordMapper tagLibRecordMapper;

    @Override
    public List<TagOperateStatsRecordDO> getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO reqDTO) {
        //构造查询条件
        if (!reqDTO.isCloseTeamSelected()) {
            // The team defaulting runs only when closeTeamSelected is false. The DTO is changed in
            // place, so the caller sees the adjusted teamIdList and status after the call.
            if (reqDTO.getTeamIdList() == null || reqDTO.getTeamIdList().isEmpty()) {
                // Needs a logged-in user context, and is only reached when no team ids were
                // passed. A sys_admin keeps the empty or null list, while any other role gets
                // their own team ids.
                UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
                //如果不是管理员则添加默认查询列表
                if (!RoleTypeEnum.sys_admin.name().equals(loginUserAuth.getRole())) {
                    reqDTO.setTeamIdList(loginUserAuth.getTeamIds());
                }
            } else {
                // Drops the "-1" marker, empty strings and nulls; the literal-first equals calls
                // stay null-safe. Example: ["-1","t1","",null] becomes ["t1"].
                reqDTO.setTeamIdList(reqDTO.getTeamIdList().stream().filter(s -> !"-1".equals(s) && !"".equals(s) && s != null).collect(Collectors.toList()));
            }
        }
        // Status 1 is used whenever none is given, so a caller who wants status-0 rows must set
        // the status explicitly.
        if (Objects.isNull(reqDTO.getStatus())) {
            //默认选择未下线的标签记录数据
            reqDTO.setStatus(1);
        }
        return tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(reqDTO);
    }

    /**
     * Replaces a set of active rows with recordDOS. It first widens the criteria from the new
     * records, then retires matching old rows with status 0, then inserts. Null or empty recordDOS
     * leaves the criteria as given, so every matching active row, for example all rows of one
     * patient, is retired and nothing is inserted.
     */
    @Override
    public void saveOrUpdateTagOperateStatsRecordList(List<TagOperateStatsRecordDO> recordDOS, TagOperateStatsRecordReqDTO recordReqDTO) {
        log.info("[saveOrUpdateTagOperateStatsRecordList][更新标签记录表 recordReqDTO({})]",JSON.toJSONString(recordReqDTO));
        if(recordDOS!=null && recordDOS.size()>0) {
            //传递的查询条件中存在标签、标签记录
            if (Objects.isNull(recordReqDTO.getTagLibIdList())) {
                // Only a null list is filled; an empty list passed in by the caller stays empty.
                recordReqDTO.setTagLibIdList(recordDOS.stream().map(tosrdo -> tosrdo.getTagLibId()).distinct().collect(Collectors.toList()));
            }
            if (Objects.isNull(recordReqDTO.getTagLibRecordIdList())) {
                recordReqDTO.setTagLibRecordIdList(new ArrayList<>());
            }
            //若是选择类型，则按标签补充其全部标签记录
            List list = recordDOS.stream().filter(tosrdo -> "RADIO".equals(tosrdo.getTagLibType()) || "CHECKBOX".equals(tosrdo.getTagLibType())).map(tosrdo -> tosrdo.getTagLibId()).collect(Collectors.toList());
            if(CollUtil.isNotEmpty(list)){
                // For a choice tag every option id is added, so whichever option was chosen before
                // gets retired. Example: CHECKBOX tag T has options r1, r2 and r3 and the new
                // record picks r2, so the criteria gain [r1,r2,r3].
                List<TagLibRecordDO> tagLibRecordDOS = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder().tagLibIds(list).build());
                recordReqDTO.getTagLibRecordIdList().addAll(tagLibRecordDOS.stream().map(tlrdo->tlrdo.getId()).collect(Collectors.toList()));
            }
            //若是输入类型，则直接加入其标签记录
            recordDOS.stream().forEach(tosrdo -> {
                // Any other tag type contributes only the record id it carries.
                if (!"RADIO".equals(tosrdo.getTagLibType()) && !"CHECKBOX".equals(tosrdo.getTagLibType())) {
                    recordReqDTO.getTagLibRecordIdList().add(tosrdo.getTagLibRecordId());
                }
            });
        }

        // Skips the team defaulting so only the patient, tag and record criteria narrow the
        // lookup. The flag stays set on the caller's DTO.
        recordReqDTO.setCloseTeamSelected(true);
        List<TagOperateStatsRecordDO> oldStatusTagOperateStatsRecordDOS = getTagOperateStatsRecordList(recordReqDTO);
        // The fetched objects are changed in place, so this list and the query result hold the
        // same instances.
        List<TagOperateStatsRecordDO> list = oldStatusTagOperateStatsRecordDOS.stream().map(tosrdo -> {
            tosrdo.setStatus(0);
            tosrdo.setUpdateTime(DateUtils.of(new Date()));
            return tosrdo;
        }).collect(Collectors.toList());
        // The batch update runs only when the lookup found rows.
        if (oldStatusTagOperateStatsRecordDOS != null && oldStatusTagOperateStatsRecordDOS.size() > 0) {
            log.info("[saveOrUpdateTagOperateStatsRecordList][更新标签记录表 oldStatusTagOperateStatsRecordDOS({})]",JSON.toJSONString(list));
            tagOperateStatsRecordMapper.updateBatch(list);
        }
        if(CollUtil.isNotEmpty(recordDOS)) {
            // Rows with status 0 are left out and all others are inserted. Example: statuses
            // [1,null,0] insert the first two.
            List<TagOperateStatsRecordDO> insertRecordDOS = recordDOS.stream().filter(tosrdo -> tosrdo.getStatus() == null || tosrdo.getStatus() != 0).collect(Collectors.toList());
            log.info("[saveOrUpdateTagOperateStatsRecordList][更新标签记录表 insertRecordDOS({})]", JSON.toJSONString(insertRecordDOS));
            tagOperateStatsRecordMapper.insertBatch(insertRecordDOS);
        }
    }

    /**
     * Uses the same defaults as getTagOperateStatsRecordList. The result maps patient id to that
     * patient's rows in query order.
     */
    @Override
    public Map<String, List<TagOperateStatsRecordDO>> mapPatientIdByParams(TagOperateStatsRecordReqDTO reqDTO) {
        Map<String, List<TagOperateStatsRecordDO>> hashMap=new HashMap<>();
        List<TagOperateStatsRecordDO> tagOperateStatsRecordList = getTagOperateStatsRecordList(reqDTO);

        if (tagOperateStatsRecordList!=null && tagOperateStatsRecordList.size()>0 ) {
            for (TagOperateStatsRecordDO tosrdo : tagOperateStatsRecordList) {

                // Rows without a patient id are skipped, so they never appear under any key.
                if (StringUtil.isNotEmpty(tosrdo.getPatientId())) {
                    if (!hashMap.containsKey(tosrdo.getPatientId())) {
                        hashMap.put(tosrdo.getPatientId(), new ArrayList<>());
                    }
                    hashMap.get(tosrdo.getPatientId()).add(tosrdo);
                }
            }
        }
        return hashMap;
    }

    /**
     * Turns a scene's template rows into rows for one patient. The scene lookup goes through the
     * normal defaulting, so team limits and status 1 apply to it.
     */
    @Override
    public void createPatientTagBySceneId(String patientId, String sceneId) {
        TagOperateStatsRecordReqDTO record= TagOperateStatsRecordReqDTO.builder().sceneId(sceneId).build();
        List<TagOperateStatsRecordDO> tosrdos = this.getTagOperateStatsRecordList(record);
        // If the scene has no rows, the method returns at once and the patient's existing tags
        // stay as they are.
        if(tosrdos!=null && tosrdos.size()>0) {
            tosrdos.forEach(tosrdo -> {
                // Id, scene and audit fields are cleared so each copy is inserted as a new patient
                // row rather than matching the template.
                tosrdo.setSceneId(null);
                tosrdo.setId(null);
                tosrdo.setCreateTime(null);
                tosrdo.setCreator(null);
                tosrdo.setUpdater(null);
                tosrdo.setUpdateTime(null);
                tosrdo.setPatientId(patientId);
                tosrdo.setStatus(1);
            });
            // A request with only the patient id lets saveOrUpdate retire that patient's active
            // rows for the copied tags before the copies are inserted.
            this.saveOrUpdateTagOperateStatsRecordList(tosrdos,TagOperateStatsRecordReqDTO.builder().patientId(patientId).build());
        }
    }

    @Override
    public Map<String, Integer> countTagPatientsMap(TagOperateStatsRecordReqDTO recordDTO) {
        // An empty map is returned only when both id lists are null or empty; otherwise one of
        // them may still be null when passed to the mapper.
        if(recordDTO.getTagLibIdList()==null || recordDTO.getTagLibIdList().isEmpty()){
            if(recordDTO.getTagLibRecordIdList()==null || recordDTO.getTagLibRecordIdList().isEmpty()) {
                return new HashMap<>();
            }
        }
        List<TagLibPatientCountVO> tagLibPatientCountVOS = this.tagOperateStatsRecordMapper.countPatientsGroupByTagLib(recordDTO.getTagLibIdList(), recordDTO.getTagLibRecordIdList());
        // Collectors.toMap throws IllegalStateException on a repeated tagLibId and
        // NullPointerException on a null patientCount.
        Map<String, Integer> stringIntegerMap = tagLibPatientCountVOS.stream().collect(Collectors.toMap(TagLibPatientCountVO::getTagLibId, TagLibPatientCountVO::getPatientCount));
        return stringIntegerMap;
    }

    @Override
    public void removeInPatientIds(List<String> patientIds) {
        // A null or empty list is a no-op, so no IN clause is built without values.
        if (patientIds!=null && patientIds.size()>0) {
            remove(new QueryWrapper<TagOperateStatsRecordDO>().lambda().in(TagOperateStatsRecordDO::getPatientId, patientIds));
        }
    }

    /**
     * 定时库标签记录表任务
     *
     * @param jobUpdateDurationDay
     */
    @Override
    public void updateTagOperateStatsRecordByCron(Integer jobUpdateDurationDay) {
        // Scheduled job: matches fetched diagnosis names and prescription item names against the
        // option values of the two tag classes ZDBQ and ZLBQ, builds one tag row per match, then
        // replaces each patient's active rows for those tags. The fetched clinical rows are later
        // set to status "1".
        LocalDateTime time = LocalDateTime.now();
        log.info("开始执行标签任务，患者标签关联诊断、处方：{}", time);
        //执行任务
        List<PatientDiagnosisRecordDTO> dtoList = patientDiagnosisRecordMapper.queryUnstatusDiagnosisRecordList(null);
        List<PatientPrescriptionRecordDTO> perImgs = patientPrescriptionRecordMapper.queryUnstatusPrescriptionRecordList(null);


        //查出主诊标签的主键与对应的诊断名称
        Map<String, TagLibDO> tagLibDTOMap = Stream.of(TagClassEnum.ZDBQ.getAlias(),TagClassEnum.ZLBQ.getAlias()).map(s -> {
            TagOptionVO vo = new TagOptionVO();
            vo.setName(s);
            return tagLibMapper.getListByParams(vo).get(0);
        }).collect(Collectors.toMap(TagLibDO::getCode, tldo -> tldo));
        Map<String, TagLibDO> dtoMap = new HashMap<>();

        //查询当前主诊类标签下完整标签记录
        Map<String, List<TagLibRecordDO>> tlrdoMap = this.tagLibRecordMapper.selectMapByCodes(tagLibDTOMap.keySet().stream().toList(), "1");
        tagLibDTOMap.keySet().stream().forEach(k ->{
            if(Objects.nonNull(tagLibDTOMap.get(k))) {
                // Adds a second key, the tag name, for each tag, so later lookups by alias find
                // both the options and the tag itself.
                tlrdoMap.put(tagLibDTOMap.get(k).getName(),tlrdoMap.get(k));
                dtoMap.put(tagLibDTOMap.get(k).getName(), tagLibDTOMap.get(k));
            }
        });

        //过滤掉不在主诊记录的标签
        List<TagLibRecordDO> mainTagLibRecordDOS = tlrdoMap.get((TagClassEnum.ZDBQ.getAlias()));

        // Each diagnosis gets the id of the first option whose value equals diagName exactly,
        // case-sensitively; diagnoses with no such option are dropped. Example: diagName "X"
        // matching an option "X" with id 5 gets tagLibRecordId 5.
        List<PatientDiagnosisRecordDTO> filterDtoList = dtoList.stream().map(dto -> {
            TagLibRecordDO tlrdo = mainTagLibRecordDOS.stream().filter(tlrdo1 -> tlrdo1.getValue().equals(dto.getDiagName())).findFirst().orElse(null);
            if (Objects.nonNull(tlrdo)) {
                dto.setTagLibRecordId(tlrdo.getId());
            }
            return dto;
        }).filter(dto ->
                //过滤掉map中没有的主诊标签
                CollectionUtils.anyMatch(mainTagLibRecordDOS,
                        tlrdo -> tlrdo.getValue().equals(dto.getDiagName()))
        ).collect(Collectors.toList());

        //查询出当前主治类标签下完整标签记录
        List<TagLibRecordDO> heirTagLibRecordDOS = tlrdoMap.get((TagClassEnum.ZLBQ.getAlias()));
        // Same matching for prescriptions, using itemName against the ZLBQ options.
        List<PatientPrescriptionRecordDTO> filterPerImgList = perImgs.stream().map(dto -> {
            TagLibRecordDO tlrdo = heirTagLibRecordDOS.stream().filter(tlrdo1 -> tlrdo1.getValue().equals(dto.getItemName())).findFirst().orElse(null);
            if (Objects.nonNull(tlrdo)) {
                dto.setTagLibRecordId(tlrdo.getId());
            }
            return dto;
        }).filter(dto -> CollectionUtils.anyMatch(
                tlrdoMap.get((TagClassEnum.ZLBQ.getAlias())),
                tlrdo -> tlrdo.getValue().equals(dto.getItemName()))).collect(Collectors.toList());

        //获取 诊断  处方数据-> 标签记录表
        List<TagOperateStatsRecordDO> recordDOList = new ArrayList<>();
        //由匹配到标签的诊断数据生成标签记录
        filterDtoList.forEach(dto -> {
            // Team and scene stay null because these rows belong to the patient alone. tagLibId
            // holds the tag's code, as in the code-keyed maps above. Attr and classCode must be
            // non-null for toString.
            TagOperateStatsRecordDO tosrdo = new TagOperateStatsRecordDO();
            tosrdo.setPatientId(dto.getPatientId());
            tosrdo.setTeamId(null);
            tosrdo.setSceneId(null);
            TagLibDO tldo = dtoMap.get((TagClassEnum.ZDBQ.getAlias()));
            tosrdo.setTagLibId(tldo.getCode());
            tosrdo.setTagLibAttr(tldo.getAttr().toString());
            tosrdo.setTagLibClassCode(tldo.getClassCode().toString());
            tosrdo.setTagLibType(tldo.getType());
            tosrdo.setTagLibRecordId(dto.getTagLibRecordId());
            tosrdo.setTagLibRecordValue(dto.getDiagName());
            tosrdo.setStatus(1);
            recordDOList.add(tosrdo);
        });
        //由匹配到标签的处方数据生成标签记录
        filterPerImgList.forEach(dto -> {
            // Mirrors the diagnosis row but takes its tag and value from the ZLBQ side.
            TagOperateStatsRecordDO tosrdo = new TagOperateStatsRecordDO();
            tosrdo.setPatientId(dto.getPatientId());
            tosrdo.setTeamId(null);
            tosrdo.setSceneId(null);
            TagLibDO tldo = dtoMap.get((TagClassEnum.ZLBQ.getAlias()));
            tosrdo.setTagLibId(tldo.getCode());
            tosrdo.setTagLibAttr(tldo.getAttr().toString());
            tosrdo.setTagLibClassCode(tldo.getClassCode().toString());
            tosrdo.setTagLibType(tldo.getType());
            tosrdo.setTagLibRecordId(dto.getTagLibRecordId());
            tosrdo.setTagLibRecordValue(dto.getItemName());
            tosrdo.setStatus(1);
            recordDOList.add(tosrdo);
        });

        // Groups the built rows by patient so each patient is replaced in its own saveOrUpdate
        // call.
        Map<String, List<TagOperateStatsRecordDO>> patientRecordMap = CollectionUtils.convertMultiMap(
                recordDOList, TagOperateStatsRecordDO::getPatientId);
        patientRecordMap.keySet().forEach(k -> {
            List<TagOperateStatsRecordDO> tosrdos = patientRecordMap.get(k);
            // Keeps only the first row per value text. Diagnoses were added first, so if a
            // diagnosis and a prescription share the same text, the diagnosis row wins. Example:
            // diagnoses "A","A" and prescription "A" give one row.
            Map<String, TagOperateStatsRecordDO> updateTagOperateStatsRecordDOList = new HashMap<>();
            tosrdos.stream().forEach(tosrdo -> {
                if (!Objects.nonNull(updateTagOperateStatsRecordDOList.get(tosrdo.getTagLibRecordValue()))) {
                    updateTagOperateStatsRecordDOList.put(tosrdo.getTagLibRecordValue(), tosrdo);
                }
            });
            // The saveOrUpdate call widens the criteria by tag type, so a choice tag retires every
            // earlier option for this patient.
            this.saveOrUpdateTagOperateStatsRecordList(updateTagOperateStatsRecordDOList.values().stream().toList(), TagOperateStatsRecordReqDTO.builder().patientId(k).build());


            // Converts all fetched clinical rows, matched or not, and marks them status "1". This
            // sits inside the per-patient loop, so the rows are only marked when at least one
            // patient produced a tag row.
            List<PatientDiagnosisRecordDO> pdrDOS = BeanUtils.toBean(dtoList, PatientDiagnosisRecordDO.class);
            List<PatientPrescriptionRecordDO> pprDOS = BeanUtils.toBean(perImgs, PatientPrescriptionRecordDO.class);
            if (pdrDOS.size() > 0) {
                patientDiagnosisRecordMapper.updateBatch(pdrDOS.stream().map(pdrdo -> {
                    pdrdo.setStatus("1");
                    return pdrdo;
                }).collect(Collectors.toList()));
            }
            if (pprDOS.size() > 0) {
                patientPrescriptionRecordMapper.updateBatch(pprDOS.stream().map(pprdo -> {
                    pprdo.setStatus("1");
                    return pprdo;
                }).collect(Collectors.toList()));
            }
        });
    }

}
