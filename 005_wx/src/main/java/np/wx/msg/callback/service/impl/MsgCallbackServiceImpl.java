/*
 * Reacts to WeCom callback events: it mirrors approval progress into apply-user and message
 * records, stores a corporation's authorization, grants a role to the app's admins, and keeps the
 * local followed-contact table in step with external contacts and group chats. Most handlers first
 * ask WeCom, through WxService or AppWechatApi, for current details and then map them onto a local
 * entity that the matching service persists. Contacts and groups share the FollowExternalUser
 * entity and are told apart by UserTypeEnum.USER or GROUP. The add, edit and group handlers return
 * without saving when the owning member has no local UserInfo.
 */
package np.wx.msg.callback.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import np.wx.common.api.AppWechatApi;
import np.wx.common.model.param.QyAdminParam;
import np.wx.common.model.result.QyExternalContractResult;
import np.wx.common.model.result.QyGroupDetailResult;
import np.wx.common.model.result.QyPermanentCodeResult;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.apply.service.IApplyUserService;
import np.wx.msg.callback.service.MsgCallbackService;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.external.entity.FollowExternalUser;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.service.IFollowExternalUserService;
import np.wx.msg.message.entity.Message;
import np.wx.msg.message.service.IMessageService;
import np.wx.msg.role.enums.RoleEnum;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.msg.work.service.IWorkService;
import np.wx.service.common.Wx.WxService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MsgCallbackServiceImpl implements MsgCallbackService {

    private static final Logger log = LoggerFactory.getLogger(MsgCallbackServiceImpl.class);

    /**
     * Prefix for the link in rejection notices; the message id and "&type=MESSAGE" are appended
     * directly, so the value has to end where an id value begins, e.g. id 42 gives host +
     * "42&type=MESSAGE".
     */
    @Value("${qrcode.url}")
    private String host;

    @Resource
    private RedisUtils redisUtils;
    @Resource
    private ICorpInfoService corpInfoService;
    @Resource
    private IApplyUserService applyUserService;
    @Resource
    private IMessageService messageService;
    @Resource
    private IWorkService workService;
    @Resource
    private WxService wxService;
    @Resource
    private IUserInfoService userInfoService;
    @Resource
    private IFollowExternalUserService externalUserService;
    @Resource
    private AppWechatApi wechatApi;

    @Override
    public void applyChange(JSONObject jsonObject) {
        JSONObject approvalInfo = jsonObject.getJSONObject("ApprovalInfo");
        String spStatus = approvalInfo.getString("SpStatus");
        String spNo = approvalInfo.getString("SpNo");

        JSONArray spRecordArray = new JSONArray();

        // SpRecord can arrive as a single object rather than an array; wrapping the object lets
        // the loop below handle both shapes the same way.
        if (approvalInfo.get("SpRecord") instanceof JSONObject) {
            spRecordArray.add(approvalInfo.getJSONObject("SpRecord"));
        } else {
            spRecordArray = approvalInfo.getJSONArray("SpRecord");
        }
        String corpId = jsonObject.getString("ToUserName");
        // Each record's index plus one is passed as its level, so the first record is stored as
        // level 1 and the second as level 2.
        for (int i = 0; i < spRecordArray.size(); i++) {
            JSONObject spRecord = spRecordArray.getJSONObject(i);
            String approverAttr = spRecord.getString("ApproverAttr");
            String recordSpStatus = spRecord.getString("SpStatus");
            // Details has the same object-or-array split; with a single object the record's own
            // SpStatus is stored, and nothing is written while that status is "1".
            if (spRecord.get("Details") instanceof JSONObject) {
                if (!"1".equals(recordSpStatus)) {
                    String approver = spRecord.getJSONObject("Details").getJSONObject("Approver").getString("UserId");
                    String details_spStatus = spRecord.getString("SpStatus");
                    applyUserService.updateSpStatus(spNo, approver, corpId, i + 1, Integer.parseInt(details_spStatus));
                }
            } else {
                JSONArray details = spRecord.getJSONArray("Details");
                for (int index = 0; index < details.size(); index++) {
                    JSONObject detail = spRecord.getJSONArray("Details").getJSONObject(index);
                    String approver = detail.getJSONObject("Approver").getString("UserId");
                    String details_spStatus = detail.getString("SpStatus");
                    // When the record's ApproverAttr is "1", any approver whose status differs
                    // from the record's status is stored as -1; e.g. record status "2" with detail
                    // status "1" stores -1 for that approver, while other attributes keep each
                    // approver's own status.
                    if ("1".equals(approverAttr)) {
                        if (!details_spStatus.equals(recordSpStatus)) {
                            details_spStatus = "-1";
                        }
                    }
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric
                    // status, which stops the remaining records and the status branch below.
                    applyUserService.updateSpStatus(spNo, approver, corpId, i + 1, Integer.parseInt(details_spStatus));
                }
            }
        }

        // The overall SpStatus picks one follow-up: "3" marks the message refused and notifies its
        // creator through the corp's agent, "2" calls applySuccess, "4" calls applyCancel, and any
        // other value, null included, records work items for the current checkers.
        if ("3".equals(spStatus)) {
            messageService.updateRefuse(corpId, spNo);
            Message message = messageService.getBySpNo(spNo, corpId);
            CorpInfo corpInfo = corpInfoService.getByCorpId(corpId);
            String url = host + message.getId()+"&type=MESSAGE";
            String text = "您的群发申请已被拒绝，<a href='" + url + "'>查看</a>";
            wxService.sendNotice(corpId,corpInfo.getAgentId(),message.getCreateBy(),text);
        } else if ("2".equals(spStatus)) {
            messageService.applySuccess(corpId, spNo);
        } else if ("4".equals(spStatus)) {
            messageService.applyCancel(corpId, spNo);
        } else {
            // Work items are saved only when getChecker returns at least one entry.
            List checkers = applyUserService.getChecker(corpId, spNo);
            if (!checkers.isEmpty()) {
                workService.saveByApply(checkers, spNo, corpId);
            }
        }
    }

    @Override
    public void createAuth(JSONObject jsonObject) {
        String authCode = jsonObject.getString("AuthCode");
        String suiteId = jsonObject.getString("SuiteId");

        // Exchanges the one-time auth code, under the "msg" suite key, for the permanent code
        // together with the corp and installing-user details used below.
        QyPermanentCodeResult permanentCodeResult = wxService.getPermanentCode("msg", authCode);
        log.info("corpid : {}", permanentCodeResult.getAuth_corp_info().getCorpid());

        // isNoneEmpty on a single value is true only when the permanent code is neither null nor
        // empty; otherwise nothing is stored and the caches stay as they are.
        if (StringUtils.isNoneEmpty(permanentCodeResult.getPermanent_code())) {
            CorpInfo corpInfo = new CorpInfo();
            corpInfo.setCorpId(permanentCodeResult.getAuth_corp_info().getCorpid());
            corpInfo.setPermanentCode(permanentCodeResult.getPermanent_code());
            corpInfo.setName(permanentCodeResult.getAuth_corp_info().getCorp_name());
            corpInfo.setFullName(permanentCodeResult.getAuth_corp_info().getCorp_full_name());
            corpInfo.setCreateBy(permanentCodeResult.getAuth_user_info().getUserid());
            // Only the first agent of the authorization is kept, and its id is the agentId that
            // applyChange later uses to send notices; an empty agent list makes get(0) throw
            // before addCorp runs.
            QyPermanentCodeResult.AuthInfo.Agent agent = (QyPermanentCodeResult.AuthInfo.Agent) permanentCodeResult.getAuth_info().getAgent().get(0);
            corpInfo.setAgentId(agent.getAgentid());
            corpInfo.setSuiteId(suiteId);
            corpInfoService.addCorp(corpInfo);
            // After saving, the cached corp token and agent ticket for this corp are removed, so
            // the next lookup cannot reuse values cached before this authorization.
            redisUtils.delete("corp_token_" + corpInfo.getCorpId());
            redisUtils.delete("corp_agent_ticket_" + corpInfo.getCorpId());
        }
    }

    @Override
    public void changeAppAdmin(JSONObject jsonObject) {
        String corpId = jsonObject.getString("ToUserName");

        // the event names no admin: WeCom answers the app's admins on request
        QyAdminParam param = new QyAdminParam();
        param.setAuth_corpid(corpId);
        param.setAgentid(corpInfoService.getByCorpId(corpId).getAgentId());
        // Each returned admin who has a local UserInfo gets RoleEnum.OPERATOR; admins without one
        // are skipped, and users missing from the list keep their current role.
        wechatApi.getAdminList("msg", param).getAdmin().forEach(admin -> {
            UserInfo userInfo = userInfoService.getByUserId(admin.getUserid());
            if(null != userInfo){
                userInfo.setRole(RoleEnum.OPERATOR);
                userInfoService.updateById(userInfo);
            }
        });
    }

    @Override
    public void addExternal(String corpId, String externalUserId, String userId) {
        // Contact details are fetched from WeCom instead of read from the event, so the stored
        // fields reflect the contact's state when this runs.
        QyExternalContractResult result = wxService.getExternalDetail(corpId, externalUserId);

        FollowExternalUser externalUser = new FollowExternalUser();
        externalUser.setExternalUserId(result.getExternal_contact().getExternal_userid());
        externalUser.setName(result.getExternal_contact().getName());
        externalUser.setPosition(result.getExternal_contact().getPosition());
        externalUser.setAvatar(result.getExternal_contact().getAvatar());
        externalUser.setCorpName(result.getExternal_contact().getCorp_name());
        externalUser.setCorpFullName(result.getExternal_contact().getCorp_full_name());
        externalUser.setType(result.getExternal_contact().getType());
        externalUser.setGender(result.getExternal_contact().getGender());
        externalUser.setUnionid(result.getExternal_contact().getUnionid());
        externalUser.setUserId(userId);
        // Stops before persisting when the following member is unknown locally; the entity built
        // so far is discarded.
        UserInfo userInfo = userInfoService.getByUserId(userId);
        if(null == userInfo){
            log.info("user not exists : {}",userId);
            return;
        }
        List<QyExternalContractResult.FollowInfo> followInfoList = result.getFollow_user();
        // Only the follow entry belonging to this member supplies remark, description, create date
        // and open user id; if no entry matches, those fields stay unset.
        for (QyExternalContractResult.FollowInfo item : followInfoList) {
            if (item.getUserid().equals(userInfo.getUserId())) {
                externalUser.setRemark(item.getRemark());
                externalUser.setDescription(item.getDescription());
                // createtime is in seconds; appending "000" turns it into milliseconds, e.g.
                // 1600000000 becomes 1600000000000.
                externalUser.setCreateDate(new Date(Long.parseLong(item.getCreatetime() + "000")));
                externalUser.setOpenUserId(userInfo.getOpenUserId());
                break;
            }
        }
        externalUser.setDelFlag(false);
        externalUser.setFromBatch(false);
        externalUser.setUserType(UserTypeEnum.USER);
        externalUser.setCorpId(corpId);
        // The same service call stores both new and edited contacts; addExternal differs from
        // editExternal only in leaving createBy unset and having no remark fallback.
        externalUserService.editExternal(externalUser);
    }

    @Override
    public void editExternal(String corpId, String externalUserId, String userId) {
        QyExternalContractResult result = wxService.getExternalDetail(corpId, externalUserId);

        FollowExternalUser externalUser = new FollowExternalUser();
        externalUser.setExternalUserId(result.getExternal_contact().getExternal_userid());
        externalUser.setName(result.getExternal_contact().getName());
        externalUser.setPosition(result.getExternal_contact().getPosition());
        externalUser.setAvatar(result.getExternal_contact().getAvatar());
        // The remark starts as the contact's name and is replaced by the member's own remark only
        // when that remark is non-empty.
        String remark = result.getExternal_contact().getName();
        externalUser.setCorpName(result.getExternal_contact().getCorp_name());
        externalUser.setCorpFullName(result.getExternal_contact().getCorp_full_name());
        externalUser.setType(result.getExternal_contact().getType());
        externalUser.setGender(result.getExternal_contact().getGender());
        externalUser.setUnionid(result.getExternal_contact().getUnionid());
        externalUser.setFromBatch(false);
        externalUser.setUserId(userId);
        UserInfo userInfo = userInfoService.getByUserId(userId);
        if(null == userInfo){
            log.info("user not exists : {}",userId);
            return;
        }
        List<QyExternalContractResult.FollowInfo> followInfoList = result.getFollow_user();
        for (QyExternalContractResult.FollowInfo item : followInfoList) {
            if (item.getUserid().equals(userInfo.getUserId())) {
                if(StringUtils.isNotEmpty(item.getRemark())){
                    remark = item.getRemark();
                }
                externalUser.setRemark(remark);
                externalUser.setDescription(item.getDescription());
                externalUser.setCreateDate(new Date(Long.parseLong(item.getCreatetime() + "000")));
                externalUser.setOpenUserId(userInfo.getOpenUserId());
                // createBy is taken from oper_userid of the matching follow entry, so it stays
                // unset when no entry matches.
                externalUser.setCreateBy(item.getOper_userid());
                break;
            }
        }
        externalUser.setDelFlag(false);
        externalUser.setUserType(UserTypeEnum.USER);
        externalUser.setCorpId(corpId);
        externalUserService.editExternal(externalUser);
    }

    @Override
    public void delExternal(String corpId, String externalUserId, String userId) {
        // Removal of the contact for this member is left entirely to the external-user service;
        // nothing is fetched from WeCom.
        externalUserService.delExternal(corpId, externalUserId, userId);
    }

    @Override
    public void editGroup(String corpId, String chatId) {
        // A group chat is stored as a FollowExternalUser with its chat id in the external user id
        // and its owner as the user id.
        QyGroupDetailResult result = wxService.getGroupDetail(corpId, chatId);

        FollowExternalUser externalUser = new FollowExternalUser();
        externalUser.setExternalUserId(result.getGroup_chat().getChat_id());
        String name = result.getGroup_chat().getName();
        // A null or empty group name is replaced by a fixed placeholder, which also becomes the
        // remark.
        if(StringUtils.isEmpty(name)){
            name = "未命名群";
        }
        externalUser.setFromBatch(false);
        externalUser.setName(name);
        externalUser.setRemark(name);
        externalUser.setUserId(result.getGroup_chat().getOwner());
        UserInfo userInfo = userInfoService.getByUserId(result.getGroup_chat().getOwner());
        // The group is saved only when its owner exists locally; that owner's user id is also
        // recorded as createBy.
        if(null == userInfo){
            log.info("user not exists : {}",result.getGroup_chat().getOwner());
            return;
        }
        externalUser.setOpenUserId(userInfo.getOpenUserId());
        externalUser.setDelFlag(false);
        externalUser.setUserType(UserTypeEnum.GROUP);
        externalUser.setCreateBy(userInfo.getUserId());
        externalUser.setCorpId(corpId);
        externalUserService.editExternal(externalUser);
    }

    @Override
    public void delGroup(String corpId, String chatId) {
        // Removal of the group record is left entirely to the external-user service.
        externalUserService.delGroup(corpId, chatId);
    }
}
