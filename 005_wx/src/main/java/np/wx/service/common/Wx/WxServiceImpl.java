/*
 * Wraps the platform API clients behind the WxService contract and runs the organisation sync for
 * a corp. Most methods copy their arguments into a request parameter object and forward it to one
 * of the injected API clients, returning the raw result. batchAll reads one corp's visible members
 * and department tree, then stores departments, users and their department links. It also flags
 * admins and links open user ids for bound corps, using a Redis key both as a re-entry guard and
 * as a progress message. followUserBatch then syncs each new user's external contacts and group
 * chats on a thread pool, with both private sync methods following cursors page by page; Redis
 * also caches union-corp lists in qyUnion.
 */
package np.wx.service.common.Wx;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import np.wx.common.api.AppWechatApi;
import np.wx.common.api.CorpWechatApi;
import np.wx.common.api.ProviderWechatApi;
import np.wx.common.model.param.QyAdminParam;
import np.wx.common.model.param.QyApplyDetailParam;
import np.wx.common.model.param.QyApplyEventParam;
import np.wx.common.model.param.QyAuthInfoParam;
import np.wx.common.model.param.QyCopyTemplateParam;
import np.wx.common.model.param.QyCorpTokenParam;
import np.wx.common.model.param.QyCorpUnionParam;
import np.wx.common.model.param.QyExternalDetailParam;
import np.wx.common.model.param.QyGroupDetailParam;
import np.wx.common.model.param.QyGroupListParam;
import np.wx.common.model.param.QyMessageRecordParam;
import np.wx.common.model.param.QyMessageSendParam;
import np.wx.common.model.param.QyMsgSendParam;
import np.wx.common.model.param.QyNoticeParam;
import np.wx.common.model.param.QyPermanentCodeParam;
import np.wx.common.model.param.QyProviderTokenParam;
import np.wx.common.model.param.QyQrUserInfoParam;
import np.wx.common.model.param.QySuiteTokenParam;
import np.wx.common.model.param.QyTemplateDetailParam;
import np.wx.common.model.param.job.QyJobParam;
import np.wx.common.model.result.QyAdminList;
import np.wx.common.model.result.QyApplyDetailResult;
import np.wx.common.model.result.QyApplyResult;
import np.wx.common.model.result.QyCopyTemplateResult;
import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.model.result.QyCorpUnionResult;
import np.wx.common.model.result.QyDepartmentListResult;
import np.wx.common.model.result.QyExternalContractResult;
import np.wx.common.model.result.QyExternalDetailResult;
import np.wx.common.model.result.QyExternalResult;
import np.wx.common.model.result.QyExternalUserList;
import np.wx.common.model.result.QyFileUploadResult;
import np.wx.common.model.result.QyGroupDetailResult;
import np.wx.common.model.result.QyGroupResult;
import np.wx.common.model.result.QyJobResult;
import np.wx.common.model.result.QyMessageRecordResult;
import np.wx.common.model.result.QyMessageSendResult;
import np.wx.common.model.result.QyMsgSendResult;
import np.wx.common.model.result.QyMsgTaskResult;
import np.wx.common.model.result.QyNoticeResult;
import np.wx.common.model.result.QyPermanentCodeResult;
import np.wx.common.model.result.QyPreAuthResult;
import np.wx.common.model.result.QyProviderTokenResult;
import np.wx.common.model.result.QyQrUserInfoResult;
import np.wx.common.model.result.QySeeUserResult;
import np.wx.common.model.result.QySuiteTokenResult;
import np.wx.common.model.result.QyTempUploadResult;
import np.wx.common.model.result.QyTemplateDetailResult;
import np.wx.common.model.result.QyTicketResult;
import np.wx.common.model.result.QyUserDetailResult;
import np.wx.common.model.result.QyUserInfoResult;
import np.wx.common.model.result.QyUserListResult;
import np.wx.core.exception.BusinessException;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.department.entity.Department;
import np.wx.msg.department.service.IDepartmentService;
import np.wx.msg.external.entity.FollowExternalUser;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.service.IFollowExternalUserService;
import np.wx.msg.user.entity.DepartmentUser;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IDepartmentUserService;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.msg.warn.enums.StatusEnum;
import np.wx.self.user.model.result.SelfCorpResult;
import np.wx.self.user.service.ISelfCorpInfoService;
import np.wx.self.user.service.ISelfUserInfoService;
import np.wx.self.user.service.SelfWxService;
import np.wx.service.feign.WeChatFeignService;
import np.wx.service.feign.WeChatTokenFeignService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import retrofit2.Response;

/**
 * Spring service bean whose fields are all injected dependencies, so concurrent calls share only
 * those beans and the Redis store.
 */
@Slf4j
@Service
public class WxServiceImpl implements WxService {

    /**
     * Used only by getPreAuth, which forwards to it with no arguments.
     */
    @Resource
    private WeChatFeignService wechatFeignService;
    /**
     * Used only by getSuiteToken.
     */
    @Resource
    private WeChatTokenFeignService tokenFeignService;

    /**
     * App-level client; its calls take a path string from the caller, which is forwarded
     * unchanged, except in batchAll where the fixed path "msg" is used for the admin list.
     */
    @Resource
    private AppWechatApi wechatApi;
    /**
     * Provider-level client whose calls take no corp id.
     */
    @Resource
    private ProviderWechatApi providerWechatApi;
    /**
     * Corp-scoped client; every call through it passes the corp id as its first argument.
     */
    @Resource
    private CorpWechatApi corpWechatApi;

    @Resource
    private IDepartmentService departmentService;
    @Resource
    private IUserInfoService userInfoService;
    @Resource
    private ICorpInfoService corpInfoService;
    @Resource
    private IDepartmentUserService departmentUserService;
    /**
     * This and the next two beans are used only by batchAll, to link bound corps and fill in open
     * user ids.
     */
    @Resource
    private ISelfCorpInfoService selfCorpInfoService;
    @Resource
    private SelfWxService selfWxService;
    @Resource
    private ISelfUserInfoService selfUserInfoService;
    @Resource
    private IFollowExternalUserService externalUserService;

    /**
     * Holds the batchAll guard and progress key and the qyUnion cache.
     */
    @Resource
    private RedisUtils redisUtils;

    @Override
    public QySuiteTokenResult getSuiteToken(String path, QySuiteTokenParam param) {
        // The path argument is not passed on; the request is built entirely by the caller's param.
        return tokenFeignService.getSuiteToken(param);
    }

    @Override
    public QyPreAuthResult getPreAuth(String path) {
        return wechatFeignService.getPreAuth();
    }

    @Override
    public QyPermanentCodeResult getPermanentCode(String path, String authCode) {
        // Exchanges a one-time auth code for the permanent code; getAuthInfo and getCorpToken then
        // take that permanent code together with the corp id.
        QyPermanentCodeParam param = new QyPermanentCodeParam();
        param.setAuth_code(authCode);
        return wechatApi.getPermanentAuth(path, param);
    }

    @Override
    public QyPermanentCodeResult getAuthInfo(String path, String permanentCode, String corpId) {
        QyAuthInfoParam param = new QyAuthInfoParam();
        param.setPermanent_code(permanentCode);
        param.setAuth_corpid(corpId);
        return wechatApi.getAuthInfo(path, param);
    }

    @Override
    public QyCorpTokenResult getCorpToken(String path, String corpid, String permanentCode) {
        QyCorpTokenParam param = new QyCorpTokenParam();
        param.setAuth_corpid(corpid);
        param.setPermanent_code(permanentCode);
        return wechatApi.getCorpToken(path, param);
    }

    @Override
    public QyUserInfoResult getWxUserInfo(String path, String code) {
        return wechatApi.getWxUserInfo(path, code);
    }

    @Override
    public QyProviderTokenResult getProviderToken(String corpId, String corpSecret) {
        QyProviderTokenParam param = new QyProviderTokenParam();
        param.setCorpid(corpId);
        // The secret argument is sent as the provider secret field of the request.
        param.setProvider_secret(corpSecret);
        return providerWechatApi.getToken(param);
    }

    @Override
    public QyQrUserInfoResult getQrUserInfo(String authCode) {
        QyQrUserInfoParam param = new QyQrUserInfoParam();
        param.setAuth_code(authCode);
        return providerWechatApi.getQrUserInfo(param);
    }

    @Override
    public QyUserDetailResult getUserDetail(String userId, String corpid) {
        // The client takes the corp id before the user id, the reverse of this method's parameter
        // order.
        return corpWechatApi.getUserDetail(corpid, userId);
    }

    @Override
    public List<String> batchAll(Integer id, String corpid, String suiteId) {
        // The key is per corp and suite, so syncs for different corps run independently while a
        // second request for the same pair is refused.
        String cacheKey = "batch_user_" + corpid + "_" + suiteId;
        String cacheValue = (String) redisUtils.get(cacheKey);
        // A present value means a sync for this pair is running; its current text becomes the
        // exception message, so a second caller sees the live progress, such as "2/5", rather than
        // a generic error.
        if (StringUtils.isNotEmpty(cacheValue)) {
            throw new BusinessException(cacheValue);
        }
        // The key is claimed before any remote call and set with an expiry of 3600, and each later
        // progress update renews that same expiry.
        redisUtils.set(cacheKey, "数据同步开始启动中...", 3600L);

        // The id argument is passed to the department list call; the result is the flat department
        // list walked below.
        QyDepartmentListResult departmentList = corpWechatApi.getDepartmentList(corpid, id);
        CorpInfo byCorpId = corpInfoService.getByCorpId(corpid);
        // The corp record supplies the agent id used to ask which members the app can see, and is
        // reused later for the admin and binding steps.
        QySeeUserResult seeUser = this.getSeeUser(corpid, byCorpId.getAgentId());

        // Accumulates every open user id added so far; it is used both to skip duplicates and as
        // the return value, the same kind of id followUserBatch looks up with getByOpenId.
        List<String> openUserIds = new ArrayList<>(); // 保存 openId
        List<UserInfo> userInfoList = new ArrayList<>();
        List<Department> departmentIds = new ArrayList<>();
        List<DepartmentUser> departmentUserList = new ArrayList<>();

        // Each visible member costs one detail call, which supplies the open user id and the
        // department ids for that member.
        seeUser.getAllow_userinfos().getUser().forEach(user -> {
            QyUserDetailResult userDetail = corpWechatApi.getUserDetail(corpid, user.getUserid());
            UserInfo info = new UserInfo();
            info.setCorpId(corpid);
            info.setUserId(user.getUserid());
            info.setOpenUserId(userDetail.getOpen_userid());
            openUserIds.add(userDetail.getOpen_userid());
            info.setCreateBy("系统初始化");
            info.setStatus(StatusEnum.ENABLE);
            info.setSuiteId(suiteId);
            userInfoList.add(info);
            // One DepartmentUser per department id, so a member in departments 1 and 4 yields two
            // links with the same open user id.
            departmentUserList.addAll(userDetail.getDepartment().stream().map(integer -> {
                DepartmentUser user1 = new DepartmentUser();
                user1.setDepartmentId(integer);
                user1.setOpenUserId(info.getOpenUserId());
                user1.setCorpId(corpid);
                user1.setSuiteId(suiteId);
                return user1;
            }).collect(Collectors.toList()));
        });

        log.info("同步部门用户.. : {}", corpid);
        // 部门与成员
        int size = null == departmentList.getDepartment_id() ? 0 : departmentList.getDepartment_id().size();
        if (null != departmentList.getDepartment_id() && departmentList.getDepartment_id().size() > 0) { // 可能没有部门
            for (int i = 0; i < size; i++) {
                QyDepartmentListResult.Department department = departmentList.getDepartment_id().get(i);
                log.info("corp : {}, 部门进度 : {}/{}", byCorpId.getName(), (i + 1), size);
                // Progress text is refreshed per department, so with 3 departments a concurrent
                // caller sees "1/3", "2/3" and then "3/3" in the exception message.
                redisUtils.set(cacheKey, "当前同步进度 " + (i + 1) + "/" + size, 3600L);
                Department department1 = new Department();
                department1.setDepartmentId(department.getId());
                department1.setParentId(department.getParentid());
                department1.setOrders(department.getOrder());
                department1.setCorpId(corpid);
                departmentIds.add(department1);

                // Members are listed per department; a member in several departments appears in
                // each list, and the containment check below keeps only the first occurrence.
                QyUserListResult departUserList = corpWechatApi.getDepartUserList(corpid, department1.getDepartmentId(), null);
                if (null != departUserList && null != departUserList.getUserlist() && departUserList.getUserlist().size() > 0) { // 可能没有用户的情况
                    departUserList.getUserlist().forEach(user -> {
                        // Skips members already added from the visible list or from an earlier
                        // department, so each open user id yields one UserInfo and one set of
                        // links.
                        if (!openUserIds.contains(user.getOpen_userid())) {
                            UserInfo info = new UserInfo();
                            info.setCorpId(corpid);
                            info.setUserId(user.getUserid());
                            info.setOpenUserId(user.getOpen_userid());
                            openUserIds.add(user.getOpen_userid());
                            info.setCreateBy("系统初始化");
                            info.setStatus(StatusEnum.ENABLE);
                            info.setSuiteId(suiteId);
                            userInfoList.add(info);
                            departmentUserList.addAll(user.getDepartment().stream().map(integer -> {
                                DepartmentUser user1 = new DepartmentUser();
                                user1.setDepartmentId(integer);
                                user1.setOpenUserId(info.getOpenUserId());
                                user1.setCorpId(corpid);
                                user1.setSuiteId(suiteId);
                                return user1;
                            }).collect(Collectors.toList()));
                        }
                    });
                }
            }
        }
        // Marks the switch from remote reads to persistence and follow-up steps, again renewing
        // the expiry.
        redisUtils.set(cacheKey, "后续数据同步中...", 3600L);

        // Writes happen in this order only after all department and member reads have finished:
        // departments, then users, then department links, each scoped to the corp, and the last
        // two also to the suite.
        departmentService.batchDepartment(corpid, departmentIds);
        userInfoService.userBatch(userInfoList, corpid, suiteId);
        departmentUserService.batchSaveDepartUser(departmentUserList, corpid, suiteId);

        // 超管设置
        QyAdminParam param = new QyAdminParam();
        param.setAuth_corpid(byCorpId.getCorpId());
        param.setAgentid(byCorpId.getAgentId());
        // The admin list is fetched through the app client with the fixed path "msg", and each
        // admin's open user id is flagged as admin for this suite.
        QyAdminList adminList = wechatApi.getAdminList("msg", param);
        log.info("设置超管 : {}", JSON.toJSONString(adminList));
        adminList.getAdmin().forEach(admin -> {
            userInfoService.setAdmin(admin.getOpen_userid(), suiteId);
        });

        // Collects the corp id whose stored users need open user ids linked; it stays empty when
        // no bound corp matches, and then the linking step is skipped.
        StringBuffer buffer = new StringBuffer();
        // 查询是否需要绑定员工
        if (StringUtils.isEmpty(byCorpId.getTrueCorpId())) {
            // 未同步代开发应用
            log.info("未同步代开发应用 : {}", byCorpId.getCorpId());
            List<String> bindCorp = selfCorpInfoService.getBindCorp(suiteId);
            log.info("未被绑定的代开发应用 : {}", JSON.toJSONString(bindCorp));
            bindCorp.forEach((Consumer<String>) bindCorpId -> {
                if (bindCorpId.equals(corpid)) {
                    buffer.append(bindCorpId);
                }
                // For each bound corp that reports an open corp id, updateTrueCorpId is called for
                // that open corp id and for the bound id itself, both with the bound id as the
                // other argument.
                SelfCorpResult corp = selfWxService.getCorp(bindCorpId);
                if (null != corp && StringUtils.isNotEmpty(corp.getOpen_corpid())) {
                    corpInfoService.updateTrueCorpId(corp.getOpen_corpid(), bindCorpId);
                    corpInfoService.updateTrueCorpId(bindCorpId, bindCorpId);
                    if (corpid.equals(corp.getOpen_corpid())) {
                        buffer.append(bindCorpId);
                    }
                }
            });
        } else {
            // A corp that already has a true corp id uses it directly and skips the lookup above.
            buffer.append(byCorpId.getTrueCorpId());
        }

        if (StringUtils.isNotEmpty(buffer.toString())) {
            log.info("查询是否需要同步 : {}", buffer);
            // User ids stored under the collected corp id are fetched; if any exist they are
            // translated to open user ids through selfWxService using this corp's id, and each
            // pair is written back with setOpenId.
            List<String> syncUserIds = selfUserInfoService.batchUserIds(buffer.toString());
            if (!syncUserIds.isEmpty()) {
                log.info("需要同步人员openId : {}", buffer);
                selfWxService.getUserId(byCorpId.getCorpId(), syncUserIds).getOpen_userid_list().forEach(id1 -> {
                    selfUserInfoService.setOpenId(id1.getUserid(), id1.getOpen_userid(), new String(buffer));
                });
            }
        }

        // Removing the key lets the next sync for this corp and suite start instead of being
        // refused.
        redisUtils.remove(cacheKey);
        return openUserIds;
    }

    @Override
    public void followUserBatch(List<String> seeUsers, String corpId, String suiteId) {
        ExecutorService service = Executors.newFixedThreadPool(10);
        seeUsers.forEach(seeUser -> {
            // 保存接入外部联系人
            if (externalUserService.exists(seeUser, corpId)) { // 非第一次添加
                return;
            }

            // Each task handles one user, contacts first and then group chats, so 25 new users
            // become 25 tasks spread across the 10 threads.
            service.execute(() -> {
                // The private sync methods take a list of users, but each task passes a single
                // user looked up by open user id and suite.
                List<UserInfo> userInfoList = Collections.singletonList(userInfoService.getByOpenId(seeUser, suiteId));
                this.batchSaveExternal(corpId, userInfoList, null);
                this.batchSaveGroup(corpId, userInfoList, null);
            });
        });
        // shutdown stops new submissions; awaitTermination with Long.MAX_VALUE nanoseconds then
        // waits, in effect, until every task has ended.
        service.shutdown();
        try {
            service.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; execution then continues to the status update without
            // waiting for the remaining tasks.
            Thread.currentThread().interrupt();
        }

        // 更改状态
        externalUserService.updateStatus(corpId);
    }

    /**
     * 批量同步群聊
     */
    private void batchSaveGroup(String corpId, List<UserInfo> userInfos, String cursor) {
        // Group chats owned by the given users are fetched one page per call using the cursor, and
        // each chat's detail supplies the owner, who is resolved to a local UserInfo by user id.
        List<String> userIds = userInfos.stream().map(UserInfo::getUserId).collect(Collectors.toList());
        QyGroupResult result = listChat(corpId, userIds, cursor);

        // An error message containing "limit" triggers up to two more calls with the same cursor;
        // whatever the last call returns is processed below.
        if (result.getErrmsg().contains("limit")) {
            result = listChat(corpId, userIds, cursor);
            log.info("group 调用上限，重试两次依然失败 corpId : {}, userId : {}", corpId, userIds.get(0));
            if (result.getErrmsg().contains("limit")) {
                result = listChat(corpId, userIds, cursor);
                log.info("group 调用上限，重试三次依然失败 corpId : {}, userId : {}", corpId, userIds.get(0));
            }
        }

        int size = result.getGroup_chat_list().size();
        log.info("corpId : {}, userId : {}, group size : {}", corpId, userInfos.get(0).getUserId(), size);
        result.getGroup_chat_list().forEach(chat -> {
            QyGroupDetailParam param = new QyGroupDetailParam();
            param.setChat_id(chat.getChat_id());
            QyGroupDetailResult groupDetail = corpWechatApi.getGroupDetail(corpId, param);
            UserInfo byUserId = userInfoService.getByUserId(groupDetail.getGroup_chat().getOwner());

            FollowExternalUser user = new FollowExternalUser();
            // The chat id is stored in the external user id field, and the GROUP user type tells
            // these rows apart from contact rows written by batchSaveExternal.
            user.setExternalUserId(groupDetail.getGroup_chat().getChat_id());
            user.setName(groupDetail.getGroup_chat().getName());
            user.setUserId(byUserId.getUserId());
            user.setOpenUserId(byUserId.getOpenUserId());
            user.setDelFlag(false);
            user.setFromBatch(true);
            user.setUserType(UserTypeEnum.GROUP);
            user.setCreateBy(byUserId.getUserId());
            user.setCorpId(corpId);
            externalUserService.editExternal(user);
        });

        // The next page is requested only when this page held exactly 100 chats and a cursor came
        // back; pages of 100, 100 and 30 chats mean three calls, the 30 ending the recursion.
        if (size == 100 && StringUtils.isNotEmpty(result.getNext_cursor())) {
            this.batchSaveGroup(corpId, userInfos, result.getNext_cursor());
        }
    }

    /**
     * 批量同步外部联系人
     */
    private void batchSaveExternal(String corpId, List<UserInfo> userInfos, String cursor) {
        // Same paging and retry pattern as batchSaveGroup, but each request asks explicitly for a
        // limit of 100 contacts.
        List<String> userIds = userInfos.stream().map(UserInfo::getUserId).collect(Collectors.toList());
        QyExternalDetailResult externalDetail = this.getExternalDetail(corpId, userIds, cursor, 100);
        // An error message containing "limit" triggers up to two more calls with the same cursor,
        // and the result of the last call is processed either way.
        if (externalDetail.getErrmsg().contains("limit")) {
            log.info("user 调用上限，重试两次依然失败 corpId : {}, userId : {}", corpId, userIds.get(0));
            externalDetail = this.getExternalDetail(corpId, userIds, cursor, 100);
            if (externalDetail.getErrmsg().contains("limit")) {
                externalDetail = this.getExternalDetail(corpId, userIds, cursor, 100);
                if (externalDetail.getErrmsg().contains("limit")) {
                    log.info("user 调用上限，重试三次依然失败 corpId : {}, userId : {}", corpId, userIds.get(0));
                }
            }
        }
        int size = externalDetail.getExternal_contact_list().size();
        log.info("corpId : {}, userId : {}, size : {}", corpId, userIds.get(0), size);
        externalDetail.getExternal_contact_list().forEach(contact -> {
            FollowExternalUser user = new FollowExternalUser();
            user.setExternalUserId(contact.getExternal_contact().getExternal_userid());
            user.setName(contact.getExternal_contact().getName());
            user.setPosition(contact.getExternal_contact().getPosition());
            user.setAvatar(contact.getExternal_contact().getAvatar());
            user.setCorpName(contact.getExternal_contact().getCorp_name());
            user.setCorpFullName(contact.getExternal_contact().getCorp_full_name());
            user.setType(contact.getExternal_contact().getType());
            user.setGender(contact.getExternal_contact().getGender());
            user.setUnionid(contact.getExternal_contact().getUnionid());

            user.setUserId(contact.getFollow_info().getUserid());
            user.setRemark(contact.getFollow_info().getRemark());
            user.setDescription(contact.getFollow_info().getDescription());
            // The create time is in seconds and appending "000" makes milliseconds, so a value of
            // 12 becomes 12000 ms after the epoch.
            user.setCreateDate(new Date(Long.parseLong(contact.getFollow_info().getCreatetime() + "000")));
            // The open user id comes from the local user table, looked up by the follow info's
            // user id.
            user.setOpenUserId(userInfoService.getByUserId(contact.getFollow_info().getUserid()).getOpenUserId());
            user.setDelFlag(false);
            user.setUserType(UserTypeEnum.USER);
            // The creator is the operator user id from the follow info, not the following user.
            user.setCreateBy(contact.getFollow_info().getOper_userid());
            user.setCorpId(corpId);
            user.setFromBatch(true);
            externalUserService.editExternal(user);
        });

        // Recursion continues only after a full page with a cursor; 250 contacts arrive as 100,
        // 100 and 50, and the 50-item page stops it.
        if (size == 100 && StringUtils.isNotEmpty(externalDetail.getNext_cursor())) {
            this.batchSaveExternal(corpId, userInfos, externalDetail.getNext_cursor());
        }
    }

    @Override
    public QyApplyResult applyEvent(String corpId, QyApplyEventParam param) {
        return corpWechatApi.applyEvent(corpId, param);
    }

    @Override
    public QyTemplateDetailResult getTemplate(String corpId, String templateId) {
        QyTemplateDetailParam param = new QyTemplateDetailParam();
        param.setTemplate_id(templateId);
        return corpWechatApi.getTemplate(corpId, param);
    }

    @Override
    public QyFileUploadResult uploadPic(String corpId, File file) {
        // The form field name and the image/jpg media type are fixed here whatever the file holds.
        MultipartBody.Part part = MultipartBody.Part.createFormData("fieldNameHere", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        QyFileUploadResult result = corpWechatApi.uploadPic(corpId, part);
        // deleteOnExit only schedules the file for deletion when the JVM exits; it stays on disk
        // until then.
        file.deleteOnExit();
        return result;
    }

    @Override
    public QyTempUploadResult uploadTempFile(String corpId, String type, File file) {
        // Unlike uploadPic, the form field is named "media" and the file is left in place.
        MultipartBody.Part part = MultipartBody.Part.createFormData("media", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        return corpWechatApi.uploadTempFile(corpId, type, part);
    }

    @Override
    public QyTempUploadResult uploadAttach(String corpId, String type, File file) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("media", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        // The fixed 1 is passed as the client's third argument, between type and file part.
        return corpWechatApi.uploadAttach(corpId, type, 1, part);
    }

    @Override
    public QyCopyTemplateResult copyTemplate(String corpId, String openTemplateId) {
        QyCopyTemplateParam param = new QyCopyTemplateParam();
        param.setOpen_template_id(openTemplateId);
        return corpWechatApi.copyTemplate(corpId, param);
    }

    @Override
    public QyTicketResult getAgentTicket(String corpId) {
        // Requests the ticket with the type "agent_config", whereas getTicket sends no type.
        return corpWechatApi.getAgentTicket(corpId, "agent_config");
    }

    @Override
    public QyTicketResult getTicket(String corpId) {
        return corpWechatApi.getTicket(corpId);
    }

    @Override
    public QyApplyDetailResult getApplyDetail(String corpId, String spNo) {
        QyApplyDetailParam param = new QyApplyDetailParam();
        param.setSp_no(spNo);
        return corpWechatApi.getApplyDetail(corpId, param);
    }

    @Override
    public QyMessageSendResult createMessage(String corpId, QyMessageSendParam param) {
        return corpWechatApi.createMessage(corpId, param);
    }

    @Override
    public QyMessageRecordResult getMessageResult(String corpId, QyMessageRecordParam param) {
        return corpWechatApi.getMessageResult(corpId, param);
    }

    @Override
    public List<String> getExternal(String corpId, String userId) {
        QyExternalResult external = corpWechatApi.getExternal(corpId, userId);
        // Any errmsg other than exactly "ok" becomes a BusinessException carrying that message; on
        // success only the list of external user ids is returned.
        if (!"ok".equals(external.getErrmsg())) {
            throw new BusinessException(external.getErrmsg());
        }
        return external.getExternal_userid();
    }

    @Override
    public QyExternalDetailResult getExternalDetail(String corpId, List<String> userIds, String cursor, Integer limit) {
        QyExternalDetailParam param = new QyExternalDetailParam();
        param.setCursor(cursor);
        param.setLimit(limit);
        param.setUserid_list(userIds);
        return corpWechatApi.getExternalDetail(corpId, param);
    }

    @Override
    public QyGroupResult listChat(String corpId, List<String> userIds, String cursor) {
        QyGroupListParam param = new QyGroupListParam();
        QyGroupListParam.Filter filter = new QyGroupListParam.Filter();
        filter.setUserid_list(userIds);
        param.setOwner_filter(filter);
        param.setCursor(cursor);
        return corpWechatApi.getGroupList(corpId, param);
    }

    @Override
    public QyGroupDetailResult getGroupDetail(String corpId, String chatId) {
        QyGroupDetailParam param = new QyGroupDetailParam();
        param.setChat_id(chatId);
        // need_name is set to 1 only here; the detail request built inside batchSaveGroup leaves
        // it unset.
        param.setNeed_name(1);
        return corpWechatApi.getGroupDetail(corpId, param);
    }

    @Override
    public QyMsgSendResult getMsgSend(String msgId, String userId, String corpId) {
        QyMsgSendParam param = new QyMsgSendParam();
        param.setMsgid(msgId);
        param.setUserid(userId);
        return corpWechatApi.getMsgSend(corpId, param);
    }

    @Override
    public QyMsgTaskResult getMsgTaskSend(String msgId, String corpId) {
        // Sends only the message id, without a user id, unlike getMsgSend.
        QyMsgSendParam param = new QyMsgSendParam();
        param.setMsgid(msgId);
        return corpWechatApi.getMsgTaskSend(corpId, param);
    }

    @Override
    public JSONObject getMomentResult(String jobId, String corpId) {
        // Two calls: the job result is read for result.moment_id, then the task result for that
        // moment is fetched with a limit of 1000.
        String momentId = corpWechatApi.getMomentResult(corpId, jobId).getJSONObject("result").getString("moment_id");
        JSONObject params = new JSONObject();
        params.put("moment_id", momentId);
        params.put("limit", 1000);
        return corpWechatApi.getMomentTaskResult(corpId, params);
    }

    @Override
    public JSONObject getMomentTaskResult(String momentId, String corpId) {
        // The same second step as getMomentResult, for a caller that already holds the moment id.
        JSONObject params = new JSONObject();
        params.put("moment_id", momentId);
        params.put("limit", 1000);
        return corpWechatApi.getMomentTaskResult(corpId, params);
    }

    @Override
    public Response<ResponseBody> getMedia(String corpId, String media_id) {
        return corpWechatApi.getMedia(corpId, media_id);
    }

    @Override
    public QyNoticeResult sendNotice(String corpId, String agentId, String userId, String content) {
        // Builds a text notice sent to the given user id string through the given agent id.
        QyNoticeParam param = new QyNoticeParam();
        param.setTouser(userId);
        QyNoticeParam.Text text = new QyNoticeParam.Text();
        text.setContent(content);
        param.setText(text);
        param.setAgentid(agentId);
        return corpWechatApi.sendNotice(corpId, param);
    }

    @Override
    public QyExternalContractResult getExternalDetail(String corpId, String externalUserId) {
        // Single-contact lookup by external user id, unlike the paged overload that takes a list
        // of owners.
        return corpWechatApi.getExternalDetail(corpId, externalUserId);
    }

    @Override
    public QyJobResult createJob(String corpId, QyJobParam param) {
        return corpWechatApi.createJob(corpId, param);
    }

    @Override
    public QySeeUserResult getSeeUser(String corpId, String agentId) {
        return corpWechatApi.getSeeUser(corpId, agentId);
    }

    @Override
    public QyExternalUserList externalUserList(String corpId, String userId) {
        return corpWechatApi.externalList(corpId, userId);
    }

    @Override
    public List<QyCorpUnionResult.CorpList> qyUnion(String corpId, String agentId) {
        // 联合授权企业场景, 结果缓存
        QyCorpUnionParam param = new QyCorpUnionParam();
        param.setAgentid(agentId);
        String cacheKey = "corp_union_" + corpId + "_" + agentId;
        // A cached value is the JSON array of corp entries stored below with an expiry of 1200; a
        // missing or empty value counts as a miss and calls the API.
        String cacheValue = (String) redisUtils.get(cacheKey);
        if (StrUtil.isEmpty(cacheValue)) {
            QyCorpUnionResult result = corpWechatApi.qyUnion(corpId, param);
            // The corp list is stored before being returned, so calls within the expiry window
            // reuse it instead of calling the API again.
            redisUtils.set(cacheKey, JSON.toJSONString(result.getCorp_list()), 1200L);
            return result.getCorp_list();
        }
        // On a hit the JSON array is parsed back into CorpList entries, so cached and fresh calls
        // return the same element type.
        return JSON.parseArray(cacheValue, QyCorpUnionResult.CorpList.class);
    }

    @Override
    public List<String> getUnionCorpIds(String corpId, String agentId) {
        // Reduces the union result to corp ids only, going through qyUnion so the cache applies.
        return this.qyUnion(corpId, agentId).stream().map(QyCorpUnionResult.CorpList::getCorpid).collect(Collectors.toList());
    }

}
