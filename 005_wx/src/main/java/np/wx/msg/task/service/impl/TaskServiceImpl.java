/*
 * Runs the scheduled jobs for enterprise WeChat mass messaging and for warnings. batchSend hands
 * messages that are due to the message service. sendResult polls WeChat for each pending message's
 * delivery state, and once every sender has delivered it closes the message, its work item and its
 * apply record, then notifies the creator. warnSend turns one group message into a warning deal
 * per matching warn task, with attachments, recipients, a work item and a notice to each task
 * owner. warnSendCopy runs the same assembly but logs the deal and work item instead of saving
 * them.
 */
package np.wx.msg.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.common.enums.AttachmentTypeEnum;
import np.wx.common.model.result.QyMessageRecordResult;
import np.wx.common.model.result.QyMsgSendResult;
import np.wx.common.model.result.QyMsgTaskResult;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.apply.entity.ApplyUser;
import np.wx.msg.apply.enums.ApplyStatusEnum;
import np.wx.msg.apply.service.IApplyUserService;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.file.model.result.FileUploadResult;
import np.wx.msg.file.service.NetFileService;
import np.wx.msg.message.entity.Message;
import np.wx.msg.message.entity.MsgSender;
import np.wx.msg.message.entity.MsgSenderId;
import np.wx.msg.message.enums.CheckEnum;
import np.wx.msg.message.enums.SendToTypeEnum;
import np.wx.msg.message.service.IMessageService;
import np.wx.msg.message.service.IMsgSenderIdService;
import np.wx.msg.message.service.IMsgSenderService;
import np.wx.msg.task.service.TaskService;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IDepartmentUserService;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.msg.warn.entity.WarnDeal;
import np.wx.msg.warn.entity.WarnDealAttachment;
import np.wx.msg.warn.entity.WarnDealExternalUser;
import np.wx.msg.warn.entity.WarnTask;
import np.wx.msg.warn.enums.DealStatusEnum;
import np.wx.msg.warn.service.IWarnDealAttachmentService;
import np.wx.msg.warn.service.IWarnDealExternalUserService;
import np.wx.msg.warn.service.IWarnDealService;
import np.wx.msg.warn.service.IWarnRunTimeService;
import np.wx.msg.warn.service.IWarnTaskService;
import np.wx.msg.warn.service.IWarnTaskUserService;
import np.wx.msg.work.entity.UserWork;
import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;
import np.wx.msg.work.service.IWorkService;
import np.wx.service.common.Wx.WxService;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 定时任务实现
 */
@Service
public class TaskServiceImpl implements TaskService {
    private static final Logger log = LoggerFactory.getLogger(TaskServiceImpl.class);

    /**
     * Prefix of every notice link: the work item's refer id and a "&type=..." suffix are appended
     * directly, so the value must end where an id can follow.
     */
    @Value("${qrcode.url}")
    private String host;

    @Resource
    private IMessageService messageService;

    @Resource
    private IWarnTaskService warnTaskService;

    @Resource
    private IWarnTaskUserService taskUserService;

    @Resource
    private IWarnRunTimeService warnRunTimeService;

    @Resource
    private WxService wxService;

    @Resource
    private IUserInfoService userInfoService;

    @Resource
    private IWarnDealService dealService;

    @Resource
    private IWarnDealExternalUserService externalUserService;

    @Resource
    private IWarnDealAttachmentService attachmentService;

    @Resource
    private IWorkService workService;

    @Resource
    private NetFileService fileService;

    @Resource
    private ICorpInfoService corpInfoService;

    @Resource
    private IApplyUserService applyUserService;

    @Resource
    private IDepartmentUserService departmentUserService;

    @Resource
    private IMsgSenderService msgSenderService;

    @Resource
    private IMsgSenderIdService senderIdService;

    /**
     * Holds the short-lived in-progress marker that warnSend uses to stop two runs from building
     * warnings for the same message at once.
     */
    @Resource
    private RedisUtils redisUtils;

    /**
     * 发送群发消息
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSend() {
        //拉取前3分钟待发送的消息
        Calendar cl = Calendar.getInstance();
        // The cutoff is three minutes before now; a run at 10:00 passes 09:57 to getWaitSend,
        // which decides from it which messages are due.
        cl.add(Calendar.MINUTE, -3);
        // Because the method is transactional with rollbackFor Exception, an exception while
        // sending any one message rolls back the updates already made for earlier messages in this
        // run.
        List<Message> messages = messageService.getWaitSend(cl.getTime());
        log.info("待群发数: {}", messages.size());
        messages.forEach(item -> {
            // createSend performs the send and changes fields on item; the updateById that follows
            // persists those changes, so the two calls must stay in this order.
            messageService.createSend(item);
            messageService.updateById(item);
        });
    }

    /**
     * 补拉丢失的预警消息
     * @param msg
     * @param corpId
     * @param corpInfo
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void warnSend(QyMessageRecordResult.GroupMsg msg, String corpId, CorpInfo corpInfo) {
        // Messages without a creator are skipped, because every later lookup (user, departments,
        // task config, send list) is keyed by the creator.
        String msgId = msg.getMsgid();
        String creator = msg.getCreator();
        if (StringUtils.isEmpty(creator)) {
            return ;
        }
        // The marker key combines message id and corp id, so the same message id in two corps is
        // guarded separately.
        String redisKey = "warn_msg_" + msgId + "_" + corpId;
        String redisVal = (String) redisUtils.get(redisKey);
        if (StringUtils.isNotEmpty(redisVal)) {
            log.info("预警同步中 : {}", msgId);
            return ;
        } else {
            // The marker lives 300 seconds; if an exception escapes before the delete at the end,
            // a retry for this message is blocked until it expires.
            redisUtils.set(redisKey, "1", 60 * 5);
        }
        // Warnings are built only when no deal for this message and corp exists yet, which keeps
        // repeated syncs from duplicating deals.
        if (!dealService.existMsg(msgId, corpId)) {
            log.info("产生预警，消息id: {}, 用户id : {}", msgId, creator);
            //与当前用户相关的任务id
            UserInfo creatorUser = userInfoService.getByUserId(creator);
            // Department ids of the creator, looked up with the creator's own corp and suite; the
            // department-scoped tasks below are matched against this list.
            List<Integer> userIds = departmentUserService.getUserDepartments(
                    creatorUser.getCorpId(), creator, creatorUser.getSuiteId());
            //用户相关配置
            List<Integer> byUserId = taskUserService.getByUserId(creator, creatorUser.getCorpId());
            // A set collects task ids from user, department and corp scope, so a task found by
            // more than one scope yields only one deal.
            Set<Integer> taskIds = new HashSet<>(byUserId);
            //组织相关配置
            List<Integer> byDepartment = taskUserService.getByDepartment(creatorUser.getCorpId());
            // A department-scoped task is kept when its owner shares at least one department with
            // the creator: creator departments [3, 7] and owner departments [7, 9] match on 7; [3]
            // and [9] do not.
            List<Integer> collect = byDepartment.stream().filter(taskId -> {
                WarnTask task = warnTaskService.getById(taskId);
                UserInfo userInfo = userInfoService.getByUserId(task.getUserId());
                // The owner's departments are looked up with the corpId argument and corpInfo's
                // suite, not with the creator's values used above.
                List<Integer> otherUserIds = departmentUserService.getUserDepartments(corpId, userInfo.getUserId(),
                        corpInfo.getSuiteId());
                for (Integer userId : userIds) {
                    if (otherUserIds.contains(userId)) {
                        return true;
                    }
                }
                return false;
            }).collect(Collectors.toList());
            // Each department-scoped task costs a task lookup, a user lookup and a department
            // lookup, so the filter grows with the number of such tasks.
            taskIds.addAll(collect);
            //企业相关配置
            List<Integer> corpTaskIds = taskUserService.getByCorp(creatorUser.getCorpId());
            // Corp-wide tasks are added without any filter, so every such task gets a deal for
            // every new message of this creator.
            taskIds.addAll(corpTaskIds);
            log.info("预警 msgId : {}, taskIds : {}", msgId, JSON.toJSONString(taskIds));
            //生成预警
            taskIds.forEach(taskId -> {
                // Every step below repeats per task: one deal, its attachments, its recipients,
                // one work item and one notice.
                WarnTask task = warnTaskService.getById(taskId);
                //保存预警信息
                WarnDeal deal = new WarnDeal();
                // Messages without a text part are stored with empty content.
                String text = "";
                if (null != msg.getText()) {
                    text = msg.getText().getContent();
                }
                deal.setContent(text);
                deal.setTaskId(taskId);
                deal.setAdviceUser(task.getUserId());
                deal.setStatus(DealStatusEnum.APPOINT);
                deal.setCorpId(corpId);
                deal.setMsgId(msgId);
                deal.setSendTime(new Date());
                deal.setSenderId(creator);
                deal.setCreateBy("系统初始化");
                // The deal is saved first so that its generated id is available for the
                // attachments, recipients and work item that refer to it.
                dealService.save(deal);
                //保存预警消息详情
                JSONArray dealList = msg.getAttachments();
                List<WarnDealAttachment> attaches = new ArrayList<>();
                // Attachments are processed only when the list is non-empty.
                if (!dealList.isEmpty()) {
                    for (int i = 0; i < dealList.size(); i++) {
                        JSONObject obj = dealList.getJSONObject(i);
                        // Each attachment object carries its type under "msgtype" and its payload
                        // under a key of that same name, e.g. {"msgtype":"image","image":{...}}.
                        JSONObject deal1 = obj.getJSONObject(obj.getString("msgtype"));
                        // Key names are rewritten to the ones stored in attachments: picurl
                        // becomes coverUrl and url becomes value.
                        if (null != deal1.get("picurl")) {
                            deal1.put("coverUrl", deal1.get("picurl"));
                            deal1.remove("picurl");
                        }
                        if (null != deal1.get("url")) {
                            deal1.put("value", deal1.get("url"));
                            deal1.remove("url");
                        }
                        if (null != deal1.get("media_id")) {
                            String mediaId = deal1.getString("media_id");
                            // Media referenced by id is downloaded from WeChat and re-uploaded to
                            // file storage, because the stored attachment keeps a lasting file URL
                            // instead of the media id.
                            ResponseBody responseBody = (ResponseBody) wxService.getMedia(corpId, mediaId).body();
                            try (InputStream is = responseBody.byteStream()) {
                                String mediaType = responseBody.contentType().toString();
                                // The file name is a random number below 99999999 followed by the
                                // suffix the file service derives from the response content type,
                                // e.g. 4821 plus ".jpg".
                                String fileName = new Random().nextInt(99999999) + fileService.getSuffix(mediaType);
                                // The deal's sender, which is the message creator, is passed as
                                // the uploader.
                                FileUploadResult result = fileService.upload(fileName, is, deal.getSenderId());
                                deal1.remove("media_id");
                                deal1.put("value", result.getUrl());
                                deal1.put("fileName", result.getFileName());
                                deal1.put("size", result.getSize());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        String content = deal1.toJSONString();
                        String msgType = obj.getString("msgtype");
                        WarnDealAttachment attachment = new WarnDealAttachment();
                        // Links the attachment to the deal through the id generated by the save
                        // above.
                        attachment.setWarnId(deal.getId());
                        attachment.setMsgType(AttachmentTypeEnum.getByType(msgType));
                        attachment.setMessageContent(content);
                        attachment.setCreateBy(msg.getCreator());
                        attachment.setCorpId(corpId);
                        attaches.add(attachment);
                    }
                    attachmentService.saveBatch(attaches);
                }
                //保存预警联系人
                List<WarnDealExternalUser> externalUsers = new ArrayList<>();
                // The send list is fetched again for each task; every task's deal gets the same
                // recipients.
                QyMsgSendResult msgSend = wxService.getMsgSend(msgId, msg.getCreator(), corpId);
                msgSend.getSend_list().forEach(send -> {
                    WarnDealExternalUser externalUser = new WarnDealExternalUser();
                    externalUser.setWarnId(deal.getId());
                    // A send entry with an external user id is a single customer and its name
                    // comes from the external contact API; any other entry is a group chat,
                    // identified by chat_id and named from the group detail API.
                    if (StringUtils.isNotEmpty(send.getExternal_userid())) {
                        externalUser.setExternalUserid(send.getExternal_userid());
                        externalUser.setUserType(UserTypeEnum.USER);
                        // Each recipient costs one WeChat detail call, so a message sent to many
                        // customers makes as many calls per task.
                        externalUser.setExternalName(wxService.getExternalDetail(corpId, send.getExternal_userid())
                                .getExternal_contact().getName());
                    } else {
                        externalUser.setExternalUserid(send.getChat_id());
                        externalUser.setUserType(UserTypeEnum.GROUP);
                        externalUser.setExternalName(wxService.getGroupDetail(corpId, send.getChat_id())
                                .getGroup_chat().getName());
                    }
                    externalUser.setCreateBy(creator);
                    externalUsers.add(externalUser);
                });
                // saveBatch is skipped when the send list produced no recipients.
                if (!externalUsers.isEmpty()) {
                    externalUserService.saveBatch(externalUsers);
                }
                //创建工作项
                UserWork userWork = new UserWork();
                // The work item goes to the task owner (the deal's advice user) and is referenced
                // by the deal id, so the notice link below opens this deal.
                userWork.setUserId(deal.getAdviceUser());
                userWork.setWorkType(WorkTypeEnum.WARN);
                userWork.setCorpId(corpId);
                userWork.setReferId(deal.getId());
                // Orders is set to -1 and the state to waiting and appointed for every new warning
                // work item.
                userWork.setOrders(-1);
                userWork.setStatus(WorkStatusEnum.WAIT);
                userWork.setEventStatus(WorkEventStatusEnum.APPOINT);
                userWork.setFromUser(deal.getSenderId());
                userWork.setCreator(deal.getSenderId());
                userWork.setCreateBy(deal.getSenderId());
                workService.save(userWork);
                //发送消息
                String sendUrl = host + userWork.getReferId() + "&type=WARN";
                String sendMsg = "您有一条新的预警信息，<a href='" + sendUrl + "'>查看</a>";
                // The notice is sent from the corp's agent to the task owner.
                wxService.sendNotice(corpId, corpInfo.getAgentId(), task.getUserId(), sendMsg);
            });
        }
        // Reached on both the existing-message path and the build path, releasing the marker for
        // the next sync.
        redisUtils.delete(redisKey);
    }

    /**
     * 发送结果同步
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void sendResult() {
        //同步结果
        List<Message> waitSend = messageService.sendResult();
        // Each pending message is checked independently; a message that is not fully delivered
        // stays pending and is checked again on the next run.
        log.info("待同步群发数：{}", waitSend.size());
        waitSend.forEach(item -> {
            //朋友圈处理
            String jobId = item.getJobId();
            // momentsMap is filled nowhere below.
            Map<String, String> momentsMap = new HashMap<>();
            List<String> publisUserIds = new ArrayList<>();
            // Only messages with a moments job id query moment results; the ids of users whose
            // task reports publish_status 1 are collected as published.
            if (StringUtils.isNotEmpty(jobId)) {
                JSONObject array = wxService.getMomentResult(jobId, item.getCorpId());
                JSONArray array1 = array.getJSONArray("task_list");
                for (int i = 0; i < array1.size(); i++) {
                    if (array1.getJSONObject(i).getInteger("publish_status") == 1) {
                        publisUserIds.add(array1.getJSONObject(i).getString("userid"));
                    }
                }
            }
            List<MsgSender> msgSenders = msgSenderService.listNotSend(item.getId());
            // Starts at 1 (all delivered) and drops to 0 as soon as any sender still has
            // undelivered targets.
            int sendStatus = 1;
            for (MsgSender send1 : msgSenders) {
                // Only the first moments target of this user is marked, and only if the user
                // appears in the published list built above.
                List<MsgSenderId> senderIds = senderIdService.getByType(item.getCorpId(), send1.getUserId(), SendToTypeEnum.POPULAR_MOMENTS);
                if (!senderIds.isEmpty()) {
                    MsgSenderId senderId = senderIds.get(0);
                    if (publisUserIds.contains(send1.getUserId())) {
                        senderId.setRealSendTime(new Date());
                        senderIdService.updateById(senderId);
                    }
                }
                //获取客户群群发发送结果
                List<MsgSenderId> senderIds1 = senderIdService.getByType(item.getCorpId(), send1.getUserId(),
                        SendToTypeEnum.POPULAR_GROUP, SendToTypeEnum.POPULAR);
                // Group and customer mass-send targets are polled only while their real send time
                // is unset, so targets already marked cost no further WeChat calls.
                if (!senderIds1.isEmpty()) {
                    senderIds1.forEach(senderId -> {
                        if (null == senderId.getRealSendTime()) {
                            QyMsgTaskResult msgTaskResult = wxService.getMsgTaskSend(senderId.getMsgId(), item.getCorpId());
                            // A null result or null task list returns from the lambda only,
                            // skipping this target; the others are still processed.
                            if (null == msgTaskResult) {
                                return ;
                            }
                            List<QyMsgTaskResult.Task> taskList = msgTaskResult.getTask_list();
                            if (null == taskList) {
                                return ;
                            }
                            // Only the first task entry is read: status 2 means sent, and its
                            // send_time in seconds becomes milliseconds, e.g. 60 becomes 60000.
                            if (!taskList.isEmpty() && taskList.get(0).getStatus() == 2) {
                                //已发送
                                senderId.setRealSendTime(new Date(taskList.get(0).getSend_time() * 1000L));
                                senderIdService.updateById(senderId);
                            } else if (taskList.isEmpty()) {
                                //无需发送
                                senderId.setRealSendTime(new Date());
                                // An empty task list means nothing had to be sent, so the target
                                // is marked done with the current time; a non-empty list with any
                                // other status is left for a later run.
                                senderIdService.updateById(senderId);
                            }
                        }
                    });

                }
                //检查是否全部发送完
                long sendCount = senderIdService.unSendCount(item.getCorpId(), send1.getMessageId(), send1.getUserId());
                // The sender is complete only when no target of this message for this user remains
                // unsent; its real send time is stamped then.
                if (sendCount == 0) {
                    send1.setRealSendTime(new Date());
                    msgSenderService.updateById(send1);
                } else {
                    // One incomplete sender keeps the whole message pending, while senders already
                    // complete keep their stamps.
                    sendStatus = 0;
                }
            }
            //后续操作
            if (sendStatus != 0) {
                //系统记录
                item.setStatus(CheckEnum.SEND);
                // The message is marked sent only after every one of its senders has been stamped.
                item.setRealSendTime(new Date());
                messageService.updateById(item);
                //更新工作项
                UserWork userWork = workService.getMsgCreator(WorkTypeEnum.MESSAGE, item.getId());
                // The creator's MESSAGE work item for this message is finished.
                userWork.setStatus(WorkStatusEnum.FINISH);
                userWork.setEventStatus(WorkEventStatusEnum.SEND);
                workService.updateById(userWork);
                // When an apply record is linked to the work item's refer id, its status becomes
                // SEND.
                ApplyUser applyUser = applyUserService.getSendApply(userWork.getReferId());
                if (null != applyUser) {
                    applyUser.setStatus(ApplyStatusEnum.SEND.getCode());
                    applyUser.setLastUpdateTime(applyUser.getLastUpdateTime());
                    applyUserService.updateById(applyUser);
                }
                //发送消息
                String sendUrl = host + userWork.getReferId() + "&type=MESSAGE";
                // The completion notice links to the message through the work item's refer id with
                // type MESSAGE.
                String sendMsg = "您创建的群发任务已全部发送完毕，<a href='" + sendUrl + "'>查看</a>";
                CorpInfo corpInfo = corpInfoService.getByCorpId(item.getCorpId());
                // The notice goes to the message's createBy user, through the agent of the corp
                // that owns the message.
                wxService.sendNotice(item.getCorpId(), corpInfo.getAgentId(), item.getCreateBy(), sendMsg);
            }
        });
    }

    /**
     * 预警生成演练，只组装数据并记录日志，不落库也不发送通知
     * @param msg
     * @param corpId
     * @param corpInfo
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void warnSendCopy(QyMessageRecordResult.GroupMsg msg, String corpId, CorpInfo corpInfo) {
        // Dry run of warnSend: it takes no Redis marker and skips saving the deal, attachments,
        // recipients and work item.
        String msgId = msg.getMsgid();
        String creator = msg.getCreator();
        // As in warnSend, messages without a creator are skipped.
        if (StringUtils.isEmpty(creator)) {
            return ;
        }
        if (!dealService.existMsg(msgId, corpId)) {
        }
        {
            // Task matching below repeats warnSend's user, department and corp rules, so its log
            // output shows which tasks a real run would use.
            log.info("产生预警，消息id: {}, 用户id : {}", msgId, creator);
            //与当前用户相关的任务id
            UserInfo creatorUser = userInfoService.getByUserId(creator);
            List<Integer> userIds = departmentUserService.getUserDepartments(
                    creatorUser.getCorpId(), creator, creatorUser.getSuiteId());
            //用户相关配置
            List<Integer> byUserId = taskUserService.getByUserId(creator, creatorUser.getCorpId());
            Set<Integer> taskIds = new HashSet<>(byUserId);
            //组织相关配置
            List<Integer> byDepartment = taskUserService.getByDepartment(creatorUser.getCorpId());
            List<Integer> collect = byDepartment.stream().filter(taskId -> {
                WarnTask task = warnTaskService.getById(taskId);
                UserInfo userInfo = userInfoService.getByUserId(task.getUserId());
                List<Integer> otherUserIds = departmentUserService.getUserDepartments(corpId, userInfo.getUserId(),
                        corpInfo.getSuiteId());
                for (Integer userId : userIds) {
                    if (otherUserIds.contains(userId)) {
                        return true;
                    }
                }
                return false;
            }).collect(Collectors.toList());
            taskIds.addAll(collect);
            //企业相关配置
            List<Integer> corpTaskIds = taskUserService.getByCorp(creatorUser.getCorpId());
            // The corp-scoped task ids are also logged separately before the merge, to tell them
            // apart from the other scopes.
            log.info("预警 msgId : {}, corpTaskId : {}", msgId, JSON.toJSONString(corpTaskIds));
            taskIds.addAll(corpTaskIds);
            log.info("预警 msgId : {}, taskIds : {}", msgId, JSON.toJSONString(taskIds));
            //生成预警
            taskIds.forEach(taskId -> {
                WarnTask task = warnTaskService.getById(taskId);
                //组装预警信息
                WarnDeal deal = new WarnDeal();
                String text = "";
                if (null != msg.getText()) {
                    text = msg.getText().getContent();
                }
                deal.setContent(text);
                deal.setTaskId(taskId);
                deal.setAdviceUser(task.getUserId());
                deal.setStatus(DealStatusEnum.APPOINT);
                deal.setCorpId(corpId);
                deal.setMsgId(msgId);
                deal.setSendTime(new Date());
                deal.setSenderId(creator);
                deal.setCreateBy("系统初始化");
                // The assembled deal is logged in place of saving it, so no id is generated for it
                // here.
                log.info("保存deal : {}", JSON.toJSONString(deal));
                //组装预警消息详情
                JSONArray dealList = msg.getAttachments();
                List<WarnDealAttachment> attaches = new ArrayList<>();
                if (!dealList.isEmpty()) {
                    for (int i = 0; i < dealList.size(); i++) {
                        JSONObject obj = dealList.getJSONObject(i);
                        JSONObject deal1 = obj.getJSONObject(obj.getString("msgtype"));
                        if (null != deal1.get("picurl")) {
                            deal1.put("coverUrl", deal1.get("picurl"));
                            deal1.remove("picurl");
                        }
                        if (null != deal1.get("url")) {
                            deal1.put("value", deal1.get("url"));
                            deal1.remove("url");
                        }
                        if (null != deal1.get("media_id")) {
                            String mediaId = deal1.getString("media_id");
                            // Media is still downloaded from WeChat and uploaded to file storage
                            // in this dry run, so files are written even though no attachment
                            // record is saved.
                            ResponseBody responseBody = (ResponseBody) wxService.getMedia(corpId, mediaId).body();
                            try (InputStream is = responseBody.byteStream()) {
                                String mediaType = responseBody.contentType().toString();
                                String fileName = new Random().nextInt(99999999) + fileService.getSuffix(mediaType);
                                FileUploadResult result = fileService.upload(fileName, is, deal.getSenderId());
                                deal1.remove("media_id");
                                deal1.put("value", result.getUrl());
                                deal1.put("fileName", result.getFileName());
                                deal1.put("size", result.getSize());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        String content = deal1.toJSONString();
                        String msgType = obj.getString("msgtype");
                        WarnDealAttachment attachment = new WarnDealAttachment();
                        // The attachment takes whatever id the unsaved deal holds.
                        attachment.setWarnId(deal.getId());
                        attachment.setMsgType(AttachmentTypeEnum.getByType(msgType));
                        attachment.setMessageContent(content);
                        attachment.setCreateBy(msg.getCreator());
                        attachment.setCorpId(corpId);
                        attaches.add(attachment);
                    }
                }
                //组装预警联系人
                List<WarnDealExternalUser> externalUsers = new ArrayList<>();
                // Recipient lookups still call WeChat once per send entry, as in warnSend.
                QyMsgSendResult msgSend = wxService.getMsgSend(msgId, msg.getCreator(), corpId);
                msgSend.getSend_list().forEach(send -> {
                    WarnDealExternalUser externalUser = new WarnDealExternalUser();
                    externalUser.setWarnId(deal.getId());
                    if (StringUtils.isNotEmpty(send.getExternal_userid())) {
                        externalUser.setExternalUserid(send.getExternal_userid());
                        externalUser.setUserType(UserTypeEnum.USER);
                        externalUser.setExternalName(wxService.getExternalDetail(corpId, send.getExternal_userid())
                                .getExternal_contact().getName());
                    } else {
                        externalUser.setExternalUserid(send.getChat_id());
                        externalUser.setUserType(UserTypeEnum.GROUP);
                        externalUser.setExternalName(wxService.getGroupDetail(corpId, send.getChat_id())
                                .getGroup_chat().getName());
                    }
                    externalUser.setCreateBy(creator);
                    externalUsers.add(externalUser);
                });
                if (!externalUsers.isEmpty()) {
                }
                //组装工作项
                UserWork userWork = new UserWork();
                userWork.setUserId(deal.getAdviceUser());
                userWork.setWorkType(WorkTypeEnum.WARN);
                userWork.setCorpId(corpId);
                userWork.setReferId(deal.getId());
                userWork.setOrders(-1);
                userWork.setStatus(WorkStatusEnum.WAIT);
                userWork.setEventStatus(WorkEventStatusEnum.APPOINT);
                userWork.setFromUser(deal.getSenderId());
                userWork.setCreator(deal.getSenderId());
                userWork.setCreateBy(deal.getSenderId());
                // The work item is logged instead of saved; its refer id comes from the unsaved
                // deal.
                log.info("保存work : {}", JSON.toJSONString(userWork));
                //组装通知消息
                String sendUrl = host + userWork.getReferId() + "&type=WARN";
                String sendMsg = "您有一条新的预警信息，<a href='" + sendUrl + "'>查看</a>";
                // The notice text is logged instead of being sent to the task owner.
                log.info("发送消息 : {}", sendMsg);
            });
        }
    }
}
