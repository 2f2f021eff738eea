/*
 * Manages mass messages from saving through approval to sending. save writes the message with its
 * senders, target types, recipients and attachments plus a work item for the creator. It then
 * either files an approval through WxService from a template, filling the template's controls and
 * attaching a generated QR image, and stores the approval chain as ApplyUser rows, or marks the
 * message checked and may send it at once. The approval handlers updateRefuse, applySuccess and
 * applyCancel find the message by approval number and corp id, then move its status and the
 * creator's work item. createSend, guarded by a Redis key, uploads attachment files, creates
 * customer, group and moments sends and stores the returned ids per sender, while getWaitSend and
 * sendResult select messages by their send state.
 */
package np.wx.msg.message.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.common.enums.ApplyContentEnum;
import np.wx.common.enums.AttachmentTypeEnum;
import np.wx.common.model.param.QyApplyEventParam;
import np.wx.common.model.param.QyMessageSendParam;
import np.wx.common.model.param.job.QyJobExternal;
import np.wx.common.model.param.job.QyJobParam;
import np.wx.common.model.param.job.QyJobSender;
import np.wx.common.model.param.job.QyJobVisibleRange;
import np.wx.common.model.param.message.QyText;
import np.wx.common.model.param.message.attachment.QyFileAttachment;
import np.wx.common.model.param.message.attachment.QyImageAttachment;
import np.wx.common.model.param.message.attachment.QyLinkAttachment;
import np.wx.common.model.param.message.attachment.QyMiniProgramAttachment;
import np.wx.common.model.param.message.attachment.QyVideoAttachment;
import np.wx.common.model.param.template.QyApplyData;
import np.wx.common.model.param.template.QyApplySummary;
import np.wx.common.model.param.template.content.QyApplyContent;
import np.wx.common.model.param.template.content.date.QyApplyDate;
import np.wx.common.model.param.template.content.date.QyApplyDateValue;
import np.wx.common.model.param.template.content.file.QyApplyFileId;
import np.wx.common.model.param.template.content.file.QyApplyFileValue;
import np.wx.common.model.param.template.content.member.QyApplyMember;
import np.wx.common.model.param.template.content.member.QyApplyMemberValue;
import np.wx.common.model.param.template.content.money.QyApplyMoneyValue;
import np.wx.common.model.param.template.content.selector.QyApplyOption;
import np.wx.common.model.param.template.content.selector.QyApplySelector;
import np.wx.common.model.param.template.content.selector.QyApplySelectorValue;
import np.wx.common.model.param.template.content.table.QyApplyChild;
import np.wx.common.model.param.template.content.table.QyApplyTableValue;
import np.wx.common.model.param.template.content.text.QyApplyTextValue;
import np.wx.common.model.result.QyApplyDetailResult;
import np.wx.common.model.result.QyApplyResult;
import np.wx.common.model.result.QyJobResult;
import np.wx.common.model.result.QyMessageSendResult;
import np.wx.common.model.result.QyTempUploadResult;
import np.wx.common.model.result.QyTemplateDetailResult;
import np.wx.common.model.result.apply.QyApproverDetail;
import np.wx.common.model.result.apply.QySpRecord;
import np.wx.common.model.result.templateDetail.QyControl;
import np.wx.common.model.result.templateDetail.QyValue;
import np.wx.common.model.result.templateDetail.config.date.QyDateConfig;
import np.wx.common.model.result.templateDetail.config.selector.QyOption;
import np.wx.common.model.result.templateDetail.config.selector.QySelectorConfig;
import np.wx.common.model.result.templateDetail.config.table.QyChild;
import np.wx.common.model.result.templateDetail.config.table.QyTableConfig;
import np.wx.core.exception.BusinessException;
import np.wx.core.http.HttpCaller;
import np.wx.core.model.result.ExternalUserAllBean;
import np.wx.core.utils.QRCodeUtils;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.apply.entity.ApplyUser;
import np.wx.msg.apply.enums.ApplyStatusEnum;
import np.wx.msg.apply.service.IApplyUserService;
import np.wx.msg.external.entity.ExternalUser;
import np.wx.msg.external.entity.FollowExternalUser;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.model.param.NewExternalUserParam;
import np.wx.msg.external.service.IExternalUserService;
import np.wx.msg.external.service.impl.FollowExternalUserServiceImpl;
import np.wx.msg.file.entity.CosFile;
import np.wx.msg.file.service.ICosFileService;
import np.wx.msg.message.entity.Message;
import np.wx.msg.message.entity.MessageAttachment;
import np.wx.msg.message.entity.MsgSender;
import np.wx.msg.message.entity.MsgSenderId;
import np.wx.msg.message.enums.CheckEnum;
import np.wx.msg.message.enums.SendToTypeEnum;
import np.wx.msg.message.enums.SendTypeEnum;
import np.wx.msg.message.mapper.MessageMapper;
import np.wx.msg.message.model.param.MessageSaveParam;
import np.wx.msg.message.model.result.AttachmentResult;
import np.wx.msg.message.model.result.MessageContentResult;
import np.wx.msg.message.model.result.MessageDetailResult;
import np.wx.msg.message.service.IMessageAttachmentService;
import np.wx.msg.message.service.IMessageSendTypeService;
import np.wx.msg.message.service.IMessageService;
import np.wx.msg.message.service.IMsgSenderIdService;
import np.wx.msg.message.service.IMsgSenderService;
import np.wx.msg.template.entity.Template;
import np.wx.msg.template.service.ITemplateService;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.msg.work.entity.UserWork;
import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;
import np.wx.msg.work.service.IWorkService;
import np.wx.self.user.entity.SelfUserInfo;
import np.wx.self.user.service.ISelfUserInfoService;
import np.wx.service.common.Wx.WxService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MessageServiceImpl extends ServiceImpl<MessageMapper, Message> implements IMessageService {

    private static final Logger log = LoggerFactory.getLogger(MessageServiceImpl.class);

    /**
     * Directory handed to QRCodeUtils.encode when save generates the approval QR image; the
     * resulting file is uploaded and then only scheduled for deletion at JVM exit.
     */
    @Value("${qrcode.file-path}")
    private String qrcodePath;

    /**
     * Prefix of the text encoded in the QR image: save appends the message id and "&type=MESSAGE",
     * so a prefix P and message id 57 encode "P57&type=MESSAGE".
     */
    @Value("${qrcode.url}")
    private String qrcodeUrl;

    /**
     * Stores the attachment rows of a message; save deletes and re-inserts them, and getDetail and
     * createSend read them back.
     */
    @Resource
    private IMessageAttachmentService attachmentService;

    @Resource
    private WxService wxService;

    /**
     * Holds the approval chain rows (ApplyUser) written by save and queried by getDetail for
     * visibility, edit rights and the current step.
     */
    @Resource
    private IApplyUserService applyUserService;

    @Resource
    private ICosFileService fileService;

    @Resource
    private IUserInfoService userInfoService;

    @Resource
    private IExternalUserService externalUserService;

    /**
     * Concrete implementation injected directly; batchSaveAllExternal pages through its
     * listExternalUsers result.
     */
    @Resource
    private FollowExternalUserServiceImpl followExternalUserService;

    /**
     * Local directory into which getFile downloads attachment files before createSend uploads
     * them.
     */
    @Value("${media.file-path}")
    private String destPath;

    /**
     * Used for the per-message send lock in createSend and to read the urge flag in getDetail.
     */
    @Resource
    private RedisUtils redisUtils;

    @Resource
    private ITemplateService templateService;

    @Resource
    private IWorkService workService;

    /**
     * Sender rows of a message; createSend iterates them for every channel and stamps their send
     * time at the end.
     */
    @Resource
    private IMsgSenderService msgSenderService;

    @Resource
    private IMessageSendTypeService sendTypeService;

    /**
     * Records each id returned by a create call (personal send, group send or moments job)
     * together with the sender and the target type.
     */
    @Resource
    private IMsgSenderIdService senderIdService;

    @Resource
    private ISelfUserInfoService selfUserInfoService;

    /**
     * Saves a new or edited mass message; for a new one it also starts the approval or, without a
     * template, approves it and possibly sends it. Runs in one transaction rolled back on any
     * Exception, including checked ones from QR encoding, so a failure anywhere removes the rows
     * written so far; calls already made through wxService are not part of that transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(MessageSaveParam param, String corpId, String user) throws Exception {
        // getSendAll is unboxed by the branch further down, so a missing value is defaulted to
        // false instead of failing there.
        if (null == param.getSendAll()) {
            param.setSendAll(false);
        }
        // Holds the edited message id, or after the insert below the generated id; every later
        // step keys its rows by this value.
        Integer id = param.getId();
        if (null != param.getId()) {
            Message message = getById(param.getId());
            // A message of another corp is reported with the same "mass message does not exist"
            // error as a missing one.
            if (null == message || !corpId.equals(message.getCorpId())) {
                throw new BusinessException("群发消息不存在");
            }
            // Editing replaces only the content fields and lastUpdateBy; corpId, createBy, status
            // and any approval number stay as stored.
            message.setTemplateId(param.getTemplateId());
            message.setTitle(param.getTitle());
            message.setContent(param.getContent());
            message.setSendType(param.getSendType());
            message.setSendTime(param.getSendTime());
            message.setSendAll(param.getSendAll());
            message.setLastUpdateBy(user);
            updateById(message);

            // The attachment list is rebuilt from the request further down, so removing first
            // makes an edit replace the list rather than append to it.
            attachmentService.removeByMessage(param.getId());

            // Senders and send types are saved under the original creator from the stored message,
            // not under the editing user.
            msgSenderService.saveByMessage(message.getCorpId(), id, message.getCreateBy(), param.getSenderIds());
            sendTypeService.saveByMessage(id, message.getCorpId(), message.getCreateBy(), param.getSendToTypes());
        } else {
            Message message = new Message();
            message.setTitle(param.getTitle());
            message.setCorpId(corpId);
            message.setSendType(param.getSendType());
            message.setSendTime(param.getSendTime());
            message.setContent(param.getContent());
            message.setCreateBy(user);
            message.setSendAll(param.getSendAll());
            // New messages start as CHECKING; the no-template branch at the end switches them to
            // CHECKED.
            message.setStatus(CheckEnum.CHECKING);
            message.setTemplateId(param.getTemplateId());
            // This is the single-entity save inherited from ServiceImpl, not a recursive call into
            // this method; after the insert the generated id is read from the entity.
            save(message);
            id = message.getId();

            // 发送者
            msgSenderService.saveByMessage(message.getCorpId(), id, message.getCreateBy(), param.getSenderIds());
            sendTypeService.saveByMessage(id, message.getCorpId(), message.getCreateBy(), param.getSendToTypes());

            // A beforeId marks this message as a resubmission: the earlier message must belong to
            // the same corp, its creator work item is finished, and its afterId points to the new
            // id, which getDetail turns into the remake flag of the earlier message.
            if (null != param.getBeforeId()) {
                // 原消息
                Message before = getById(param.getBeforeId());
                if (null == before || !corpId.equals(before.getCorpId())) {
                    throw new BusinessException("群发消息不存在");
                }
                // Closing the earlier creator work item as FINISH is what getDetail later reports
                // as cancel for that refused message.
                UserWork work = workService.getMsgCreator(WorkTypeEnum.MESSAGE, param.getBeforeId());
                work.setStatus(WorkStatusEnum.FINISH);
                work.setLastUpdateBy(user);
                workService.updateById(work);
                before.setAfterId(id);
                before.setLastUpdateBy(user);
                updateById(before);
            }
        }
        // Clears recipient rows for this message before they are written again, so a repeated save
        // does not pile up duplicates.
        externalUserService.removeMessage(id);
        // Without sendAll the explicit externalUserIds are stored as USER recipients; with sendAll
        // and POPULAR chosen, the customers of the chosen senders are loaded page by page instead;
        // with sendAll but no POPULAR no USER recipients are stored.
        if (!param.getSendAll()) {
            externalUserService.save(id, param.getExternalUserIds(), user, UserTypeEnum.USER);
        } else {
            if (param.getSendToTypes().contains(SendToTypeEnum.POPULAR)) {
                NewExternalUserParam userParams = new NewExternalUserParam();
                // Paging starts at page 1 with 1000 rows per page; batchSaveAllExternal advances
                // current itself.
                userParams.setSize(1000);
                userParams.setCurrent(1);
                userParams.setUserType(UserTypeEnum.USER);
                userParams.setUserIds(param.getSenderIds());
                externalUserService.removeMessage(id);
                batchSaveAllExternal(userParams, corpId, user, id);
            }
        }
        // Group recipients are loaded from the senders whenever POPULAR_GROUP is chosen,
        // independent of sendAll, using the same paging with GROUP as user type.
        if (param.getSendToTypes().contains(SendToTypeEnum.POPULAR_GROUP)) {
            NewExternalUserParam userParams = new NewExternalUserParam();
            userParams.setSize(1000);
            userParams.setCurrent(1);
            userParams.setUserType(UserTypeEnum.GROUP);
            userParams.setUserIds(param.getSenderIds());
            batchSaveAllExternal(userParams, corpId, user, id);
        }

        List<MessageSaveParam.Attachment> attachments = param.getAttachments();
        if (null != attachments) {
            for (MessageSaveParam.Attachment attach : attachments) {
                MessageAttachment attachment = new MessageAttachment();
                attachment.setMessageId(id);
                // The value is the attachment address; a suffix from this list forces VIDEO
                // whatever type the client sent. The check is case-sensitive, so "clip.mp4"
                // becomes VIDEO while "clip.MP4" keeps the declared type.
                String value = attach.getMessageContent().getValue();

                if (value.endsWith(".mp4") || value.endsWith(".avi") || value.endsWith(".wmv") || value.endsWith(".mpg")
                        || value.endsWith(".mpeg") || value.endsWith(".mov") || value.endsWith(".rm") || value.endsWith(".ram")
                        || value.endsWith(".swf") || value.endsWith(".flv")) {
                    attachment.setMsgType(AttachmentTypeEnum.VIDEO);
                } else {
                    attachment.setMsgType(attach.getMessageType());
                }
                // The whole content object is kept as JSON; getDetail and createSend parse it back
                // as MessageContentResult.
                attachment.setMessageContent(JSON.toJSONString(attach.getMessageContent()));
                attachment.setCreateBy(user);
                attachment.setCorpId(corpId);
                attachmentService.save(attachment);
            }
        }
        // Only a newly created message gets a work item and an approval; an edit keeps whatever
        // approval state it already has.
        if (null == param.getId()) {
            // Creator's work item, later located through workService.getMsgCreator and updated by
            // updateRefuse, applySuccess and a resubmitting save.
            UserWork work = new UserWork();
            work.setUserId(user);
            work.setWorkType(WorkTypeEnum.MESSAGE);
            work.setCorpId(corpId);
            work.setReferId(id);
            work.setOrders(0);
            work.setStatus(WorkStatusEnum.WAIT);
            work.setEventStatus(WorkEventStatusEnum.CHECKING);
            work.setFromUser(user);
            work.setCreator(user);
            work.setCreateBy(user);
            workService.save(work);
            // A templateId routes the new message through approval; without one the else branch
            // approves it on the spot.
            if (null != param.getTemplateId()) {
                Template template = templateService.getById(param.getTemplateId());
                if (null == template) {
                    throw new BusinessException("模板不存在");
                }
                // The template is fetched from WxService by its real id; an errmsg containing "no
                // approval auth" becomes a "no approval permission" error.
                QyTemplateDetailResult templateDetail = wxService.getTemplate(corpId, template.getRealTemplate());
                if (templateDetail.getErrmsg().contains("no approval auth")) {
                    throw new BusinessException("未授权审批权限");
                }
                // The QR image is generated and uploaded as a temporary image before any control
                // is filled, because file controls receive its media_id.
                File file = QRCodeUtils.encode(qrcodeUrl + id + "&type=MESSAGE", qrcodePath);
                QyTempUploadResult uploadResult = wxService.uploadTempFile(corpId, "image", file);
                // deleteOnExit only schedules removal at JVM exit; the file stays in qrcodePath
                // until then.
                file.deleteOnExit();
                List<QyApplyContent> contents = new ArrayList<>();
                // Set to the id of a file control, or of a table with a file column; if it stays
                // empty the template cannot carry the QR image and save is aborted below.
                String fileControl = "";
                if (null != templateDetail.getTemplate_content() && null != templateDetail.getTemplate_content().getControls()
                        && !templateDetail.getTemplate_content().getControls().isEmpty()) {
                    // Each control is matched first by control type, then by the text of its first
                    // title entry. Text, textarea, date and contact controls are filled only for
                    // the titles tested here and otherwise left out of contents; selectors and
                    // file controls are always filled, tables only when their config lists
                    // columns.
                    for (QyControl control : templateDetail.getTemplate_content().getControls()) {
                        if (ApplyContentEnum.TEXT.getType().equals(control.getProperty().getControl())) {
                            QyApplyContent textContent = new QyApplyContent();
                            textContent.setControl(ApplyContentEnum.TEXT.getType());
                            textContent.setId(control.getProperty().getId());
                            QyApplyTextValue textValue = new QyApplyTextValue();
                            textContent.setValue(textValue);
                            // "群发标题" (send title) and "群发任务名称" (send task name) both receive the
                            // message title.
                            if ("群发标题".equals(control.getProperty().getTitle().get(0).getText())) {
                                textValue.setText(param.getTitle());
                                contents.add(textContent);
                            } else if (control.getProperty().getTitle().get(0).getText().equals("群发任务名称")) {
                                textValue.setText(param.getTitle());
                                contents.add(textContent);
                            } else if (control.getProperty().getTitle().get(0).getText().equals("群发接收人")) {
                                // The recipient summary is read back from the rows written earlier
                                // in this call, which is why recipients are stored before the
                                // approval content is built.
                                textValue.setText(externalUserService.getSimpleByMessage(id));
                                log.info("textContent : {}", JSON.toJSONString(textContent));
                                contents.add(textContent);
                            }
                        } else if (ApplyContentEnum.TEXTAREA.getType().equals(control.getProperty().getControl())) {
                            if ("内容详情".equals(control.getProperty().getTitle().get(0).getText())) {
                                QyApplyContent textContent = new QyApplyContent();
                                textContent.setControl(ApplyContentEnum.TEXTAREA.getType());
                                textContent.setId(control.getProperty().getId());
                                QyApplyTextValue textValue = new QyApplyTextValue();
                                textContent.setValue(textValue);
                                textValue.setText(param.getContent());
                                contents.add(textContent);
                            }
                        } else if (ApplyContentEnum.DATE.getType().equals(control.getProperty().getControl())) {
                            if (control.getProperty().getTitle().get(0).getText().equals("发起时间")) {
                                QyApplyContent textContent = new QyApplyContent();
                                textContent.setControl(ApplyContentEnum.DATE.getType());
                                textContent.setId(control.getProperty().getId());
                                QyApplyDateValue dateValue = new QyApplyDateValue();
                                QyApplyDate date = new QyApplyDate();
                                // The date type is copied from the control's own config, and the
                                // timestamp is the current time in whole seconds, e.g.
                                // 1234567890123 ms gives "1234567890".
                                date.setType(control.getConfig().getJSONObject("date").getString("type"));
                                date.setS_timestamp(String.valueOf(System.currentTimeMillis() / 1000));
                                dateValue.setDate(date);
                                textContent.setValue(dateValue);
                                contents.add(textContent);
                            }
                        } else if (ApplyContentEnum.SELECTOR.getType().equals(control.getProperty().getControl())) {
                            // For the send-type selector, an option is selected when its first
                            // value text equals the alias of one of the chosen SendToTypeEnum
                            // values. With chosen aliases A and B and options A, B, C, the keys of
                            // A and B are sent; if no alias matches, the option list stays empty.
                            if (control.getProperty().getTitle().get(0).getText().equals("群发类型")) {
                                QyApplyContent selectContent = new QyApplyContent();
                                QyApplySelectorValue selectValue = new QyApplySelectorValue();
                                selectContent.setValue(selectValue);
                                selectContent.setControl(ApplyContentEnum.SELECTOR.getType());
                                selectContent.setId(control.getProperty().getId());
                                QyApplySelector sel = new QyApplySelector();
                                // The control's JSON config is reparsed into QySelectorConfig to
                                // reach the selector type and the option list.
                                QySelectorConfig config = JSON.parseObject(control.getConfig().toJSONString(), QySelectorConfig.class);
                                sel.setType(config.getSelector().getType());
                                selectValue.setSelector(sel);
                                sel.setOptions(new ArrayList<>());
                                List<String> sendTypes = new ArrayList<>();
                                for (SendToTypeEnum stte : param.getSendToTypes()) {
                                    sendTypes.add(stte.getAlias());
                                }
                                for (QyOption option : config.getSelector().getOptions()) {
                                    if (sendTypes.contains(option.getValue().get(0).getText())) {
                                        QyApplyOption so = new QyApplyOption();
                                        so.setKey(option.getKey());
                                        sel.getOptions().add(so);
                                    }
                                }
                                contents.add(selectContent);
                            } else {
                                QyApplyContent selectContent = new QyApplyContent();
                                QyApplySelectorValue selectValue = new QyApplySelectorValue();
                                selectContent.setValue(selectValue);
                                selectContent.setControl(ApplyContentEnum.SELECTOR.getType());
                                selectContent.setId(control.getProperty().getId());
                                QyApplySelector sel = new QyApplySelector();
                                QySelectorConfig config = JSON.parseObject(control.getConfig().toJSONString(), QySelectorConfig.class);
                                sel.setType(config.getSelector().getType());
                                selectValue.setSelector(sel);
                                QyApplyOption option = new QyApplyOption();
                                option.setKey(config.getSelector().getOptions().get(0).getKey());
                                sel.setOptions(Collections.singletonList(option));
                                contents.add(selectContent);
                            }
                        } else if (ApplyContentEnum.CONTRACT.getType().equals(control.getProperty().getControl())) {
                            // The task-executor control lists the chosen senders; each name comes
                            // from SelfUserInfo via the open user id of the sender's UserInfo, and
                            // a sender with no SelfUserInfo aborts save with "task executor not in
                            // the enhanced component's visible range".
                            if (control.getProperty().getTitle().get(0).getText().equals("任务执行人")) {
                                QyApplyContent memberContent = new QyApplyContent();
                                memberContent.setControl(ApplyContentEnum.CONTRACT.getType());
                                memberContent.setId(control.getProperty().getId());
                                QyApplyMemberValue memberValue = new QyApplyMemberValue();
                                List<QyApplyMember> members = new ArrayList<>();
                                for (String senderId : param.getSenderIds()) {
                                    QyApplyMember member = new QyApplyMember();
                                    member.setUserid(senderId);
                                    UserInfo userInfo = userInfoService.getByUserId(senderId);
                                    SelfUserInfo selfUserInfo = selfUserInfoService.getByOpenId(userInfo.getOpenUserId());
                                    if (null == selfUserInfo) {
                                        log.info("user_id : {}, self : {}", senderId, JSON.toJSONString(selfUserInfo));
                                        throw new BusinessException("任务执行人不在增强组件可见范围内");
                                    }
                                    member.setName(selfUserInfo.getName());
                                    members.add(member);
                                }
                                memberValue.setMembers(members);
                                memberContent.setValue(memberValue);
                                contents.add(memberContent);
                            }
                        } else if (ApplyContentEnum.FILE.getType().equals(control.getProperty().getControl())) {
                            // A top-level file control receives the uploaded QR media_id as its
                            // only file and satisfies the file check below.
                            fileControl = control.getProperty().getId();
                            QyApplyContent fileContent = new QyApplyContent();
                            fileContent.setControl(ApplyContentEnum.FILE.getType());
                            fileContent.setId(control.getProperty().getId());
                            QyApplyFileValue applyFileValue = new QyApplyFileValue();
                            QyApplyFileId applyFileId = new QyApplyFileId();
                            applyFileId.setFile_id(uploadResult.getMedia_id());
                            applyFileValue.setFiles(Collections.singletonList(applyFileId));
                            fileContent.setValue(applyFileValue);
                            fileContent.setControl(ApplyContentEnum.FILE.getType());
                            fileContent.setId(control.getProperty().getId());
                            contents.add(fileContent);
                        } else if (ApplyContentEnum.TABLE.getType().equals(control.getProperty().getControl())) {
                            // For a table, the config is reparsed as QyTableConfig and exactly one
                            // row is built: file columns get the QR media_id, while required
                            // selector, date and money columns get preset values.
                            QyTableConfig tableConfig = JSON.parseObject(control.getConfig().toJSONString(), QyTableConfig.class);
                            if (null != tableConfig && null != tableConfig.getTable() && null != tableConfig.getTable().getChildren() && !tableConfig.getTable().getChildren().isEmpty()) {
                                List<QyChild> children = tableConfig.getTable().getChildren();
                                QyApplyContent tableContent = new QyApplyContent();
                                contents.add(tableContent);
                                tableContent.setControl(ApplyContentEnum.TABLE.getType());
                                tableContent.setId(control.getProperty().getId());
                                QyApplyTableValue tableValue = new QyApplyTableValue();
                                tableContent.setValue(tableValue);
                                tableValue.setChildren(new ArrayList<>());
                                QyApplyChild applyChild = new QyApplyChild();
                                tableValue.getChildren().add(applyChild);
                                applyChild.setList(new ArrayList<>());
                                for (QyChild child : children) {
                                    if (ApplyContentEnum.FILE.getType().equals(child.getProperty().getControl())) {
                                        // 设置文件控件
                                        fileControl = control.getProperty().getId();
                                        QyApplyContent childFileContent = new QyApplyContent();
                                        QyApplyFileValue applyFileValue = new QyApplyFileValue();
                                        childFileContent.setValue(applyFileValue);
                                        QyApplyFileId applyFileId = new QyApplyFileId();
                                        applyFileId.setFile_id(uploadResult.getMedia_id());
                                        applyFileValue.setFiles(Collections.singletonList(applyFileId));
                                        childFileContent.setControl(ApplyContentEnum.FILE.getType());
                                        childFileContent.setId(child.getProperty().getId());
                                        applyChild.getList().add(childFileContent);
                                    } else {
                                        // Columns that are neither file nor required are skipped,
                                        // and required columns of types other than selector, date
                                        // and money are skipped too.
                                        if (child.getProperty().getRequire() == 1) {
                                            if (ApplyContentEnum.SELECTOR.getType().equals(child.getProperty().getControl())) {
                                                QyApplyContent childSelectContent = new QyApplyContent();
                                                childSelectContent.setControl(ApplyContentEnum.SELECTOR.getType());
                                                childSelectContent.setId(child.getProperty().getId());
                                                QyApplySelectorValue applySelectorValue = new QyApplySelectorValue();
                                                childSelectContent.setValue(applySelectorValue);
                                                QySelectorConfig childConfig = JSON.parseObject(child.getConfig().toJSONString(), QySelectorConfig.class);
                                                QyApplySelector selector = new QyApplySelector();
                                                applySelectorValue.setSelector(selector);
                                                selector.setType(childConfig.getSelector().getType());
                                                selector.setOptions(Lists.newArrayList());
                                                QyApplyOption so = new QyApplyOption();
                                                so.setKey(childConfig.getSelector().getOptions().get(0).getKey());
                                                selector.getOptions().add(so);
                                                applyChild.getList().add(childSelectContent);
                                            } else if (ApplyContentEnum.DATE.getType().equals(child.getProperty().getControl())) {
                                                QyApplyContent dateContent = new QyApplyContent();
                                                QyApplyDateValue dateValue = new QyApplyDateValue();
                                                dateContent.setValue(dateValue);
                                                dateContent.setControl(ApplyContentEnum.DATE.getType());
                                                QyDateConfig dateConfig = JSON.parseObject(child.getConfig().toJSONString(), QyDateConfig.class);
                                                dateContent.setId(child.getProperty().getId());
                                                QyApplyDate date = new QyApplyDate();
                                                date.setType(dateConfig.getDate().getType());
                                                date.setS_timestamp("1645956012");
                                                dateValue.setDate(date);
                                                applyChild.getList().add(dateContent);
                                            } else if (ApplyContentEnum.MONEY.getType().equals(child.getProperty().getControl())) {
                                                QyApplyContent moneyContent = new QyApplyContent();
                                                QyApplyMoneyValue moneyValue = new QyApplyMoneyValue();
                                                moneyValue.setNew_money("100.00");
                                                moneyContent.setControl(ApplyContentEnum.MONEY.getType());
                                                moneyContent.setId(child.getProperty().getId());
                                                moneyContent.setValue(moneyValue);
                                                applyChild.getList().add(moneyContent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Thrown inside the transaction, so the message, recipients, attachments and work
                // item written above are rolled back; the text reads "template has no file area to
                // hold the QR image".
                if (StringUtils.isEmpty(fileControl)) {
                    throw new BusinessException("该模板未设置文件区，以放置二维码图片");
                }
                // The approval is filed in the saving user's name with the template's real id; the
                // single summary entry is the message title tagged zh_CN.
                QyApplyEventParam applyEventParam = new QyApplyEventParam();
                applyEventParam.setCreator_userid(user);
                applyEventParam.setTemplate_id(template.getRealTemplate());
                applyEventParam.setUse_template_approver(1);
                QyApplySummary qyApplySummary = new QyApplySummary();
                QyValue qyValue = new QyValue();
                qyValue.setText(param.getTitle());
                qyValue.setLang("zh_CN");
                qyApplySummary.setSummary_info(Collections.singletonList(qyValue));
                applyEventParam.setSummary_list(Collections.singletonList(qyApplySummary));
                QyApplyData applyEventDate = new QyApplyData();
                applyEventParam.setApply_data(applyEventDate);
                applyEventDate.setContents(contents);

                QyApplyResult qyApplyResult = wxService.applyEvent(corpId, applyEventParam);
                // An empty sp_no is treated as failure: request and response are logged, and an
                // errmsg about the creator being outside the approval app's visible range gets its
                // own message ("approval app not visible to you").
                if (StringUtils.isEmpty(qyApplyResult.getSp_no())) {
                    log.info("审批数据 : {}", JSON.toJSONString(applyEventParam));
                    log.info("发起审批失败 : {}", JSON.toJSONString(qyApplyResult));
                    if (qyApplyResult.getErrmsg().contains("creator_userid not in sys approval app visiable range")) {
                        throw new BusinessException("发起审批失败，审批应用不对您可见");
                    }
                    throw new BusinessException("发起审批失败");

                }
                // The sp_no is stored on the message so the approval handlers, which query by
                // sp_no and corp id, can find it.
                Message updateMessage = getById(id);
                updateMessage.setSpNo(qyApplyResult.getSp_no());
                updateById(updateMessage);
                // The approval detail is read straight after filing to copy the approver chain
                // into ApplyUser rows.
                QyApplyDetailResult detailResult = wxService.getApplyDetail(corpId, qyApplyResult.getSp_no());
                List<ApplyUser> applyUsers = new ArrayList<>();
                // sp_record lists the approval steps in order; spIndex lives outside the loop so
                // its final value, the step count, is available to the closing row.
                List<QySpRecord> spRecords = detailResult.getInfo().getSp_record();
                int spIndex = 0;
                for (; spIndex < spRecords.size(); spIndex++) {
                    QySpRecord spRecord = spRecords.get(spIndex);
                    List<QyApproverDetail> approverDetails = spRecord.getDetails();
                    int preSpStatus = spRecord.getSp_status();
                    for (int i = 0; i < approverDetails.size(); i++) {
                        QyApproverDetail approverDetail = approverDetails.get(i);
                        ApplyUser applyUser = new ApplyUser();
                        applyUser.setUserId(approverDetail.getApprover().getUserid());
                        applyUser.setApproverAttr(spRecord.getApproverattr());
                        // With approverattr 1 the step's own sp_status is used for all approvers
                        // in it, otherwise each approver's sp_status; orders is step index + 1.
                        if (1 == spRecord.getApproverattr()) {
                            applyUser.setStatus(preSpStatus);
                        } else {
                            applyUser.setStatus(approverDetail.getSp_status());
                        }
                        applyUser.setOrders(spIndex + 1);
                        applyUser.setCorpId(corpId);
                        applyUser.setSpNo(qyApplyResult.getSp_no());
                        applyUser.setCreateBy(user);
                        applyUser.setMessageId(id);
                        applyUsers.add(applyUser);
                    }
                }

                // Closing row after the approvers, with user "0", approverAttr -1 and WAIT_SEND.
                // Example: steps with 2 and 1 approvers give orders 1, 1, 2, and this row takes
                // order 3 because spIndex ends at the step count.
                ApplyUser createUser = new ApplyUser();
                createUser.setUserId("0");
                createUser.setApproverAttr(-1);
                createUser.setStatus(ApplyStatusEnum.WAIT_SEND.getCode());
                createUser.setOrders(spIndex + 1);
                createUser.setSpNo(qyApplyResult.getSp_no());
                createUser.setMessageId(id);
                createUser.setCorpId(updateMessage.getCorpId());
                createUser.setCreateBy(user);
                applyUsers.add(createUser);

                applyUserService.saveBatch(applyUsers);
            } else {
                // Without a template the message counts as approved at once: status CHECKED and a
                // single closing row with order 0 and spNo "0".
                Message updateMessage = getById(id);
                updateMessage.setStatus(CheckEnum.CHECKED);
                updateById(updateMessage);
                ApplyUser createUser = new ApplyUser();
                createUser.setUserId("0");
                createUser.setApproverAttr(-1);
                createUser.setStatus(ApplyStatusEnum.WAIT_SEND.getCode());
                createUser.setOrders(0);
                createUser.setSpNo("0");
                createUser.setMessageId(id);
                createUser.setCorpId(updateMessage.getCorpId());
                createUser.setCreateBy(user);
                applyUserService.save(createUser);
                // Sent right away when no send time is set or it has already passed; otherwise
                // createSend is not called here.
                if (null == param.getSendTime() || param.getSendTime().before(new Date())) {
                    createSend(updateMessage);
                }
            }
        }
    }

    /**
     * Stores the customers returned for the senders as recipients, one page per call. It mutates
     * userParams.current and recurses while the current page is below the page count: 2500
     * customers at size 1000 give 3 pages and calls for pages 1, 2 and 3; with no customers the
     * page count is 0 and only the first call runs.
     */
    private void batchSaveAllExternal(NewExternalUserParam userParams, String corpId, String user, int messageId) {
        IPage<FollowExternalUser> users = followExternalUserService.listExternalUsers(userParams, corpId);
        // Each row becomes an ExternalUserAllBean whose name is the remark when present, otherwise
        // the customer name.
        List<ExternalUserAllBean> allUsers = users.getRecords().stream().map(e -> {
            ExternalUserAllBean userAllBean = new ExternalUserAllBean();
            userAllBean.setUserType(e.getUserType());
            userAllBean.setName(StringUtils.isNotEmpty(e.getRemark()) ? e.getRemark() : e.getName());
            userAllBean.setId(e.getExternalUserId());
            return userAllBean;
        }).collect(Collectors.toList());
        externalUserService.saveAll(messageId, allUsers, user);
        if (userParams.getCurrent() < users.getPages()) {
            userParams.setCurrent(userParams.getCurrent() + 1);
            batchSaveAllExternal(userParams, corpId, user, messageId);
        }
    }

    /**
     * Builds the detail view of one message for a user. Only the creator or someone in the
     * approval chain (inApply) may see it; anyone else gets the same "does not exist" error as for
     * a missing id.
     */
    @Override
    public MessageDetailResult getDetail(Integer id, String user) {
        UserInfo userInfo = userInfoService.getByUserId(user);
        Message message = getById(id);
        if (null == message) {
            throw new BusinessException("群发任务不存在");
        }
        // Creator is decided by comparing the stored UserInfo's userId with createBy, while the
        // edit check below compares the raw user argument.
        boolean creator = userInfo.getUserId().equals(message.getCreateBy());
        if (!creator && !applyUserService.inApply(user, id)) {
            throw new BusinessException("群发任务不存在");
        }
        MessageDetailResult tmplDetail = new MessageDetailResult();
        tmplDetail.setSendAll(message.getSendAll());
        // Recipients come as a preview from getUp plus a total from countNum; senders likewise via
        // countByMessage and simpleByMessage.
        tmplDetail.setExternalUsers(externalUserService.getUp(id));
        tmplDetail.setExternalNum(externalUserService.countNum(id));
        tmplDetail.setId(message.getId());
        tmplDetail.setTitle(message.getTitle());
        tmplDetail.setCreator(creator);
        tmplDetail.setCreateUser(message.getCreateBy());
        tmplDetail.setStatus(message.getStatus());
        tmplDetail.setSendType(message.getSendType());
        tmplDetail.setSenderNum(msgSenderService.countByMessage(id));
        tmplDetail.setSenderIds(msgSenderService.simpleByMessage(id));
        List<SendToTypeEnum> sendTypes = sendTypeService.listTypeByMessage(id);
        tmplDetail.setSendToTypes(sendTypes);
        tmplDetail.setContent(message.getContent());
        tmplDetail.setSendTime(message.getSendTime());

        tmplDetail.setTemplateId(message.getTemplateId());
        // For a refused message: remake is true once a resubmission has set afterId above 0, and
        // cancel is true when the creator's work item is FINISH, which both updateRefuse and a
        // resubmission set.
        if (CheckEnum.REFUSE.equals(message.getStatus())) {
            tmplDetail.setRemake(null != message.getAfterId() && message.getAfterId() > 0);
            UserWork work = workService.getMsgCreator(WorkTypeEnum.MESSAGE, message.getId());
            tmplDetail.setCancel(WorkStatusEnum.FINISH.equals(work.getStatus()));
        }

        boolean enable = false;
        // During CHECKING the creator may edit when isEdit allows it; failing that, a user for
        // whom isChecker holds gets edit set too.
        if (user.equals(message.getCreateBy()) && CheckEnum.CHECKING.equals(tmplDetail.getStatus())) {
            enable = applyUserService.isEdit(id);
        }
        if (!enable && message.getStatus().equals(CheckEnum.CHECKING)) {
            enable = applyUserService.isChecker(user, id);
        }

        // Urge flag: the key joins corp id, message id and current step, e.g. corp "c1", message
        // 7, step 2 give "urg_c1_7_2"; any non-empty stored value sets urge, and no current step
        // leaves it unset.
        if (message.getStatus().equals(CheckEnum.CHECKING)) {
            Integer order = applyUserService.currentOrder(id);
            if (null != order) {
                String key = "urg_" + message.getCorpId() + "_" + id + "_" + order;
                tmplDetail.setUrge(StringUtils.isNotEmpty((String) redisUtils.get(key)));
            }
        }
        tmplDetail.setEdit(enable);
        // Each attachment's JSON is parsed back and enriched from the CosFile stored under its
        // address: file name and size, plus cover size when a cover address is present;
        // attachments without a CosFile record are returned as stored.
        tmplDetail.setAttachments(attachmentService.listByMessage(id).stream().map(e -> {
            AttachmentResult attachmentResult = new AttachmentResult();
            MessageContentResult messageContent = JSON.parseObject(e.getMessageContent(), MessageContentResult.class);
            CosFile file = fileService.getByUrl(messageContent.getValue());
            if (null != file) {
                messageContent.setFileName(file.getFileName());
                messageContent.setSize(file.getSize());
            }
            if (StringUtils.isNotEmpty(messageContent.getCoverUrl())) {
                CosFile coverFile = fileService.getByUrl(messageContent.getCoverUrl());
                if (null != coverFile) {
                    messageContent.setCoverSize(coverFile.getSize());
                }
            }
            attachmentResult.setMessageContent(messageContent);
            attachmentResult.setMessageType(e.getMsgType());
            return attachmentResult;
        }).collect(Collectors.toList()));
        return tmplDetail;
    }

    /**
     * Handles a refused approval. Only the first message with this sp_no and corp is used, and one
     * already REFUSE is left alone, so a repeated notice changes nothing; otherwise the creator's
     * work item is marked REFUSE and FINISH.
     */
    @Override
    public void updateRefuse(String corpId, String spNo) {
        // list() rather than getOne, so an sp_no with no matching message simply does nothing.
        List<Message> messages = list(new QueryWrapper<Message>().lambda().eq(Message :: getSpNo, spNo).eq(Message :: getCorpId, corpId));
        if (!messages.isEmpty()) {
            Message message = messages.get(0);
            if (!message.getStatus().equals(CheckEnum.REFUSE)) {
                message.setStatus(CheckEnum.REFUSE);
                updateById(message);
                UserWork work = workService.getMsgCreator(WorkTypeEnum.MESSAGE, message.getId());
                work.setEventStatus(WorkEventStatusEnum.REFUSE);
                work.setStatus(WorkStatusEnum.FINISH);
                workService.updateById(work);
            }
        }
    }

    /**
     * Handles an approved approval. For AFTER_CHECK messages createSend runs first and sets
     * createSendTime (and jobId) on this same object, so the following updateById writes them
     * again together with CHECKED; the creator's work item then moves to SENDING.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void applySuccess(String corpId, String spNo) {
        Message message = getOne(new QueryWrapper<Message>().lambda().eq(Message :: getSpNo, spNo).eq(Message :: getCorpId, corpId));
        if (message.getSendType().equals(SendTypeEnum.AFTER_CHECK)) {
            createSend(message);
        }
        message.setStatus(CheckEnum.CHECKED);
        updateById(message);
        UserWork work = workService.getMsgCreator(WorkTypeEnum.MESSAGE, message.getId());
        work.setEventStatus(WorkEventStatusEnum.SENDING);
        workService.updateById(work);
    }

    /**
     * Handles a cancelled approval: status CANCEL, and workService.setCancel updates the related
     * work items.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void applyCancel(String corpId, String spNo) {
        Message message = getOne(new QueryWrapper<Message>().lambda().eq(Message :: getSpNo, spNo).eq(Message :: getCorpId, corpId));
        message.setStatus(CheckEnum.CANCEL);
        updateById(message);
        workService.setCancel(WorkTypeEnum.MESSAGE, message.getId());
    }

    /**
     * Approved messages scheduled BY_TIME, due between start and now, not yet sent (no
     * createSendTime), oldest id first. With start an hour ago, a message due in ten minutes is
     * not returned until its time has passed.
     */
    @Override
    public List<Message> getWaitSend(Date start) {
        return list(new QueryWrapper<Message>().lambda().eq(Message :: getStatus, CheckEnum.CHECKED).eq(Message :: getSendType, SendTypeEnum.BY_TIME).between(Message :: getSendTime, start, new Date()).isNull(Message :: getCreateSendTime).orderByAsc(Message :: getId));
    }

    /**
     * Sends one message through every chosen channel. A Redis key per message acts as a lock: if
     * it holds a value the call returns without doing anything, otherwise it is set with expiry
     * 300 and deleted at the end; an exception on the way leaves the key until it expires, so
     * calls for the same message in that window are skipped.
     */
    @Override
    public void createSend(Message message) {
        String key = "message_send_" + message.getId();
        if (StringUtils.isEmpty((String) redisUtils.get(key))) {
            redisUtils.set(key,"1", 300L);
            QyMessageSendParam messageSendParam = new QyMessageSendParam();
            QyText qyText = new QyText();
            qyText.setContent(message.getContent());
            messageSendParam.setText(qyText);
            // Attachments are converted per type. Image, file and video are downloaded once and
            // uploaded as temporary media for the message send and, when POPULAR_MOMENTS is
            // chosen, uploaded again through uploadAttach for the moments job; links and
            // mini-programs are built from the stored fields without upload; a type other than
            // these five is skipped.
            List<MessageAttachment> attachments = attachmentService.listByMessage(message.getId());
            List<Object> attachment = new ArrayList<>();
            List<SendToTypeEnum> sendTypes = sendTypeService.listTypeByMessage(message.getId());
            List<Object> circleAttachment = new ArrayList<>();
            if (!attachments.isEmpty()) {
                attachments.forEach(e -> {
                    AttachmentTypeEnum type = e.getMsgType();
                    MessageContentResult messageContent = JSON.parseObject(e.getMessageContent(), MessageContentResult.class);
                    if (type.equals(AttachmentTypeEnum.IMAGE)) {
                        File file = getFile(messageContent.getValue());
                        if (sendTypes.contains(SendToTypeEnum.POPULAR_MOMENTS)) {
                            QyImageAttachment imageAttachment = new QyImageAttachment();
                            imageAttachment.setMsgtype(type.getType());
                            QyImageAttachment.QyImage qyImage = new QyImageAttachment.QyImage();
                            // The moments copy uses uploadAttachByUrl and the normal copy below
                            // uses uploadByUrl, so one image yields two media ids.
                            qyImage.setMedia_id(uploadAttachByUrl(file, type.getType(), message.getCorpId()));
                            imageAttachment.setImage(qyImage);
                            circleAttachment.add(imageAttachment);
                        }

                        QyImageAttachment imageAttachment = new QyImageAttachment();
                        imageAttachment.setMsgtype(type.getType());
                        QyImageAttachment.QyImage qyImage = new QyImageAttachment.QyImage();
                        qyImage.setMedia_id(uploadByUrl(file, type.getType(), message.getCorpId()));
                        imageAttachment.setImage(qyImage);
                        attachment.add(imageAttachment);
                        // The downloaded file is only scheduled for deletion at JVM exit, after
                        // both uploads have used it.
                        file.deleteOnExit();
                    } else if (type.equals(AttachmentTypeEnum.LINK)) {
                        if (sendTypes.contains(SendToTypeEnum.POPULAR_MOMENTS)) {
                            QyLinkAttachment linkAttachment = new QyLinkAttachment();
                            linkAttachment.setMsgtype(type.getType());
                            QyLinkAttachment.QyLink qyLink = new QyLinkAttachment.QyLink();
                            qyLink.setTitle(messageContent.getTitle());
                            qyLink.setPicurl(messageContent.getCoverUrl());
                            qyLink.setDesc(messageContent.getDesc());
                            qyLink.setUrl(messageContent.getValue());
                            linkAttachment.setLink(qyLink);
                            circleAttachment.add(linkAttachment);
                        }

                        QyLinkAttachment linkAttachment = new QyLinkAttachment();
                        linkAttachment.setMsgtype(type.getType());
                        QyLinkAttachment.QyLink qyLink = new QyLinkAttachment.QyLink();
                        qyLink.setTitle(messageContent.getTitle());
                        qyLink.setPicurl(messageContent.getCoverUrl());
                        qyLink.setDesc(messageContent.getDesc());
                        qyLink.setUrl(messageContent.getValue());
                        linkAttachment.setLink(qyLink);
                        attachment.add(linkAttachment);
                    } else if (type.equals(AttachmentTypeEnum.FILE)) {
                        File file = getFile(messageContent.getValue());
                        if (sendTypes.contains(SendToTypeEnum.POPULAR_MOMENTS)) {
                            QyFileAttachment fileAttachment = new QyFileAttachment();
                            fileAttachment.setMsgtype(type.getType());
                            QyFileAttachment.QyFile qyFile = new QyFileAttachment.QyFile();
                            qyFile.setMedia_id(uploadAttachByUrl(file, type.getType(), message.getCorpId()));
                            fileAttachment.setFile(qyFile);
                            circleAttachment.add(fileAttachment);
                        }

                        QyFileAttachment fileAttachment = new QyFileAttachment();
                        fileAttachment.setMsgtype(type.getType());
                        QyFileAttachment.QyFile qyFile = new QyFileAttachment.QyFile();
                        qyFile.setMedia_id(uploadByUrl(file, type.getType(), message.getCorpId()));
                        fileAttachment.setFile(qyFile);
                        attachment.add(fileAttachment);
                        file.deleteOnExit();
                    } else if (type.equals(AttachmentTypeEnum.VIDEO)) {
                        File file = getFile(messageContent.getValue());
                        if (sendTypes.contains(SendToTypeEnum.POPULAR_MOMENTS)) {
                            QyVideoAttachment videoAttachment = new QyVideoAttachment();
                            videoAttachment.setMsgtype(type.getType());
                            QyVideoAttachment.QyVideo qyVideo = new QyVideoAttachment.QyVideo();
                            qyVideo.setMedia_id(uploadAttachByUrl(file, type.getType(), message.getCorpId()));
                            videoAttachment.setVideo(qyVideo);
                            circleAttachment.add(videoAttachment);
                        }

                        QyVideoAttachment videoAttachment = new QyVideoAttachment();
                        videoAttachment.setMsgtype(type.getType());
                        QyVideoAttachment.QyVideo qyVideo = new QyVideoAttachment.QyVideo();
                        qyVideo.setMedia_id(uploadByUrl(file, type.getType(), message.getCorpId()));
                        videoAttachment.setVideo(qyVideo);
                        attachment.add(videoAttachment);
                        file.deleteOnExit();
                    } else if (type.equals(AttachmentTypeEnum.MINIPROGRAM)) {
                        if (sendTypes.contains(SendToTypeEnum.POPULAR_MOMENTS)) {
                            QyMiniProgramAttachment miniProgramAttachment = new QyMiniProgramAttachment();
                            miniProgramAttachment.setMsgtype(type.getType());
                            QyMiniProgramAttachment.QyMiniProgram miniProgram = new QyMiniProgramAttachment.QyMiniProgram();
                            miniProgram.setTitle(messageContent.getTitle());
                            miniProgramAttachment.setMiniprogram(miniProgram);
                            circleAttachment.add(miniProgramAttachment);
                        }

                        QyMiniProgramAttachment miniProgramAttachment = new QyMiniProgramAttachment();
                        miniProgramAttachment.setMsgtype(type.getType());
                        QyMiniProgramAttachment.QyMiniProgram miniProgram = new QyMiniProgramAttachment.QyMiniProgram();
                        miniProgram.setTitle(messageContent.getTitle());
                        miniProgramAttachment.setMiniprogram(miniProgram);
                        attachment.add(miniProgramAttachment);
                    }
                });
            }
            messageSendParam.setAttachments(attachment);
            // External ids of GROUP-type recipients, used as chat ids for the group sends below.
            List<String> userIds = externalUserService.getByMessage(message.getId(), UserTypeEnum.GROUP).stream().map(ExternalUser::getExternalUserid).collect(Collectors.toList());

            List<MsgSender> senders = msgSenderService.listByMessage(message.getId());

            // Each sender's own customer ids, one listBySender query per sender.
            Map<String, List<String>> userExternals = getUserExternalMap(message.getId(), senders);

            // 如果发送给个人, 创建个人群发（每批最多 10000 人）
            senders.forEach(e -> {
                // Personal sends go in slices of at most 10000 ids per sender: 25000 ids give
                // slices 0 to 10000, 10000 to 20000 and 20000 to 25000, i.e. three createMessage
                // calls. The shared messageSendParam has external_userid and sender overwritten on
                // each call, and nothing is sent here unless POPULAR is chosen.
                List<String> userExternalIds = userExternals.get(e.getUserId());
                if (!userExternalIds.isEmpty()) {
                    int num = userExternalIds.size();
                    for (int i = 0; i < num; i += 10000) {
                        int nextNum = i + 10000;
                        if (nextNum > num) {
                            nextNum = num;
                        }
                        List<String> uids = userExternalIds.subList(i, nextNum);
                        if (sendTypes.contains(SendToTypeEnum.POPULAR)) {
                            if (!uids.isEmpty()) {
                                messageSendParam.setExternal_userid(uids);
                                messageSendParam.setSender(e.getUserId());
                                // The returned msgid is recorded per sender and slice as a POPULAR
                                // MsgSenderId.
                                QyMessageSendResult result = wxService.createMessage(message.getCorpId(), messageSendParam);
                                log.info("创建个人群发结果 {} : {}", message.getCorpId(), JSON.toJSONString(result));
                                MsgSenderId msgSenderId = new MsgSenderId();
                                msgSenderId.setUserId(e.getUserId());
                                msgSenderId.setMessageId(e.getMessageId());
                                msgSenderId.setCorpId(e.getCorpId());
                                msgSenderId.setMsgId(result.getMsgid());
                                msgSenderId.setSendToType(SendToTypeEnum.POPULAR);
                                senderIdService.save(msgSenderId);
                            }
                        }

                    }
                }
            });

            // 如果发送到客户群
            if (sendTypes.contains(SendToTypeEnum.POPULAR_GROUP)) {
                // One group send per sender, each with the full chat id list. This loop runs after
                // the personal sends because it sets chat_type to "group" and clears
                // external_userid on the shared parameter object.
                for (MsgSender sender : senders) {
                    messageSendParam.setChat_type("group");
                    messageSendParam.setChat_id(userIds);
                    messageSendParam.setExternal_userid(null);
                    messageSendParam.setSender(sender.getUserId());
                    QyMessageSendResult result = wxService.createMessage(message.getCorpId(), messageSendParam);
                    log.info("创建群群发结果 {} : {}", message.getCorpId(), JSON.toJSONString(result));
                    MsgSenderId msgSenderId = new MsgSenderId();
                    msgSenderId.setUserId(sender.getUserId());
                    msgSenderId.setMessageId(sender.getMessageId());
                    msgSenderId.setCorpId(sender.getCorpId());
                    msgSenderId.setMsgId(result.getMsgid());
                    msgSenderId.setSendToType(SendToTypeEnum.POPULAR_GROUP);
                    senderIdService.save(msgSenderId);
                }
            }
            // 发送到朋友圈
            String jobId = null;
            // The moments job carries the text and the moments attachments; its visible range
            // lists every sender and puts the USER-type recipient ids into tag_list. The returned
            // job id goes onto the message and, below, into one POPULAR_MOMENTS MsgSenderId per
            // sender.
            if (sendTypes.contains(SendToTypeEnum.POPULAR_MOMENTS)) {
                List<String> userIdList = senders.stream().map(MsgSender::getUserId).collect(Collectors.toList());
                QyJobParam qyJobParam = new QyJobParam();
                qyJobParam.setText(qyText);
                qyJobParam.setAttachments(circleAttachment);
                QyJobVisibleRange qyJobVisibleRange = new QyJobVisibleRange();
                QyJobSender qyJobSender = new QyJobSender();
                qyJobSender.setUser_list(userIdList);
                qyJobVisibleRange.setSender_list(qyJobSender);
                qyJobParam.setVisible_range(qyJobVisibleRange);
                QyJobExternal external = new QyJobExternal();
                external.setTag_list(externalUserService.getByMessage(message.getId(), UserTypeEnum.USER).stream().map(ExternalUser::getExternalUserid).collect(Collectors.toList()));
                qyJobVisibleRange.setExternal_contact_list(external);
                log.info("发送到居民朋友圈：{}", JSON.toJSONString(qyJobParam));
                QyJobResult jobResult = wxService.createJob(message.getCorpId(), qyJobParam);
                jobId = jobResult.getJobid();
                log.info("居民朋友圈返回值: {}", JSON.toJSONString(jobResult));
                message.setJobId(jobId);
            }
            // Only a non-empty job id produces rows, so a job result without jobid records
            // nothing.
            if (StringUtils.isNotEmpty(jobId)) {
                for (MsgSender sender : senders) {
                    MsgSenderId msgSenderId = new MsgSenderId();
                    msgSenderId.setUserId(sender.getUserId());
                    msgSenderId.setMessageId(sender.getMessageId());
                    msgSenderId.setCorpId(sender.getCorpId());
                    msgSenderId.setMsgId(jobId);
                    msgSenderId.setSendToType(SendToTypeEnum.POPULAR_MOMENTS);
                    senderIdService.save(msgSenderId);
                }
            }

            // createSendTime marks the message as sent, which removes it from getWaitSend and lets
            // sendResult pick it up; each sender row gets its own send time.
            message.setCreateSendTime(new Date());
            senders.forEach(e -> e.setSendTime(new Date()));
            // Senders are saved in one batch before the message itself, whose update also persists
            // jobId.
            msgSenderService.updateBatchById(senders);
            updateById(message);
            // redis 解锁
            redisUtils.delete(key);
        }
    }

    /**
     * Approved messages whose send was created within the last day and whose send time is unset or
     * already past.
     */
    @Override
    public List<Message> sendResult() {
        Calendar calendar = Calendar.getInstance();
        // Moves back one calendar day from now, e.g. a call at 10:00 covers sends created since
        // 10:00 the previous day.
        calendar.add(Calendar.DATE, -1);
        return list(new QueryWrapper<Message>().lambda().eq(Message :: getStatus, CheckEnum.CHECKED).ge(Message :: getCreateSendTime, calendar.getTime()).and(e -> e.isNull(Message :: getSendTime).or().lt(Message :: getSendTime, new Date())));
    }

    /**
     * Finds the message an approval number belongs to within one corp, by the same sp_no and corp
     * id condition the approval handlers use.
     */
    @Override
    public Message getBySpNo(String spNo, String corpId) {
        return getOne(new QueryWrapper<Message>().lambda().eq(Message :: getSpNo, spNo).eq(Message :: getCorpId, corpId));
    }

    @Override
    public long sendCount(String corpId) {
        return count(new QueryWrapper<Message>().lambda().eq(Message :: getCorpId, corpId).eq(Message :: getStatus, CheckEnum.SEND));
    }

    /**
     * Downloads the file at url into destPath under the name recorded in its CosFile. Any failure,
     * including an address without a CosFile record (the null dereference happens inside the try),
     * ends in BusinessException "failed to get file".
     */
    private File getFile(String url) {
        CosFile cosFile = fileService.getByUrl(url);
        try {
            return HttpCaller.getFile(url, cosFile.getFileName(), destPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new BusinessException("获取文件失败");
    }

    /**
     * Uploads a local file as temporary media of the given type and returns its media_id; a null
     * result or an empty media_id is logged, and that or any exception ends in BusinessException
     * "upload failed".
     */
    private String uploadByUrl(File file, String type, String corpId) {
        try {
            QyTempUploadResult result = wxService.uploadTempFile(corpId, type, file);
            if (null != result && StringUtils.isNotEmpty(result.getMedia_id())) {
                return result.getMedia_id();
            }
            log.info("上传文件失败: {}", JSON.toJSONString(result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        throw new BusinessException("上传文件失败");
    }

    /**
     * Same contract as uploadByUrl but through wxService.uploadAttach; createSend uses it for the
     * moments copies of attachments.
     */
    private String uploadAttachByUrl(File file, String type, String corpId) {
        try {
            QyTempUploadResult result = wxService.uploadAttach(corpId, type, file);
            if (null != result && StringUtils.isNotEmpty(result.getMedia_id())) {
                return result.getMedia_id();
            }
            log.info("上传文件失败: {}", JSON.toJSONString(result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        throw new BusinessException("上传文件失败");
    }

    /**
     * Maps each sender's user id to that sender's recipients for the message; a user id listed
     * twice ends up as one entry.
     */
    private Map<String, List<String>> getUserExternalMap(int messageId, List<MsgSender> userIds) {
        Map<String, List<String>> userExternal = new HashMap<>();
        userIds.forEach(e -> {
            List<String> users = externalUserService.listBySender(messageId, e.getUserId());
            userExternal.put(e.getUserId(), users);
        });
        return userExternal;
    }
}
