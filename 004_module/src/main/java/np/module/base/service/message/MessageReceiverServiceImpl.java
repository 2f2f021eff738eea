/*
 * Stores and queries message-receiver rows, one per recipient of a message, keyed by msgId,
 * patientId, orgUserId and status, through MyBatis-Plus wrappers, and builds a WeChat user's paged
 * message history. selectMessagePage merges three sources: receiver rows whose attachments point
 * at materials, questionnaire records and pre-consultation records. It adds staff, hospital and
 * read-state details to each record, then sorts newest first before paging. The remaining methods
 * are lookups plus bulk soft-deletes, deletes and reconciliations filtered by msgId, patient and
 * status, where status "0" marks rows still to be done.
 */
package np.module.base.service.message;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import np.framework.common.pojo.PageResult;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.module.base.api.material.dto.resp.ArticleListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.resp.MessageRespDTO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.mysql.event.PatientsWxTodoRecordMapper;
import np.module.base.dal.mysql.message.MessageReceiverMapper;
import np.module.base.enums.material.MaterialTypeEnum;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.MaterialArticleService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.preConsultation.PreConsultationResultInfoService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.system.controller.admin.message.vo.MessageReceiverParamsVO;
import np.module.system.controller.admin.preConsultation.vo.PreResultInfoParamVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.controller.app.questionnaire.vo.QuesMessageRecordParamsVO;
import np.module.system.util.PageUtils;

import org.springframework.stereotype.Service;

@Service
public class MessageReceiverServiceImpl extends ServiceImpl<MessageReceiverMapper, MessageReceiverDO> implements MessageReceiverService {

    @Resource
    private MessageReceiverMapper messageReceiverMapper;
    @Resource
    private MaterialService materialService;
    @Resource
    private HospitalOrgService orgService;
    @Resource
    private PatientsWxUsersService wxUsersService;
    @Resource
    private MaterialArticleService materialArticleService;

    @Resource
    private PatientsWxTodoRecordMapper patientsWxTodoRecordMapper;
    @Resource
    private HospitalUserService hospitalUserService;
    @Resource
    private HospitalOrgService hospitalOrgService;
    @Resource
    private QuestionnairePatientService quesPatientService;
    @Resource
    private PreConsultationResultInfoService consultationResultInfoService;
    @Resource
    private PatientsService patientsService;
    @Override
    public List<MessageReceiverDO> getReceiversByMsgId(String msgId) {
        // Returns every row for the message whatever its status or valid flag, because no other
        // condition is added.
        return list(new QueryWrapper<MessageReceiverDO>().lambda().eq(MessageReceiverDO::getMsgId, msgId));
    }

    @Override
    public Map<String, MessageReceiverDO> mapUserIdByMsgId(String msgId) {
        // Collectors.toMap throws IllegalStateException if two rows of the message share a userId,
        // so callers rely on one row per user per message.
        return list(new QueryWrapper<MessageReceiverDO>().lambda()
                .eq(MessageReceiverDO::getMsgId, msgId))
                .stream()
                .collect(Collectors.toMap(MessageReceiverDO::getUserId, mrdo -> mrdo));
    }

    @Override
    public void delByMsgId(String msgId, String updater) {
        // Soft delete: the rows stay in the table with valid flag 0 and the updater recorded; the
        // boolean result of update is ignored.
        update(new UpdateWrapper<MessageReceiverDO>().lambda()
                .eq(MessageReceiverDO::getMsgId, msgId)
                .set(BaseDO::getValidFlag, 0)
                .set(BaseNoLogicDO::getUpdater, updater));
    }

    @Override
    public void setMsgIdByMsgId(String newMsgId, String oldMsgId, String updater) {
        // Moves every receiver row of oldMsgId onto newMsgId in one statement, whatever the row's
        // status.
        update(new UpdateWrapper<MessageReceiverDO>().lambda()
                .eq(MessageReceiverDO::getMsgId, oldMsgId)
               .set(MessageReceiverDO::getMsgId,newMsgId)
                .set(BaseNoLogicDO::getUpdater, updater));
    }

    @Override
    public List<MessageReceiverDO> listToDoByMsgId(String msgId) {
        // Only rows with status "0" are returned; the status column is compared as the string "0".
        return list(new QueryWrapper<MessageReceiverDO>().lambda()
                .eq(MessageReceiverDO::getMsgId, msgId)
                .eq(MessageReceiverDO::getStatus, "0"));
    }

    @Override
    public PageResult<MessageRecordRespVO> selectMessagePage(MessageListReqDTO messageReqDTO) {
        orgService.getHospitalOrg(messageReqDTO.getHospId());

        // Each returned DTO is a receiver record whose messageAttachments holds comma-separated
        // material ids, or null when nothing is attached.
        List<MessageRespDTO> list = messageReceiverMapper.selectMessageReceiverByPage(messageReqDTO);

        List<MessageRecordRespVO> voList = new ArrayList<>();
        // Receiver ids are later matched against the event id of the to-do records to find which
        // staff member sent each message.
        List<String> receiverIds = list.stream().map(MessageRespDTO::getId).collect(Collectors.toList());
        // Attachment strings are split on commas and de-duplicated without trimming, so "a1,a2"
        // and "a2" give [a1, a2], while "a1, a2" would keep " a2" with its space.
        List<String> articleIds = list.stream().filter(dto -> Objects.nonNull(dto.getMessageAttachments())).map(dto -> dto.getMessageAttachments().split(",")).flatMap(Arrays::stream).distinct().collect(Collectors.toList());;
        List<PatientsWxTodoRecordDO> user = patientsWxTodoRecordMapper.getUser(receiverIds);
        List<String> hospitalUserIds = new ArrayList<>();
        if(!user.isEmpty()) {
            // Staff ids taken from the to-do records; repeats are collapsed later at the single
            // staff lookup.
            hospitalUserIds = user.stream().distinct().map(PatientsWxTodoRecordDO::getUserId).collect(Collectors.toList());
        }
        Map<String, HospitalOrgDO> hospitalOrgMap = hospitalOrgService.getHospitalOrgMap();
        //查询所有除了问卷和预问诊以外的素材
        List<MaterialsSimpleRespDTO> materialsSimpleRespDTOS = materialService.mapInIds(articleIds,messageReqDTO.getHospId()).values().stream()
                .filter(dto -> !"QUESTIONNAIRE".equals(dto.getMaterialType()) && !"PRE_CONSULTATION".equals(dto.getMaterialType())).toList();
        // Keyed by the attachment id that messages reference; toMap throws if the lookup returns
        // two entries with the same id.
        Map<String, MaterialsSimpleRespDTO> articleMap = materialsSimpleRespDTOS.stream().collect(Collectors.toMap(MaterialsSimpleRespDTO::getId, dto -> dto));
        // These material ids, not the attachment ids, are the keys used to fetch article details
        // for the ARTICLE branch below.
        List<String> materialIds = materialsSimpleRespDTOS.stream().map(MaterialsSimpleRespDTO::getMaterialId).collect(Collectors.toList());

        // All patients linked to the requesting WeChat user; their ids scope both the
        // questionnaire and the pre-consultation queries.
        List<String> patientIds =patientsService.getPatientsByParam(PatientReqDTO.builder().wxUserId(messageReqDTO.getWxUserId()).build()).stream().map(PatientsDO::getId).distinct().toList();
        // 问卷
        Map<String, List<MessageRecordRespVO>> quesMessages =
            quesPatientService.getMessageRecordByParams(
                    QuesMessageRecordParamsVO.builder().patientIds(patientIds).hospId(messageReqDTO.getHospId())
                            .type(messageReqDTO.getType()).status(messageReqDTO.getStatus()).build())
                .stream().collect(Collectors.groupingBy(MaterialsSimpleRespDTO::getMaterialId));

       Map<String, List<MessageRecordRespVO>> preMessages;
       // Pre-consultation records are fetched only when type is empty or "PRE_CONSULTATION"; for
       // any other type the map stays empty, so the loop at the end adds nothing.
       if (messageReqDTO.getType().isEmpty() || "PRE_CONSULTATION".equals(messageReqDTO.getType())) {
            preMessages =
                consultationResultInfoService
                    .getMessageRecordByParams(
                        PreResultInfoParamVO.builder().patientIdList(patientIds).status(messageReqDTO.getStatus())
                            .hospId(messageReqDTO.getHospId()).isNotSelectPage(true).build())
                    .stream().collect(Collectors.groupingBy(MaterialsSimpleRespDTO::getMaterialId));
        } else {
            preMessages = new HashMap<>();
        }
        // 医院人员信息
        if ((quesMessages != null) && (quesMessages.values().size() > 0)) {
            // Questionnaire staff ids join the to-do staff ids so one query at the next step
            // resolves both; ids of pre-consultation records are not added here.
            hospitalUserIds.addAll(quesMessages.values().stream().flatMap((records)-> records.stream()).
                map(MessageRecordRespVO::getQwUserId).distinct().toList());
        }
        // The distinct step removes a staff id that appears both in a to-do record and in a
        // questionnaire before the lookup.
        Map<String, HospitalUserDO> hospitalUserMap = hospitalUserService.mapInIDsAndHospId(hospitalUserIds.stream().distinct().toList(),messageReqDTO.getHospId());
        Map<String, ArticleListRespDTO> articleListMap = CollectionUtils.convertMap(materialArticleService.listInIdsAndHospId(materialIds,messageReqDTO.getHospId()), ArticleListRespDTO::getId);

        // Read records are looked up by attachment id; a non-null entry for an attachment means
        // the user has read it.
        Map<String, ?> patientsWxUserReadMaterialRecord = wxUsersService.getMaterialRecordReadList(articleIds);
        //查询到所有的消息记录
        list.forEach(dto -> {
            if (Objects.nonNull(dto.getMessageAttachments())){
                // One record is produced per attachment, so a message carrying two matching
                // articles yields two rows in the history.
                Arrays.stream(dto.getMessageAttachments().split(",")).forEach(s -> {
                    // Attachments that were filtered out as questionnaire or pre-consultation
                    // materials, or that the lookup did not return, are skipped here.
                    if (articleMap.containsKey(s)) {
                        MaterialsSimpleRespDTO dto1 = articleMap.get(s);
                        if (Objects.isNull(dto1)){
                            return ;
                        }
                        // An empty request type matches every material type; otherwise the
                        // material type must equal the request type exactly.
                        if ("".equals(messageReqDTO.getType()) || messageReqDTO.getType().equals(dto1.getMaterialType())){
                            // IMAGE and MP materials never appear in the history, even when the
                            // request type names them.
                            if(!"IMAGE".equals(dto1.getMaterialType()) && !"MP".equals(dto1.getMaterialType())) {
                                MessageRecordRespVO vo = BeanUtils.toBean(articleMap.get(s), MessageRecordRespVO.class);
                                vo.setExecutionTime(dto.getExecutionTime());
                                // Article type alias and content source are filled in only for
                                // ARTICLE materials whose article details were found by material
                                // id.
                                if (s.equals(dto1.getId()) && MaterialTypeEnum.ARTICLE.name().equals(dto1.getMaterialType())){
                                    if(articleListMap.containsKey(dto1.getMaterialId())) {
                                        vo.setMaterialArticleType(articleListMap.get(dto1.getMaterialId()).getType().getAlias());
                                        vo.setMaterialArticleSource(articleListMap.get(dto1.getMaterialId()).getContentSource());
                                    }
                                }
                                // The first to-do record whose event id equals this receiver id
                                // supplies the sender; without one the staff fields stay unset.
                                PatientsWxTodoRecordDO pwtrdo = user.stream().filter(pwtrdo1 -> dto.getId().equals(pwtrdo1.getEventId())).findFirst().orElse(null);
                                if (Objects.nonNull(pwtrdo) && hospitalUserMap.containsKey(pwtrdo.getUserId())){
                                    HospitalUserDO hudo = hospitalUserMap.get(pwtrdo.getUserId());
                                    // The staff member's hospId selects the hospital whose orgName
                                    // is shown.
                                    HospitalOrgDO hodo = hospitalOrgMap.get(hudo.getHospId());
                                    vo.setQwUserName(hudo.getName());
                                    vo.setQwUserId(hudo.getId());
                                    vo.setQwHospitalName(hodo.getOrgName());
                                    vo.setQwUserAvatar(hudo.getAvatar());
                                }
                                // isStatus becomes "1" for read and "0" for unread, based on
                                // whether a read record exists for the attachment.
                                if (Objects.nonNull(patientsWxUserReadMaterialRecord.get(s))){
                                    vo.setIsStatus("1");
                                }else {
                                    vo.setIsStatus("0");
                                }
                                // A null request status keeps every record; status "0" keeps only
                                // unread ones, for example.
                                if (Objects.isNull(messageReqDTO.getStatus()) || vo.getIsStatus().equals(messageReqDTO.getStatus())){
                                    voList.add(vo);
                                }

                            }
                        }
                    }
                });

            }
        });

        // Questionnaire records already carry qwUserId, so only name, hospital name and avatar are
        // filled in, and only when that staff id was found.
        quesMessages.keySet().stream().forEach((s) ->{
            List<MessageRecordRespVO> records= quesMessages.get(s);
            if (records == null || records.size() == 0) {
                return;
            }
            voList.addAll( records.stream().map((vo) ->{
                if (hospitalUserMap.containsKey(vo.getQwUserId())) {
                    HospitalUserDO hudo = hospitalUserMap.get(vo.getQwUserId());
                    HospitalOrgDO hodo = hospitalOrgMap.get(hudo.getHospId());
                    vo.setQwUserName(hudo.getName());
                    vo.setQwHospitalName(hodo.getOrgName());
                    vo.setQwUserAvatar(hudo.getAvatar());
                }
                return vo;
            }).toList());
        });

        // Same enrichment for pre-consultation records, but it applies only when their staff id
        // also appears among the to-do or questionnaire staff ids looked up earlier.
        preMessages.keySet().stream().forEach((s) ->{
            List<MessageRecordRespVO> records= preMessages.get(s);
            if (records == null || records.size() == 0) {
                return;
            }
            voList.addAll( records.stream().map((vo) ->{
                if (hospitalUserMap.containsKey(vo.getQwUserId())) {
                    HospitalUserDO hudo = hospitalUserMap.get(vo.getQwUserId());
                    HospitalOrgDO hodo = hospitalOrgMap.get(hudo.getHospId());
                    vo.setQwUserName(hudo.getName());
                    vo.setQwHospitalName(hodo.getOrgName());
                    vo.setQwUserAvatar(hudo.getAvatar());
                }
                return vo;
            }).toList());
        });
        // Sorting by execution time with nullsFirst and then reversing puts the newest first and
        // records without a time last; the merged list is sorted here before PageUtils pages it by
        // pageNo and pageSize.
        return PageUtils.startPage(
            voList.stream()
                .sorted(
                    Comparator.comparing(
                            MessageRecordRespVO::getExecutionTime, Comparator.nullsFirst(LocalDateTime::compareTo))
                        .reversed())
                .toList(),
            messageReqDTO.getPageNo(),
            messageReqDTO.getPageSize());
    }

    @Override
    public List<MessageReceiverDO> getByPIdAndOrgUIdAndMsgId(List<String> patientIds, String orgUserId, List<String> msgIds) {
        // Each condition applies only when its argument is non-null and non-empty, so passing
        // nulls for all three selects every row.
        return messageReceiverMapper.selectList(new QueryWrapper<MessageReceiverDO>().lambda()
                .in(patientIds != null && patientIds.size() > 0, MessageReceiverDO::getPatientId, patientIds)
                .eq(orgUserId != null && (!"".equals( orgUserId)), MessageReceiverDO::getOrgUserId, orgUserId)
                .in(msgIds != null && msgIds.size() > 0, MessageReceiverDO::getMsgId, msgIds));
    }

    @Override
    public List<MessageReceiverDO> listByMsgIdAndOrgUserId(String msgId, String orgUserId) {
        return list(new QueryWrapper<MessageReceiverDO>().lambda()
                .eq(MessageReceiverDO::getMsgId, msgId)
                .eq(MessageReceiverDO::getOrgUserId, orgUserId));
    }

    @Override
    public List<MessageReceiverDO> listByMsgId(String msgId) {
        return list(new QueryWrapper<MessageReceiverDO>().lambda()
                .eq(MessageReceiverDO::getMsgId, msgId));
    }

    @Override
    public List<MessageReceiverDO> listByParams(MessageReceiverParamsVO paramsVO) {
        // Delegates to the mapper's own query; the filtering rules live in that mapper.
        return messageReceiverMapper.listByParams(paramsVO);
    }

    /**
     * Reconciles the receivers of the given messages against a new receiver list: rows to keep
     * stay untouched, rows no longer wanted are deleted, and new rows are inserted.
     */
    @Override
    public void saveOrUpdateBatchInMsgIds(List<String> msgIds, List<String> deleteMsgIds, List<MessageReceiverDO> receivers) {
        if ((deleteMsgIds != null) && (deleteMsgIds.size() > 0)) {
            // Rows of messages being deleted are removed whatever their status, unlike the
            // status-"0" filter used below.
            remove(new QueryWrapper<MessageReceiverDO>().lambda().in(MessageReceiverDO::getMsgId, deleteMsgIds));
        }
        if((msgIds == null) || (msgIds.size() == 0)) {
            return;
        }
        // Only rows still at status "0" take part in reconciliation; rows in any other status are
        // never touched here.
        LambdaQueryWrapper<MessageReceiverDO> wrapper = new QueryWrapper<MessageReceiverDO>().lambda().in(MessageReceiverDO::getMsgId, msgIds)
                .eq(MessageReceiverDO::getStatus, "0");
        if ((receivers == null) || (receivers.size() == 0)) {
            // An empty receiver list removes all status-"0" rows of these messages.
            remove(wrapper);
            return;
        }
        List<String> patientIds = receivers.stream().map(MessageReceiverDO::getPatientId).distinct().toList();
        // Narrowed to patients in the new list, so status-"0" rows of patients absent from
        // receivers fall outside this wrapper and are left as they are.
        wrapper.in(MessageReceiverDO::getPatientId, patientIds);

        // Example: msgIds [m1,m2,m3], stored status-"0" rows (p1,m1),(p1,m3), receivers
        // (p1,m1),(p1,m2): (p1,m1) matches and is dropped from receivers, (p1,m3) has no match and
        // is deleted, and (p1,m2) is inserted.
        List<MessageReceiverDO> oldMessageMRDOList = list(wrapper);
        List<MessageReceiverDO> overMessageMRDOList = new ArrayList<>();
        if (oldMessageMRDOList.size() > 0) {
            for (MessageReceiverDO mrdo : oldMessageMRDOList) {
                List<MessageReceiverDO> mrdos = receivers.stream().filter((mrdo2) -> {
                    // A stored row and a new receiver are the same when both patientId and msgId
                    // are equal; other fields are not compared, so changed fields on a matched row
                    // are not saved.
                    if (Objects.equals(mrdo.getPatientId(), mrdo2.getPatientId()) && Objects.equals(mrdo.getMsgId(), mrdo2.getMsgId())) {
                        return true;
                    } else return false;
                }).toList();
                if ((mrdos == null) || (mrdos.size() == 0)) {
                    // A stored row with no matching receiver is queued for deletion by id.
                    overMessageMRDOList.add(mrdo);
                    continue;
                }
                // 相同，则从列表中移除
                receivers.removeAll(mrdos);
            }
        }
        if (overMessageMRDOList.size() > 0) {
            removeBatchByIds(overMessageMRDOList);
        }
        if (receivers.size() > 0) {
            // Only receivers without a stored match remain here; removeAll above changes the
            // caller's list in place, so it must be a mutable list.
            saveBatch(receivers);
        }
    }

    @Override
    public Map<String, List<MessageReceiverDO>> mapOrgUserIdInMsgIdAndStatus(Collection<String> msgIds, String status) {
        // With no message ids, an empty map is returned instead of running an IN query with no
        // values.
        if((msgIds == null) || (msgIds.size() == 0)) {
            return new HashMap<>();
        }
        List<MessageReceiverDO> mrdos = list(new QueryWrapper<MessageReceiverDO>().lambda().eq(MessageReceiverDO::getStatus, status).in(MessageReceiverDO::getMsgId, msgIds));
        Map<String, List<MessageReceiverDO>> map = new HashMap<>();
        if ((mrdos != null) && (mrdos.size() > 0)) {
            mrdos.stream().forEach((mrdo) -> {
                // Groups rows by orgUserId; a null orgUserId becomes a null key, which HashMap
                // accepts.
                if (!map.containsKey(mrdo.getOrgUserId())) {
                    map.put(mrdo.getOrgUserId(), new ArrayList<>());
                }
                map.get(mrdo.getOrgUserId()).add(mrdo);
            });
        }
        return map;
    }

    @Override
    public void removeInMsgIds(List<String> deleteMsgIds) {
        if ((deleteMsgIds != null) && (deleteMsgIds.size() > 0)) {
            // Only status-"0" rows of these messages are removed; rows in other statuses stay.
            remove(new QueryWrapper<MessageReceiverDO>().lambda().in(MessageReceiverDO::getMsgId, deleteMsgIds).eq(MessageReceiverDO::getStatus, '0'));
        }
    }

    @Override
    public List<MessageReceiverDO> listInMsgIdsAndStatus(Collection<String> msgIds, String status) {
        if((msgIds == null) || (msgIds.size() == 0)) {
            return new ArrayList<>();
        }
        return messageReceiverMapper.selectList(new QueryWrapper<MessageReceiverDO>().lambda().in(MessageReceiverDO::getMsgId, msgIds).eq(MessageReceiverDO::getStatus, status));
    }

    @Override
    public void removeInMIdsAPIdsAndStatus(List<String> msgIds, List<String> removePatientIds, String status) {
        // Both lists must be non-empty, so this never deletes by status alone or across all
        // messages or all patients.
        if((msgIds == null) || (msgIds.size() == 0)) {
            return;
        }
        if((removePatientIds == null) || (removePatientIds.size() == 0)) {
            return;
        }
        remove(new QueryWrapper<MessageReceiverDO>().lambda().eq(MessageReceiverDO::getStatus, status).in(MessageReceiverDO::getMsgId, msgIds).in(MessageReceiverDO::getPatientId, removePatientIds));
        return;
    }

}
