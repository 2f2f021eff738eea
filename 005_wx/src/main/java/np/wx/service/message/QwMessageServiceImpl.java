/*
 * Builds and sends WeCom customer messages, welcome messages, filing reminders and moment (朋友圈)
 * tasks for a hospital organisation, and reads moment results back. Text is copied as given.
 * Attachments come either from stored material ids, which getAttachments(WxAttachmentReqVo)
 * resolves, or from caller-described media, which getAttachments(List, Boolean) converts; both
 * upload media through qwMaterialService to obtain media ids before qwCustomerService makes the
 * WeCom call. The welcome flow also counts scene joins, retries uploads and sending with
 * exponential back-off, and then stores message, sender, receiver, material and questionnaire
 * records under one generated send id.
 */
package np.wx.service.message;

import cn.hutool.core.util.IdUtil;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import lombok.extern.slf4j.Slf4j;

import np.module.base.enums.event.SendTypeEnum;
import np.module.base.enums.message.SendModeEnum;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.message.FilingMessageReqDTO;
import np.wx.api.dto.message.MomentInteractionRespDTO;
import np.wx.api.dto.message.MomentSendReqDTO;
import np.wx.api.dto.message.MomentTaskListRespDTO;
import np.wx.api.dto.message.MomentTaskResultDTO;
import np.wx.api.dto.message.WxTextDTO;
import np.wx.common.utils.DateUtils;
import np.wx.common.utils.StringUtils;
import np.wx.controller.admin.media.vo.req.WeMediaReqDTO;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.material.MaterialArticleDO;
import np.wx.dal.dataobject.material.MaterialSendRecordDO;
import np.wx.dal.dataobject.material.ResourcesDO;
import np.wx.dal.dataobject.message.MessageDO;
import np.wx.dal.dataobject.message.MessageReceiverDO;
import np.wx.dal.dataobject.message.MessageSenderDO;
import np.wx.dal.dataobject.patient.PatientsDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.wx.dal.dto.MessageSendReqDTO;
import np.wx.dal.dto.MsgAttachmentReqDTO;
import np.wx.dal.dto.WxMessageSendDTO;
import np.wx.dal.dto.customer.WeWelcomeMsgReqDTO;
import np.wx.dal.dto.message.WxAttachmentDTO;
import np.wx.dal.dto.message.attachment.WxImageDTO;
import np.wx.dal.dto.message.attachment.WxLinkDTO;
import np.wx.dal.dto.message.attachment.WxMiniProgramDTO;
import np.wx.dal.dto.message.attachment.WxVideoDTO;
import np.wx.dal.dto.moment.WeMomentCommentReqDTO;
import np.wx.dal.dto.moment.WeMomentCommentRespDTO;
import np.wx.dal.dto.moment.WeMomentCommentResultDTO;
import np.wx.dal.dto.moment.WeMomentListRespDTO;
import np.wx.dal.dto.moment.WeMomentReqDTO;
import np.wx.dal.dto.moment.WeMomentRespDTO;
import np.wx.dal.dto.moment.WeMomentResultDTO;
import np.wx.dal.dto.moment.WeMomentSenderList;
import np.wx.dal.dto.moment.WeMomentTaskResultDTO;
import np.wx.dal.dto.moment.WeMomentVisibleRange;
import np.wx.dal.vo.PreConsultationPatientVo;
import np.wx.dal.vo.WxAttachmentReqVo;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.dal.vo.material.MaterialRecordSaveParamVO;
import np.wx.dal.vo.patient.PatientsWxUsersParamVO;
import np.wx.dal.vo.questionnaire.QuestionnairePatientParamVo;
import np.wx.enums.message.MsgTypeEnum;
import np.wx.service.hospital.HospitalOrgService;
import np.wx.service.material.CoursePacketService;
import np.wx.service.material.MaterialArticleService;
import np.wx.service.material.MaterialSendRecordService;
import np.wx.service.material.MaterialService;
import np.wx.service.material.ResourcesService;
import np.wx.service.patient.PatientsWxUsersService;
import np.wx.service.preConsultation.PreConsultationResultInfoService;
import np.wx.service.questionnaire.QuestionnaireLibService;
import np.wx.service.qw.IQwCustomerService;
import np.wx.service.qw.IQwMaterialService;
import np.wx.service.scene.SceneService;
import np.wx.util.Base64ToMultipartFile;
import np.wx.util.UploadUrlTranslate;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service behind QwMessageService that holds no per-request state of its own: everything a
 * call needs arrives in its arguments or comes from the injected services and the configured media
 * domain.
 */
@Slf4j
@Service
public class QwMessageServiceImpl implements QwMessageService {
    /**
     * Media domain from the property wx.media-domain, an empty string when the property is absent;
     * it is the second argument of every UploadUrlTranslate.toUrl call in this class.
     */
    @Value("${wx.media-domain:}")
    private String wxMediaDomain;

    /**
     * Makes the WeCom customer-contact calls: mass sends, welcome messages, and creating, querying
     * and cancelling moment tasks.
     */
    @Resource
    private IQwCustomerService qwCustomerService;
    /**
     * Uploads media by URL and returns a WeCom media id; uploadTempFile serves chat messages,
     * uploadAttachmentFile with attachment type 1 serves moments.
     */
    @Resource
    private IQwMaterialService qwMaterialService;
    @Resource
    private SceneService sceneService;
    @Resource
    private MaterialService materialService;
    @Resource
    private ResourcesService resourcesService;
    @Resource
    private HospitalOrgService hospitalOrgService;
    @Resource
    private MaterialArticleService materialArticleService;
    @Resource
    private PatientsWxUsersService patientsWxUsersService;
    /**
     * Stores a patient's pre-consultation assignment and returns the redirect id that the welcome
     * link carries.
     */
    @Resource
    private PreConsultationResultInfoService resultInfoService;
    @Resource
    private SysMessageService sysMessageService;
    @Resource
    private SysMessageSenderService sysMessageSenderService;
    @Resource
    private SysMessageReceiverService sysMessageReceiverService;
    @Resource
    private CoursePacketService coursePacketService;
    @Resource
    private QuestionnaireLibService questionnaireLibService;
    /**
     * Batch-saves the course packet send records whose ids travel in the course links as
     * send_record.
     */
    @Resource
    private MaterialSendRecordService materialSendRecordService;

    /**
     * 发送企业微信信息
     *
     * @param reqDTO
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String sendMessage(MessageSendReqDTO reqDTO) {
        // Resolves the organisation by hospId, then dispatches on msgType: SINGLE sends to
        // external users and/or a sender, GROUP sends to chat ids. Both merge stored-material
        // attachments with caller-described ones and return qwCustomerService's result. msgType
        // must be an exact MsgTypeEnum constant name or valueOf throws; any other constant returns
        // null without sending. With rollbackFor = Exception.class, any exception, such as a
        // failed upload, rolls back database writes made during the call, including article send
        // counts and course send records.
        HospitalOrgDO orgDO = hospitalOrgService.getByCorpId(reqDTO.getHospId());
        if (MsgTypeEnum.valueOf(reqDTO.getMsgType()).equals(MsgTypeEnum.SINGLE)) {
            WxMessageSendDTO messageSendDTO = new WxMessageSendDTO();
            messageSendDTO.setChat_type(MsgTypeEnum.valueOf(reqDTO.getMsgType()).name());
            // At least one of receiver ids or sender id must be present; when both are null or
            // empty the call throws before anything is uploaded.
            if ((reqDTO.getReceiverIds() == null || reqDTO.getReceiverIds().isEmpty()) && (reqDTO.getSenderId() == null || reqDTO.getSenderId().isEmpty())) {
                throw new RuntimeException("发送客户群发消息时，接收人id和发送人id不能同时为空");
            }
            if (reqDTO.getReceiverIds() != null && reqDTO.getReceiverIds().isEmpty() == false) {
                messageSendDTO.setExternal_userid(reqDTO.getReceiverIds());
            }
            if (reqDTO.getSenderId() != null && reqDTO.getSenderId().isEmpty() == false) {
                messageSendDTO.setSender(reqDTO.getSenderId());
            }
            // Only the exact string "1" enables allow_select; null, "0", "true" or any other value
            // sends false.
            if (reqDTO.getAllowSelect() != null && reqDTO.getAllowSelect().equals("1")) {
                messageSendDTO.setAllow_select(true);
            } else {
                messageSendDTO.setAllow_select(false);
            }

            WxTextDTO textDTO = new WxTextDTO();
            textDTO.setContent(reqDTO.getContent()); // 设置文本内容
            messageSendDTO.setText(textDTO);

            // Material-id attachments are added before the request's own attachments, so they come
            // first in the message.
            List<WxAttachmentDTO> attachments = new ArrayList<>();
            if (reqDTO.getAttachmentIds() != null && !reqDTO.getAttachmentIds().isEmpty()) {
                WxAttachmentReqVo reqVo = new WxAttachmentReqVo();
                reqVo.setMaterialIds(reqDTO.getAttachmentIds());
                reqVo.setOrgInfo(orgDO);
                reqVo.setSendTime(reqDTO.getSendTime());
                // The message id becomes the event id, which questionnaire links and course packet
                // send records carry to tie them to this send.
                reqVo.setEventId(reqDTO.getMessageId());
                attachments.addAll(getAttachments(reqVo));
            }
            if (reqDTO.getAttachmentList() != null && reqDTO.getAttachmentList().isEmpty() == false) {
                // Request attachments go through with momentFLag false: media become temporary
                // uploads and link pictures stay plain URLs.
                attachments.addAll(getAttachments(reqDTO.getAttachmentList(), false));

            }
            messageSendDTO.setAttachments(attachments);
            // Returns whatever qwCustomerService.sendMessage returns for the created send.
            return qwCustomerService.sendMessage(messageSendDTO);
        } else if (MsgTypeEnum.valueOf(reqDTO.getMsgType()) == MsgTypeEnum.GROUP) {
            // GROUP requires chat ids; receiver ids, sender and allow_select from the request are
            // not used on this path.
            if (reqDTO.getChatIdList() == null || reqDTO.getChatIdList().isEmpty()) {
                throw new RuntimeException("群发客户群消息时，群聊id不能为空");
            }
            WxMessageSendDTO messageSendDTO = new WxMessageSendDTO();
            messageSendDTO.setChat_type(MsgTypeEnum.valueOf(reqDTO.getMsgType()).name());
            messageSendDTO.setChat_id_list(reqDTO.getChatIdList());

            WxTextDTO textDTO = new WxTextDTO();
            textDTO.setContent(reqDTO.getContent());
            messageSendDTO.setText(textDTO);

            List<WxAttachmentDTO> attachments = new ArrayList<>();
            if (reqDTO.getAttachmentIds() != null && reqDTO.getAttachmentIds().isEmpty() == false) {
                WxAttachmentReqVo reqVo = new WxAttachmentReqVo();
                reqVo.setMaterialIds(reqDTO.getAttachmentIds());
                reqVo.setOrgInfo(orgDO);
                reqVo.setSendTime(reqDTO.getSendTime());
                reqVo.setEventId(reqDTO.getMessageId());
                attachments.addAll(getAttachments(reqVo));
            }

            if (reqDTO.getAttachmentList() != null && reqDTO.getAttachmentList().isEmpty() == false) {
                attachments.addAll(getAttachments(reqDTO.getAttachmentList(), false));

            }
            messageSendDTO.setAttachments(attachments);
            return qwCustomerService.sendMessage(messageSendDTO);
        }
        // Reached only for a MsgTypeEnum constant other than SINGLE or GROUP.
        return null;
    }

    /**
     * 发送欢迎语
     *
     * @param orgInfo
     * @param state        场景scana_id
     * @param wxUserId     微信用户id
     * @param welcome_code 欢迎语code
     * @param sendTime
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void sendWelcomeMsg(HospitalOrgDO orgInfo, String state, String wxUserId, String welcome_code, LocalDateTime sendTime, HospitalUserDO sender, String patientId) {
        // Handles a newly added contact: finds the scene named by state within the organisation,
        // counts the join, sends the scene's welcome text and attachments with the given
        // welcome_code, stores a welcome link for the WeChat user and records the send. Uploads
        // and the send are retried with back-off; when sending fails for good the exception
        // propagates and the transaction, join count included, is rolled back. Failures while
        // saving the link, material records or questionnaire records are only logged.
        log.info("添加好友----发送欢迎语接口开始调用时间 : {}", LocalDateTime.now());
        SceneDO sceneDO = sceneService.getByIdAndHospId(state, orgInfo.getId());

        // 场景不存在处理
        if (sceneDO == null) {
            log.warn("场景不存在: state={}, hospId={}", state, orgInfo.getId());
            // An unknown scene makes the whole call a no-op: nothing is counted, sent or stored,
            // and the caller sees no error.
            return;  // 直接返回，不抛异常
        }

        // 更新加入人数
        sceneDO.setJoinNum(sceneDO.getJoinNum() + 1);
        // The join count is written before the send; if the send later throws, the transaction
        // rollback undoes it.
        sceneService.updateById(sceneDO);

        WeWelcomeMsgReqDTO welcomeMsgReqDTO = new WeWelcomeMsgReqDTO();
        welcomeMsgReqDTO.setCorpid(orgInfo.getWechatId());
        welcomeMsgReqDTO.setWelcome_code(welcome_code);

        WxTextDTO textDTO = new WxTextDTO();
        // The welcome text always comes from the scene's welText, never from the caller.
        textDTO.setContent(sceneDO.getWelText());
        welcomeMsgReqDTO.setText(textDTO);
        // One id is generated up front and reused as the attachments' event id and as the stored
        // message id, linking pre-consultation, questionnaire and course send records to that
        // message.
        String sendId = IdUtil.fastSimpleUUID();
        if (sceneDO.getWelResources() != null && sceneDO.getWelResources().isEmpty() == false) {
            WxAttachmentReqVo reqVo = new WxAttachmentReqVo();
            reqVo.setWelcome(true);
            // welResources holds comma-separated material ids, e.g. "a,b" yields ["a", "b"];
            // scene, sender, patient and WeChat user are passed so links can carry scene_id and
            // the patient id, and welcome = true is what lets pre-consultation material through.
            reqVo.setMaterialIds(Arrays.stream(sceneDO.getWelResources().split(",")).toList());
            reqVo.setOrgInfo(orgInfo);
            reqVo.setSceneDO(sceneDO);
            reqVo.setUserDO(sender);
            reqVo.setEventId(sendId);
            reqVo.setSendTime(sendTime);
            reqVo.setPatientWxUserId(wxUserId);
            reqVo.setPatientId(patientId);
            // maxRetry 3 allows up to four attempts with waits of 1 s, 2 s and 4 s; each retry
            // rebuilds the whole attachment list, so every lookup and upload runs again.
            welcomeMsgReqDTO.setAttachments(getAttachmentsWithRetry(reqVo, 0, 3));
        }

        // maxRetry 2 allows up to three send attempts with waits of 1 s and then 2 s; these waits
        // and the upload waits all happen while the welcome transaction is open.
        WxResultDTO resultDTO = sendWelcomeMessageWithRetry(welcomeMsgReqDTO, 0, 2);
        log.info("欢迎语发送成功: {}", resultDTO);
        try{
            //保存 patients_wx_users
            if (StringUtil.isNotEmpty(orgInfo.getOrgDomain()) && StringUtil.isNotEmpty(sceneDO.getId())) {
                String welcomeLink = "https://" + orgInfo.getOrgDomain() + "/pages/patients/index?scene_id=" + sceneDO.getId();
                PatientsWxUsersParamVO patientsWxUsersParamVO = PatientsWxUsersParamVO.builder()
                        .id(wxUserId)
                        .welcomeLink(welcomeLink)
                        .build();
                // Only id and welcomeLink are written; the surrounding catch keeps a failure here
                // from aborting the flow after the message has already gone out.
                patientsWxUsersService.editPatientsWxUsersById(patientsWxUsersParamVO);
            }
        } catch (Exception e) {
            log.warn("保存欢迎链接失败（不影响主流程）: {}", e.getMessage());
        }

        // 保存所有记录
        saveWelcomeAllRecords(sceneDO, sendId, sendTime, sender, patientId, wxUserId);
    }

    /**
     * 带重试的附件获取
     */
    private List<WxAttachmentDTO> getAttachmentsWithRetry(WxAttachmentReqVo reqVo, int currentRetry, int maxRetry) {
        // Wraps getAttachments(reqVo) with recursive retries: a retryable failure while
        // currentRetry < maxRetry sleeps 2^currentRetry seconds and recurses with currentRetry +
        // 1; a non-retryable failure, or the failure of the last attempt, is logged and rethrown.
        try {
            return getAttachments(reqVo);
        } catch (Exception e) {
            if (isRetryableException(e) && currentRetry < maxRetry) {
                // Math.pow(2, currentRetry) * 1000: retry 0 waits 1000 ms, retry 1 waits 2000 ms,
                // retry 2 waits 4000 ms.
                long delayMs = (long) (Math.pow(2, currentRetry) * 1000);
                log.info("素材上传失败，准备重试 {}/{}, 等待{}ms", currentRetry + 1, maxRetry, delayMs, e);
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag before giving up, so code further up can still
                    // see that the thread was interrupted.
                    Thread.currentThread().interrupt();
                    log.error("重试等待被中断", ie);
                    throw new RuntimeException("重试等待被中断", ie);
                }
                // The recursive call runs inside this catch block, so its own final exception
                // propagates straight out instead of being caught here again.
                return getAttachmentsWithRetry(reqVo, currentRetry + 1, maxRetry);
            }
            log.error("素材上传最终失败，已重试{}次", maxRetry, e);
            // Rethrows the original exception unchanged, so callers see the real failure rather
            // than a wrapper.
            throw e;
        }
    }

    /**
     * 带重试的欢迎语发送
     */
    private WxResultDTO sendWelcomeMessageWithRetry(WeWelcomeMsgReqDTO reqDTO, int currentRetry, int maxRetry) {
        // Same back-off scheme as getAttachmentsWithRetry applied to
        // qwCustomerService.sendWelcomeMsg; the same request, with media ids obtained before the
        // first attempt, is resent on each attempt.
        try {
            return qwCustomerService.sendWelcomeMsg(reqDTO);
        } catch (Exception e) {
            if (isRetryableException(e) && currentRetry < maxRetry) {
                long delayMs = (long) (Math.pow(2, currentRetry) * 1000);
                log.info("消息发送失败，准备重试 {}/{}, 等待{}ms", currentRetry + 1, maxRetry, delayMs, e);
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    log.error("重试等待被中断", ie);
                    throw new RuntimeException("重试等待被中断", ie);
                }
                return sendWelcomeMessageWithRetry(reqDTO, currentRetry + 1, maxRetry);
            }
            log.error("消息发送最终失败，已重试{}次", maxRetry, e);
            throw e;
        }
    }

    /**
     * 保存欢迎语的消息、发送人、接收人及素材记录
     */
    private void saveWelcomeAllRecords(SceneDO sceneDO, String sendId, LocalDateTime sendTime,
                                       HospitalUserDO sender, String patientId, String wxUserId) {
        // 保存 message
        MessageDO messageDO = new MessageDO();
        // Runs only after a successful welcome send. Writes the message, one sender row and one
        // receiver row, then, when the scene has welcome resources, material send records and
        // questionnaire patient records. The message id is the send id shared with the attachment
        // records. A failing message, sender or receiver save propagates and rolls back the
        // welcome transaction, while the last two saves only log failures. sender must be non-null
        // because its id fills the creator and user fields.
        messageDO.setId(sendId);
        messageDO.setContent(sceneDO.getWelText());
        // Stores the scene's comma-separated material id list exactly as held on the scene.
        messageDO.setAttachments(sceneDO.getWelResources());
        messageDO.setMsgType(MsgTypeEnum.SINGLE);
        messageDO.setHospId(sceneDO.getHospitalId());
        messageDO.setSendMode(SendModeEnum.PERSONAL);
        messageDO.setSendTarget(patientId);
        messageDO.setReminderType(SendTypeEnum.IMMEDIATELY);
        messageDO.setMessageClass("WELCOME");
        messageDO.setCreator(sender.getId());
        // Status "3" here and "1" on the sender and receiver rows are fixed values written for
        // every welcome message.
        messageDO.setStatus("3");
        messageDO.setCreateTime(LocalDateTime.now());
        // completeTime and reminderTime share one timestamp, and the material record's send time
        // reuses it too.
        messageDO.setCompleteTime(LocalDateTime.now());
        messageDO.setReminderTime(messageDO.getCompleteTime());
        sysMessageService.save(messageDO);

        // 保存发送人
        MessageSenderDO senderDO = new MessageSenderDO();
        senderDO.setId(IdUtil.fastSimpleUUID());
        senderDO.setMsgId(messageDO.getId());
        senderDO.setUserId(sender.getId());
        senderDO.setStatus("1");
        senderDO.setCreator(sender.getId());
        senderDO.setCreateTime(LocalDateTime.now());
        sysMessageSenderService.save(senderDO);

        // 保存接收人
        MessageReceiverDO receiverDO = new MessageReceiverDO();
        receiverDO.setId(IdUtil.fastSimpleUUID());
        receiverDO.setMsgId(messageDO.getId());
        receiverDO.setUserId(wxUserId);
        receiverDO.setStatus("1");
        receiverDO.setPatientId(patientId);
        receiverDO.setOrgUserId(sender.getId());
        receiverDO.setCreator(sender.getId());
        receiverDO.setCreateTime(LocalDateTime.now());
        sysMessageReceiverService.save(receiverDO);

        // 保存素材记录
        if (StringUtils.isNotEmpty(sceneDO.getWelResources())) {
            List<String> materialIds = Arrays.stream(sceneDO.getWelResources().split(",")).toList();
            MaterialRecordSaveParamVO paramVO = new MaterialRecordSaveParamVO();
            paramVO.setMaterialIds(materialIds);
            paramVO.setSendType("WELCOME");
            // The source label is the scene name with 场景 appended unless the name already contains
            // it, e.g. 门诊 becomes 门诊场景 while 门诊场景 stays unchanged.
            paramVO.setSource(sceneDO.getName().contains("场景") ? sceneDO.getName() : sceneDO.getName() + "场景");
            paramVO.setSendTime(messageDO.getCompleteTime());
            paramVO.setEventId(messageDO.getId());
            paramVO.setTeamId(sceneDO.getTeamId());
            // Maps the sender's id to the single patient, and the patient id to a PatientsDO
            // holding only id and WeChat user id.
            paramVO.setPatientIdsSenderMap(new HashMap<>());
            paramVO.getPatientIdsSenderMap().put(sender.getId(), List.of(patientId));

            PatientsDO patientsDO = new PatientsDO();
            patientsDO.setId(patientId);
            patientsDO.setWxUserId(wxUserId);
            paramVO.setPatientMap(new HashMap<>());
            paramVO.getPatientMap().put(patientId, patientsDO);


            try {
                materialService.saveMaterialRecord(paramVO);
            } catch (Exception e) {
                log.warn("素材记录异常: {}", e.getMessage());
            }

            try {
                // Uses the caller's sendTime, whereas the material record uses the completion
                // timestamp, so the two records can carry different send times.
                questionnaireLibService.savePatients(QuestionnairePatientParamVo.builder()
                        .sendTime(sendTime)
                        .attachmentIds(materialIds)
                        .sender(sender.getId())
                        .patientIds(List.of(patientId))
                        .eventId(messageDO.getId())
                        .teamId(sceneDO.getTeamId())
                        .sendType("WELCOME")
                        .source(sceneDO.getName().contains("场景") ? sceneDO.getName() : sceneDO.getName() + "场景")
                        .build());
            } catch (Exception e) {
                log.warn("问卷记录异常: {}", e.getMessage());
            }
        }

        log.info("所有记录保存完成（幂等保障）: {}", sendId);
    }

    /**
     * 判断是否为可重试的异常
     */
    private boolean isRetryableException(Exception e) {
        // Classifies a failure as retryable: true when its cause is an IOException, when a
        // RuntimeException's message mentions "IOException", when it is itself an IOException, or
        // when its message contains "Connection", "timeout", "Network" or "uploadTempFile". The
        // checks are case-sensitive substring matches; e.g. a RuntimeException with message
        // "uploadTempFile failed" is retried, while an IllegalArgumentException with message "bad
        // input" and no IOException cause is not.
        if (e.getCause() != null && e.getCause() instanceof IOException) {
            return true;
        }
        if (e instanceof RuntimeException) {
            String message = e.getMessage();
            if (message != null && message.contains("IOException")) {
                return true;
            }
        }
        if (e instanceof IOException) {
            return true;
        }
        String message = e.getMessage();
        if (message != null && (message.contains("Connection") ||
                message.contains("timeout") ||
                message.contains("Network") ||
                message.contains("uploadTempFile"))) {
            return true;
        }
        return false;
    }


    /**
     * Sends a single-chat filing reminder whose only attachment is a link with a fixed title and
     * description pointing at the request's welcomeLink. It requires a receiver or a sender plus a
     * non-empty welcomeLink; allow_select follows the same "1" rule as sendMessage. Unlike
     * sendMessage, it does not run in a transaction.
     */
    @Override
    public String sendFilingMsg(FilingMessageReqDTO reqDTO) {
        if ((reqDTO.getReceiverIds() == null || reqDTO.getReceiverIds().isEmpty()) && (reqDTO.getSenderId() == null || reqDTO.getSenderId().isEmpty())) {
            throw new RuntimeException("发送客户群發消息时，接收人id和发送人id不能同时为空");
        }
        if (reqDTO.getWelcomeLink() == null || reqDTO.getWelcomeLink().isEmpty()) {
            throw new RuntimeException("发送建档提醒时，建档链接不能为空");
        }
        WxMessageSendDTO messageSendDTO = new WxMessageSendDTO();
        messageSendDTO.setChat_type(MsgTypeEnum.SINGLE.name());
        if (reqDTO.getReceiverIds() != null && reqDTO.getReceiverIds().isEmpty() == false) {
            messageSendDTO.setExternal_userid(reqDTO.getReceiverIds());
        }
        if (reqDTO.getSenderId() != null && reqDTO.getSenderId().isEmpty() == false) {
            messageSendDTO.setSender(reqDTO.getSenderId());
        }
        if (reqDTO.getAllowSelect() != null && reqDTO.getAllowSelect().equals("1")) {
            messageSendDTO.setAllow_select(true);
        } else {
            messageSendDTO.setAllow_select(false);
        }

        WxTextDTO textDTO = new WxTextDTO();

        textDTO.setContent(reqDTO.getContent()); // 设置文本内容
        messageSendDTO.setText(textDTO);

        List<WxAttachmentDTO> attachments = new ArrayList<>();
        WxLinkDTO linkDTO = new WxLinkDTO();
        WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
        link.setTitle("点击建档||绑定院内档案");
        link.setDesc("请点击查看");
        // The organisation is looked up here only for the picture URL, a fixed share image under
        // its domain that is passed as picurl without upload.
        link.setPicurl("https://" + hospitalOrgService.getByCorpId(reqDTO.getHospId()).getOrgDomain() + "/api/minioTransServer/pom-resources/assets/img/pic-share-13.png");
        link.setUrl(reqDTO.getWelcomeLink());
        linkDTO.setLink(link);
        linkDTO.setMsgtype("link");
        attachments.add(linkDTO);
        messageSendDTO.setAttachments(attachments);
        return qwCustomerService.sendMessage(messageSendDTO);
    }

    /**
     * 创建朋友圈任务
     *
     * @param reqDTO
     * @return
     */
    @Override
    public WeMomentRespDTO createMomentTask(MomentSendReqDTO reqDTO) {
        // Builds a moment task visible to the given publishers: the text is copied, stored
        // materials become attachment descriptions with resolved media and cover URLs, and
        // getAttachments(list, true) uploads them as moment attachments before qwCustomerService
        // creates the task. An empty publisher list throws; when no materials are found the task
        // carries text only.
        HospitalOrgDO orgDO = hospitalOrgService.getByCorpId(reqDTO.getHospId());
        if (reqDTO.getPublishUserListId() == null || reqDTO.getPublishUserListId().size() == 0) {
            throw new RuntimeException("创建朋友圈任务时，发布人列表不能为空");
        }
        WeMomentReqDTO weMomentReqDTO = new WeMomentReqDTO();
        WxTextDTO text = new WxTextDTO();
        text.setContent(reqDTO.getContent());
        weMomentReqDTO.setText(text);

        WeMomentSenderList sender = new WeMomentSenderList();
        sender.setUser_list(reqDTO.getPublishUserListId());
        WeMomentVisibleRange visibleRange = new WeMomentVisibleRange();
        visibleRange.setSender_list(sender);
        weMomentReqDTO.setVisible_range(visibleRange);

        List<MaterialDetailVo> momentAttachmentIds = materialService.getMaterialsInIdsAndHospId(reqDTO.getAttachmentIds(), orgDO.getId());
        if (momentAttachmentIds != null && momentAttachmentIds.size() > 0) {
            List<String> coverIds = new ArrayList<>();
            // Cover ids are needed only for materials without a cover URL; when none need one, the
            // resource lookup is skipped and an empty map is used.
            momentAttachmentIds.stream().forEach(ma -> {
                if (StringUtil.isEmpty(ma.getCoverUrl()) && StringUtil.isNotEmpty(ma.getCoverId())) {
                    coverIds.add(ma.getCoverId());
                }
            });

            Map<String, ResourcesDO> resourcesMap;

            if (coverIds.size() > 0) {
                List<ResourcesDO> resourceList = resourcesService.listByIds(momentAttachmentIds.stream().map(ma -> ma.getCoverId()).toList());
                // Keyed by resource id, so materials sharing a cover id resolve to the same
                // resource.
                resourcesMap = resourceList.stream().collect(Collectors.toMap(ResourcesDO::getId, vo -> (vo)));
            } else {
                resourcesMap = new HashMap<>();
            }
            List<MsgAttachmentReqDTO> attachmentReqDTOS = momentAttachmentIds.stream().map(vo -> {
                // 处理具体媒体素材
                MsgAttachmentReqDTO attachmentReqDTO = new MsgAttachmentReqDTO();
                // Article, course packet, questionnaire and activity materials all become LINK
                // attachments, whose cover picture is then uploaded as a moment media id.
                if ("ARTICLE".equals(vo.getMaterialType()) || "COURSE_PACKET".equals(vo.getMaterialType()) || "QUESTIONNAIRE".equals(vo.getMaterialType()) || "ACTIVITY".equals(vo.getMaterialType())) {
                    attachmentReqDTO.setType("LINK");
                } else if ("IMAGE".equals(vo.getMaterialType())) {
                    attachmentReqDTO.setType(vo.getMaterialType());
                    if (vo.getMaterialUrl().contains("http")) {
                        attachmentReqDTO.setImgUrl(UploadUrlTranslate.toUrl(vo.getMaterialUrl(), wxMediaDomain));
                    } else {
                        attachmentReqDTO.setImgUrl(UploadUrlTranslate.toUrl("https://" + orgDO.getOrgDomain() + "/api/minioTransServer/" + vo.getMaterialUrl(), wxMediaDomain));
                    }
                } else if ("VIDEO".equals(vo.getMaterialType())) {
                    attachmentReqDTO.setType(vo.getMaterialType());
                    if (vo.getMaterialUrl().contains("http")) {
                        attachmentReqDTO.setVideoUrl(UploadUrlTranslate.toUrl(vo.getMaterialUrl(), wxMediaDomain));
                    } else {
                        attachmentReqDTO.setVideoUrl(UploadUrlTranslate.toUrl("https://" + orgDO.getOrgDomain() + "/api/minioTransServer/" + vo.getMaterialUrl(), wxMediaDomain));
                    }
                } else {
                    // 其他类型（如 MP）
                    attachmentReqDTO.setType(vo.getMaterialType());
                }
                attachmentReqDTO.setTitle(vo.getMaterialTitle());
                // The link URL is the raw material URL, without the scene or send-record
                // parameters that getAttachments(reqVo) adds.
                attachmentReqDTO.setUrl(vo.getMaterialUrl());
                attachmentReqDTO.setDesc("请点击查看");
                // Cover resolution runs after the type branch, so a cover replaces the IMAGE URL
                // set above. Priority: cover URL (used as-is when it starts with "http"), then the
                // cover resource's file path, then a default share picture for course packets and
                // activities only.
                if (StringUtil.isNotEmpty(vo.getCoverUrl())) {
                    if (vo.getCoverUrl().startsWith("http")) {
                        attachmentReqDTO.setImgUrl(vo.getCoverUrl());
                    } else {
                        attachmentReqDTO.setImgUrl(UploadUrlTranslate.toUrl("https://" + orgDO.getOrgDomain() + "/api/minioTransServer/" + vo.getCoverUrl(), wxMediaDomain));
                    }
                } else if (StringUtil.isNotEmpty(vo.getCoverId()) && resourcesMap.containsKey(vo.getCoverId())) {
                    ResourcesDO rdo = resourcesMap.get(vo.getCoverId());
                    attachmentReqDTO.setImgUrl(UploadUrlTranslate.toUrl("https://" + orgDO.getOrgDomain() + "/api/minioTransServer/" + rdo.getFilePath(), wxMediaDomain));
                } else {
                    if ("COURSE_PACKET".equals(vo.getMaterialType()) || "ACTIVITY".equals(vo.getMaterialType())) {
                        attachmentReqDTO.setImgUrl(UploadUrlTranslate.toUrl("https://" + orgDO.getOrgDomain() + "/api/minioTransServer/pom-resources/assets/img/pic-share-01.png", wxMediaDomain));
                    }
                }
                return attachmentReqDTO;

            }).toList();
            // momentFLag true sends image, video and link pictures through uploadAttachmentFile;
            // MP covers still use uploadTempFile and unknown types are dropped.
            weMomentReqDTO.setAttachments(getAttachments(attachmentReqDTOS, true));
        }


        return qwCustomerService.createMomentTask(weMomentReqDTO);
    }

    /**
     * 获取分享到朋友圈任务结果
     * @param jobId 异步任务id
     * @return
     */
    @Override
    public MomentTaskResultDTO getMomentTaskResult(String jobId) {
        // Copies the job's error code and message; only when the code is 0 are status, type,
        // moment id and the invalid sender departments and users filled in, so a failed job
        // returns just the error fields.
        MomentTaskResultDTO resultDTO = new MomentTaskResultDTO();
        WeMomentTaskResultDTO taskResultDTO = qwCustomerService.getMomentTaskResult(jobId);
        resultDTO.setErrMsg(taskResultDTO.getErrMsg());
        resultDTO.setErrCode(taskResultDTO.getErrCode());
        if(taskResultDTO.getErrCode() == 0){
            resultDTO.setStatus(taskResultDTO.getStatus());
            resultDTO.setType(taskResultDTO.getType());
            // On success the result is read without a null check, so a successful job must carry a
            // result.
            WeMomentResultDTO momentResultDTO = taskResultDTO.getResult();
            resultDTO.setMomentId(momentResultDTO.getMomentId());
            if(momentResultDTO.getInvalid_sender_list() != null){
                resultDTO.setInvalidSendDepts(momentResultDTO.getInvalid_sender_list().getDepartment_list());
                resultDTO.setInvalidSendUsers(momentResultDTO.getInvalid_sender_list().getUser_list());
            }
        }
        return resultDTO;
    }

    /**
     * 获取推送的朋友圈列表
     * @param momentId 推送的朋友圈ID
     * @param cursor 分页查询的游标，为上一次请求返回的next_cursor，第一次请求无需填写
     * @return
     */
    @Override
    public MomentTaskListRespDTO getMomentListResult(String momentId, String cursor) {
        // Fetches one page of per-publisher publish status for a moment; pass the returned
        // nextCursor to get the next page. With error code 0 the task list is set, empty when
        // WeCom returns none; with any other code only the error fields are set.
        WeMomentListRespDTO momentListRespDTO = qwCustomerService.getMomentListResult(momentId,cursor);
        MomentTaskListRespDTO listRespDTO = new MomentTaskListRespDTO();
        listRespDTO.setErrMsg(momentListRespDTO.getErrMsg());
        listRespDTO.setErrCode(momentListRespDTO.getErrCode());
        if(momentListRespDTO.getErrCode() == 0){
            listRespDTO.setNextCursor(momentListRespDTO.getNextCursor());
            List<MomentTaskListRespDTO.TaskDTO> taskDTOList = new ArrayList<>();
            if(momentListRespDTO.getTask_list() != null && momentListRespDTO.getTask_list().size() > 0){
                taskDTOList = momentListRespDTO.getTask_list().stream().map(vo->{
                    MomentTaskListRespDTO.TaskDTO taskDTO = new MomentTaskListRespDTO.TaskDTO();
                    taskDTO.setUserId(vo.getUserid());
                    taskDTO.setPublishStatus(vo.getPublish_status());
                    return taskDTO;
                }).toList();
            }
            listRespDTO.setTaskList(taskDTOList);
        }
        return listRespDTO;
    }

    /**
     * 获取企业微信返回的点赞和评论信息
     * @param momentId
     * @param userId
     * @return
     */
    @Override
    public MomentInteractionRespDTO getMomentInteractionData(String momentId, String userId) {
        // Reads the comments and likes on one publisher's moment and maps both lists to the same
        // interaction shape. A non-zero error code returns just the error fields; a null or empty
        // list leaves the matching field unset.
        WeMomentCommentReqDTO reqDTO = new WeMomentCommentReqDTO();
        reqDTO.setMoment_id(momentId);
        reqDTO.setUserid(userId);
        WeMomentCommentRespDTO commentResp = qwCustomerService.getMomentComments(reqDTO);
        MomentInteractionRespDTO respDTO = new MomentInteractionRespDTO();
        respDTO.setErrCode(commentResp.getErrCode());
        respDTO.setErrMsg(commentResp.getErrMsg());
        if(commentResp.getErrCode() != 0){
            return respDTO;
        }
        List<WeMomentCommentResultDTO> commentList = commentResp.getComment_list();
        List<WeMomentCommentResultDTO> likeList = commentResp.getLike_list();
        if(commentList != null && commentList.size() > 0){
            respDTO.setCommentList(commentList.stream().map(vo->{
                MomentInteractionRespDTO.InteractionDTO interactionDTO = new MomentInteractionRespDTO.InteractionDTO();
                // An internal user id takes precedence; an entry with neither id keeps both ids
                // and the user type null but still gets a time.
                if(StringUtils.isNotEmpty(vo.getUserid())){
                    interactionDTO.setUserId(vo.getUserid());
                    interactionDTO.setUserType("USER");
                }else if (StringUtils.isNotEmpty(vo.getExternal_userid())){
                    interactionDTO.setExternalUserId(vo.getExternal_userid());
                    interactionDTO.setUserType("EXTERNAL");
                }
                // create_time is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000,
                // before conversion.
                interactionDTO.setCreateTime(DateUtils.timeStampToLocalDateTime(vo.getCreate_time()*1000L));
                return interactionDTO;
            }).toList());
        }
        if(likeList != null && likeList.size() > 0){
            respDTO.setLikeList(likeList.stream().map(vo->{
                MomentInteractionRespDTO.InteractionDTO interactionDTO = new MomentInteractionRespDTO.InteractionDTO();
                if(StringUtils.isNotEmpty(vo.getUserid())){
                    interactionDTO.setUserId(vo.getUserid());
                    interactionDTO.setUserType("USER");
                }else if (StringUtils.isNotEmpty(vo.getExternal_userid())){
                    interactionDTO.setExternalUserId(vo.getExternal_userid());
                    interactionDTO.setUserType("EXTERNAL");
                }
                interactionDTO.setCreateTime(DateUtils.timeStampToLocalDateTime(vo.getCreate_time()*1000L));
                return interactionDTO;
            }).toList());
        }
        return respDTO;
    }

    /**
     * 停止企业发表
     * @param momentId
     * @return
     */
    @Override
    public WxResultDTO cancelMoment(String momentId) {
        // Pass-through: the WeCom result object is returned as received.
        return qwCustomerService.cancelMoment(momentId);
    }


    /**
     * 根据请求体中的媒体素材地址封装附件
     * @param list 附件列表
     * @param momentFLag 是否用于朋友圈
     * @return WxAttachmentDTO的list集合
     */
    private List<WxAttachmentDTO> getAttachments(List<MsgAttachmentReqDTO> list,Boolean momentFLag) {
        // Converts caller-described attachments into WeCom DTOs in input order, uploading media by
        // URL to get media ids. It handles MP, IMAGE, LINK and VIDEO; IMAGE without imgUrl, VIDEO
        // without videoUrl and any other type are left out, and a null or empty list returns an
        // empty list. momentFLag true uploads moment attachments (type 1) and gives links a media
        // id; false or null uploads temporary media and keeps link pictures as plain URLs.
        List<WxAttachmentDTO> attachments = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (MsgAttachmentReqDTO attachment : list) {
                if ("MP".equals(attachment.getType())) {
                    WxMiniProgramDTO wxMiniProgramDTO = new WxMiniProgramDTO();
                    WxMiniProgramDTO.WxMiniProgram wxMiniProgram = new WxMiniProgramDTO.WxMiniProgram();
                    wxMiniProgram.setTitle(attachment.getTitle());
                    wxMiniProgram.setPage(attachment.getUrl());
                    wxMiniProgram.setAppid(attachment.getAppId());
                    // The mini-program cover is always a temporary upload, even for moments; a
                    // null imgUrl leaves pic_media_id unset.
                    if (attachment.getImgUrl() != null) {
                        WeMediaReqDTO weMediaReqDTO = new WeMediaReqDTO();
                        weMediaReqDTO.setUrl(attachment.getImgUrl());
                        weMediaReqDTO.setType("image");
                        // The upload name falls back from imgTitle to title to the fixed
                        // "image-name".
                        if (StringUtils.isNotEmpty(attachment.getImgTitle())) {
                            weMediaReqDTO.setName(attachment.getImgTitle());
                        } else if (StringUtils.isNotEmpty(attachment.getTitle())) {
                            weMediaReqDTO.setName(attachment.getTitle());
                        } else {
                            weMediaReqDTO.setName("image-name");
                        }
                        wxMiniProgram.setPic_media_id(qwMaterialService.uploadTempFile(weMediaReqDTO).getMediaId());
                    }
                    wxMiniProgramDTO.setMiniprogram(wxMiniProgram);
                    wxMiniProgramDTO.setMsgtype("miniprogram");
                    attachments.add(wxMiniProgramDTO);
                } else if ("IMAGE".equals(attachment.getType())) {
                    if (attachment.getImgUrl() != null) {
                        WxImageDTO imageDTO = new WxImageDTO();
                        WxImageDTO.WxImage wxImage = new WxImageDTO.WxImage();
                        WeMediaReqDTO weMediaReqDTO = new WeMediaReqDTO();
                        weMediaReqDTO.setUrl(attachment.getImgUrl());
                        weMediaReqDTO.setType("image");
                        if (StringUtils.isNotEmpty(attachment.getImgTitle())) {
                            weMediaReqDTO.setName(attachment.getImgTitle());
                        } else if (StringUtils.isNotEmpty(attachment.getTitle())) {
                            weMediaReqDTO.setName(attachment.getTitle());
                        } else {
                            weMediaReqDTO.setName("image-name");
                        }
                        // Moment images are uploaded as attachment files with attachment type 1;
                        // message images are uploaded as temporary files.
                        if(momentFLag != null && momentFLag){
                            weMediaReqDTO.setAttachmentType(1);
                            wxImage.setMedia_id(qwMaterialService.uploadAttachmentFile(weMediaReqDTO).getMediaId());
                        } else {
                            wxImage.setMedia_id(qwMaterialService.uploadTempFile(weMediaReqDTO).getMediaId());
                        }
                        imageDTO.setImage(wxImage);
                        imageDTO.setMsgtype("image");
                        attachments.add(imageDTO);
                    }
                } else if ("LINK".equals(attachment.getType())) {
                    WxLinkDTO wxLinkDTO = new WxLinkDTO();
                    WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
                    // Titles longer than 30 characters are cut to 30 and given "...", e.g. a
                    // 35-character title becomes 33 characters.
                    if(attachment.getTitle() != null && attachment.getTitle().length() > 30){
                        link.setTitle(attachment.getTitle().substring(0, 30) + "...");
                    } else {
                        link.setTitle(attachment.getTitle());
                    }
                    link.setDesc(attachment.getDesc());
                    link.setUrl(attachment.getUrl());

                    if (StringUtil.isNotEmpty(attachment.getImgUrl())) {
                        // Moment links need an uploaded media id for their picture, while message
                        // links take the picture URL directly as picurl.
                        if (momentFLag != null && momentFLag) {
                            WeMediaReqDTO weMediaReqDTO = new WeMediaReqDTO();
                            weMediaReqDTO.setUrl(attachment.getImgUrl());
                            weMediaReqDTO.setType("image");
                            weMediaReqDTO.setAttachmentType(1);
                            if (StringUtils.isNotEmpty(attachment.getImgTitle())) {
                                weMediaReqDTO.setName(attachment.getImgTitle());
                            } else if (StringUtils.isNotEmpty(attachment.getTitle())) {
                                weMediaReqDTO.setName(attachment.getTitle());
                            } else {
                                weMediaReqDTO.setName("image-name-moment");
                            }
                            link.setMedia_id(qwMaterialService.uploadAttachmentFile(weMediaReqDTO).getMediaId());
                        } else {
                            link.setPicurl(attachment.getImgUrl());
                        }
                    }
                    wxLinkDTO.setLink(link);
                    wxLinkDTO.setMsgtype("link");
                    attachments.add(wxLinkDTO);
                } else if ("VIDEO".equals(attachment.getType())) {
                    // Videos without a URL are skipped; the upload name falls back from videoTitle
                    // to title to "video-name".
                    if (StringUtil.isNotEmpty(attachment.getVideoUrl())) {
                        WxVideoDTO videoDTO = new WxVideoDTO();
                        WxVideoDTO.WxVideo wxVideo = new WxVideoDTO.WxVideo();
                        WeMediaReqDTO weMediaReqDTO = new WeMediaReqDTO();
                        weMediaReqDTO.setUrl(attachment.getVideoUrl());
                        weMediaReqDTO.setType("video");
                        if (StringUtils.isNotEmpty(attachment.getVideoTitle())) {
                            weMediaReqDTO.setName(attachment.getVideoTitle());
                        } else if (StringUtils.isNotEmpty(attachment.getTitle())) {
                            weMediaReqDTO.setName(attachment.getTitle());
                        } else {
                            weMediaReqDTO.setName("video-name");
                        }
                        if (momentFLag != null && momentFLag) {
                            weMediaReqDTO.setAttachmentType(1);
                            wxVideo.setMedia_id(qwMaterialService.uploadAttachmentFile(weMediaReqDTO).getMediaId());
                        } else {
                            wxVideo.setMedia_id(qwMaterialService.uploadTempFile(weMediaReqDTO).getMediaId());
                        }
                        videoDTO.setVideo(wxVideo);
                        videoDTO.setMsgtype("video");
                        attachments.add(videoDTO);
                    }
                }
            }
        }
        return attachments;
    }

    /**
     * 根据素材id获取素材明细，封装成附件
     *
     * @param reqVo 素材id列表及发送信息
     * @return WxAttachmentDTO的list集合
     */
    private List<WxAttachmentDTO> getAttachments(WxAttachmentReqVo reqVo) {
        // Resolves stored material ids to WeCom attachments for reqVo's organisation, in the order
        // materialService returns them, and does the bookkeeping tied to sending: article send
        // counts, course packet send records and pre-consultation results. MP, IMAGE and VIDEO
        // upload temporary media; ARTICLE, LINK, COURSE_PACKET, QUESTIONNAIRE and PRE_CONSULTATION
        // become links; other types are skipped. Counts and records are saved in batch only after
        // every item is built, so an exception part-way through saves none of them in this call.
        if (reqVo.getMaterialIds() == null || reqVo.getMaterialIds().size() == 0) {
            return new ArrayList<>();
        }
        List<WxAttachmentDTO> attachments = new ArrayList<>();
        List<MaterialDetailVo> detailVos = materialService.getMaterialsInIdsAndHospId(reqVo.getMaterialIds(), reqVo.getOrgInfo().getId());
        List<MaterialSendRecordDO> recordList = new ArrayList<>();

        // Article ids are gathered first so that all article rows load in one listByIds call for
        // the send-count update below.
        Set<String> articleIds = new HashSet<>();
        Set<String> courseIds = new HashSet<>();
        detailVos.stream().forEach(item -> {
            if ("ARTICLE".equals(item.getMaterialType())) {
                articleIds.add(item.getMaterialId());
            }
        });
        Map<String, MaterialArticleDO> articleVOMap;
        if (articleIds != null && articleIds.size() > 0) {
            articleVOMap = materialArticleService.listByIds(articleIds).stream().collect(Collectors.toMap(MaterialArticleDO::getId, vo -> (vo)));
        } else {
            articleVOMap = new HashMap<>();
        }
        List<MaterialArticleDO> articleDOS = new ArrayList<>();
        List<String> packetIds = new ArrayList<>();

        // Inside this forEach lambda, return skips only the current material, not the rest of the
        // method.
        detailVos.stream().forEach(item -> {
            if ("MP".equals(item.getMaterialType())) {
                WxMiniProgramDTO miniProgramDTO = new WxMiniProgramDTO();
                WxMiniProgramDTO.WxMiniProgram wxMiniProgram = new WxMiniProgramDTO.WxMiniProgram();
                wxMiniProgram.setTitle(item.getMaterialTitle());
                // With a scene, the mini-program page gets ?scene_id appended, e.g. pages/a with
                // scene S becomes pages/a?scene_id=S.
                if (reqVo.getSceneDO() != null && reqVo.getSceneDO().getId() != null) {
                    String link = item.getMaterialUrl() + "?scene_id=" + reqVo.getSceneDO().getId();
                    // For non-welcome sends that scene link is also recorded on reqVo as
                    // welcomeAppLink.
                    if (!reqVo.isWelcome()) {
                        //设置欢迎链接
                        reqVo.setWelcomeAppLink(link);
                    }
                    wxMiniProgram.setPage(link);
                } else {
                    wxMiniProgram.setPage(item.getMaterialUrl());
                }

                wxMiniProgram.setAppid(item.getAppId());
                // When no cover resource is found, no picture is uploaded and pic_media_id stays
                // unset.
                ResourcesDO imgDO = resourcesService.getById(item.getCoverId());

                if (imgDO != null) {
                    WeMediaReqDTO mediaReqDTO = new WeMediaReqDTO();
                    // The cover's file path is expanded to the organisation's
                    // /api/minioTransServer/ address and translated with the media domain before
                    // upload.
                    mediaReqDTO.setUrl(UploadUrlTranslate.toUrl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + imgDO.getFilePath(), wxMediaDomain), wxMediaDomain));
                    mediaReqDTO.setType("image");
                    mediaReqDTO.setName(item.getMaterialTitle());
                    wxMiniProgram.setPic_media_id(qwMaterialService.uploadTempFile(mediaReqDTO).getMediaId());
                }
                miniProgramDTO.setMiniprogram(wxMiniProgram);
                miniProgramDTO.setMsgtype("miniprogram");
                attachments.add(miniProgramDTO);


            } else if ("IMAGE".equals(item.getMaterialType())) {
                WxImageDTO imageDTO = new WxImageDTO();
                WxImageDTO.WxImage wxImage = new WxImageDTO.WxImage();
                WeMediaReqDTO mediaReqDTO = new WeMediaReqDTO();
                // URLs starting with "http" are uploaded as given; other non-empty paths are
                // expanded to the organisation's /api/minioTransServer/ address; a null or empty
                // URL leaves the upload URL unset.
                if (item.getMaterialUrl() != null && item.getMaterialUrl().startsWith("http")) {
                    mediaReqDTO.setUrl(item.getMaterialUrl());
                } else if (item.getMaterialUrl() != null && !"".equals(item.getMaterialUrl())) {
                    mediaReqDTO.setUrl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + item.getMaterialUrl(), wxMediaDomain));
                }
                mediaReqDTO.setType("image");
                // Without a title, the upload name comes from the resource whose id equals the
                // material id, falling back to "image-name".
                if (item.getMaterialTitle() != null && item.getMaterialTitle().isEmpty() == false) {
                    mediaReqDTO.setName(item.getMaterialTitle());
                } else {
                    ResourcesDO imgDO = resourcesService.getById(item.getMaterialId());
                    if (imgDO == null || imgDO.getFileName() == null || "".equals(imgDO.getFileName())) {
                        mediaReqDTO.setName("image-name");
                    } else {
                        mediaReqDTO.setName(imgDO.getFileName());
                    }

                }
                wxImage.setMedia_id(qwMaterialService.uploadTempFile(mediaReqDTO).getMediaId());
                imageDTO.setImage(wxImage);
                imageDTO.setMsgtype("image");
                attachments.add(imageDTO);
            } else if ("ARTICLE".equals(item.getMaterialType()) || "LINK".equals(item.getMaterialType())) {
                // 处理文章链接
                if (item.getMaterialUrl() != null) {
                    WxLinkDTO wxLinkDTO = new WxLinkDTO();
                    WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
                    if(item.getMaterialTitle() != null && item.getMaterialTitle().length() > 30){
                        link.setTitle(item.getMaterialTitle().substring(0, 30) + "...");
                    } else {
                        link.setTitle(item.getMaterialTitle());
                    }
                    link.setUrl(item.getMaterialUrl());
                    // Patient-page links in a scene get the patient's WeChat user id and the
                    // scene, e.g. .../pages/patients/index becomes ...?id=U&scene_id=S; other
                    // links in a scene get &scene_id=S appended, which expects the URL to already
                    // have a query string.
                    if (item.getMaterialUrl().indexOf("/pages/patients/index") > -1 && reqVo.getSceneDO() != null && reqVo.getSceneDO().getId() != null && reqVo.getPatientWxUserId() != null && !"".equals(reqVo.getPatientWxUserId())) {
                        link.setUrl(item.getMaterialUrl() + "?id=" + reqVo.getPatientWxUserId() + "&scene_id=" + reqVo.getSceneDO().getId());
                        // Welcome sends record the patient-page link, without the patient id, on
                        // reqVo as welcomeLink.
                        if (reqVo.isWelcome()) {
                            //设置欢迎链接
                            reqVo.setWelcomeLink(item.getMaterialUrl() + "?scene_id=" + reqVo.getSceneDO().getId());
                        }
                    } else if (reqVo.getSceneDO() != null && StringUtils.isNotEmpty(reqVo.getSceneDO().getId())) {
                        link.setUrl(item.getMaterialUrl() + "&scene_id=" + reqVo.getSceneDO().getId());
                    }

                    link.setDesc("请点击查看");
                    // A cover id takes precedence over a cover URL; if that id's resource is not
                    // found, no picture is set and the cover URL is not tried.
                    if (item.getCoverId() != null && !"".equals(item.getCoverId())) {
                        ResourcesDO imgDO = resourcesService.getById(item.getCoverId());
                        if (imgDO != null) {
                            link.setPicurl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + imgDO.getFilePath(), wxMediaDomain));
                        }
                    } else if (item.getCoverUrl() != null && !"".equals(item.getCoverUrl())) {
                        if (item.getCoverUrl().startsWith("http")) {
                            link.setPicurl(item.getCoverUrl());
                        } else {
                            link.setPicurl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + item.getCoverUrl(), wxMediaDomain));
                        }
                    }
                    wxLinkDTO.setLink(link);
                    wxLinkDTO.setMsgtype("link");
                    attachments.add(wxLinkDTO);
                    // Only ARTICLE rows are in the map, so LINK items are not counted; each
                    // occurrence of an article in the details adds one to its send count.
                    if (articleVOMap.containsKey(item.getMaterialId())) {
                        MaterialArticleDO articleDO = articleVOMap.get(item.getMaterialId());
                        // 发送数量+1
                        articleDO.setSendNum(articleDO.getSendNum() + 1);
                        articleDOS.add(articleDO);
                    }


                }
            } else if ("COURSE_PACKET".equals(item.getMaterialType())) {
                // Course packets without a URL are skipped entirely, so no send record is created
                // for them.
                if (item.getMaterialUrl() == null) {
                    return;
                }

                MaterialSendRecordDO recordDO = new MaterialSendRecordDO();
                recordDO.setMaterialType("COURSE_PACKET");
                recordDO.setMaterialId(item.getMaterialId());
                // The record id is generated before the link because the link carries it, e.g.
                // ...?id=7 becomes ...?id=7&send_record=<record id>.
                recordDO.setId(IdUtil.fastSimpleUUID());
                recordDO.setVersion(item.getVersion());
                if (reqVo.getSendTime() != null) {
                    recordDO.setSendDate(reqVo.getSendTime());
                }
                if (StringUtils.isNotEmpty(reqVo.getEventId())) {
                    recordDO.setEventId(reqVo.getEventId());
                }
                if (reqVo.getSceneDO() != null && StringUtils.isNotEmpty(reqVo.getSceneDO().getId())) {
                    recordDO.setSceneId(reqVo.getSceneDO().getId());
                }
                WxLinkDTO wxLinkDTO = new WxLinkDTO();
                WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
                if(item.getMaterialTitle() != null && item.getMaterialTitle().length() > 30){
                    link.setTitle(item.getMaterialTitle().substring(0, 30) + "...");
                } else {
                    link.setTitle(item.getMaterialTitle());
                }
                link.setUrl(item.getMaterialUrl() + "&send_record=" + recordDO.getId());
                link.setDesc("请点击查看课程包内容");
                // Course packet links always use the fixed default share picture, whatever cover
                // the material has.
                link.setPicurl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + "pom-resources/assets/img/pic-share-01.png", wxMediaDomain));

                wxLinkDTO.setLink(link);
                wxLinkDTO.setMsgtype("link");
                attachments.add(wxLinkDTO);

                recordList.add(recordDO);
            } else if ("VIDEO".equals(item.getMaterialType())) {
                WxVideoDTO videoDTO = new WxVideoDTO();
                WxVideoDTO.WxVideo wxVideo = new WxVideoDTO.WxVideo();
                WeMediaReqDTO mediaReqDTO = new WeMediaReqDTO();
                if (item.getMaterialUrl() != null && item.getMaterialUrl().startsWith("http")) {
                    mediaReqDTO.setUrl(item.getMaterialUrl());
                } else if (item.getMaterialUrl() != null && !"".equals(item.getMaterialUrl())) {
                    mediaReqDTO.setUrl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + item.getMaterialUrl(), wxMediaDomain));
                }
                mediaReqDTO.setType("video");
                if (item.getMaterialTitle() != null && item.getMaterialTitle().isEmpty() == false) {
                    mediaReqDTO.setName(item.getMaterialTitle());
                } else {
                    // Without a title, the upload name comes from the resource whose id equals the
                    // material id, falling back to "video-name".
                    ResourcesDO videoDO = resourcesService.getById(item.getMaterialId());
                    if (videoDO == null || videoDO.getFileName() == null || "".equals(videoDO.getFileName())) {
                        mediaReqDTO.setName("video-name");
                    } else {
                        mediaReqDTO.setName(videoDO.getFileName());
                    }
                }
                // In this method videos are always uploaded as temporary media, whatever the send.
                wxVideo.setMedia_id(qwMaterialService.uploadTempFile(mediaReqDTO).getMediaId());
                videoDTO.setVideo(wxVideo);
                videoDTO.setMsgtype("video");
                attachments.add(videoDTO);
            } else if ("QUESTIONNAIRE".equals(item.getMaterialType())) {
                WxLinkDTO wxLinkDTO = new WxLinkDTO();
                WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
                if(item.getMaterialTitle() != null && item.getMaterialTitle().length() > 30){
                    link.setTitle(item.getMaterialTitle().substring(0, 30) + "...");
                } else {
                    link.setTitle(item.getMaterialTitle());
                }
                link.setDesc("请点击查看问卷");
                // Questionnaire pictures come only from the cover URL; a cover id is not looked up
                // here.
                if (item.getCoverUrl() != null && !"".equals(item.getCoverUrl())) {
                    if (item.getCoverUrl().startsWith("http")) {
                        link.setPicurl(item.getCoverUrl());
                    } else {
                        link.setPicurl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + item.getCoverUrl(), wxMediaDomain));
                    }
                }
                // The send date is reqVo's send time or, when absent, the current time, formatted
                // as yyyy-MM-dd.
                String sendDate = (reqVo.getSendTime() != null ? reqVo.getSendTime() : LocalDateTime.now()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

                // The questionnaire link carries the detail row's id rather than its material id,
                // together with the event id and the send date.
                link.setUrl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/pages/material/Questionnaire/detail?quesId=" + item.getId() + "&eventId=" + reqVo.getEventId() + "&sendDate=" + sendDate, wxMediaDomain));

                wxLinkDTO.setLink(link);
                wxLinkDTO.setMsgtype("link");
                attachments.add(wxLinkDTO);
            } else if ("PRE_CONSULTATION".equals(item.getMaterialType())) {
                // Pre-consultation material is only sent in the welcome flow; for other sends it
                // is dropped.
                if (!reqVo.isWelcome()) {
                    return;
                }
                WxLinkDTO wxLinkDTO = new WxLinkDTO();
                WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
                if(item.getMaterialTitle() != null && item.getMaterialTitle().length() > 30){
                    link.setTitle(item.getMaterialTitle().substring(0, 30) + "...");
                } else {
                    link.setTitle(item.getMaterialTitle());
                }
                link.setDesc("请点击查看预问诊答卷");
                if (StringUtils.isNotEmpty(item.getCoverUrl())) {
                    if (item.getCoverUrl().startsWith("http")) {
                        link.setPicurl(item.getCoverUrl());
                    } else {
                        link.setPicurl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/api/minioTransServer/" + item.getCoverUrl(), wxMediaDomain));
                    }
                }
                // Saves the patient's pre-consultation assignment under the event id before the
                // link is built; this needs reqVo's user and scene, which sendWelcomeMsg sets.
                String redirectId = resultInfoService.savePatientResult(PreConsultationPatientVo.builder()
                        .eventId(reqVo.getEventId())
                        .patientId(reqVo.getPatientId())
                        .preConsultationLibId(item.getMaterialId())
                        .sender(reqVo.getUserDO().getId()).build());
                // The returned redirect id and the scene id route the patient page to this
                // pre-consultation.
                link.setUrl(UploadUrlTranslate.toUrl("https://" + reqVo.getOrgInfo().getOrgDomain() + "/pages/patients/index" + "?type=pre-consultation&redirect_id=" + redirectId + "&scene_id=" + reqVo.getSceneDO().getId(), wxMediaDomain));

                wxLinkDTO.setLink(link);
                wxLinkDTO.setMsgtype("link");
                attachments.add(wxLinkDTO);
            }
        });
        //更新文章发送数量
        if (articleDOS.size() > 0) {
            // All incremented articles are written back in one batch after the loop.
            materialArticleService.saveOrUpdateBatch(articleDOS);
        }
        //更新课程发送数量
        if (packetIds.size() > 0) {
            coursePacketService.updateSendNumByIds(packetIds, 1);
        }
        if (recordList != null && recordList.size() > 0) {
            // Course send records are saved after their links are built, so each saved record id
            // matches a send_record already in the attachment list.
            materialSendRecordService.saveBatch(recordList);
        }

        return attachments;

    }

    /**
     * Turns a base64 string into a MultipartFile. A value with a comma is treated as a data URL
     * whose first piece is the MIME part, e.g. "data:image/png;base64,<data>" gives
     * "data:image/png;base64" and "<data>". Without a comma the MIME part is built from type and
     * ext, e.g. IMAGE and png give "data:image/png;base64", so type must then be non-null. Null or
     * empty input returns null.
     */
    private MultipartFile getFile(String value, String type, String ext) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String mimeType;
        String base64Value;
        // 检查 Base64 字符串是否包含逗号，以分离 MIME 类型和实际数据
        String[] parts = value.split(",");
        if (parts.length > 1) {
            // 如果包含逗号，说明 base64 数据包含 MIME 类型
            mimeType = parts[0]; // 获取 MIME 类型部分
            // Only the first two comma-separated pieces are used; any later pieces are ignored.
            base64Value = parts[1]; // 获取真实的 Base64 数据部分
        } else {
            // 如果没有逗号，说明这是纯 Base64 数据，通过其他方式获取 MIME 类型
            mimeType = "data:" + type.toLowerCase() + "/" + ext + ";base64"; // 默认的 MIME 类型
            base64Value = parts[0]; // 直接使用 base64 数据
        }

        // 调用转换方法
        return new Base64ToMultipartFile(base64Value, mimeType);
    }

}
