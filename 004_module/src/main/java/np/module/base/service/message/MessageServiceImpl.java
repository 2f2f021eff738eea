package np.module.base.service.message;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jodd.util.StringUtil;

import np.framework.common.pojo.CommonResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.message.api.dto.req.BatchMessageReq;
import np.message.api.dto.req.PlanMessageReq;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.api.message.dto.req.MessageSaveDTO;
import np.module.base.api.message.dto.req.MessageSendReqDTO;
import np.module.base.api.message.dto.resp.MessageDetailRespDTO;
import np.module.base.api.message.dto.resp.MessageListRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.message.dto.resp.MsgSendResultReqDTO;
import np.module.base.api.message.dto.resp.MsgSendResultRespDTO;
import np.module.base.api.message.dto.resp.PatientMessageRespDTO;
import np.module.base.api.plan.dto.resp.PlanDetailRespDTO;
import np.module.base.api.plan.dto.resp.PlanTaskMessageRespDTO;
import np.module.base.dal.dataobject.chat.ChatLibDO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.base.dal.dataobject.material.CoursePacketDO;
import np.module.base.dal.dataobject.material.MaterialArticleDO;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.base.dal.dataobject.material.MaterialSendRecordDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.message.MessageExtendInfoDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.base.dal.dataobject.message.MessageSenderDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.dataobject.plan.PlanLibDO;
import np.module.base.dal.dataobject.plan.PlanPatientsDO;
import np.module.base.dal.dataobject.plan.PlanTaskDO;
import np.module.base.dal.dataobject.plan.PlanTaskExecuteRecordDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.message.MessageMapper;
import np.module.base.dal.mysql.patient.PatientsMapper;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.message.MessageStatusEnum;
import np.module.base.enums.message.MsgTypeEnum;
import np.module.base.enums.message.SendModeEnum;
import np.module.base.enums.message.SendStatusEnum;
import np.module.base.service.chat.ChatLibService;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.hospital.HospitalDeptService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.hospital.HospitalUserWxUserService;
import np.module.base.service.material.CoursePacketArticleService;
import np.module.base.service.material.MaterialArticleService;
import np.module.base.service.material.MaterialSendRecordService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.patient.PatientsBlacklistRecordService;
import np.module.base.service.patient.PatientsGroupService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanPatientsService;
import np.module.base.service.plan.PlanTaskExecuteRecordService;
import np.module.base.service.plan.PlanTaskService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.api.message.PlanMessageApi;
import np.module.system.api.message.WxMessageApi;
import np.module.system.controller.admin.material.vo.MaterialRecordSaveParamVO;
import np.module.system.controller.admin.message.vo.MessagePatientParamVO;
import np.module.system.controller.admin.message.vo.MessagePatientRespVO;
import np.module.system.controller.admin.message.vo.MessageUserReqVO;
import np.module.system.controller.admin.message.vo.MessageUserRespVO;
import np.module.system.controller.admin.patient.vo.PatientReqVO;
import np.module.system.controller.admin.plan.vo.PlanRelatedRespVO;
import np.module.system.controller.admin.questionnaire.QuestionnairePatientParamVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.service.sms.SmsService;
import np.module.system.service.systemResource.SystemResourceService;
import np.module.system.util.RedisUtil;
import np.wx.api.dto.message.FilingMessageReqDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static np.framework.common.exception.util.ServiceExceptionUtil.exception;

/**
 * 基础模块_消息 服务实现类
 *
 */
@Service
public class MessageServiceImpl extends ServiceImpl<MessageMapper, MessageDO> implements MessageService {


    private static final Logger log = LoggerFactory.getLogger(MessageServiceImpl.class);
    /**
     * Used for the custom queries the inherited ServiceImpl does not offer: the pending plan
     * message id list and the message-per-patient join used by the patient views.
     */
    @Resource
    private MessageMapper messageMapper;
    @Resource
    private PatientsWxTodoRecordService todoRecordService;
    @Resource
    private MessageSenderService senderService;
    @Resource
    private MessageReceiverService receiverService;
    @Resource
    private HospitalUserService userService;
    @Resource
    private TeamService teamService;
    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private MaterialService materialService;
    @Resource
    private HospitalDeptService departmentService;
    @Resource
    private PatientsWxUsersService wxUsersService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private SmsService smsService;
    @Resource
    private WxMessageApi wxMessageApi;
    @Resource
    private PlanMessageApi planMessageApi;
    @Resource
    private HospitalUserWxUserService hospitalUserWxUserService;
    @Resource
    private HospitalOrgService orgService;

    @Resource
    private PatientsGroupService patientsGroupService;

    @Resource
    private SystemResourceService resourceService;
    @Resource
    private MessageExtendInfoService messageExtendInfoService;
    @Resource
    private PlanPatientsService planPatientsService;
    @Resource
    private PlanTaskService planTaskService;
    @Resource
    private PlanTaskExecuteRecordService planTaskExecuteRecordService;
    @Resource
    private QuestionnaireLibService quesLibService;
    @Resource
    private PatientsMapper patientsMapper;
    @Resource
    private PatientsTeamService patientsTeamService;

    @Resource
    private PatientsWxMaterialRecordMapper wxMaterialRecordMapper;

    @Resource
    private PlanLibService planLibService;

    @Resource
    private CoursePacketArticleService packetArticleService;
    @Resource
    private MaterialArticleService articleService;

    /**
     * Keeps, per plan task, a JSON list of patient ids already given a message today;
     * saveTaskMessageInfos is the only method that reads or writes it.
     */
    @Resource
    private RedisUtil redisUtil;
    @Resource
    private QuestionnairePatientService quesPatientService;

    @Resource
    private MaterialSendRecordService materialSendRecordService;

    /**
     * queryPatientsFilter returns the subset of the given patient ids that may receive the given
     * material ids; every call here treats patients missing from its result as excluded.
     */
    @Resource
    private PatientsBlacklistRecordService patientsBlacklistRecordService;

    @Resource
    private TagLibRecordService tagLibRecordService;
    @Resource
    private ChatLibService chatLibService;
    /**
     * Collects the plan message ids the mapper reports and registers them with the plan message
     * API in one comma-joined request, e.g. ids a and b become "a,b".
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createMessage() {
        List<String> messageIds = messageMapper.getPlanMessageList();
        PlanMessageReq req = new PlanMessageReq();
        req.setMessageId(String.join(",", messageIds));
        planMessageApi.createMessage(req);
    }

    /**
     * Creates a mass message: it resolves senders and receivers through getMessageUser, filters
     * the receivers through the blacklist service, and saves everything in one transaction. It
     * then fires up to three background threads for delivery, questionnaire mapping and material
     * records.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveMessage(MessageSaveDTO saveDTO) {
        MessageDO mdo = new MessageDO();
        mdo.setContent(saveDTO.getContent());
        // The attachment id list must be non-null, because stream() is called on it directly. For
        // example, ids m1 and m2 are stored as "m1,m2", and getMessageList and sendMessage later
        // split them back on commas.
        mdo.setAttachments(saveDTO.getAttachments().stream().collect(Collectors.joining(",")));
        // valueOf throws IllegalArgumentException for a name that is not an enum constant. The
        // msgType, sendMode and reminderType strings must therefore match MsgTypeEnum,
        // SendModeEnum and SendTypeEnum exactly.
        mdo.setMsgType(MsgTypeEnum.valueOf(saveDTO.getMsgType()));
        mdo.setAllowSelect(saveDTO.getAllowSelect());
        mdo.setHospId(saveDTO.getHospId());
        mdo.setSendMode(SendModeEnum.valueOf(saveDTO.getSendMode()));
        mdo.setSendTarget(saveDTO.getSendTarget());
        mdo.setTeamId(saveDTO.getTeamId());
        mdo.setReminderType(SendTypeEnum.valueOf(saveDTO.getReminderType()));

        // Only an immediate send is marked EXECUTE at creation, with the current time as its
        // reminder time. A REGULAR send takes its time from the request in "yyyy-MM-dd HH:mm:ss"
        // form. Any other reminder type leaves both the reminder time and the status unset here.
        if (SendTypeEnum.IMMEDIATELY.equals(mdo.getReminderType())) {
            mdo.setReminderTime(DateUtils.of(new Date()));
            mdo.setStatus(MessageStatusEnum.EXECUTE.getStatus());
        } else if (SendTypeEnum.REGULAR.equals(mdo.getReminderType())) {
            mdo.setReminderTime(DateUtils.parseDate(saveDTO.getReminderTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        mdo.setFinishTime(DateUtils.parseDate(saveDTO.getFinishTime(), "yyyy-MM-dd HH:mm:ss"));
        mdo.setCreator(saveDTO.getCreator());
        mdo.setId(IdUtil.fastSimpleUUID());


        List<MessageSenderDO> senderList = new ArrayList<>();
        List<MessageReceiverDO> receiverList = new ArrayList<>();
        List<PatientsWxTodoRecordDO> todoList = new ArrayList<>();
        MessageUserRespVO messageUser = this.getMessageUser(MessageUserReqVO.builder().sendMode(mdo.getSendMode())
                .teamId(saveDTO.getTeamId()).hospId(saveDTO.getHospId()).sendTarget(saveDTO.getSendTarget())
                .msgId(mdo.getId()).creator(saveDTO.getCreator())
                .reminderTime(mdo.getReminderTime())
                .build());
        // Receivers are kept only when their patient id is in the filtered list. For example,
        // receivers for p1, p2 and p3 with a filter result of [p1, p3] keep two rows, and p2 is
        // dropped silently.
        if(messageUser.getReceiverDOList()!=null&&!messageUser.getReceiverDOList().isEmpty()){
            //筛选可接收的患者
           List<MessageReceiverDO> receiverDOList= messageUser.getReceiverDOList();
           List<String>materialIds=saveDTO.getAttachments();
           var patientIdList=receiverDOList.stream().map(MessageReceiverDO::getPatientId).toList();
           var  newPatients= patientsBlacklistRecordService.queryPatientsFilter(patientIdList,materialIds,saveDTO.getHospId());
            receiverList.addAll(receiverDOList.stream().filter(f->newPatients.contains(f.getPatientId())).toList());

        }else{
            throw  exception(ErrorCodeConstants.MSG_PATIENT_EMPTY);
        }

        // A second empty check is needed because filtering can remove every receiver even when
        // candidates existed; the same error code covers both cases.
        if (!receiverList.isEmpty()) {
            receiverService.saveBatch(receiverList);
        } else {
            throw  exception(ErrorCodeConstants.MSG_PATIENT_EMPTY);
        }

        if (messageUser.getSenderDOList() != null && messageUser.getSenderDOList().size() > 0) {
            senderList.addAll(messageUser.getSenderDOList());
            senderService.saveBatch(senderList);
            mdo.setPersonNum(senderList.size());
            mdo.setTodoNum(senderList.size());
        }
        if (messageUser.getTodoDOList() != null && messageUser.getTodoDOList().size() > 0) {
            todoList.addAll(messageUser.getTodoDOList());
            todoRecordService.saveBatch(todoList);
        }

        // The message row is saved after its children. All of them share one transaction, so the
        // order does not matter for visibility to other readers until commit.
        this.save(mdo);

        //即时消息调用接口发信息
        if (SendTypeEnum.IMMEDIATELY.equals(mdo.getReminderType())) {
            // Built only for immediate sends. It maps each sending staff user to the wx user ids
            // of the patients that user must send to, which is the shape sendMessage expects.
            Map<HospitalUserDO, List<String>> receiverMap = new HashMap<>();
            // Goes through a Set so that a wx user shared by several patient records, for example
            // family members, appears once.
            List<String> patientsWxUserIds = receiverList.stream().map(MessageReceiverDO::getUserId).collect(Collectors.toSet()).stream().toList();
            // In personal mode the creator is the single sender for every receiver, so all
            // receiver wx ids are placed under that one user.
            if (SendModeEnum.PERSONAL.equals(mdo.getSendMode())) {
                List<String> wxUserIds = wxUsersService.listByIds(patientsWxUserIds).stream().map(PatientsWxUsersDO::getWxUserId).collect(Collectors.toList());
                receiverMap.put(userService.getUserById(saveDTO.getCreator()), wxUserIds);
            } else if (SendModeEnum.NOTICE.equals(mdo.getSendMode())) {
                // In notice mode each receiver is routed to its orgUserId, the staff user linked
                // to that patient's wx user. For example, receivers under users U1, U1 and U2 give
                // two map entries, U1 with two ids and U2 with one, and duplicate wx ids are
                // skipped.
                Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(senderList.stream().map(MessageSenderDO::getUserId).toList(), saveDTO.getHospId());
                Map<String, PatientsWxUsersDO> recordRespDTOMap = wxUsersService.mapInIdsAndHospId(patientsWxUserIds, saveDTO.getHospId());
                receiverList.stream().forEach(f -> {
                    HospitalUserDO user = userMap.get(f.getOrgUserId());
                    if (user != null && !receiverMap.containsKey(user)) {
                        receiverMap.put(user, new ArrayList<>());
                    }
                    if (recordRespDTOMap.containsKey(f.getUserId())) {
                        if (!receiverMap.get(user).contains(recordRespDTOMap.get(f.getUserId()).getWxUserId())) {
                            receiverMap.get(user).add(recordRespDTOMap.get(f.getUserId()).getWxUserId());
                        }
                    }
                });
            }

            // Delivery runs on its own thread so the request returns without waiting on the remote
            // API. Passing null msgIds makes sendMessage record results against this message's own
            // id.
            new Thread(() -> this.sendMessage(mdo, null, receiverMap)).start();
        }


        //新增该群发下面的患者信息，患者和问卷量表的映射信息和群发信息关联
        new Thread(() -> {


            Map<String, List<MessageReceiverDO>> userReceivers = new HashMap<>();
            if (receiverList != null && receiverList.size() > 0) {
                userReceivers = receiverList.stream().collect(Collectors.groupingBy(MessageReceiverDO::getOrgUserId));
            }
            if (userReceivers != null && userReceivers.size() > 0) {
                QuestionnairePatientParamVO vo = new QuestionnairePatientParamVO();
                vo.setSendType("MASS");
                vo.setSource("群发客户");
                vo.setAttachmentIds(saveDTO.getAttachments());
                vo.setPatientSenderVOList(new ArrayList<>());
                vo.setSendTime(mdo.getReminderTime());
                userReceivers.forEach((s, t) -> {
                    if (t != null && t.size() > 0) {
                        QuestionnairePatientParamVO.PatientSenderVO senderVo = new QuestionnairePatientParamVO.PatientSenderVO();
                        senderVo.setSender(s);
                        senderVo.setPatientIds(t.stream().map(MessageReceiverDO::getPatientId).distinct().collect(Collectors.toList()));
                        vo.getPatientSenderVOList().add(senderVo);
                    }
                });
                vo.setEventId(mdo.getId());
                vo.setTeamId(saveDTO.getTeamId());
                quesLibService.savePatients(vo);
            }
        }).start();

        // Does the same grouping for material send records. Unlike the questionnaire thread,
        // patient ids here are collected without distinct(), so a patient with two receiver rows
        // under one sender appears twice in its list.
        new Thread(() -> {
            Map<String, List<MessageReceiverDO>> userReceivers;
            if (receiverList != null && receiverList.size() > 0) {
                userReceivers = receiverList.stream().collect(Collectors.groupingBy(MessageReceiverDO::getOrgUserId));
            } else {
                userReceivers = new HashMap<>();
            }
            if (userReceivers != null && userReceivers.size() > 0) {
                MaterialRecordSaveParamVO vo2 = new MaterialRecordSaveParamVO();
                vo2.setSendType("MASS");
                vo2.setSource("群发客户");
                vo2.setMaterialIds(saveDTO.getAttachments());
                vo2.setEventId(mdo.getId());
                vo2.setSendTime(mdo.getReminderTime());
                vo2.setPatientIdsSenderMap(new HashMap<>());
                vo2.setTeamId(saveDTO.getTeamId());
                userReceivers.keySet().stream().forEach(t -> vo2.getPatientIdsSenderMap().put(t, userReceivers.get(t).stream().map(MessageReceiverDO::getPatientId).collect(Collectors.toList())));
                materialService.saveMaterialRecord(vo2);
            }
        }).start();

    }

    /**
     * Lists mass messages of one hospital, filtered by type, status, team and keyword and sorted
     * newest first. It has a side effect: unfinished messages past their finish time are closed
     * through endTimeoutMessage before the list is built.
     */
    @Override
    public List<MessageListRespDTO> getMessageList(MessageListReqDTO reqDTO) {
        LambdaQueryWrapper<MessageDO> wrapper = new QueryWrapper<MessageDO>().lambda().eq(MessageDO::getHospId, reqDTO.getHospId())
                .eq(MessageDO::getMessageClass, "MASS");
        // With no msgType in the request the list defaults to SINGLE messages, so group-chat
        // messages appear only when "GROUP" is requested explicitly.
        if (StringUtil.isNotEmpty(reqDTO.getMsgType())) {
            wrapper.eq(MessageDO::getMsgType, reqDTO.getMsgType());
        } else {
            wrapper.eq(MessageDO::getMsgType, MsgTypeEnum.SINGLE.name());
        }
        if(reqDTO.getStatus()!=null&&!"".equals(reqDTO.getStatus())){
            wrapper.eq(MessageDO::getStatus, reqDTO.getStatus());
        }
        if (reqDTO.getTeamId() != null && !"".equals(reqDTO.getTeamId())) {
            // A teamId of "-1" matches messages stored with team "-1" as well as those with no
            // team at all; any other value matches exactly.
            if (reqDTO.getTeamId().equals("-1")) {
                wrapper.and(a -> a.eq(MessageDO::getTeamId, reqDTO.getTeamId()).or().isNull(MessageDO::getTeamId));
            } else {
                wrapper.eq(MessageDO::getTeamId, reqDTO.getTeamId());
            }
        }
        if (reqDTO.getKeyword() != null && !"".equals(reqDTO.getKeyword())) {
            wrapper.like(MessageDO::getContent, reqDTO.getKeyword());
        }
        wrapper.orderByDesc(MessageDO::getCreateTime);

        List<MessageDO> dos = this.list(wrapper);

        Set<String> adminIds = new HashSet<>();
        Set<String> teamIds = new HashSet<>();
        Set<String> attIds = new HashSet<>();
        Set<String> groupIds = new HashSet<>();
        List<MessageDO> unFinishList = new ArrayList<>();
        // A single pass gathers every creator, team, target and attachment id, so that names are
        // resolved with one batch call per kind rather than one call per message.
        dos.stream().forEach(f -> {
            adminIds.add(f.getCreator());
            teamIds.add(f.getTeamId());
            groupIds.add(f.getSendTarget());
            if (f.getAttachments() != null && !"".equals(f.getAttachments())) {
                attIds.addAll(Arrays.asList(f.getAttachments().split(",")));
            }
            // Messages in any state other than DISABLE or FINISHED are candidates for timeout
            // handling.
            if(!MessageStatusEnum.DISABLE.getStatus().equals(f.getStatus())&&!MessageStatusEnum.FINISHED.getStatus().equals(f.getStatus())){
                unFinishList.add(f);
            }
        });

        if(unFinishList.size()>0){
            // endTimeoutMessage sets FINISHED on the same MessageDO objects held in dos. The DTOs
            // copied below therefore already show the new status of any message it closed.
            endTimeoutMessage(unFinishList);
        }

        Map<String, HospitalUserDO> map;
        if (adminIds.size() > 0) {
            map = userService.mapInIDsAndHospId(adminIds.stream().toList(), reqDTO.getHospId());
        } else {
            map = new HashMap<>();
        }
        Map<String, TeamDO> tdoMap;
        if (teamIds.size() > 0) {
            tdoMap = teamService.getMapInTeamIds(teamIds.stream().toList());
        } else {
            tdoMap = new HashMap<>();
        }
        // This stays null when no message has attachments. It is only read for messages with a
        // non-empty attachments string, and any such message put its ids into attIds, so the map
        // is then present.
        Map<String, MaterialsSimpleRespDTO> materialsRespDTOMap = null;
        if (attIds.size() > 0) {
            materialsRespDTOMap = materialService.mapInIds(attIds.stream().toList(), reqDTO.getHospId());
        }

        Map<String, PatientsGroupDO> groupMap=new HashMap<>();
        Map<String, TagLibRecordDO> groupListByIdsMap = new HashMap<>();
        // Group targets are tag records for GROUP messages and patient groups for the rest. The
        // choice uses the request msgType, which matches every row's msgType because the query
        // filtered on it.
        if (groupIds.size() > 0) {
            if(StringUtil.isNotEmpty(reqDTO.getMsgType())&&reqDTO.getMsgType().equals("GROUP")){
                groupListByIdsMap = tagLibRecordService.listByIds(groupIds).stream().collect(Collectors.toMap(TagLibRecordDO::getId,t->t));
            }else{
                groupMap=patientsGroupService.mapInGroupIds(groupIds.stream().toList());
            }
        }

        // Lambdas may only capture effectively final locals, hence these final copies of maps that
        // were reassigned above.
        Map<String, PatientsGroupDO> finalGroupMap = groupMap;
        Map<String, TagLibRecordDO> finalGroupListByIdsMap = groupListByIdsMap;
        Map<String, MaterialsSimpleRespDTO> finalMaterialsRespDTOMap = materialsRespDTOMap;
        return dos.stream().map(m -> {
            MessageListRespDTO dto = BeanUtil.copyProperties(m, MessageListRespDTO.class);
            if (map.containsKey(m.getCreator())) {
                dto.setCreator(map.get(m.getCreator()).getName());
            }
            if (tdoMap.containsKey(m.getTeamId())) {
                dto.setTeamName(tdoMap.get(m.getTeamId()).getName());
            }
            // The display name falls back to the raw sendTarget when no lookup matches, so a
            // target such as "ALL" is shown as stored.
            if(MsgTypeEnum.GROUP==m.getMsgType()){
                if(finalGroupListByIdsMap.containsKey(m.getSendTarget())){
                    dto.setGroupName(finalGroupListByIdsMap.get(m.getSendTarget()).getValue());
                }else{
                    dto.setGroupName(m.getSendTarget());
                }

            }else{
                if (finalGroupMap.containsKey(m.getSendTarget())) {
                    dto.setGroupName(finalGroupMap.get(m.getSendTarget()).getName());
                } else {
                    dto.setGroupName(m.getSendTarget());
                }
            }

            // Produces one material type per attachment id that resolves, in attachment order. For
            // example, "m1,m2" where only m1 is known gives a single entry.
            dto.setAttachmentType(new ArrayList<>());
            if (m.getAttachments() != null && !"".equals(m.getAttachments())) {
                List<String> ids = Arrays.stream(m.getAttachments().split(",")).toList();
                ids.forEach(f -> {
                    if (finalMaterialsRespDTOMap.containsKey(f)) {
                        dto.getAttachmentType().add(finalMaterialsRespDTOMap.get(f).getMaterialType());
                    }
                });
            }
            if (m.getSendMode() != null) {
                dto.setSendMode(m.getSendMode().getDesc());
            }
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Builds the detail view of one message. For an unknown id it returns an empty DTO rather than
     * null.
     */
    @Override
    public MessageDetailRespDTO getMessageById(String id) {
        MessageDO mdo = this.getById(id);
        MessageDetailRespDTO dto = new MessageDetailRespDTO();
        if (mdo != null) {
            dto.setId(mdo.getId());
            if (mdo.getSendMode() != null) {
                dto.setSendMode(mdo.getSendMode().getDesc());
            }
            dto.setTeamId(mdo.getTeamId());
            dto.setFinishTime(mdo.getFinishTime());
            dto.setContent(mdo.getContent());
            dto.setStatus(mdo.getStatus());
            // allowSelect is stored as a string; only "1" maps to true.
            if ("1".equals(mdo.getAllowSelect())) {
                dto.setAllowSelect(true);
            } else {
                dto.setAllowSelect(false);
            }

            dto.setReminderType(mdo.getReminderType().name());
            dto.setReminderTime(mdo.getReminderTime());
            dto.setExtendInfo(messageExtendInfoService.getByMessageId(mdo.getId()));
            // The target label is chosen in order: a fixed label for FILING messages, "ALL" as
            // stored, a tag value for GROUP messages, and otherwise a patient group name. If no
            // group matches, the target is read as a patient id, which personal plan messages use.
            if ("FILING".equals(mdo.getMessageClass())) {
                dto.setSendTarget("未建档患者");
            } else if ("ALL".equals(mdo.getSendTarget())) {
                dto.setSendTarget(mdo.getSendTarget());
            } else if (mdo.getSendTarget() != null) {
                if(MsgTypeEnum.GROUP==mdo.getMsgType()){
                    dto.setSendTarget(tagLibRecordService.getById(mdo.getSendTarget()).getValue());
                }else{
                    PatientsGroupDO group = patientsGroupService.getById(mdo.getSendTarget());
                    // 患者个人计划的消息以患者id为发送对象
                    dto.setSendTarget(group != null ? group.getName() : patientsService.getById(mdo.getSendTarget()).getName());
                }

            }
            if (mdo.getAttachments() != null && !"".equals(mdo.getAttachments())) {
                dto.setAttachments(materialService.getMaterialsInIdsAndHospId(Arrays.stream(mdo.getAttachments().split(",")).toList(), mdo.getHospId()));
            }

            // Each sender is shown with the name, avatar and department of its hospital user. The
            // department is fetched per sender with getById, so a message with many senders costs
            // one query per sender that has a department.
            List<MessageSenderDO> senders = senderService.getSendersByMsgId(mdo.getId());
            Map<String, HospitalUserDO> users = userService.mapInIDsAndHospId(senders.stream().map(MessageSenderDO::getUserId).collect(Collectors.toList()), mdo.getHospId());
            dto.setSenders(senders.stream().map(m -> {
                MessageDetailRespDTO.UserDetail detail = new MessageDetailRespDTO.UserDetail();
                detail.setId(m.getId());
                detail.setUserId(m.getUserId());
                // SendStatusEnum.getName turns the stored status code into its display name.
                detail.setSendStatus(SendStatusEnum.getName(m.getStatus()));
                    if (users.get(m.getUserId()) != null) {
                        detail.setName(users.get(m.getUserId()).getName());
                        detail.setAvatar(users.get(m.getUserId()).getAvatar());
                        if (users.containsKey(m.getUserId())) {
                            if (users.get(m.getUserId()).getDepartment() != null) {
                                HospitalDeptDO deptDO = departmentService.getById(users.get(m.getUserId()).getDepartment());
                                if (Objects.nonNull(deptDO)) {
                                    detail.setDept(deptDO.getName());
                                }
                            }
                        }
                    }
                return detail;
            }).collect(Collectors.toList()));

            List<MessageReceiverDO> recivivers = receiverService.listByMsgId(mdo.getId());
            Map<String, PatientsWxUsersDO> wxUserDOMap = new HashMap<>();
            Map<String, PatientsDO> pDOMap = new HashMap<>();
            Map<String, ChatLibDO> chatLibMap = new HashMap<>();

            // SINGLE messages resolve receivers to patients and patient wx users, while GROUP
            // messages resolve them to chat records keyed by internal chat id; no other type loads
            // either.
            if (MsgTypeEnum.SINGLE==mdo.getMsgType()) {
                wxUserDOMap.putAll(wxUsersService.mapInIdsAndHospId(recivivers.stream().map(MessageReceiverDO::getUserId).collect(Collectors.toList()), mdo.getHospId()));
                pDOMap.putAll(patientsService.mapInIdsAndHospId(recivivers.stream().map(MessageReceiverDO::getPatientId).collect(Collectors.toList()), mdo.getHospId()));
            }else if(MsgTypeEnum.GROUP==mdo.getMsgType()){
                chatLibMap.putAll(chatLibService.listByIds(recivivers.stream().map(MessageReceiverDO::getChatId).toList()).stream().collect(Collectors.toMap(ChatLibDO::getId,t->t)));
            }
            dto.setReceivers(recivivers.stream().map(m -> {
                MessageDetailRespDTO.UserDetail detail = new MessageDetailRespDTO.UserDetail();
                detail.setId(m.getId());
                detail.setUserId(m.getPatientId());
                if (m.getRelation() != null && !m.getRelation().name().isEmpty()) {
                    detail.setRelation(m.getRelation().getAnnotation());
                }
                detail.setSendStatus(SendStatusEnum.getName(m.getStatus()));
                // A receiver with a known patient uses the patient's avatar, falling back to the
                // wx user avatar only when the patient has none. Receivers with no patient match
                // are shown as group chats, with the chat name, owner and member count.
                if (pDOMap.get(m.getPatientId()) != null) {
                    PatientsDO pDO = pDOMap.get(m.getPatientId());
                    detail.setName(pDO.getName());
                    if (pDO.getAvatar() == null && wxUserDOMap.get(m.getUserId()) != null) {
                        detail.setAvatar(wxUserDOMap.get(m.getUserId()).getAvatar());
                    } else {
                        detail.setAvatar(pDO.getAvatar());
                    }
                }else{
                    if(chatLibMap.containsKey(m.getChatId())){
                        ChatLibDO chatDo=chatLibMap.get(m.getChatId());
                        detail.setName(chatDo.getName());
                        detail.setOwnerName(chatDo.getOwnerName());
                        detail.setChatTotalNum(chatDo.getTotalMemberNum());
                    }
                }
                return detail;
            }).collect(Collectors.toList()));
        }
        return dto;
    }

    @Override
    public void changeStatus(String messageId, String status) {
        this.update(new UpdateWrapper<MessageDO>().lambda().eq(MessageDO::getId, messageId).set(MessageDO::getStatus, status));
    }

    /**
     * The hospital filter is applied only when hospId is non-empty, so a null or "" hospId returns
     * the matching ids from every hospital, newest reminder first.
     */
    @Override
    public List<MessageDO> listByHospIdAndIds(List<String> messageIds, String hospId) {
        return this.list(new QueryWrapper<MessageDO>().lambda().eq(hospId != null && !"".equals(hospId), MessageDO::getHospId, hospId).in(MessageDO::getId, messageIds).orderByDesc(MessageDO::getReminderTime));
    }

    @Override
    public void syncMessageResult() {
        // Newest messages come first, so when more than 100 are executing the oldest ones wait for
        // later calls.
        List<MessageDO> messageList = this.list(new QueryWrapper<MessageDO>().lambda().eq(MessageDO::getStatus, MessageStatusEnum.EXECUTE.getStatus()).orderByDesc(MessageDO::getCreateTime));
        //限制一次100个
        if (messageList != null && messageList.size() > 100) {
            messageList = messageList.subList(0, 100);
        }
        log.info("同步群发消息结果，共{}条", messageList.size());
        if (messageList != null && messageList.size() > 0) {
            for (MessageDO mdo : messageList) {
                HospitalOrgDO orgDO = orgService.getHospitalOrg(mdo.getHospId());
                // Only senders still at status "0" are polled. A sender moved to "1" is never
                // asked about again, which keeps each pass bounded.
                List<MessageSenderDO> senderList = senderService.listByMsgIdAndStatus(mdo.getId(), "0");

                //限制一次100个
                if (senderList != null && senderList.size() > 100) {
                    senderList = senderList.subList(0, 100);
                }

                // Messages with no pending senders are skipped, and then their status and counts
                // are not recomputed in this pass.
                if (senderList == null || senderList.size() == 0) {
                    continue;
                }
                List<MessageSenderDO> needUpdateSender = new ArrayList<>();
                List<MessageReceiverDO> needUpdateReceiver = new ArrayList<>();
                List<PatientsWxTodoRecordDO> needUpdateTodo = new ArrayList<>();
               Map<String, HospitalUserDO> userDOMap = userService.mapInIDsAndHospId(senderList.stream().map(MessageSenderDO::getUserId).collect(Collectors.toList()), mdo.getHospId());
                List<MessageReceiverDO> receiverList = receiverService.listToDoByMsgId(mdo.getId());
                Map<String, PatientsWxUsersDO> wxUserDOMap = new HashMap<>();
                Map<String, ChatLibDO> chatLibDOMap = new HashMap<>();
                Map<String,List<MessageReceiverDO>> chatReceiverListMap = new HashMap<>();
                // For group-chat messages the chat records are keyed by their wx chat id, because
                // the remote result names chats that way. Receivers are grouped by internal chat
                // id, and the two are bridged in the result loop. Other messages key the patient
                // wx users by wx id so that external user ids can be matched.
                if(MsgTypeEnum.GROUP==mdo.getMsgType()){
                    chatLibDOMap.putAll(chatLibService.listByIds(receiverList.stream().map(MessageReceiverDO::getChatId).distinct().toList()).stream().collect(Collectors.toMap(ChatLibDO::getWxChatId,t->t)));
                    chatReceiverListMap.putAll(receiverList.stream()
                            .filter(f->StringUtil.isNotEmpty(f.getChatId()))
                            .collect(Collectors.groupingBy(MessageReceiverDO::getChatId)));
                }else{
                    wxUserDOMap.putAll(wxUsersService.mapWxIdInIdsAndHospId(receiverList.stream().map(MessageReceiverDO::getUserId).collect(Collectors.toSet()).stream().toList(), mdo.getHospId()));
                }

                Map<String, PatientsWxTodoRecordDO> todoMap = todoRecordService.mapToDoUserIdByMsgId(mdo.getId());
                for (MessageSenderDO msdo : senderList) {
                    // SINGLE messages carry a remote id per sender, while GROUP messages share one
                    // remote id on the message. Senders with no remote id yet are skipped because
                    // there is nothing to query.
                    String msgId="";
                    if(MsgTypeEnum.SINGLE==mdo.getMsgType()){
                        msgId=msdo.getWxMsgId();
                    }else if(MsgTypeEnum.GROUP==mdo.getMsgType()){
                        msgId=mdo.getMsgId();
                    }
                    if(StringUtil.isEmpty(msgId)){
                        continue;
                    }
                    MsgSendResultReqDTO qwReqDTO = new MsgSendResultReqDTO();
                    qwReqDTO.setMsgId(msgId);
                    // Senders whose hospital user is not found are not queried and keep status
                    // "0"; they still count as unsent below.
                    if (userDOMap.containsKey(msdo.getUserId())) {
                        qwReqDTO.setUserId(userDOMap.get(msdo.getUserId()).getWechatId());
                        qwReqDTO.setCorpId(orgDO.getWechatId());

                        CommonResult<List<MsgSendResultRespDTO>> result = wxMessageApi.getMsgSendResult(qwReqDTO);

                        LocalDateTime finshedTime = null;

                        if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                            if (!result.getData().get(0).getStatus().equals("0")) {
                                if(mdo.getReminderType()!=SendTypeEnum.CYCLE){
                                    msdo.setStatus("1");
                                    needUpdateSender.add(msdo);
                                }

                                for (MsgSendResultRespDTO dto : result.getData()) {
                                    // The completion time comes from the first entry with status
                                    // "1". sendTime is in seconds and Date takes milliseconds, so
                                    // 1000 seconds becomes 1,000,000 ms.
                                    if (finshedTime == null && dto.getStatus().equals("1")) {
                                        finshedTime = DateUtils.of(new Date(dto.getSendTime() * 1000L));
                                    }
                                    // External user id leads to the internal wx user id, which
                                    // leads to every receiver row with that userId. Each of those
                                    // rows takes the entry's status, so two family patient rows on
                                    // one wx user both change.
                                    if (wxUserDOMap.containsKey(dto.getExternalUserid())) {
                                        String wxUserId = wxUserDOMap.get(dto.getExternalUserid()).getId();
                                        List<MessageReceiverDO> wxUserList = receiverList.stream().filter(f -> f.getUserId().equals(wxUserId)).toList();
                                        if (wxUserList != null && wxUserList.size() > 0) {
                                            List<MessageReceiverDO> updateList = wxUserList.stream().map(m -> {
                                                if(mdo.getReminderType()!=SendTypeEnum.CYCLE){
                                                    m.setStatus(dto.getStatus());
                                                }
                                                return m;
                                            }).collect(Collectors.toList());
                                            needUpdateReceiver.addAll(updateList);
                                        }
                                    }else if(chatLibDOMap.containsKey(dto.getChatId())){
                                        var  chatId=chatLibDOMap.get(dto.getChatId()).getId();
                                        var chatReceiverList=chatReceiverListMap.get(chatId);
                                        if(chatReceiverList!=null&&chatReceiverList.size()>0){
                                            List<MessageReceiverDO> updateList = chatReceiverList.stream().map(m -> {
                                                if(mdo.getReminderType()!=SendTypeEnum.CYCLE){
                                                    m.setStatus(dto.getStatus());
                                                }
                                                return m;
                                            }).collect(Collectors.toList());
                                            needUpdateReceiver.addAll(updateList);
                                        }
                                    }
                                }

                                if (todoMap.containsKey(msdo.getUserId())) {
                                    PatientsWxTodoRecordDO todoDO = todoMap.get(msdo.getUserId());
                                    todoDO.setStatus("1");
                                    todoDO.setCompleteTime(finshedTime);
                                    needUpdateTodo.add(todoDO);
                                }
                            }
                        }
                    }
                }

                // Updates are written once per message, after every sender is processed, rather
                // than once per sender.
                if (!needUpdateSender.isEmpty()) {
                    senderService.updateBatchById(needUpdateSender);
                }
                if (!needUpdateReceiver.isEmpty()) {
                    receiverService.updateBatchById(needUpdateReceiver);
                }
                if (!needUpdateTodo.isEmpty()) {
                    todoRecordService.updateBatchById(needUpdateTodo);
                }

                long unSendCount = senderService.unSendCountByMsgId(mdo.getId());
                if (mdo.getMessageClass().equals("MASS")) {
                    if (unSendCount == 0) {
                        mdo.setStatus(MessageStatusEnum.FINISHED.getStatus());
                        mdo.setSendNum(mdo.getPersonNum());
                        mdo.setTodoNum(0);
                    } else {
                        mdo.setSendNum((int) (mdo.getPersonNum() - unSendCount));
                        mdo.setTodoNum((int) unSendCount);
                    }
                } else {
                    // Non-mass messages only change status when no sender is left unsent:
                    // non-cycle ones become FINISHED, and CYCLE ones return to ENABLE to await
                    // their next run.
                    if(mdo.getReminderType()!=SendTypeEnum.CYCLE){
                        if (unSendCount == 0) {
                            mdo.setStatus(MessageStatusEnum.FINISHED.getStatus());
                        }
                    }else if(mdo.getReminderType()==SendTypeEnum.CYCLE){
                        if (unSendCount == 0) {
                            mdo.setStatus(MessageStatusEnum.ENABLE.getStatus());
                        }
                    }
                }
                // The message is written back even when nothing changed, so its update time moves
                // on every pass that reaches this point.
                this.updateById(mdo);
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void cancelMessage(String messageId) {
        MessageDO mdo = this.getById(messageId);
        if (mdo.getStatus().equals(MessageStatusEnum.EXECUTE.getStatus())) {
            this.cancelQwMessage(mdo);
        }

        mdo.setStatus(MessageStatusEnum.DISABLE.getStatus());
        updateById(mdo);
        List<PatientsWxTodoRecordDO> recordList = todoRecordService.listToDoByEventId(mdo.getId());
        recordList.stream().forEach(f -> f.setStatus("2"));
        todoRecordService.updateBatchById(recordList);
    }

    /**
     * With type "GROUP" the id is a message id and the reminder uses the message-level remote id;
     * with any other type the id is a sender id and only that sender is reminded. For the GROUP
     * branch, the remote call and the exception it may throw happen on a new thread after this
     * method has returned.
     */
    @Override
    public void remindMessage(String id, String type) {
        if ("GROUP".equals(type)) {
            MessageDO mdo = getById(id);
            if (mdo != null && StringUtil.isNotEmpty(mdo.getMsgId())) {
                new Thread(() -> {
                    CommonResult result = wxMessageApi.remindMessage(mdo.getMsgId(), mdo.getHospId());
                    if (!result.isSuccess()) {
                        log.info("提醒成员群发失败，messageId:{}, senderId:{}, qwMsgId:{} ,result:{}", mdo.getId(), mdo.getMsgId(), result.getMsg());
                        throw exception(ErrorCodeConstants.WX_MESSAGE_REMIND_ERROR);
                    }
                }).start();
            }
        } else {
            MessageSenderDO msdo = senderService.getById(id);
            if (msdo != null) {
                MessageDO mdo = this.getById(msdo.getMsgId());
                remindQwMessage(mdo, List.of(msdo));
            }
        }
    }

    @Override
    public void endTimeoutMessage(List<MessageDO> messageDOList) {
        if (messageDOList != null && !messageDOList.isEmpty()) {
            Map<String, List<PatientsWxTodoRecordDO>> todoMap = todoRecordService.mapEIdToDoInEventId(messageDOList.stream().map(MessageDO::getId).collect(Collectors.toList()));
            List<MessageDO> endList = new ArrayList<>();
            List<PatientsWxTodoRecordDO> todoList = new ArrayList<>();
            LocalDateTime now = LocalDateTime.now();
            messageDOList.stream().forEach(f -> {
                if (f.getFinishTime() != null && !f.getFinishTime().equals("") && now.isAfter(f.getFinishTime())) {
                    if (MessageStatusEnum.EXECUTE.getStatus().equals(f.getStatus())) {
                        this.cancelQwMessage(f);
                    }
                    f.setStatus(MessageStatusEnum.FINISHED.getStatus());
                    endList.add(f);
                    if (todoMap.containsKey(f.getId())) {
                        todoMap.get(f.getId()).stream().forEach(t -> {
                            t.setStatus("2");
                            todoList.add(t);
                        });
                    }
                }
            });

            if (endList != null && endList.size() > 0) {
                updateBatchById(endList);
            }
            if (todoList != null && todoList.size() > 0) {
                todoRecordService.updateBatchById(todoList);
            }
        }
    }

    /**
     * Reminds every unsent sender of an executing message. remindQwMessage further skips senders
     * with no remote id or with status "1".
     */
    @Override
    public void remindBatchMessage(String messageId) {
        MessageDO mdo = getById(messageId);
        if (mdo != null && MessageStatusEnum.EXECUTE.getStatus().equals(mdo.getStatus())) {
            remindQwMessage(mdo, senderService.listByMsgIdAndStatus(mdo.getId(), "0"));
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateTaskMessage(PlanDetailRespDTO reqDTO) {
        if (reqDTO.getTaskIds() != null && !reqDTO.getTaskIds().isEmpty()) {
            LambdaQueryWrapper<MessageDO> messageWrapper = new QueryWrapper<MessageDO>().lambda()
                    .eq(MessageDO::getMessageClass, "PLAN")
                    .ne(MessageDO::getStatus, MessageStatusEnum.FINISHED.getStatus())
                    .in(MessageDO::getTaskId, reqDTO.getTaskIds());
            // The ids are read before remove(messageWrapper), because the child rows are deleted
            // by message id and after removal the same query would find nothing.
            List<String> messageIds = this.list(messageWrapper).stream().map(MessageDO::getId).toList();
            messageExtendInfoService.removeInMsgId(messageIds);
            receiverService.removeInMsgIds(messageIds);
            senderService.removeInMsgIds(messageIds);
            todoRecordService.removeInMsgIds(messageIds);
            this.remove(messageWrapper);

            BatchMessageReq req = new BatchMessageReq();
            req.setMessageIds(messageIds);
            planMessageApi.cancelBatchMessage(req);
        }
        if (reqDTO.getTaskList() != null && !reqDTO.getTaskList().isEmpty()) {
            Map<LocalDateTime, List<PlanPatientsDO>> startTimeMap = planPatientsService.mapStartTimeByPlanId(reqDTO.getId());
            if (startTimeMap != null && !startTimeMap.isEmpty()) {
                this.saveTaskMessageInfos(reqDTO, startTimeMap);
            }
        }
    }

    /**
     * Returns the tasks configured for a plan as seen through their messages, newest update first.
     * Timing fields come from each message's extend info, and attachments are resolved through one
     * batch lookup.
     */
    @Override
    public List<MessageTaskRespDTO> getMessageTasksByPlanId(String planId) {
        Map<String, MessageExtendInfoDO> extendMap = messageExtendInfoService.mapMsgIdInPlanId(planId);
        if (extendMap != null && extendMap.size() != 0) {
            List<MessageDO> mdoList = this.list(new LambdaQueryWrapper<MessageDO>()
                    .in(MessageDO::getId, extendMap.keySet())
                    .orderByDesc(MessageDO::getUpdateTime));
            if (mdoList != null && mdoList.size() != 0) {
                List<String> attIds = mdoList.stream().flatMap(f -> {
                    if (f.getAttachments() != null && !"".equals(f.getAttachments())) {
                        return Arrays.stream(f.getAttachments().split(","));
                    }
                    return Stream.empty();
                }).toList();
                // Materials are looked up with the hospital of the first message, on the basis
                // that all messages of one plan share a hospital.
                Map<String, MaterialsSimpleRespDTO> materialsRespDTOMap = materialService.mapInIds(attIds, mdoList.get(0).getHospId());

                List<MessageTaskRespDTO> tasks = new ArrayList<>();
                mdoList.stream().forEach(f -> {
                    MessageTaskRespDTO dto = new MessageTaskRespDTO();
                    dto.setId(f.getId());
                    dto.setContent(f.getContent());
                    dto.setReminderType(f.getReminderType().name());
                    dto.setTimeType(extendMap.get(f.getId()).getTimeType());
                    dto.setStartTime(extendMap.get(f.getId()).getStartTime());
                    dto.setTimeCycle(extendMap.get(f.getId()).getTimeCycle());
                    dto.setTimeUnit(extendMap.get(f.getId()).getTimeUnit());
                    dto.setAttachments(new ArrayList<>());
                    if (f.getAttachments() != null && !"".equals(f.getAttachments())) {
                        dto.setAttachmentIds(Arrays.stream(f.getAttachments().split(",")).toList());
                        Arrays.stream(f.getAttachments().split(",")).toList().forEach(t -> {
                            if (materialsRespDTOMap.containsKey(t)) {
                                dto.getAttachments().add(materialsRespDTOMap.get(t));
                            }
                        });
                    }
                    tasks.add(dto);
                });
                return tasks;
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Records an execution of a message's plan task, with the current time. Nothing is recorded
     * for a missing or DISABLE message, or for a message whose task no longer exists.
     */
    @Override
    public void executeMessageById(String id) {
        MessageDO messageDO = getById(id);

        if (messageDO != null && !MessageStatusEnum.DISABLE.getStatus().equals(messageDO.getStatus())) {
            PlanTaskDO  planTaskDO = planTaskService.getById(messageDO.getTaskId());
            if (planTaskDO == null) {
                return;
            }
            PlanTaskExecuteRecordDO executeRecordDO = new PlanTaskExecuteRecordDO();
            executeRecordDO.setId(IdUtil.fastSimpleUUID());
            executeRecordDO.setSendTime(LocalDateTime.now());
            executeRecordDO.setMessageId(messageDO.getId());
            executeRecordDO.setTaskId(planTaskDO.getId());
            executeRecordDO.setPlanId(planTaskDO.getPlanId());

            planTaskExecuteRecordService.save(executeRecordDO);
        }
    }

    /**
     * Sets a new status on every non-finished PLAN message of the given tasks and cancels them at
     * the plan message API.
     */
    @Override
    public void changeStatusInTaskIds(List<String> taskIds, String status) {
        if (taskIds == null || taskIds.size() == 0) {
            return;
        }
        LambdaUpdateWrapper<MessageDO> wrapper = new UpdateWrapper<MessageDO>().lambda()
                .eq(MessageDO::getMessageClass, "PLAN")
                .ne(MessageDO::getStatus, MessageStatusEnum.FINISHED.getStatus())
                .in(MessageDO::getTaskId, taskIds)
                .set(MessageDO::getStatus, status)
                .set(BaseNoLogicDO::getUpdateTime, LocalDateTime.now());
        // The ids are listed before the update because the wrapper excludes FINISHED rows. If the
        // new status were FINISHED, listing afterwards would return none of the rows just changed.
        List<String> messageIds = this.list(wrapper).stream().map(MessageDO::getId).toList();

        this.update(wrapper);
        BatchMessageReq req = new BatchMessageReq();
        req.setMessageIds(messageIds);
        planMessageApi.cancelBatchMessage(req);
    }

    /**
     * Registers a plan's pending scheduled messages with the plan message API. Finished, disabled
     * and immediate messages are excluded, because they are either done or sent at creation.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createMessageByPlanId(String planId) {
        List<PlanTaskDO> tasks = planTaskService.listByPlanId(planId);
        List<String> taskIds = tasks.stream().map(PlanTaskDO::getId).toList();

        if (taskIds == null || taskIds.isEmpty()) {
            return;
        }

        LambdaQueryWrapper<MessageDO> queryWrapper = new QueryWrapper<MessageDO>().lambda()
                .eq(MessageDO::getMessageClass, "PLAN")
                .ne(MessageDO::getStatus, MessageStatusEnum.FINISHED.getStatus())
                .ne(MessageDO::getStatus, MessageStatusEnum.DISABLE.getStatus())
                .ne(MessageDO::getReminderType, SendTypeEnum.IMMEDIATELY)
                .in(MessageDO::getTaskId, taskIds);
        List<String> messageIds = this.list(queryWrapper).stream().map(MessageDO::getId).toList();
        if (messageIds != null && messageIds.size() > 0) {
            PlanMessageReq req = new PlanMessageReq();
            req.setMessageId(String.join(",", messageIds));
            planMessageApi.createMessage(req);
        }
    }

    @Override
    public void executeMessageByExecuteRecord(List<PlanTaskExecuteRecordDO> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> messageIds = list.stream().map(PlanTaskExecuteRecordDO::getMessageId).distinct().toList();
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        List<MessageDO> messageList = this.listByIds(messageIds);
        List<QuestionnairePatientParamVO> quesParamVOList = new ArrayList<>();
        List<MaterialRecordSaveParamVO> materialRecordSaveParamVOList=new ArrayList<>();
        // Messages are grouped by task because one task can have several messages, one per patient
        // join time, and they are sent together as one batch per task.
        Map<String, List<MessageDO>> taskMessageMap = new HashMap<>();

        for (MessageDO messageDO : messageList) {
            if (!taskMessageMap.containsKey(messageDO.getTaskId())) {
                taskMessageMap.put(messageDO.getTaskId(), new ArrayList<>());
            }
            taskMessageMap.get(messageDO.getTaskId()).add(messageDO);
        }

        Map<String, PlanTaskDO> taskMap = planTaskService.listByIds(taskMessageMap.keySet())
                        .stream().collect(Collectors.toMap(PlanTaskDO::getId, m -> m));


        // Only receivers at status "0" take part. Their org user ids select which senders are
        // loaded, and their wx user ids select which patient wx records are loaded.
        List<MessageReceiverDO> receiverList = receiverService.listInMsgIdsAndStatus(messageIds, "0");

        List<String> adminUIds = new ArrayList<>();
        List<String> patientUIds = new ArrayList<>();
        receiverList.stream().forEach(f -> {
            if (f.getOrgUserId() != null) {
                adminUIds.add(f.getOrgUserId());
            }
            if (f.getUserId() != null) {
                patientUIds.add(f.getUserId());
            }
        });
        Map<String, List<MessageReceiverDO>> receiverMap = receiverList.stream().collect(Collectors.groupingBy(MessageReceiverDO::getMsgId));

        Map<String, List<MessageSenderDO>> senderMap = senderService.listInMsgIdAndUIdAndStatus(messageIds, adminUIds, "0")
                .stream().collect(Collectors.groupingBy(MessageSenderDO::getMsgId));

        // Nothing is sent unless there is at least one pending receiver and one pending sender
        // across all the messages.
        if (receiverList == null || receiverList.size() == 0 || senderMap == null || senderMap.size() == 0) {
            return;
        }

        Map<String, HospitalUserDO> adminMap = userService.mapInIDsAndHospId(adminUIds, "");
        Map<String, PatientsWxUsersDO> patientMap = wxUsersService.mapInIdsAndHospId(patientUIds, null);

        for (String taskId : taskMessageMap.keySet()) {
            PlanTaskDO taskDO = taskMap.get(taskId);
            if (taskDO == null) {
                continue;
            }
            List<MessageDO> messageDOList = taskMessageMap.get(taskId);
            if (messageDOList == null || messageDOList.size() == 0) {
                continue;
            }

            List<MessageSenderDO> needSendSenders = new ArrayList<>();
            Set<String> needSendSenderIds = new HashSet<>();
            Map<String, List<MessageReceiverDO>> patientMessageMap = new HashMap<>();
            List<String> messageDOIds = new ArrayList<>();
            // Receivers of all the task's messages are regrouped by orgUserId. For example,
            // message A with receivers under U1 and message B with receivers under U1 and U2 give
            // U1 with A's and B's receivers, and U2 with B's.
            for (MessageDO message : messageDOList) {
                if (senderMap.containsKey(message.getId())) {
                    needSendSenders.addAll(senderMap.get(message.getId()));
                    needSendSenderIds.addAll(senderMap.get(message.getId()).stream().map(MessageSenderDO::getUserId).toList());
                }
                if (receiverMap.containsKey(message.getId())) {
                    Map<String, List<MessageReceiverDO>> innerReceiverMap = receiverMap.get(message.getId()).stream().collect(
                            Collectors.groupingBy(MessageReceiverDO::getOrgUserId));
                    for (String k : innerReceiverMap.keySet()) {
                        if (!patientMessageMap.containsKey(k)) {
                            patientMessageMap.put(k, new ArrayList<>());
                        }
                        patientMessageMap.get(k).addAll(innerReceiverMap.get(k));
                    }
                }
                messageDOIds.add(message.getId());
            }

            // A task with no pending receivers or no pending senders is skipped, and its messages
            // keep their current status.
            if (patientMessageMap == null || patientMessageMap.size() == 0 || needSendSenderIds == null || needSendSenderIds.size() == 0) {
                continue;
            }

            //周期消息：取消未完成的企微群发并重建待办
            List<MessageDO> cycleMessages = messageDOList.stream().filter(f -> f.getReminderType() == SendTypeEnum.CYCLE).toList();
            if (cycleMessages != null && cycleMessages.size() > 0) {
                Set<String> cancelMsgIds = new HashSet<>();
                List<String> userIds = new ArrayList<>();
                List<PatientsWxTodoRecordDO> todoList = new ArrayList<>();
                LocalDateTime executeTime = getExecuteTime(taskDO.getTimeUnit(), taskDO.getTimeCycle(), now);
                Set<String> todoMsgIds = new HashSet<>();
                needSendSenders.stream().forEach(f -> {
                    // Only senders that have a remote id and whose status equals
                    // StatusEnum.DISABLE's status have their earlier remote send cancelled.
                    if (f.getWxMsgId() != null && !"".equals(f.getWxMsgId()) && StatusEnum.DISABLE.getStatus().equals(f.getStatus())) {
                        cancelMsgIds.add(f.getWxMsgId());
                    }
                    if (f.getUserId() != null && !"".equals(f.getUserId())) {
                        userIds.add(f.getUserId());
                        if (todoMsgIds.add(f.getMsgId() + "_" + f.getUserId())) {
                            PatientsWxTodoRecordDO todoRecordDO = new PatientsWxTodoRecordDO();
                            todoRecordDO.setEventType(EventTypeEnum.MESSAGE);
                            todoRecordDO.setUserId(f.getUserId());
                            todoRecordDO.setExecutionTime(executeTime);
                            todoRecordDO.setHospId(messageDOList.get(0).getHospId());
                            todoRecordDO.setCreator(f.getCreator());
                            todoRecordDO.setId(IdUtil.fastSimpleUUID());
                            todoRecordDO.setEventId(f.getMsgId());
                            todoList.add(todoRecordDO);
                        }
                    }
                });

                cancelQwMessageByWxMsgId(cancelMsgIds.stream().toList(), messageDOList.get(0).getHospId());
                //取消待办
                todoRecordService.removeInUIdsAndEId(userIds, messageDOIds);
                //新建待办
                todoRecordService.saveBatch(todoList);
            }

            List<QuestionnairePatientParamVO.PatientSenderVO> senderVOList = new ArrayList<>();
            Map<String, List<String>> patientIdsSenderMap = new HashMap<>();
            Map<HospitalUserDO, List<String>> sendQwMap = new HashMap<>();
            Map<HospitalUserDO, List<String>> sendSmsMap = new HashMap<>();
            // Senders whose hospital user cannot be found are skipped. Each remaining sender gets
            // wx recipients from its receivers' patient wx users, and SMS recipients and record
            // data from their patient ids.
            for (String senderId : needSendSenderIds) {
                HospitalUserDO  sendUser = adminMap.get(senderId);
                if(sendUser==null){
                    continue;
                }
                if (!sendQwMap.containsKey(sendUser)) {
                    sendQwMap.put(sendUser, new ArrayList<>());
                }
                if (!sendSmsMap.containsKey(sendUser)) {
                    sendSmsMap.put(sendUser, new ArrayList<>());
                }
                if(patientMessageMap.containsKey(senderId)){
                    List<String> patientUserIds = patientMessageMap.get(senderId).stream().map(MessageReceiverDO::getUserId).distinct().toList();
                    if (patientUserIds != null && patientUserIds.size() != 0) {
                        //企微发送名单
                        Set<String> weChatIds = new HashSet<>();
                        patientUserIds.stream().forEach(uId -> {
                            if (patientMap.containsKey(uId)) {
                                weChatIds.add(patientMap.get(uId).getWxUserId());
                            }
                        });
                        sendQwMap.get(sendUser).addAll(weChatIds);
                        //短信发送名单
                        List<String> smsPatientIds = patientMessageMap.get(senderId).stream().map(MessageReceiverDO::getPatientId).distinct().toList();
                        if (smsPatientIds != null && smsPatientIds.size() > 0) {
                            sendSmsMap.get(sendUser).addAll(smsPatientIds);
                        }
                        List<String> patientIds = patientMessageMap.get(senderId).stream().map(MessageReceiverDO::getPatientId).distinct().toList();
                        QuestionnairePatientParamVO.PatientSenderVO senderVO = new QuestionnairePatientParamVO.PatientSenderVO();
                        senderVO.setPatientIds(patientIds);
                        senderVO.setSender(senderId);
                        senderVOList.add(senderVO);
                        if (!patientIdsSenderMap.containsKey(senderId)) {
                            patientIdsSenderMap.put(senderId, new ArrayList<>());
                        }
                        patientIdsSenderMap.get(senderId).addAll(patientIds);
                    }
                }
            }

            // The first message of the task is copied but takes the task's current content and
            // attachments, so edits to the task after scheduling still reach the send. The
            // reminder time is set to now.
            MessageDO messageDO = BeanUtils.toBean(messageDOList.get(0), MessageDO.class);
            messageDO.setId(messageDOList.get(0).getId());
            messageDO.setContent(taskDO.getContent());
            messageDO.setAttachments(taskDO.getAttachments());
            messageDO.setReminderTime(now);
            if (messageDOList != null && messageDOList.size() > 0) {
                // The task's messages are set to status "2" before the send threads start.
                changeStatusInMsgIds(messageDOList.stream().map(MessageDO::getId).toList(), "2");
            }
            // messageDOIds is passed so that sendMessage records the remote result against every
            // message of this task, not only the first one whose id the copied message carries.
            new Thread(() -> this.sendMessage(messageDO, messageDOIds, sendQwMap)).start();
            // SMS goes out only when the task defines SMS attachments; the SMS copy swaps them in
            // as its attachments.
            if (messageDOIds != null && messageDOIds.size() > 0 && StringUtil.isNotEmpty(taskDO.getSmsAttachments())) {
                MessageDO smsMessage = BeanUtils.toBean(messageDO, MessageDO.class);
                smsMessage.setAttachments(taskDO.getSmsAttachments());
                new Thread(() -> this.sendSmsMessage(smsMessage, messageDOIds, sendSmsMap)).start();
            }
            if (taskDO.getAttachments() != null && !"".equals(taskDO.getAttachments()) && senderVOList.size() > 0) {
                PlanLibDO planLibDO = planLibService.getById(taskDO.getPlanId());
                List<String> materialIds = Arrays.stream(taskDO.getAttachments().split(",")).toList();
                String planTeamId = Objects.nonNull(planLibDO) ? planLibDO.getTeamId() : null;
                QuestionnairePatientParamVO vo = new QuestionnairePatientParamVO();
                vo.setAttachmentIds(materialIds);
                vo.setSendType("PLAN");
                // The source label is the plan name, with a fixed suffix appended only when the
                // name does not already contain it, so the suffix never appears twice.
                if (Objects.nonNull(planLibDO) && StringUtil.isNotEmpty(planLibDO.getName())) {
                    if (planLibDO.getName().contains("计划")) {
                        vo.setSource(planLibDO.getName());
                    } else {
                        vo.setSource(planLibDO.getName() + "计划");
                    }
                }
                vo.setSendTime(now);
                vo.setPatientSenderVOList(senderVOList);
                vo.setEventId(messageDO.getId());
                vo.setTeamId(planTeamId);
                quesParamVOList.add(vo);

                MaterialRecordSaveParamVO recordVO = new MaterialRecordSaveParamVO();
                recordVO.setEventId(messageDO.getId());
                recordVO.setSendType("PLAN");
                if (Objects.nonNull(planLibDO) && StringUtil.isNotEmpty(planLibDO.getName())) {
                    if (planLibDO.getName().contains("计划")) {
                        recordVO.setSource(planLibDO.getName());
                    } else {
                        recordVO.setSource(planLibDO.getName() + "计划");
                    }
                }
                recordVO.setMaterialIds(materialIds);
                recordVO.setSendTime(now);
                recordVO.setTeamId(planTeamId);
                recordVO.setPatientIdsSenderMap(patientIdsSenderMap);
                materialRecordSaveParamVOList.add(recordVO);
            }
        }

        // Questionnaire records are saved on a background thread, while material records are saved
        // synchronously before the method returns.
        new Thread(() -> {
            if (quesParamVOList != null && quesParamVOList.size() > 0) {
                for (QuestionnairePatientParamVO vo : quesParamVOList) {
                    quesLibService.savePatients(vo);
                }
            }
        }).start();
        if (materialRecordSaveParamVOList != null && materialRecordSaveParamVOList.size() > 0) {
            materialService.saveMaterialRecordByParamList(materialRecordSaveParamVOList);
        }
        log.info("计划任务消息发送完成:{}", LocalDateTime.now());
    }


    /**
     * Bulk status update by message id; an empty or null list is ignored.
     */
    private void changeStatusInMsgIds(List<String> msgIds, String status) {
        if(msgIds==null||msgIds.size()==0){
            return;
        }
        this.update(new UpdateWrapper<MessageDO>().lambda()
                .in(MessageDO::getId,msgIds)
                .set(MessageDO::getStatus,status));

    }


    /**
     * Lists the pending PLAN messages of the given tasks, that is those neither FINISHED nor
     * DISABLE; an empty or null collection returns an empty list without querying.
     */
    @Override
    public List<MessageDO> listByTaskIds(Collection<String> taskIds) {
        if(taskIds==null||taskIds.size()==0){
            return new ArrayList<>();
        }
        return this.list(new QueryWrapper<MessageDO>().lambda()
                .eq(MessageDO::getMessageClass, "PLAN")
                .ne(MessageDO::getStatus, MessageStatusEnum.FINISHED.getStatus())
                .ne(MessageDO::getStatus, MessageStatusEnum.DISABLE.getStatus())
                .in(MessageDO::getTaskId, taskIds));
    }

    /**
     * Adds plan messages for patients newly joined to a plan. With no task list supplied it is
     * rebuilt from the plan's tasks, using each task's taskType as its reminder type. Only
     * messages that saveTaskMessageInfos did not send immediately are registered with the plan
     * message API.
     */
    @Override
    public void createMessageByPlanAndPatients(String planId, List<MessageTaskRespDTO> taskList, List<PlanPatientsDO> addPatients, String hospId) {
        if(StringUtil.isEmpty(planId)){
            return;
        }
        if(taskList==null||taskList.size()==0){
           taskList= planTaskService.listByPlanId(planId).stream().map(m->{
                MessageTaskRespDTO dto=new MessageTaskRespDTO();
                dto.setId(m.getId());
                dto.setContent(m.getContent());
                dto.setReminderType(m.getTaskType());
                dto.setTimeType(m.getTimeType());
                dto.setStartTime(m.getStartTime());
                dto.setTimeCycle(m.getTimeCycle());
                dto.setTimeUnit(m.getTimeUnit());
                if(m.getAttachments()!=null&&!"".equals(m.getAttachments())){
                    dto.setAttachmentIds(Arrays.stream(m.getAttachments().split(",")).toList());
                }
                return dto;
            }).collect(Collectors.toList());

        }
        // Patients are grouped by their own start time, because each start time gives a different
        // execute time and so a separate message per task.
        Map<LocalDateTime, List<PlanPatientsDO>> startTimeMap = addPatients.stream().collect(Collectors.groupingBy(PlanPatientsDO::getStartTime));

        PlanDetailRespDTO reqDTO = new PlanDetailRespDTO();
        reqDTO.setId(planId);
        reqDTO.setTaskList(taskList);
        reqDTO.setHospId(hospId);
        PlanRelatedRespVO respVO = this.saveTaskMessageInfos(reqDTO, startTimeMap);
        if (respVO != null && respVO.getMessageList() != null && respVO.getMessageList().size() > 0) {
            List<String> messageIds = respVO.getMessageList().stream().map(MessageDO::getId).toList();

            PlanMessageReq req = new PlanMessageReq();
            req.setMessageId(String.join(",", messageIds));

            planMessageApi.createMessage(req);
        }


    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchReminderFilingMessage(String hospId, String userId, String teamId) {
        PatientReqVO patientReqVO = new PatientReqVO();
        patientReqVO.setArchiveType("NO_ARCHIVED");
        patientReqVO.setPatientName("未建档");
        // A team id other than "-1" limits the patients to that team, and a team with no patients
        // fails early with the same error as finding none.
        if (StringUtil.isNotEmpty(teamId) && !"-1".equals(teamId)) {
            List<String> pIds = patientsTeamService.listInTeamId(List.of(teamId)).stream().map(PatientsTeamDO::getPatientId).toList();
            if (pIds == null || pIds.size() == 0) {
                throw exception(ErrorCodeConstants.NO_ARCHIVE_PATIENT_NOT_FOUND);
            }
            patientReqVO.setPatientIdList(pIds);
        }
        List<PatientsDO> patientList = patientsMapper.selectByParam(patientReqVO);

        if (patientList == null || patientList.size() == 0) {
            throw exception(ErrorCodeConstants.NO_ARCHIVE_PATIENT_NOT_FOUND);
        }

        // The message is created as an immediate notice already in EXECUTE, so syncMessageResult
        // picks it up like any other executing message.
        MessageDO mdo = new MessageDO();
        mdo.setId(IdUtil.fastSimpleUUID());
        mdo.setMessageClass("FILING");
        mdo.setContent("您尚未绑定院内档案，请点击链接完成绑定！");
        mdo.setStatus(MessageStatusEnum.EXECUTE.getStatus());
        mdo.setAllowSelect("1");
        mdo.setReminderType(SendTypeEnum.IMMEDIATELY);
        mdo.setHospId(hospId);
        mdo.setReminderTime(LocalDateTime.now());
        mdo.setSendMode(SendModeEnum.NOTICE);

        Set<String> userWxUserIds = new HashSet<>();
        List<String> patientIds = new ArrayList<>();
        patientList.stream().forEach(f -> {
            if (f.getWxUserId() != null && !"".equals(f.getWxUserId())) {
                userWxUserIds.add(f.getWxUserId());
            }
            if (f.getId() != null && !"".equals(f.getId())) {
                patientIds.add(f.getId());
            }
        });

        // With a specific team, only its members can send. Otherwise the candidates are the
        // members of every team the selected patients belong to.
        List<String> userIds;
        if (StringUtil.isNotEmpty(teamId) && !"-1".equals(teamId)) {
            userIds = teamMembersService.getMembersInTeamId(List.of(teamId)).stream().map(TeamMembersDO::getUserId).toList();
            if (userIds == null || userIds.size() == 0) {
                throw exception(ErrorCodeConstants.USER_NOT_FOUND_IN_TEAM);
            }
        } else {
            Map<String, PatientsTeamDO> patientsTeamDOMap = patientsTeamService.mapPIdInIds(patientIds);
            userIds = teamMembersService.getMembersInTeamId(patientsTeamDOMap.values().stream().map(PatientsTeamDO::getTeamId).toList()).stream().map(TeamMembersDO::getUserId).toList();
        }


        // The map is keyed by patient wx user id and gives the staff user linked to it, limited to
        // the candidate staff users.
        Map<String, HospitalUserWxUserDO> userWxUserDOMap = hospitalUserWxUserService.mapPIdByUIdsAndPIds(userIds, userWxUserIds.stream().toList());
        Map<String, HospitalUserDO> userMap = new HashMap<>();
        List<MessageSenderDO> senderList = new ArrayList<>();
        List<MessageReceiverDO> receiverList = new ArrayList<>();
        List<PatientsWxTodoRecordDO> recordList = new ArrayList<>();
        Set<String> senderWxUserIds = new HashSet<>();
        Set<String> senderRUserIds = new HashSet<>();
        // Only patients whose wx user is linked to a candidate staff user get a receiver; the
        // others are dropped without error.
        patientList.stream().forEach(f -> {
            if (userWxUserDOMap.containsKey(f.getWxUserId())) {
                senderWxUserIds.add(userWxUserDOMap.get(f.getWxUserId()).getUserId());
                senderRUserIds.add(f.getWxUserId());
                MessageReceiverDO receiverDO = new MessageReceiverDO();
                receiverDO.setId(IdUtil.fastSimpleUUID());
                receiverDO.setPatientId(f.getId());
                receiverDO.setUserId(f.getWxUserId());
                receiverDO.setRelation(f.getRelation());
                receiverDO.setOrgUserId(userWxUserDOMap.get(f.getWxUserId()).getUserId());
                receiverDO.setMsgId(mdo.getId());
                receiverDO.setCreator(userId);
                receiverList.add(receiverDO);
            }
        });

        List<HospitalUserDO> msgUserList = new ArrayList<>();
        if (senderWxUserIds.size() > 0) {
            msgUserList = userService.listByIds(senderWxUserIds);
        }
        if (msgUserList.size() > 0) {
            msgUserList.forEach(f -> {
                MessageSenderDO senderDO = new MessageSenderDO();
                senderDO.setUserId(f.getId());
                senderDO.setId(IdUtil.fastSimpleUUID());
                senderDO.setCreator(userId);
                senderDO.setMsgId(mdo.getId());
                senderList.add(senderDO);
                if (!userMap.containsKey(f.getId())) {
                    userMap.put(f.getId(), f);
                }
                PatientsWxTodoRecordDO tdo = new PatientsWxTodoRecordDO();
                tdo.setEventType(EventTypeEnum.MESSAGE);
                tdo.setUserId(f.getId());
                tdo.setExecutionTime(mdo.getReminderTime());
                tdo.setHospId(hospId);
                tdo.setCreator(userId);
                tdo.setId(IdUtil.fastSimpleUUID());
                tdo.setEventId(mdo.getId());
                recordList.add(tdo);
            });
        }

        mdo.setPersonNum(senderList.size());
        messageMapper.insert(mdo);

        if (senderList.size() > 0) {
            senderService.saveBatch(senderList);
        }
        if (receiverList.size() > 0) {
            receiverService.saveBatch(receiverList);
        }
        if (recordList.size() > 0) {
            todoRecordService.saveBatch(recordList);
        }

        List<PatientsWxUsersDO> wxUserDOList = wxUsersService.listByIds(senderRUserIds);
        Map<String, PatientsWxUsersDO> wxUserDOMap = wxUserDOList.stream().collect(Collectors.toMap(PatientsWxUsersDO::getId, m -> m));

        // The patient wx users are grouped by welcome link, since each request carries a single
        // link. For example, wx users w1 and w2 on link L1 and w3 on link L2 give two groups, and
        // wx users with no link are left out.
        Map<String, List<String>> welcomLinkMap = new HashMap<>();
        wxUserDOMap.values().stream().forEach(f -> {
            if (f.getWelcomeLink() != null && !"".equals(f.getWelcomeLink())) {
                if (!welcomLinkMap.containsKey(f.getWelcomeLink())) {
                    welcomLinkMap.put(f.getWelcomeLink(), new ArrayList<>());
                }
                welcomLinkMap.get(f.getWelcomeLink()).add(f.getId());
            }
        });
        List<FilingMessageReqDTO> filingList = new ArrayList<>();
        welcomLinkMap.keySet().forEach(f -> {
            if (welcomLinkMap.get(f) == null || welcomLinkMap.get(f).size() == 0) {
                return;
            }
            // Within one link, recipients are split by the sending staff user's wechatId. For
            // example, if w1 goes to staff S1 and w2 to staff S2, link L1 yields two requests.
            Map<String, List<String>> senderIdOrgUserMap = new HashMap<>();
            welcomLinkMap.get(f).stream().forEach(t -> {
                if (userWxUserDOMap.containsKey(t)) {
                    HospitalUserDO user = userMap.get(userWxUserDOMap.get(t).getUserId());
                    if (!senderIdOrgUserMap.containsKey(user.getWechatId())) {
                        senderIdOrgUserMap.put(user.getWechatId(), new ArrayList<>());
                    }
                    senderIdOrgUserMap.get(user.getWechatId()).add(wxUserDOMap.get(t).getWxUserId());
                }
            });
            if (senderIdOrgUserMap.size() == 0) {
                return;
            }
            senderIdOrgUserMap.keySet().stream().forEach(t -> {
                FilingMessageReqDTO dto = FilingMessageReqDTO.builder()
                        .content(mdo.getContent())
                        .receiverIds(senderIdOrgUserMap.get(t))
                        .senderId(t)
                        .welcomeLink(f)
                        .hospId(hospId)
                        .allowSelect(mdo.getAllowSelect())
                        .build();
                filingList.add(dto);
            });
        });

        log.info("filingList:{}", filingList.size());
        if (filingList.size() > 0) {
            new Thread(() -> {
                // Maps each sender wechatId back to the staff user id so the result can be stored
                // on the right sender row. Collectors.toMap throws IllegalStateException if two of
                // these users share a wechatId.
                Map<String, String> userWechatMap = userMap.values().stream().collect(Collectors.toMap(HospitalUserDO::getWechatId, HospitalUserDO::getId));
                filingList.stream().forEach(f -> {
                    CommonResult<String> result = wxMessageApi.sendFilingMsg(f);
                    if (result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                        List<String> msgIds = List.of(mdo.getId());
                        senderService.updateByMsgIdAndUserId(msgIds, userWechatMap.get(f.getSenderId()), result.getData());

                    }
                });
            }).start();
        }

    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void singleMessage(MaterialDO materialDO, String patientId, String userId) {
        LocalDateTime now = LocalDateTime.now();
        PatientsDO patientsDO = patientsService.getById(patientId);
        UserLoginInfoRespDTO user;
        // Without a userId the logged-in user is used, so this method is callable both from a
        // request and with an explicit staff user.
        if(StringUtils.isNotEmpty(userId)){
            user=userService.getLoginInfoById(userId);
        }else{
            user=userService.getLoginUserAuth();
        }

        // Team choice: the newest of the patient's teams that the user is also a member of, else
        // the patient's newest team, else the user's newest team, else null. For example, patient
        // teams T2 (newer) and T1 with user team T1 gives T1.
        List<PatientsTeamDO>patientsTeams=  patientsTeamService.listByPatientId(patientId).stream().sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).toList();
       List<String> userTeamIds= teamMembersService.listByMemberId(user.getId()).stream().sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).map(TeamMembersDO::getTeamId).toList();
        String teamId=null;
        if(patientsTeams!=null&&patientsTeams.size()>0){
            if(userTeamIds!=null&&userTeamIds.size()>0){
                List<PatientsTeamDO> teamList=patientsTeams.stream()
                        .filter(f->userTeamIds.contains(f.getTeamId()))
                        .sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).toList();
                    if(teamList!=null&&teamList.size()>0){
                        teamId=teamList.get(0).getTeamId();
                    }else{
                        teamId=patientsTeams.get(0).getTeamId();
                    }
            }else{
                teamId=patientsTeams.get(0).getTeamId();
            }
        }else if(userTeamIds!=null&&userTeamIds.size()>0){
            teamId=userTeamIds.get(0);
        }

        MessageDO messageDO = new MessageDO();
        messageDO.setId(IdUtil.fastSimpleUUID());
        //即时发送
        messageDO.setReminderType(SendTypeEnum.IMMEDIATELY);
        //执行结束
        messageDO.setStatus("3");
        messageDO.setMessageClass("SINGLE");
        messageDO.setAttachments(materialDO.getId());
        messageDO.setMsgType(MsgTypeEnum.SINGLE);
        messageDO.setHospId(user.getHospId());
        messageDO.setSendMode(SendModeEnum.PERSONAL);
        messageDO.setCompleteTime(now);
        messageDO.setReminderTime(now);
        messageDO.setSendTarget(patientsDO.getId());
        this.save(messageDO);

        MessageSenderDO sendDO = new MessageSenderDO();
        sendDO.setId(IdUtil.fastSimpleUUID());
        sendDO.setMsgId(messageDO.getId());
        sendDO.setStatus("1");
        sendDO.setCreator(user.getId());
        sendDO.setUserId(user.getId());
        senderService.save(sendDO);

        MessageReceiverDO receiverDO = new MessageReceiverDO();
        receiverDO.setId(IdUtil.fastSimpleUUID());
        receiverDO.setMsgId(messageDO.getId());
        receiverDO.setUserId(patientsDO.getWxUserId());
        receiverDO.setPatientId(patientsDO.getId());
        receiverDO.setStatus("1");
        receiverDO.setOrgUserId(user.getId());
        receiverDO.setCreator(user.getId());
        receiverService.save(receiverDO);

        PatientsWxTodoRecordDO todoRecordDO = new PatientsWxTodoRecordDO();
        todoRecordDO.setId(IdUtil.fastSimpleUUID());
        todoRecordDO.setEventId(messageDO.getId());
        todoRecordDO.setUserId(user.getId());
        todoRecordDO.setReceiverId(patientsDO.getWxUserId());
        todoRecordDO.setEventType(EventTypeEnum.SINGLE);
        todoRecordDO.setCompleteTime(now);
        todoRecordDO.setExecutionTime(now);
        todoRecordDO.setStatus("1");
        todoRecordDO.setHospId(user.getHospId());
        todoRecordDO.setCreator(user.getId());
        todoRecordService.save(todoRecordDO);

        PatientsWxMaterialRecordDO wxMaterialRecordDO = new PatientsWxMaterialRecordDO();
        wxMaterialRecordDO.setMaterialTitle(materialDO.getMaterialTitle());
        wxMaterialRecordDO.setMaterialIdRef(materialDO.getMaterialId());
        wxMaterialRecordDO.setPatientWxUserIdRef(patientsDO.getWxUserId());
        wxMaterialRecordDO.setPatientIdRef(patientsDO.getId());
        wxMaterialRecordDO.setEventId(messageDO.getId());
        wxMaterialRecordDO.setSendDate(now);
        wxMaterialRecordDO.setUserIdRef(user.getId());
        wxMaterialRecordDO.setCreator(user.getId());
        wxMaterialRecordDO.setSendType("SINGLE");
        wxMaterialRecordDO.setSource("档案主页");
        wxMaterialRecordDO.setTeamId(teamId);
        wxMaterialRecordMapper.insert(wxMaterialRecordDO);
    }

    /**
     * Records a course packet sent to one patient, the same way singleMessage does, but adds one
     * material record per article in the packet plus a send record of the packet version. It
     * returns null when the patient does not exist.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String singlePacketMessage(CoursePacketDO packetDO, String patientId, String userId) {
        PatientsDO patientsDO = patientsService.getById(patientId);
        if(patientsDO==null){
            return null;
        }
        LocalDateTime now = LocalDateTime.now();
        PatientsDO patientsDO2 = patientsService.getById(patientId);
        UserLoginInfoRespDTO user;
        if(StringUtils.isNotEmpty(userId)){
            user=userService.getLoginInfoById(userId);
        }else{
            user=userService.getLoginUserInfo();
        }
        MessageDO messageDO = new MessageDO();
        messageDO.setId(IdUtil.fastSimpleUUID());
        //即时发送
        messageDO.setReminderType(SendTypeEnum.IMMEDIATELY);
        //执行结束
        messageDO.setStatus("3");
        messageDO.setMessageClass("SINGLE");
        messageDO.setAttachments(packetDO.getId());
        messageDO.setMsgType(MsgTypeEnum.SINGLE);
        messageDO.setHospId(user.getHospId());
        messageDO.setSendMode(SendModeEnum.PERSONAL);
        messageDO.setCompleteTime(now);
        messageDO.setReminderTime(now);
        messageDO.setSendTarget(patientsDO2.getId());
        this.save(messageDO);

        MessageSenderDO sendDO = new MessageSenderDO();
        sendDO.setId(IdUtil.fastSimpleUUID());
        sendDO.setMsgId(messageDO.getId());
        sendDO.setStatus("1");
        sendDO.setCreator(user.getId());
        sendDO.setUserId(user.getId());
        senderService.save(sendDO);

        MessageReceiverDO receiverDO = new MessageReceiverDO();
        receiverDO.setId(IdUtil.fastSimpleUUID());
        receiverDO.setMsgId(messageDO.getId());
        receiverDO.setUserId(patientsDO2.getWxUserId());
        receiverDO.setPatientId(patientsDO2.getId());
        receiverDO.setStatus("1");
        receiverDO.setOrgUserId(user.getId());
        receiverDO.setCreator(user.getId());
        receiverService.save(receiverDO);

        PatientsWxTodoRecordDO todoRecordDO = new PatientsWxTodoRecordDO();
        todoRecordDO.setId(IdUtil.fastSimpleUUID());
        todoRecordDO.setEventId(messageDO.getId());
        todoRecordDO.setUserId(user.getId());
        todoRecordDO.setReceiverId(patientsDO2.getWxUserId());
        todoRecordDO.setEventType(EventTypeEnum.SINGLE);
        todoRecordDO.setCompleteTime(now);
        todoRecordDO.setExecutionTime(now);
        todoRecordDO.setStatus("1");
        todoRecordDO.setHospId(user.getHospId());
        todoRecordDO.setCreator(user.getId());
        todoRecordService.save(todoRecordDO);

        List<PatientsTeamDO>patientsTeams=  patientsTeamService.listByPatientId(patientId).stream().sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).toList();
        List<String> userTeamIds= teamMembersService.listByMemberId(user.getId()).stream().sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).map(TeamMembersDO::getTeamId).toList();
        String teamId=null;
        if(patientsTeams!=null&&patientsTeams.size()>0){
            if(userTeamIds!=null&&userTeamIds.size()>0){
                List<PatientsTeamDO> teamList=patientsTeams.stream()
                        .filter(f->userTeamIds.contains(f.getTeamId()))
                        .sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).toList();
                if(teamList!=null&&teamList.size()>0){
                    teamId=teamList.get(0).getTeamId();
                }else{
                    teamId=patientsTeams.get(0).getTeamId();
                }
            }else{
                teamId=patientsTeams.get(0).getTeamId();
            }
        }else if(userTeamIds!=null&&userTeamIds.size()>0){
            teamId=userTeamIds.get(0);
        }

        //获取课程包文章列表
        List<String> articleIds=packetArticleService.getListByPacketId(packetDO.getId()).stream()
                .map(m->m.getArticleId()).toList();
        List<MaterialArticleDO> articles=articleService.listByIds(articleIds);
        List<PatientsWxMaterialRecordDO> recordList=new ArrayList<>();
        for (MaterialArticleDO article : articles) {
            PatientsWxMaterialRecordDO wxMaterialRecordDO = new PatientsWxMaterialRecordDO();
            wxMaterialRecordDO.setMaterialTitle(article.getTitle());
            wxMaterialRecordDO.setMaterialIdRef(article.getId());
            wxMaterialRecordDO.setPatientWxUserIdRef(patientsDO2.getWxUserId());
            wxMaterialRecordDO.setPatientIdRef(patientsDO2.getId());
            wxMaterialRecordDO.setEventId(messageDO.getId());
            wxMaterialRecordDO.setSendDate(now);
            wxMaterialRecordDO.setTeamId(teamId);
            wxMaterialRecordDO.setUserIdRef(user.getId());
            wxMaterialRecordDO.setCreator(user.getId());
            wxMaterialRecordDO.setSendType("SINGLE");
            wxMaterialRecordDO.setSource("档案主页");
            recordList.add(wxMaterialRecordDO);
        }
        wxMaterialRecordMapper.insertBatch(recordList);
        MaterialSendRecordDO materialSendRecordDO=new MaterialSendRecordDO();
        materialSendRecordDO.setId(IdUtil.fastSimpleUUID());
        materialSendRecordDO.setMaterialType("COURSE_PACKET");
        materialSendRecordDO.setMaterialId(packetDO.getId());
        materialSendRecordDO.setVersion(packetDO.getVersion());
        materialSendRecordDO.setSendDate(now);
        materialSendRecordDO.setEventId(messageDO.getId());
        materialSendRecordService.save(materialSendRecordDO);

        // The send record id is appended as a query parameter, so packetUrl is expected to already
        // contain a "?". For example, "P?x=1" becomes "P?x=1&send_record=" followed by the record
        // id.
        return packetDO.getPacketUrl()+"&send_record="+materialSendRecordDO.getId();
    }

    private PlanRelatedRespVO saveTaskMessageInfos(PlanDetailRespDTO reqDTO, Map<LocalDateTime, List<PlanPatientsDO>> startTimePatientMap) {
        List<MessageDO> messageDOList = new ArrayList<>();
        List<MessageReceiverDO> messageReceiverDOList = new ArrayList<>();
        List<MessageSenderDO> senderList = new ArrayList<>();
        List<MessageExtendInfoDO> extendInfoDOList = new ArrayList<>();
        List<PatientsWxTodoRecordDO> todoList = new ArrayList<>();
        LocalDateTime nowDay = LocalDateTime.now();
        List<MessageDO> immediateList = new ArrayList<>();
        // Collectors.toMap throws IllegalStateException if the task list holds two entries with
        // the same id.
        Map<String, MessageTaskRespDTO> taskRespMap = reqDTO.getTaskList().stream().collect(Collectors.toMap(MessageTaskRespDTO::getId, m -> m));
        if (taskRespMap == null || taskRespMap.isEmpty() || startTimePatientMap == null || startTimePatientMap.isEmpty()) {
            return null;
        }

        startTimePatientMap.keySet().stream().forEach(startTime -> {
            Map<String, List<PlanPatientsDO>> minutePatientMap = startTimePatientMap.get(startTime).stream()
                    .collect(Collectors.groupingBy(PlanPatientsDO::getTaskId, Collectors.toList()));
            minutePatientMap.keySet().stream().forEach(taskId -> {
                MessageTaskRespDTO taskRespDTO = taskRespMap.get(taskId);
                if (Objects.isNull(taskRespDTO)) {
                    return;
                }
                List<PlanPatientsDO> patientsDOList = minutePatientMap.get(taskId);
                if (patientsDOList == null || patientsDOList.isEmpty()) {
                    return;
                }
                // The delay is the task's offset for REGULAR tasks. For CYCLE tasks it is
                // timeCycle when that is set and timeType is positive, otherwise 1. Every other
                // reminder type keeps 0, which makes the message immediate.
                Integer delayNum = 0;
                if (SendTypeEnum.REGULAR.name().equals(taskRespDTO.getReminderType())) {
                    delayNum = taskRespDTO.getStartTime() != null ? taskRespDTO.getStartTime() : 0;
                } else if (SendTypeEnum.CYCLE.name().equals(taskRespDTO.getReminderType())) {
                    delayNum = taskRespDTO.getTimeCycle() != null && taskRespDTO.getTimeType() > 0 ? taskRespDTO.getTimeCycle() : 1;
                }
                //获取执行时间
                LocalDateTime executeTime = getExecuteTime(taskRespDTO.getTimeUnit(), delayNum, startTime);

                //当天已处理的患者列表
                List<String> smsPatients = new ArrayList<>();
                // For an immediate REGULAR task, the patients already handled today are loaded so
                // that they are not messaged twice, and a join time that resolves to before today
                // is skipped entirely. Delayed REGULAR tasks whose time has passed are also
                // skipped. Other types start from an empty list.
                if (SendTypeEnum.REGULAR.name().equals(taskRespDTO.getReminderType())) {//定时发送
                    if (delayNum == 0) {
                        String smsData = (String) redisUtil.get("PLAN_TASK_EXECUTE_PATIENT_ID_LIST" + taskId);
                        if(StringUtil.isNotEmpty(smsData)){
                            smsPatients =JSONUtil.toList(smsData, String.class);
                        }

                        if (executeTime.isBefore(nowDay.withHour(0).withMinute(0).withSecond(0))) {
                            return;
                        }
                    } else if (delayNum > 0 && executeTime.isBefore(nowDay)) {
                        //执行时间已过的不再执行
                        return;
                    }
                }
                String messageId = IdUtil.fastSimpleUUID();
                List<MessageReceiverDO> childReceivers = new ArrayList<>();
                Map<String, MessageSenderDO> senderDOMap = new HashMap<>();
                // Patients in the same-day list are skipped, and each patient added here joins the
                // list, which guards duplicates within this call as well.
                for (PlanPatientsDO patientsDO : patientsDOList) {
                    //当天已经发送过的不在发送
                    if (smsPatients.contains(patientsDO.getPatientId())) {
                        continue;
                    }
                    if (!senderDOMap.containsKey(patientsDO.getSenderId())) {
                        MessageSenderDO senderDO = new MessageSenderDO();
                        senderDO.setId(IdUtil.fastSimpleUUID());
                        senderDO.setMsgId(messageId);
                        senderDO.setUserId(patientsDO.getSenderId());
                        senderDO.setCreator(reqDTO.getCreator());
                        senderDOMap.put(patientsDO.getSenderId(), senderDO);

                        PatientsWxTodoRecordDO todoRecordDO = new PatientsWxTodoRecordDO();
                        todoRecordDO.setEventType(EventTypeEnum.PLAN);
                        todoRecordDO.setUserId(patientsDO.getSenderId());
                        todoRecordDO.setExecutionTime(executeTime);
                        todoRecordDO.setHospId(reqDTO.getHospId());
                        todoRecordDO.setCreator(reqDTO.getCreator());
                        todoRecordDO.setId(IdUtil.fastSimpleUUID());
                        todoRecordDO.setEventId(messageId);
                        todoList.add(todoRecordDO);
                    }
                    MessageReceiverDO msgR = new MessageReceiverDO();
                    msgR.setId(IdUtil.fastSimpleUUID());
                    msgR.setPatientId(patientsDO.getPatientId());
                    msgR.setUserId(patientsDO.getWxUserId());
                    msgR.setRelation(patientsDO.getPatientRelation());
                    msgR.setCreator(reqDTO.getCreator());
                    msgR.setOrgUserId(patientsDO.getSenderId());
                    msgR.setMsgId(messageId);
                    childReceivers.add(msgR);
                    smsPatients.add(patientsDO.getPatientId());
                }
                // A task whose patients were all skipped creates no message, no extend info and no
                // rows.
                if (childReceivers.size() == 0) {
                    return;
                }
                MessageDO messageDO = new MessageDO();
                messageDO.setId(messageId);
                messageDO.setContent(taskRespDTO.getContent());
                messageDO.setAllowSelect("1");
                messageDO.setSendMode(SendModeEnum.NOTICE);
                messageDO.setMsgType(MsgTypeEnum.SINGLE);
                messageDO.setSendTarget(reqDTO.getTarget());
                messageDO.setHospId(reqDTO.getHospId());
                messageDO.setMessageClass("PLAN");
                messageDO.setValidFlag(1);
                messageDO.setCreator(reqDTO.getCreator());
                messageDO.setTaskId(taskRespDTO.getId());
                messageDO.setTaskJoinTime(startTime);
                if (taskRespDTO.getAttachmentIds() != null && !taskRespDTO.getAttachmentIds().isEmpty()) {
                    messageDO.setAttachments(taskRespDTO.getAttachmentIds().stream().collect(Collectors.joining(",")));
                }

                MessageExtendInfoDO extendInfoDO = new MessageExtendInfoDO();
                extendInfoDO.setId(IdUtil.fastSimpleUUID());
                extendInfoDO.setPlanId(reqDTO.getId());
                extendInfoDO.setTimeType(taskRespDTO.getTimeType());
                extendInfoDO.setStartTime(taskRespDTO.getStartTime());
                extendInfoDO.setTimeUnit(taskRespDTO.getTimeUnit());
                extendInfoDO.setTimeCycle(taskRespDTO.getTimeCycle());
                extendInfoDO.setTaskId(taskRespDTO.getId());
                extendInfoDO.setTaskJoinTime(startTime);

                // A zero delay makes the message immediate and queues it for execution right after
                // saving; other messages keep the task's reminder type for scheduling.
                if (delayNum == 0) {
                    messageDO.setReminderType(SendTypeEnum.IMMEDIATELY);
                    immediateList.add(messageDO);
                } else {
                    messageDO.setReminderType(SendTypeEnum.getEnumByName(taskRespDTO.getReminderType()));
                }
                senderList.addAll(senderDOMap.values());
                messageReceiverDOList.addAll(childReceivers);
                messageDOList.add(messageDO);

                extendInfoDO.setMessageId(messageDO.getId());
                extendInfoDOList.add(extendInfoDO);

                // The list is kept until the next midnight. For example, at 22:00 the time to live
                // is 7200 seconds, so the same-day guard resets each day.
                LocalTime lt = LocalTime.MIDNIGHT;
                //保存id集合，第二天0点失效
                long diffSecond = Duration.between(LocalDateTime.now(), LocalDateTime.of(LocalDate.now().plusDays(1), lt)).getSeconds();
                redisUtil.set("PLAN_TASK_EXECUTE_PATIENT_ID_LIST" + taskId, JSONUtil.toJsonStr(smsPatients), diffSecond);
            });
        });

        if (messageDOList.size() > 0) {
            this.saveBatch(messageDOList);
        }
        if (extendInfoDOList.size() > 0) {
            messageExtendInfoService.saveBatch(extendInfoDOList);
        }
        if (senderList.size() > 0) {
            senderService.saveBatch(senderList);
        }
        if (messageReceiverDOList.size() > 0) {
            receiverService.saveBatch(messageReceiverDOList);
        }
        if (todoList.size() > 0) {
            todoRecordService.saveBatch(todoList);
        }

        //立即执行计划消息
        new Thread(() -> {
            log.info("立即执行计划消息：{}", immediateList);
            planTaskExecuteRecordService.executePlanTaskByMessages(immediateList, reqDTO.getId());
        }).start();
        List<String> immediateIds = immediateList.stream().map(MessageDO::getId).toList();

        // Immediate messages are left out of messageList, so that callers registering scheduled
        // messages with the plan API do not register ones already running.
        PlanRelatedRespVO respVO = PlanRelatedRespVO.builder()
                .messageList(messageDOList.stream().filter(f -> !immediateIds.contains(f.getId())).toList())
                .extendInfoList(extendInfoDOList)
                .senderList(senderList)
                .receiverList(messageReceiverDOList)
                .todoList(todoList)
                .build();
        return respVO;
    }



    @Override
    public MessageUserRespVO getMessageUser(MessageUserReqVO reqVO) {
        MessageUserRespVO messageUserRespVO = new MessageUserRespVO();
        List<MessageSenderDO> senderDOList = new ArrayList<>();
        List<MessageReceiverDO> receiverDOList = new ArrayList<>();
        List<PatientsWxTodoRecordDO> recordList = new ArrayList<>();

        if (SendModeEnum.NOTICE.equals(reqVO.getSendMode())) {
            List<HospitalUserDO> userList = new ArrayList<>();
            Set<String> weIds = new HashSet<>();
            List<PatientsDO> sendTargets;
            Map<String, HospitalUserWxUserDO> userWxUserMap;
            // With a real team id, patients are taken only from wx users linked to that team's
            // members. "ALL" means every such patient in the team, and any other target is read as
            // a group id.
            if (reqVO.getTeamId() != null && !reqVO.getTeamId().isEmpty() && !reqVO.getTeamId().equals("-1")) {
                List<String> userIds = teamMembersService.getMembersByTeamId(reqVO.getTeamId())
                        .stream().map(TeamMembersDO::getUserId).toList();
                userWxUserMap = hospitalUserWxUserService.mapPIdByUIds(userIds, reqVO.getHospId());
                if (reqVO.getSendTarget().equals("ALL")) {
                    sendTargets = patientsService.listInWxUserIdByTeamId(userWxUserMap.keySet().stream().toList(), reqVO.getTeamId(), reqVO.getHospId());
                } else {
                    sendTargets = patientsService.listByGroupIdAndWIdAndTId(reqVO.getSendTarget(), userWxUserMap.keySet().stream().toList(), reqVO.getTeamId());
                }
                if (sendTargets.isEmpty()) {
                    throw exception(ErrorCodeConstants.MSG_PATIENT_EMPTY);
                }
            } else {
                // Without a team, "ALL" means every patient of the hospital and any other target
                // is a group id. The link map covers the whole hospital.
                if (reqVO.getSendTarget().equals("ALL")) {
                    sendTargets = patientsService.listByHospId(reqVO.getHospId());
                } else {
                    sendTargets = patientsService.listByGroupIdAndName(reqVO.getSendTarget(), "");
                }
                if (sendTargets.isEmpty()) {
                    throw exception(ErrorCodeConstants.MSG_PATIENT_EMPTY);
                }
                userWxUserMap = hospitalUserWxUserService.mapPIdByHospId(reqVO.getHospId());
            }
            // Patients whose wx user has no linked staff user get no receiver; the others are
            // routed to that linked user as orgUserId.
            sendTargets.stream().forEach(f -> {
                if (userWxUserMap.containsKey(f.getWxUserId())) {
                    weIds.add(userWxUserMap.get(f.getWxUserId()).getUserId());
                    MessageReceiverDO receiverDO = new MessageReceiverDO();
                    receiverDO.setId(IdUtil.fastSimpleUUID());
                    receiverDO.setPatientId(f.getId());
                    receiverDO.setUserId(f.getWxUserId());
                    receiverDO.setRelation(f.getRelation());
                    receiverDO.setCreator(reqVO.getCreator());
                    receiverDO.setOrgUserId(userWxUserMap.get(f.getWxUserId()).getUserId());
                    // msgId is set only when provided, so callers that build rows before the
                    // message id exists can fill it in later.
                    if (reqVO.getMsgId() != null && !"".equals(reqVO.getMsgId())) {
                        receiverDO.setMsgId(reqVO.getMsgId());
                    }
                    receiverDOList.add(receiverDO);
                }
            });

            if (weIds != null && !weIds.isEmpty()) {
                userList = userService.listByIds(weIds);
            }
            if (userList != null && !userList.isEmpty()) {
                userList.forEach(f -> {
                    MessageSenderDO senderDO = new MessageSenderDO();
                    senderDO.setUserId(f.getId());
                    senderDO.setId(IdUtil.fastSimpleUUID());
                    senderDO.setCreator(reqVO.getCreator());

                    PatientsWxTodoRecordDO tdo = new PatientsWxTodoRecordDO();
                    tdo.setEventType(EventTypeEnum.MESSAGE);
                    tdo.setUserId(f.getId());
                    tdo.setExecutionTime(reqVO.getReminderTime());
                    tdo.setHospId(reqVO.getHospId());
                    tdo.setCreator(reqVO.getCreator());
                    tdo.setId(IdUtil.fastSimpleUUID());
                    if (reqVO.getMsgId() != null && !"".equals(reqVO.getMsgId())) {
                        senderDO.setMsgId(reqVO.getMsgId());
                        tdo.setEventId(reqVO.getMsgId());
                    }
                    senderDOList.add(senderDO);
                    recordList.add(tdo);
                });
            }
        } else if (SendModeEnum.PERSONAL.equals(reqVO.getSendMode())) {
            // In personal mode the creator must exist, since creator.getId() is used without a
            // null check.
            HospitalUserDO creator = userService.getById(reqVO.getCreator());
            MessageSenderDO senderDO = new MessageSenderDO();
            senderDO.setUserId(creator.getId());
            senderDO.setId(IdUtil.fastSimpleUUID());
            senderDO.setCreator(reqVO.getCreator());

            PatientsWxTodoRecordDO tdo = new PatientsWxTodoRecordDO();
            tdo.setEventType(EventTypeEnum.MESSAGE);
            tdo.setUserId(creator.getId());
            tdo.setExecutionTime(reqVO.getReminderTime());
            tdo.setHospId(reqVO.getHospId());
            tdo.setCreator(reqVO.getCreator());
            tdo.setId(IdUtil.fastSimpleUUID());
            if (reqVO.getMsgId() != null && !"".equals(reqVO.getMsgId())) {
                senderDO.setMsgId(reqVO.getMsgId());
                tdo.setEventId(reqVO.getMsgId());
            }
            senderDOList.add(senderDO);

            todoRecordService.save(tdo);

            List<PatientsDO> sendTargets = new ArrayList<>();
            // The creator's patient wx contacts limit the targets: "ALL" means all of those
            // patients within the team, and any other value is a group id.
            List<PatientsWxUsersDO> adminList = hospitalUserWxUserService.getPUserByHUserId(creator.getId(), reqVO.getHospId());
            if (reqVO.getSendTarget().equals("ALL")) {
                sendTargets = patientsService.listInWxUserIdByTeamId(adminList.stream().map(PatientsWxUsersDO::getId).collect(Collectors.toList()), reqVO.getTeamId(), reqVO.getHospId());
            } else {
                sendTargets = patientsService.listByGroupIdAndWIdAndTId(reqVO.getSendTarget(), adminList.stream().map(PatientsWxUsersDO::getId).collect(Collectors.toList()), reqVO.getTeamId());
            }
            if (sendTargets.isEmpty()) {
                throw exception(ErrorCodeConstants.MSG_PATIENT_EMPTY);
            }
            sendTargets.stream().forEach(f -> {
                MessageReceiverDO receiverDO = new MessageReceiverDO();
                receiverDO.setId(IdUtil.fastSimpleUUID());
                receiverDO.setPatientId(f.getId());
                receiverDO.setUserId(f.getWxUserId());
                receiverDO.setRelation(f.getRelation());
                receiverDO.setCreator(reqVO.getCreator());
                receiverDO.setOrgUserId(creator.getId());

                if (reqVO.getMsgId() != null && !"".equals(reqVO.getMsgId())) {
                    receiverDO.setMsgId(reqVO.getMsgId());
                }
                receiverDOList.add(receiverDO);
            });
        }
        messageUserRespVO.setSenderDOList(senderDOList);
        messageUserRespVO.setReceiverDOList(receiverDOList);
        messageUserRespVO.setTodoDOList(recordList);
        return messageUserRespVO;
    }


    /**
     * Sends the SMS of a plan task's message to one patient from one staff user, synchronously,
     * with the task's current content and SMS attachments. It returns true whenever no exception
     * is thrown.
     */
    @Override
    public Boolean sendSmsMessageTest(String taskId,String messageId,String hospitalUserId,String patientId) {
        LocalDateTime now = LocalDateTime.now();
        PlanTaskDO taskDO =  planTaskService.getById(taskId);
        Map<HospitalUserDO, List<String>> sendSmsMap = new HashMap<>();
        sendSmsMap.put(userService.getUserById(hospitalUserId), Arrays.asList(patientId));
        MessageDO messageDO = messageMapper.selectOne(MessageDO::getId, messageId);
        messageDO.setContent(taskDO.getContent());
        messageDO.setAttachments(taskDO.getSmsAttachments());
        messageDO.setReminderTime(now);
        List<String> msgIds =new ArrayList<>();
        msgIds.add(messageId);
        this.sendSmsMessage(messageDO, msgIds, sendSmsMap);
        return true;
    }


    /**
     * Sends a prepared plan message on two threads: the wx send records results under the
     * message's own id, and the SMS send uses a copy carrying the task's SMS attachments.
     */
    @Override
    public void sendTaskMessage(MessageDO messageDO,Map<HospitalUserDO, List<String>> sendInfos,
                                Map<HospitalUserDO, List<String>> patientInfos, PlanTaskDO taskDO) {
        new Thread(() -> this.sendMessage(messageDO, null, sendInfos)).start();
        new Thread(() -> {
            MessageDO smsMessage = BeanUtils.toBean(messageDO, MessageDO.class);
            smsMessage.setAttachments(taskDO.getSmsAttachments());
            this.sendSmsMessage(smsMessage, List.of(smsMessage.getId()), patientInfos);
        }).start();
    }

    /**
     * Sends one questionnaire by SMS to one patient and records it as a completed single message.
     * It returns without doing anything when the record, questionnaire, creator or patient is
     * missing, or when the blacklist filter excludes the patient.
     */
    @Override
    public void addSmsMessage(String patientId, String userId,String recordId) {

        if(StringUtil.isEmpty(recordId)){
            return;
        }
        var recordDO= (QuestionnairePatientDO) quesPatientService.getById(recordId);
        if(recordDO==null){
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        var quesDO= (QuestionnaireLibDO)quesLibService.getById(recordDO.getQuesId());
        if(quesDO==null){
            return;
        }

        HospitalUserDO creator=null;
        if(StringUtil.isNotEmpty(userId)){
            creator=userService.getUserById(userId);
        }else {
            var userInfo=userService.getLoginUserInfo();
            if(userInfo!=null&&StringUtil.isNotEmpty(userInfo.getId())){
                creator= userService.getUserById(userInfo.getId());
            }
        }
        if(creator==null){
            return;
        }

        // A null hospId is passed, so the filter is called without a hospital for this
        // single-patient check.
        var afterList= patientsBlacklistRecordService.queryPatientsFilter(List.of(patientId),List.of(quesDO.getId()),null);
        if(!afterList.contains(patientId)){
            return;
        }
        var patientDO= (PatientsDO)patientsService.getById(patientId);
        if(patientDO==null){
            return;
        }
        MessageDO messageDO = new MessageDO();
        messageDO.setId(IdUtil.fastSimpleUUID());
        //即时发送
        messageDO.setReminderType(SendTypeEnum.IMMEDIATELY);
        //执行结束
        messageDO.setStatus("3");
        messageDO.setMessageClass("SINGLE");
        messageDO.setAttachments(quesDO.getId());
        messageDO.setMsgType(MsgTypeEnum.SINGLE);
        messageDO.setHospId(creator.getHospId());
        messageDO.setSendMode(SendModeEnum.PERSONAL);
        messageDO.setCompleteTime(now);
        messageDO.setReminderTime(now);
        messageDO.setSendTarget(patientDO.getId());
        messageDO.setContent("追加短信");
        this.save(messageDO);

        MessageSenderDO sendDO = new MessageSenderDO();
        sendDO.setId(IdUtil.fastSimpleUUID());
        sendDO.setMsgId(messageDO.getId());
        sendDO.setStatus("1");
        sendDO.setCreator(creator.getId());
        sendDO.setUserId(creator.getId());
        senderService.save(sendDO);

        MessageReceiverDO receiverDO = new MessageReceiverDO();
        receiverDO.setId(IdUtil.fastSimpleUUID());
        receiverDO.setMsgId(messageDO.getId());
        receiverDO.setUserId(patientDO.getWxUserId());
        receiverDO.setPatientId(patientDO.getId());
        receiverDO.setStatus("1");
        receiverDO.setOrgUserId(creator.getId());
        receiverDO.setCreator(creator.getId());
        receiverService.save(receiverDO);

        // The SMS names the patient id as receiver and carries the questionnaire record id, so the
        // SMS side can link the reply to that record.
        MessageSendReqDTO smsDO = new MessageSendReqDTO();
        smsDO.setSenderId(creator.getWechatId());
        smsDO.setHospId(creator.getHospId());
        smsDO.setReceiverIds(new ArrayList<>(List.of(patientDO.getId())));
        smsDO.setRecordIdList(List.of(recordDO.getId()));
        smsDO.setAttachmentIds(List.of(quesDO.getId()));
        // Any exception from the SMS service is rethrown wrapped in RuntimeException, after the
        // message, sender and receiver rows above were already saved by this method.
        try {
            smsService.sendSmsMessage(smsDO);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends one questionnaire by SMS to many patients after the blacklist filter. It does not
     * create message rows.
     */
    @Override
    public void addSmsMessage(List<String>patientIdList, List<String>recordIdList, QuestionnaireLibDO quesLibDO) {
        var patientIds2=patientsBlacklistRecordService.queryPatientsFilter(patientIdList,List.of(quesLibDO.getId()),quesLibDO.getHospId());
        // Filtering the original list keeps the caller's order and duplicates. For example, input
        // [p1, p2, p3] with a filter result of {p3, p1} gives [p1, p3].
        var finalPatientIds = patientIdList.stream().filter(patientIds2::contains).toList();

        MessageSendReqDTO smsDO = new MessageSendReqDTO();
        smsDO.setReceiverIds(finalPatientIds);
        smsDO.setAttachmentIds(List.of(quesLibDO.getId()));
        smsDO.setHospId(quesLibDO.getHospId());
        smsDO.setRecordIdList(recordIdList);
        try {
            smsService.sendSmsMessage(smsDO);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists the PLAN messages of one patient limited to the given tasks; taskIdIsNotNull asks the
     * mapper to exclude messages without a task.
     */
    @Override
    public List<MessagePatientRespVO> listByPatientAndTaskIds(String patientId, List<String> taskIds) {
        return messageMapper.listByMessagePatientParam(MessagePatientParamVO.builder()
                .patientId(patientId)
                .taskIdIsNotNull(true)
                .messageClass("PLAN")
                .taskIds(taskIds)
                .build());
    }

    /**
     * Summarises a patient's mass messages: each becomes a task entry, counted as finished when
     * its status is "3" and unstarted otherwise. The response id is random on every call.
     */
    @Override
    public PatientMessageRespDTO getPatientMessageByPatientId(String patientId) {
        PatientMessageRespDTO respDTO = new PatientMessageRespDTO();
        PatientsDO patientsDO = patientsService.getById(patientId);
        respDTO.setId(IdUtil.fastSimpleUUID());
        if (patientsDO == null) {
            return respDTO;
        }
        respDTO.setName(patientsDO.getName() + "的群发管理");
        List<MessagePatientRespVO> messageList = messageMapper.listByMessagePatientParam(MessagePatientParamVO.builder()
                .patientId(patientId)
                .messageClass("MASS")
                .build());

        // With no messages, both counts are zero and the status is "1".
        if (messageList == null || messageList.size() == 0) {
            respDTO.setTaskFinishNum(0);
            respDTO.setTaskUnStartNum(0);
            respDTO.setStatus("1");
            return respDTO;
        }
        List<String> attIds = messageList.stream().flatMap(f -> {
            if (f.getAttachments() != null && !"".equals(f.getAttachments())) {
                return Arrays.stream(f.getAttachments().split(","));
            } else {
                return Stream.empty();
            }
        }).toList();
        // Materials are resolved in one batch with an empty hospId, since a patient's messages may
        // come from several lookups.
        Map<String, MaterialsSimpleRespDTO> materialsRespDTOMap = materialService.mapInIds(attIds, "");
        Integer taskFinishNum = 0;
        Integer taskUnStartNum = 0;
        List<PlanTaskMessageRespDTO> taskList = new ArrayList<>();
        for (MessagePatientRespVO vo : messageList) {
            PlanTaskMessageRespDTO vo2 = new PlanTaskMessageRespDTO();
            vo2.setTaskType(vo.getReminderType().name());
            vo2.setMessageId(vo.getId());
            vo2.setPatientId(patientId);
            vo2.setStatus(vo.getReceiverStatus());

            if ("3".equals(vo.getStatus())) {
                taskFinishNum++;
            } else {
                taskUnStartNum++;
            }
            vo2.setContent(vo.getContent());
            vo2.setTime(vo.getReminderTime());
            vo2.setAttachments(new ArrayList<>());
            if (vo.getAttachments() != null && !"".equals(vo.getAttachments())) {
                Arrays.stream(vo.getAttachments().split(",")).toList().forEach(a -> {
                    if (materialsRespDTOMap.containsKey(a)) {
                        vo2.getAttachments().add(materialsRespDTOMap.get(a));
                    }
                });
            }
            taskList.add(vo2);
        }
        // Entries are sorted by reminder time, newest first. For example, statuses 3, 1 and 3 give
        // 2 finished and 1 unstarted, and status "1" is set only when nothing is unstarted.
        respDTO.setTaskList(taskList.stream().sorted(Comparator.comparing(PlanTaskMessageRespDTO::getTime).reversed()).toList());
        respDTO.setTaskFinishNum(taskFinishNum);
        respDTO.setTaskUnStartNum(taskUnStartNum);
        if (taskUnStartNum == 0) {
            respDTO.setStatus("1");
        }
        return respDTO;
    }

    /**
     * Deletes the non-finished PLAN messages of the given tasks with all their child rows, and
     * cancels them at the plan message API.
     */
    @Override
    public void cancelPlanTaskMessage(List<String> taskIds) {
        if(taskIds != null && !taskIds.isEmpty()) {
            LambdaQueryWrapper<MessageDO> messageWrapper = new QueryWrapper<MessageDO>().lambda()
                    .eq(MessageDO::getMessageClass, "PLAN")
                    .ne(MessageDO::getStatus, MessageStatusEnum.FINISHED.getStatus())
                    .in(MessageDO::getTaskId, taskIds);
            // Ids are read before remove(messageWrapper), because the child deletes need them and
            // the same query finds nothing after removal.
            List<String> messageIds = this.list(messageWrapper).stream().map(MessageDO::getId).toList();
            messageExtendInfoService.removeInMsgId(messageIds);
            receiverService.removeInMsgIds(messageIds);
            senderService.removeInMsgIds(messageIds);
            todoRecordService.removeInMsgIds(messageIds);
            this.remove(messageWrapper);

            BatchMessageReq req = new BatchMessageReq();
            req.setMessageIds(messageIds);
            planMessageApi.cancelBatchMessage(req);
        }
    }

    /**
     * Sends one SMS request per staff user in patientInfos, with that user's wechatId as sender
     * and the patient ids as receivers. A null or empty msgIds makes each iteration return before
     * sending, so callers must pass at least one id.
     */
    private void sendSmsMessage(MessageDO messageDO, List<String> msgIds, Map<HospitalUserDO, List<String>> patientInfos) {
        if (patientInfos == null || patientInfos.isEmpty()) {
            return;
        }

        MessageSendReqDTO reqDTO = new MessageSendReqDTO();
        reqDTO.setAllowSelect(messageDO.getAllowSelect());
        reqDTO.setContent(messageDO.getContent());
        reqDTO.setHospId(messageDO.getHospId());
        reqDTO.setMsgType(messageDO.getMsgType().name());
        reqDTO.setSendTime(messageDO.getReminderTime());
        reqDTO.setMessageId(messageDO.getId());
        if (messageDO.getAttachments() != null && !"".equals(messageDO.getAttachments())) {
            reqDTO.setAttachmentIds(Arrays.stream(messageDO.getAttachments().split(",")).toList());
        }

        // One request object is reused and overwritten for each sender. This relies on forEach
        // over the key set stream running sequentially, so each send sees its own sender and
        // receivers.
        patientInfos.keySet().stream().forEach(m -> {
            reqDTO.setSenderId(m.getWechatId());
            if (patientInfos.get(m) == null || patientInfos.get(m).isEmpty()) {
                return;
            }

            // Receivers are deduplicated through a Set, so their order in the request is not the
            // caller's order.
            reqDTO.setReceiverIds(patientInfos.get(m).stream().collect(Collectors.toSet()).stream().toList());
            if (msgIds == null || msgIds.isEmpty()) {
                return;
            }
            try {
                smsService.sendSmsMessage(reqDTO);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Sends one remote request per staff user in sendInfos, reusing the same request object.
     * Entries with empty receiver lists are skipped. On success, the returned data is passed to
     * updateByMsgIdAndUserId for the given msgIds, or for this message's own id when msgIds is
     * null or empty.
     */
    private void sendMessage(MessageDO messageDO, List<String> msgIds, Map<HospitalUserDO, List<String>> sendInfos) {
        if (sendInfos == null || sendInfos.isEmpty()) {
            return;
        }

        MessageSendReqDTO reqDTO = new MessageSendReqDTO();
        reqDTO.setAllowSelect(messageDO.getAllowSelect());
        reqDTO.setContent(messageDO.getContent());
        reqDTO.setHospId(messageDO.getHospId());
        reqDTO.setMsgType(messageDO.getMsgType().name());
        reqDTO.setSendTime(messageDO.getReminderTime());
        reqDTO.setMessageId(messageDO.getId());
        if (messageDO.getAttachments() != null && !"".equals(messageDO.getAttachments())) {
            reqDTO.setAttachmentIds(Arrays.stream(messageDO.getAttachments().split(",")).toList());
        }

        sendInfos.keySet().stream().forEach(m -> {
            reqDTO.setSenderId(m.getWechatId());
            if (sendInfos.get(m) == null || sendInfos.get(m).isEmpty()) {
                return;
            }

            reqDTO.setReceiverIds(sendInfos.get(m).stream().collect(Collectors.toSet()).stream().toList());
            CommonResult<String> result = wxMessageApi.sendQwMessage(reqDTO);

            if (result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                List<String> senderIds = msgIds != null && msgIds.size() > 0 ? msgIds : List.of(messageDO.getId());
                senderService.updateByMsgIdAndUserId(senderIds, m.getId(), result.getData());
            }
        });
    }

    /**
     * Cancels remote sends of a message. SINGLE messages cancel each unsent sender's remote id on
     * a background thread, while GROUP messages cancel the shared remote id synchronously and
     * throw WX_MESSAGE_CANCEL_ERROR on failure. Other types do nothing.
     */
    @Override
    public void cancelQwMessage(MessageDO messageDO) {
        if(MsgTypeEnum.SINGLE==messageDO.getMsgType()){
            List<MessageSenderDO> senderList = senderService.listByMsgIdAndStatus(messageDO.getId(), "0");
            if (senderList == null || senderList.size() == 0) {
                return;
            }

            // The loop stops at the first failed cancel because the exception ends the thread, so
            // later senders in the list are not cancelled.
            new Thread(() -> {
                for (MessageSenderDO snd : senderList) {
                    if (snd.getWxMsgId() == null || snd.getWxMsgId().isEmpty()) {
                        continue;
                    }
                    CommonResult<String> result = wxMessageApi.cancelMessage(snd.getWxMsgId(), messageDO.getHospId());
                    if (!result.isSuccess()) {
                        log.info("停止企业群发失败，messageId:{}, qwMsgId:{} ,result:{}", messageDO.getId(), messageDO.getMsgId(), result.getMsg());
                        throw exception(ErrorCodeConstants.WX_MESSAGE_CANCEL_ERROR);
                    }
                }
            }).start();
        }else if(MsgTypeEnum.GROUP==messageDO.getMsgType()){
            if(StringUtil.isNotEmpty(messageDO.getMsgId())){
               var result = wxMessageApi.cancelMessage(messageDO.getMsgId(), messageDO.getHospId());
                if (!result.isSuccess()) {
                    log.info("停止企业群发失败，messageId:{}, qwMsgId:{} ,result:{}", messageDO.getId(), messageDO.getMsgId(), result.getMsg());
                    throw exception(ErrorCodeConstants.WX_MESSAGE_CANCEL_ERROR);
                }
            }
        }

    }

    /**
     * Cancels the given remote ids on a background thread and only logs each result; a failure
     * does not stop the rest or reach the caller.
     */
    private void cancelQwMessageByWxMsgId(List<String> wxMsgIds, String hospId) {
        if (wxMsgIds == null || wxMsgIds.size() == 0) {
            return;
        }
        new Thread(() -> {
            for (String snd : wxMsgIds) {
                CommonResult<String> result = wxMessageApi.cancelMessage(snd, hospId);
                log.info("停止企业群发返回，qwMsgId:{} ,result:{}", snd, result.getMsg());
            }
        }).start();
    }

    /**
     * Reminds senders of their pending remote send on a background thread, skipping senders with
     * no remote id or already at status "1". A failed reminder ends the loop with an exception on
     * that thread only.
     */
    private void remindQwMessage(MessageDO messageDO, List<MessageSenderDO> messageSenders) {
        if (messageSenders == null || messageSenders.isEmpty()) {
            return;
        }

        new Thread(() -> {
            for (MessageSenderDO snd : messageSenders) {
                if (snd.getWxMsgId() == null || "".equals(snd.getWxMsgId()) || "1".equals(snd.getStatus())) {
                    continue;
                }
                CommonResult<String> result = wxMessageApi.remindMessage(snd.getWxMsgId(), messageDO.getHospId());
                if (!result.isSuccess()) {
                    log.info("提醒成员群发失败，messageId:{}, senderId:{}, qwMsgId:{} ,result:{}", messageDO.getId(), snd.getUserId(), messageDO.getMsgId(), result.getMsg());
                    throw exception(ErrorCodeConstants.WX_MESSAGE_REMIND_ERROR);
                }
            }
        }).start();
    }

    /**
     * 获取执行时间
     */
    private LocalDateTime getExecuteTime(String delayUnit, Integer delayNum, LocalDateTime startTime) {
        // The unit must be "day", "week" or "month"; any other unit returns startTime unchanged. A
        // null unit throws NullPointerException from the switch, and a null delayNum throws when
        // unboxed. plusMonths clamps to the last valid day of the target month.
        switch (delayUnit) {
            case "day":
                return startTime.plusDays(delayNum);
            case "week":
                return startTime.plusWeeks(delayNum);
            case "month":
                return startTime.plusMonths(delayNum);
            default:
                return startTime;
        }
    }
}
