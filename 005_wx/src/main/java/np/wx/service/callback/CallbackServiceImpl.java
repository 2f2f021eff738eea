/*
 * Mirrors a remote corp directory into local hospital tables and reacts to its callback events.
 * createAuth stores a new organisation from a permanent code. initialization runs a full sync of
 * departments and members, then hands off to initExternalContact, which pages over the stored
 * members on a thread pool and pulls their external contacts through batchExternalContact. The
 * other methods handle single events: a contact added or removed, a member added or removed, or a
 * group chat created, dismissed or changed. Most of them first resolve the organisation by corp id
 * and return when it or the affected record is missing. A per-corp cache key tracks full-sync
 * progress, and a new run is refused while that key holds anything but a completed progress count.
 */
package np.wx.service.callback;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.module.system.enums.ErrorCodeConstants;
import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.common.api.IQwAgentApi;
import np.wx.common.model.result.QyPermanentCodeResult;
import np.wx.core.utils.RedisUtils;
import np.module.base.dal.dataobject.chat.ChatLibDO;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.dal.dataobject.hospital.HospitalDeptDO;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.hospital.HospitalUserPatientsUserDO;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.dataobject.role.RoleDictDO;
import np.wx.dal.dataobject.user.HospitalUserDept;
import np.wx.dal.dto.HospitalAgentDetailDTO;
import np.wx.dal.dto.WxAgentDTO;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.WxUserDTO;
import np.wx.dal.dto.chat.WeChatDetailReqDTO;
import np.wx.dal.dto.chat.WeChatDetailRespDTO;
import np.wx.dal.dto.customer.WeCustomerDetailReqDTO;
import np.wx.dal.dto.customer.WeCustomerListReqDTO;
import np.wx.dal.dto.customer.WeCustomerListRespDTO;
import np.wx.dal.dto.customer.WeFollowUserDTO;
import np.wx.dal.dto.department.WeDeptReqDTO;
import np.wx.dal.dto.department.WeDeptRespDTO;
import np.wx.dal.dto.department.WeSimpleDeptDTO;
import np.wx.dal.dto.user.WeUserDetailDTO;
import np.wx.dal.dto.user.WeUserListDTO;
import np.wx.dal.dto.user.WeUserListReqDTO;
import np.wx.dal.vo.patient.AddPatientParamsVO;
import np.wx.service.chat.ChatLibService;
import np.wx.service.chat.ChatMemberService;
import np.wx.service.common.Wx.WxService;
import np.wx.service.hospital.HospitalDeptService;
import np.wx.service.hospital.HospitalOrgService;
import np.wx.service.hospital.HospitalUserPatientsUserService;
import np.wx.service.message.QwMessageService;
import np.wx.service.patient.PatientsService;
import np.wx.service.patient.PatientsWxUsersService;
import np.wx.service.qw.IQwChatService;
import np.wx.service.qw.IQwCustomerService;
import np.wx.service.qw.IQwDepartmentService;
import np.wx.service.qw.IQwUserService;
import np.wx.service.role.RoleDictService;
import np.wx.service.role.UserRoleService;
import np.wx.service.user.IHospitalCorpAccountService;
import np.wx.service.user.IHospitalUserDOService;
import np.wx.service.user.IHospitalUserDeptService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CallbackServiceImpl implements CallbackService {
    private static final Logger log = LoggerFactory.getLogger(CallbackServiceImpl.class);
    @Resource
    private WxService wxService;

    @Resource
    private RedisUtils redisUtils;
    @Resource
    private HospitalOrgService hospitalOrgService;

    @Resource
    private IQwDepartmentService wxDepartmentService;
    @Resource
    private IQwUserService wxUserService;
    @Resource
    private IQwCustomerService wxCustomerService;
    @Resource
    private HospitalDeptService hospitalDeptService;
    @Resource
    private IHospitalUserDOService hospitalUserDOService;
    @Resource
    private PatientsWxUsersService patientsWxUsersService;
    @Resource
    private QwMessageService messageService;
    @Resource
    private IQwAgentApi qwAgentClient;
    @Resource
    private IHospitalCorpAccountService corpAccountService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private HospitalUserPatientsUserService userPatientsUserService;
    @Resource
    private IHospitalUserDeptService uerDeptService;

    @Resource
    private RoleDictService roleDictService;

    @Resource
    private UserRoleService userRoleService;

    @Resource
    private IQwChatService qwChatService;
    @Resource
    private ChatLibService chatLibService;

    @Resource
    private ChatMemberService chatMemberService;

    /**
     * Exchanges the temporary auth code from the callback payload for a permanent code and, when
     * one comes back, stores the corp as a new organisation. Only the first agent in auth_info is
     * recorded. The square logo URL fills both logo fields. The user who authorised becomes the
     * creator.
     */
    @Override
    public void createAuth(JSONObject jsonObject) {
        // 临时授权码
        String authCode = jsonObject.getString("AuthCode");
        // 套件id
        String suiteId = jsonObject.getString("SuiteId");

        // 获取永久授权码
        QyPermanentCodeResult permanentCode = wxService.getPermanentCode("msg", authCode);
        log.info("corpid : {}", permanentCode.getAuth_corp_info().getCorpid());

        // isNoneEmpty with a single argument is true only for a non-null, non-empty permanent
        // code; otherwise nothing is stored and the caches are left alone.
        if (StringUtils.isNoneEmpty(permanentCode.getPermanent_code())){
            // 入库
            HospitalOrgDO hodo = new HospitalOrgDO();
            hodo.setOrgName(permanentCode.getAuth_corp_info().getCorp_name());
            hodo.setOrgFullName(permanentCode.getAuth_corp_info().getCorp_full_name());
            hodo.setPermanentCode(permanentCode.getPermanent_code());
            hodo.setWechatId(permanentCode.getAuth_corp_info().getCorpid());
            hodo.setLogo(permanentCode.getAuth_corp_info().getCorp_square_logo_url());
            hodo.setSimplifyLogo(permanentCode.getAuth_corp_info().getCorp_square_logo_url());
            hodo.setAgentId(permanentCode.getAuth_info().getAgent().get(0).getAgentid());
            hodo.setSuiteId(suiteId);
            hodo.setCreator(permanentCode.getAuth_user_info().getUserid());
            hospitalOrgService.addOrgan(hodo);

            // 清除该企业缓存的token和ticket
            redisUtils.delete("corp_token_" + hodo.getWechatId());
            redisUtils.delete("corp_agent_ticket_" + hodo.getWechatId());
        }
    }

    /**
     * Runs a full sync for the first corp account returned, so at least one account must exist. It
     * collects members visible to the agent, walks every department with its members, resolves
     * each member's main department to a local id, and flags members found in the follow-user
     * list. It then saves departments and users in two batch calls and starts the external-contact
     * sync. Users are keyed by remote user id in useLessUser, so a member met in several
     * departments still yields one user row.
     */
    @Override
    public void initialization() {
        // 获取授权的企业
        HospitalCorpAccount corpAccountInfo = corpAccountService.getAllCorpAccountInfo().get(0);
        String corpId = corpAccountInfo.getCorpId();

        // Example: a stored value of "当前同步进度 12/12" splits into "12/12", whose halves match, so
        // the old key is deleted and a new run starts. "当前同步进度 3/12", or any marker without a
        // space, throws WX_DATA_INIT.
        String key = "initialization__" + corpId;
        String value = (String) redisUtils.get(key);
        if (StringUtils.isNoneEmpty(value)) {
            String[] split = value.split(" ");
            if (split.length < 2) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_DATA_INIT);
            }

            String leftValue = split[1];
            String[] split1 = leftValue.split("/");
            if (split1.length != 2 || !split1[0].equals(split1[1])) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_DATA_INIT);
            }

            redisUtils.delete(key);
        }

        // The start marker lives 120 seconds and contains no space, so a second call in that
        // window fails the split check above.
        redisUtils.set(key, "数据开始同步中", 120);

        HospitalOrgDO byCorpId = hospitalOrgService.getByCorpId(corpId);
        List<HospitalDeptDO> departments = new ArrayList<>();

        // Links in userDepts are keyed two ways. Placeholder root links use the local user id, and
        // real department links use their own link id, which lets the placeholder be removed by
        // user id later.
        HashMap<String, HospitalUserDept> userDepts = new HashMap<>();
        Map<String, HospitalDeptDO> useLessDepts = new HashMap<>();
        Map<String, HospitalUserDO> useLessUser = new HashMap<>();

        // 获取应用可见范围
        WxAgentDTO wxAgentDTO = new WxAgentDTO();
        wxAgentDTO.setAgentid(corpAccountInfo.getAgentId());
        wxAgentDTO.setCorpid(byCorpId.getWechatId());
        HospitalAgentDetailDTO agentDetail = qwAgentClient.getAgentDetail(wxAgentDTO);

        // Members in the agent's allowed-user list are fetched one at a time, and a null detail is
        // skipped. Their department starts as the remote main department id and is mapped to a
        // local id near the end.
        if (agentDetail.getAllowUserinfos() != null && agentDetail.getAllowUserinfos().getUser().size() > 0) {
            agentDetail.getAllowUserinfos().getUser().forEach(allowUserinfo -> {
                WxUserDTO dto = new WxUserDTO();
                dto.setUserid(allowUserinfo.getUserId());

                WeUserDetailDTO weUserDetail = wxUserService.getWeUserDetail(dto);
                if (weUserDetail != null) {
                    HospitalUserDO hudo = new HospitalUserDO();
                    hudo.setId(IdUtil.fastSimpleUUID());
                    hudo.setName(weUserDetail.getName());
                    hudo.setWechatId(weUserDetail.getUserId());
                    hudo.setPosition(weUserDetail.getPosition());
                    hudo.setMobile(weUserDetail.getMobile());
                    hudo.setGender(weUserDetail.getGender());
                    hudo.setEmail(weUserDetail.getEmail());
                    hudo.setAddress(weUserDetail.getAddress());
                    hudo.setAvatar(weUserDetail.getAvatar());
                    hudo.setAlias(weUserDetail.getAlias());
                    hudo.setExtAttr(weUserDetail.getExtAttr());
                    hudo.setWechatStatus(weUserDetail.getStatus());
                    hudo.setQrCode(weUserDetail.getQrCode());
                    hudo.setExternalProfile(weUserDetail.getExternalProfile());
                    hudo.setExternalPosition(weUserDetail.getExternalPosition());
                    hudo.setDepartment(weUserDetail.getMainDepartment());

                    hudo.setHospId(byCorpId.getId());
                    hudo.setStatus("1");
                    hudo.setCreator("SYSTEM");

                    useLessUser.put(weUserDetail.getUserId(), hudo);
                }
            });
        }

        // When allowed parties are absent, empty or lack department "1", a placeholder root with
        // remote id "1" and parent "0" is added. Every member collected so far is linked to it.
        // These members come only from the allow-list above, because departments are not walked
        // yet.
        if (agentDetail.getAllowPartys() == null || agentDetail.getAllowPartys().getPartyId().size() == 0 || !agentDetail.getAllowPartys().getPartyId().contains("1")) {
            // 初始化部门
            HospitalDeptDO hospitalDeptDO = new HospitalDeptDO();
            hospitalDeptDO.setId(IdUtil.fastSimpleUUID());
            hospitalDeptDO.setName("");
            hospitalDeptDO.setParentId("0");
            hospitalDeptDO.setHospId(byCorpId.getId());
            hospitalDeptDO.setWechatId("1");
            hospitalDeptDO.setCreator("SYSTEM");
            departments.add(hospitalDeptDO);

            useLessDepts.put("1", hospitalDeptDO);

            useLessUser.values().forEach(useLessUserValue -> {
                HospitalUserDept hud = new HospitalUserDept();
                hud.setUserDeptId(IdUtil.fastSimpleUUID());
                hud.setUserId(useLessUserValue.getId());
                hud.setDeptId(hospitalDeptDO.getId());
                hud.setWeUserId(useLessUserValue.getWechatId());
                hud.setWeDeptId(hospitalDeptDO.getWechatId());
                hud.setDeptName(hospitalDeptDO.getName());
                hud.setHospId(byCorpId.getId());
                hud.setCreateBy("SYSTEM");

                userDepts.put(useLessUserValue.getId(), hud);
            });
        }

        // 同步部门以及部门成员
        WeDeptReqDTO weDeptReqDTO = new WeDeptReqDTO();
        // The request starts with no department id. The same object is then reused for every
        // department, with the id overwritten on each pass.
        weDeptReqDTO.setCorpid(byCorpId.getWechatId());
        weDeptReqDTO.setDeptId(null);

        WeSimpleDeptDTO simpleDeptList = wxDepartmentService.getSimpleDeptList(weDeptReqDTO);
        log.info("同步部门用户.. : {}", corpId, byCorpId.getOrgName());

        // Each department costs one detail call and one member-list call. Progress is stored with
        // a one-hour TTL, for example "当前同步进度 3/12" after the third of twelve departments.
        if (simpleDeptList.getDepartmentId() != null && simpleDeptList.getDepartmentId().size() > 0) {
            int size = simpleDeptList.getDepartmentId().size();

            for (int x = 0; x < size; x++) {
                weDeptReqDTO.setDeptId(String.valueOf(simpleDeptList.getDepartmentId().get(x).getId()));
                WeDeptRespDTO deptDetail = wxDepartmentService.getDeptDetail(weDeptReqDTO);
                log.info("corp : {}, 部门进度 : {}/{}", byCorpId.getOrgName(), x + 1, size);

                redisUtils.set(key, "当前同步进度 " + (x + 1) + "/" + size, 60 * 60);

                HospitalDeptDO hddo = new HospitalDeptDO();
                hddo.setWechatId(String.valueOf(deptDetail.getDepartment().getId()));
                hddo.setParentId(String.valueOf(deptDetail.getDepartment().getParentId()));
                hddo.setDeptOrder(deptDetail.getDepartment().getOrder());
                hddo.setName(deptDetail.getDepartment().getName());
                hddo.setHospId(byCorpId.getId());
                hddo.setId(IdUtil.fastSimpleUUID());
                hddo.setCreator("SYSTEM");

                log.info("同步部门成员.. : {}", corpId, hddo.getId(), hddo.getName());
                WeUserListReqDTO userDto = new WeUserListReqDTO();
                userDto.setDeptId(hddo.getWechatId());
                userDto.setCorpid(byCorpId.getWechatId());
                WeUserListDTO usersByDept = wxUserService.getUsersByDept(userDto);

                if (usersByDept.getUserList() != null && usersByDept.getUserList().size() > 0) {
                    usersByDept.getUserList().forEach(v -> {
                        // Members not yet seen are created here. Members already met, from the
                        // allow-list or an earlier department, are reused so that all their links
                        // point at the same local user id.
                        if (!useLessUser.containsKey(v.getUserId())){
                            HospitalUserDO hudo = new HospitalUserDO();
                            hudo.setId(IdUtil.fastSimpleUUID());
                            hudo.setName(v.getName());
                            hudo.setWechatId(v.getUserId());
                            hudo.setPosition(v.getPosition());
                            hudo.setMobile(v.getMobile());
                            hudo.setGender(v.getGender());
                            hudo.setEmail(v.getEmail());
                            hudo.setAddress(v.getAddress());
                            hudo.setAvatar(v.getAvatar());
                            hudo.setAlias(v.getAlias());
                            hudo.setExtAttr(v.getExtAttr());
                            hudo.setWechatStatus(v.getStatus());
                            hudo.setQrCode(v.getQrCode());
                            hudo.setExternalProfile(v.getExternalProfile());
                            hudo.setExternalPosition(v.getExternalPosition());
                            hudo.setDepartment(v.getMainDepartment());

                            hudo.setHospId(byCorpId.getId());
                            hudo.setStatus("1");
                            hudo.setCreator("SYSTEM");

                            useLessUser.put(v.getUserId(), hudo);
                        }

                        HospitalUserDO hospitalUserDO = useLessUser.get(v.getUserId());

                        HospitalUserDept hospitalUserDept = new HospitalUserDept();
                        hospitalUserDept.setUserDeptId(IdUtil.fastSimpleUUID());
                        hospitalUserDept.setUserId(hospitalUserDO.getId());
                        hospitalUserDept.setDeptId(hddo.getId());
                        hospitalUserDept.setWeUserId(v.getUserId());
                        hospitalUserDept.setWeDeptId(hddo.getWechatId());
                        hospitalUserDept.setDeptName(hddo.getName());
                        hospitalUserDept.setHospId(byCorpId.getId());
                        hospitalUserDept.setCreateBy("SYSTEM");

                        // The member's department, leader-flag and order lists are parallel by
                        // index; the entry matching this department supplies the link's flag and
                        // order. Example: departments [1, 7] with flags [0, 1], while syncing 7,
                        // gives flag 1, so this member becomes leader of department 7. With
                        // several leaders, the last member processed wins.
                        for (int i = 0; i < v.getDepartment().size(); i++) {
                            if (String.valueOf(v.getDepartment().get(i)).equals(hddo.getWechatId())) {
                                hospitalUserDept.setLeaderInDept(v.getIsLeaderInDept().get(i));
                                hospitalUserDept.setOrderInDept(String.valueOf(v.getOrder().get(i)));
                                // 1表示为部门负责人，因此需要将其设置为部门负责人
                                if (hospitalUserDept.getLeaderInDept() == 1) {
                                    hddo.setLeader(hospitalUserDO.getId());
                                }
                            }
                        }

                        // Removes any placeholder root link for this member, which was keyed by
                        // user id, then stores the real link under its own id. A member in two
                        // departments keeps two links.
                        userDepts.remove(hospitalUserDO.getId());
                        userDepts.put(hospitalUserDept.getUserDeptId(), hospitalUserDept);
                    });
                }

                departments.add(hddo);
                // A real department with remote id "1" replaces the placeholder in this map, so
                // members with main department "1" resolve to the real one.
                useLessDepts.put(hddo.getWechatId(), hddo);
            }
        }

        // The follow-user list is fetched once for the corp and checked against every user below.
        WxBaseDTO wxBaseDTO = new WxBaseDTO();
        wxBaseDTO.setCorpid(byCorpId.getWechatId());
        WeFollowUserDTO followUserList = wxCustomerService.getFollowUserList(wxBaseDTO);

        // A blank department becomes "1", then a known remote id is swapped for the local UUID;
        // unknown ids stay as remote ids. Example: main department "7" becomes the generated id of
        // department 7. canFriends is "1" only when the wechat id appears in the follow-user list.
        useLessUser.values().forEach(v -> {
            if (v.getDepartment() == null || v.getDepartment().equals("")) {
                v.setDepartment("1");
            }

            if (useLessDepts.containsKey(v.getDepartment())) {
                v.setDepartment(useLessDepts.get(v.getDepartment()).getId());
            }

            if (followUserList.getFollowUser() != null && followUserList.getFollowUser().size() > 0 && followUserList.getFollowUser().contains(v.getWechatId())) {
                v.setCanFriends("1");
            } else {
                v.setCanFriends("0");
            }
        });

        // Departments are written before users, and both calls are scoped to the organisation id.
        hospitalDeptService.batchDepartment(departments, byCorpId.getId());
        hospitalUserDOService.batchUser(useLessUser.values().stream().toList(), userDepts, byCorpId.getId());
        log.info("同步部门用户完成.. : {}", corpId, byCorpId.getOrgName());

        // The marker switches to the external-contact phase with a five-minute TTL. It has no
        // space, so initialization called during this phase throws.
        redisUtils.set(key, "同步外部联系人", 60 * 5);
        initExternalContact(corpId);
    }

    /**
     * Splits the organisation's stored users into pages of 100 and runs batchExternalContact for
     * each page on a ten-thread pool. Example: 250 users gives i = 0, 100, 200, which become pages
     * 1, 2 and 3. shutdown stops new submissions but does not wait, so this method can return
     * while pages are still running.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void initExternalContact(String corpId) {
        HospitalOrgDO byCorpId = hospitalOrgService.getByCorpId(corpId);

        ExecutorService service = Executors.newFixedThreadPool(10);
        AtomicInteger total = new AtomicInteger(hospitalUserDOService.getTotal(byCorpId.getId()).intValue());

        // Ten permits match the ten pool threads, so the loop blocks before queuing an eleventh
        // outstanding page.
        Semaphore semaphore = new Semaphore(10);

        for (int i = 0; i < total.get(); i=i+100) {
            int page = i;

            semaphore.acquireUninterruptibly();
            service.execute(() -> {
                try {
                    Page pageParam = new Page(page / 100 + 1, 100L);
                    batchExternalContact(byCorpId, hospitalUserDOService.getPageList(byCorpId.getId(), pageParam).getRecords(), null);
                } catch (Exception e) {
                    // A failing page is logged and sets the pool thread's interrupt flag. The
                    // finally block still releases its permit, so the loop is not starved.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                } finally {
                    semaphore.release();
                }
            });
        }

        service.shutdown();
    }

    /**
     * Handles member userId adding a contact. It loads the contact detail, upserts the patient wx
     * user with that member's follow info, and, when a scene state is given, creates a patient
     * record and sends a welcome message. It returns without writing when the detail has no
     * external contact or the member is not stored for this organisation.
     */
    @Override
    public void editExternal(String tempCorpId, String externalUserId, String userId, String state, String welcomeCode) {
        log.info("添加好友---调用接口时间 : {}", LocalDateTime.now());
        HospitalOrgDO byCorpId = hospitalOrgService.getByCorpId(tempCorpId);

        WeCustomerDetailReqDTO weCustomerDetailReqDTO = new WeCustomerDetailReqDTO();
        weCustomerDetailReqDTO.setCorpid(tempCorpId);
        weCustomerDetailReqDTO.setExternalUserid(externalUserId);
        weCustomerDetailReqDTO.setCursor(null);
        WeCustomerRespDTO customerDetail = wxCustomerService.getCustomerDetail(weCustomerDetailReqDTO);

        WeCustomerRespDTO.ExternalContact externalContact = customerDetail.getExternalContact();
        if (externalContact == null) {
            return;
        }

        PatientsWxUsersDO pwudo = new PatientsWxUsersDO();
        pwudo.setWxUserId(externalContact.getExternalUserId());
        pwudo.setName(externalContact.getName());
        pwudo.setSex(String.valueOf(externalContact.getGender()));
        pwudo.setAvatar(externalContact.getAvatar());
        pwudo.setHospId(byCorpId.getId());
        pwudo.setType(String.valueOf(externalContact.getType()));
        pwudo.setUnionId(externalContact.getUnionid());
        pwudo.setLastInteractionDate(LocalDateTime.now());

        HospitalUserDO byWeChatId = hospitalUserDOService.getByWeChatId(userId, byCorpId.getId());
        if (null == byWeChatId) {
            log.info("user not exists : {}", userId);
            return;
        }

        // By default the follow info carries only the member's id. It is replaced by the full
        // entry from the follow list whose user id matches this member, if there is one.
        WeCustomerRespDTO.FollowInfo followInfo = new WeCustomerRespDTO.FollowInfo();
        followInfo.setUserId(byWeChatId.getWechatId());

        List<WeCustomerRespDTO.FollowInfo> followUser = customerDetail.getFollowUser();
        if (followUser != null && !followUser.isEmpty()) {
            for (WeCustomerRespDTO.FollowInfo f : followUser) {
                if (byWeChatId.getWechatId().equals(f.getUserId())){
                    followInfo = f;
                }
            }
        }

        patientsWxUsersService.editExternal(pwudo, followInfo);

        LocalDateTime now = LocalDateTime.now();
        // Only a non-null, non-empty state triggers patient creation and the welcome message. Both
        // use the same timestamp, and the id returned by createPatients is passed to
        // sendWelcomeMsg.
        if (state != null && !state.equals("")) {
            String s = patientsService.createPatients(AddPatientParamsVO.builder()
                    .sceneState(state)
                    .wxUserId(pwudo.getId())
                    .orgUserId(byWeChatId.getId())
                    .sendTime(now)
                    .hospId(byCorpId.getId())
                    .build());
            log.info("开始发送欢迎语，临时档案ID:{}", s);
            messageService.sendWelcomeMsg(byCorpId, state, pwudo.getId(), welcomeCode, now, byWeChatId, s);
            log.info("欢迎语发送成功");
        }
    }

    /**
     * Updates the relation status between a member and a contact. The member is looked up by
     * wechat id alone, and the contact by wechat id within the organisation; if either is missing,
     * nothing changes.
     */
    @Override
    public void delExternal(String tempCorpId, String externalUserId, String userId, String status) {
        HospitalOrgDO byCorpId = hospitalOrgService.getByCorpId(tempCorpId);
        if (byCorpId == null) {
            return;
        }

        HospitalUserDO hudo = hospitalUserDOService.selectUserByWechatId(userId);
        PatientsWxUsersDO byWxUserId = patientsWxUsersService.getByWxUserId(externalUserId, byCorpId.getId());

        if (Objects.isNull(byWxUserId) || Objects.isNull(hudo)) {
            return;
        }

        HospitalUserPatientsUserDO byUserAndPatient = userPatientsUserService.getByUserAndPatient(byWxUserId.getId(), hudo.getId(), byCorpId.getId());
        // Status "1" takes the incoming status as is. Otherwise, incoming "2" on current "3", or
        // "3" on current "2", becomes "4". Example: current "2" with event "3" gives "4". Every
        // other pair keeps its status but is still written.
        if ("1".equals(byUserAndPatient.getStatus())) {
            byUserAndPatient.setStatus(status);
        }else {
            if ("2".equals(status)) {
                if ("3".equals(byUserAndPatient.getStatus())) {
                    byUserAndPatient.setStatus("4");
                }
            } else if ("3".equals(status)) {
                if ("2".equals(byUserAndPatient.getStatus())) {
                    byUserAndPatient.setStatus("4");
                }
            }
        }
        userPatientsUserService.insertOrUpdate(byUserAndPatient);
    }

    /**
     * Syncs one member from a member-added event. It updates the existing row or creates one with
     * a fresh id, links the member to each of their departments (fetching and saving unknown
     * departments), saves the user, assigns the team_member role and pulls the member's external
     * contacts. It returns early when the organisation or the remote detail is missing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addUser(String tempCorpId, String userId) {
        HospitalOrgDO byCorpId = hospitalOrgService.getByCorpId(tempCorpId);
        if (Objects.isNull(byCorpId)) {
            return;
        }

        WxUserDTO dto = new WxUserDTO();
        dto.setUserid(userId);
        WeUserDetailDTO weUserDetail = wxUserService.getWeUserDetail(dto);

        if (Objects.isNull(weUserDetail)) {
            return;
        }

        HospitalUserDO hudo = hospitalUserDOService.selectUserByWechatId(userId);
        if (Objects.isNull(hudo)) {
            hudo = new HospitalUserDO();
            hudo.setId(IdUtil.fastSimpleUUID());
        }

        hudo.setName(weUserDetail.getName());
        hudo.setWechatId(weUserDetail.getUserId());
        hudo.setPosition(weUserDetail.getPosition());
        hudo.setMobile(weUserDetail.getMobile());
        hudo.setGender(weUserDetail.getGender());
        hudo.setEmail(weUserDetail.getEmail());
        hudo.setAddress(weUserDetail.getAddress());
        hudo.setAvatar(weUserDetail.getAvatar());
        hudo.setAlias(weUserDetail.getAlias());
        hudo.setExtAttr(weUserDetail.getExtAttr());
        hudo.setWechatStatus(weUserDetail.getStatus());
        hudo.setQrCode(weUserDetail.getQrCode());
        hudo.setExternalProfile(weUserDetail.getExternalProfile());
        hudo.setExternalPosition(weUserDetail.getExternalPosition());
        hudo.setHospId(byCorpId.getId());
        hudo.setStatus("1");
        hudo.setCreator("SYSTEM");

        List<HospitalUserDept> userDeptList = new ArrayList<>();
        if (weUserDetail.getDepartment() != null && weUserDetail.getDepartment().size() > 0) {
            // 同步部门
            List<HospitalDeptDO> newDeptList = new ArrayList<>();

            WeDeptReqDTO weDeptReqDTO = new WeDeptReqDTO();
            weDeptReqDTO.setCorpid(byCorpId.getWechatId());
            // Departments already stored are loaded in one call, keyed by remote id. Only the
            // missing ones are fetched one by one, and they are saved together after the loop.
            Map<String, HospitalDeptDO> deptMapByWeChatIdList = hospitalDeptService.getDeptMapByWeChatIdList(weUserDetail.getDepartment().stream().map(String::valueOf).toList(), byCorpId.getId());

            for (int i = 0; i < weUserDetail.getDepartment().size(); i++) {
                String dept = String.valueOf(weUserDetail.getDepartment().get(i));
                HospitalDeptDO hddo = new HospitalDeptDO();
                if (!deptMapByWeChatIdList.containsKey(String.valueOf(dept))) {
                    weDeptReqDTO.setDeptId(String.valueOf(dept));
                    WeDeptRespDTO deptDetail = wxDepartmentService.getDeptDetail(weDeptReqDTO);

                    hddo.setId(IdUtil.fastSimpleUUID());
                    hddo.setWechatId(String.valueOf(deptDetail.getDepartment().getId()));
                    hddo.setParentId(String.valueOf(deptDetail.getDepartment().getParentId()));
                    hddo.setDeptOrder(deptDetail.getDepartment().getOrder());
                    hddo.setName(deptDetail.getDepartment().getName());
                    hddo.setHospId(byCorpId.getId());
                    hddo.setCreator("SYSTEM");

                    newDeptList.add(hddo);
                } else {
                    hddo = deptMapByWeChatIdList.get(String.valueOf(dept));
                }

                // The main department is compared as a string. If no department matches, a new
                // user keeps a null department and an existing user keeps its previous value.
                if (dept.equals(weUserDetail.getMainDepartment())) {
                    // 设置user的部门Id
                    hudo.setDepartment(hddo.getId());
                }

                HospitalUserDept userDept = new HospitalUserDept();
                userDept.setUserDeptId(IdUtil.fastSimpleUUID());
                userDept.setUserId(hudo.getId());
                userDept.setDeptId(hddo.getId());
                userDept.setWeUserId(weUserDetail.getUserId());
                userDept.setWeDeptId(hddo.getWechatId());
                userDept.setDeptName(hddo.getName());
                userDept.setHospId(byCorpId.getId());
                userDept.setCreateBy("SYSTEM");
                // The leader-flag and order lists are read at the same index as the department
                // list, so the three must be the same length.
                userDept.setLeaderInDept(weUserDetail.getIsLeaderInDept().get(i));
                userDept.setOrderInDept(String.valueOf(weUserDetail.getOrder().get(i)));
                // 1表示为部门负责人，因此需要将其设置为部门负责人
                if (userDept.getLeaderInDept() == 1) {
                    hddo.setLeader(hudo.getId());
                }

                userDeptList.add(userDept);
            }

            if (newDeptList.size() > 0) {
                hospitalDeptService.saveBatch(newDeptList);
            }
        }

        // Links go through batchUserDept with the organisation id before the user row itself is
        // saved.
        if (userDeptList.size() > 0) {
            uerDeptService.batchUserDept(userDeptList, byCorpId.getId());
        }

        hospitalUserDOService.saveOrUpdate(hudo);

        // 成员角色划分
        RoleDictDO roleType = roleDictService.getByRoleType("team_member", byCorpId.getId());
        // Gives only this member the role of type team_member for the organisation; the role
        // lookup must return a row.
        userRoleService.batchUserRoleAndRoleId(List.of(hudo.getId()), roleType.getId());

        // Pulls external contacts for this member alone, starting from the first page with a null
        // cursor.
        batchExternalContact(byCorpId, List.of(hudo), null);
    }

    /**
     * Marks the member with status "2" rather than deleting the row, and returns when the
     * organisation or the member is unknown.
     */
    @Override
    public void delUser(String tempCorpId, String userId) {
        if (Objects.isNull(hospitalOrgService.getByCorpId(tempCorpId))) {
            return;
        }

        HospitalUserDO hudo = hospitalUserDOService.selectUserByWechatId(userId);
        if (Objects.isNull(hudo)) {
            return;
        }

        hudo.setStatus("2");
        hospitalUserDOService.updateById(hudo);
    }

    /**
     * Fetches the group detail at once and returns when errCode is non-zero. The write runs on a
     * new thread after two seconds, so this method returns before the chat is stored. The saved
     * detail is the one fetched before the delay.
     */
    @Override
    public void addOrEditChat(String tempCorpId, String chatId) {
        HospitalOrgDO byCorpId = hospitalOrgService.getByCorpId(tempCorpId);
        if (Objects.isNull(byCorpId)) {
            return;
        }

        WeChatDetailReqDTO dto = new WeChatDetailReqDTO();
        dto.setChat_id(chatId);
        WeChatDetailRespDTO chatDetail = qwChatService.getChatDetail(dto);

        if (chatDetail.getErrCode() != 0) {
            return;
        }

        // 延迟2秒后再更新群聊信息
        new Thread(() -> {
            log.info("群聊延迟更新任务开始执行");
            try {
                Thread.sleep(2000);
                log.info("群聊延迟更新任务结束执行");

                if (chatDetail.getGroup_chat() != null) {
                    chatLibService.addOrUpdateChat(chatDetail.getGroup_chat(), byCorpId, null);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.warn("延迟更新群聊信息任务被中断", e);
            } catch (Exception e) {
                log.error("执行延迟更新群聊信息任务时发生异常", e);
            }
        }).start();
    }

    /**
     * Sets status "0" only when a stored chat with a non-empty id exists; unknown chats are
     * ignored.
     */
    @Override
    public void dismissChat(String tempCorpId, String chatId) {
        if (Objects.isNull(hospitalOrgService.getByCorpId(tempCorpId))) {
            return;
        }

        ChatLibDO chatDetailById = chatLibService.getChatDetailById(chatId);
        if (!Objects.isNull(chatDetailById) && StringUtils.isNotEmpty(chatDetailById.getId())) {
            // 群解散
            chatDetailById.setStatus("0");
            chatLibService.updateById(chatDetailById);
        }
    }

    /**
     * Applies a member-change event by member version. An unknown chat is handed to addOrEditChat.
     * If lastMemVer differs from the stored version, the whole chat is refetched and rewritten.
     * Otherwise only the changed members and counters are applied. Example: stored "v5", event
     * last "v5" and current "v6", add_member with 3 ids gives total +3, added +3 and version "v6".
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateChatMember(String tempCorpId, String chatId, List<String> updateUserIds, String lastMemVer, String curMemVer, String sceneWay, String type) {
        HospitalOrgDO byCorpId = hospitalOrgService.getByCorpId(tempCorpId);
        if (Objects.isNull(byCorpId)) {
            return;
        }

        ChatLibDO chatDetailById = chatLibService.getChatDetailById(chatId);
        if (Objects.isNull(chatDetailById) || StringUtils.isEmpty(chatDetailById.getId())) {
            addOrEditChat(tempCorpId, chatId);
            return;
        }

        if (!lastMemVer.equals(chatDetailById.getMemberVersion())) {
            WeChatDetailReqDTO dto = new WeChatDetailReqDTO();
            dto.setChat_id(chatId);
            WeChatDetailRespDTO chatDetail = qwChatService.getChatDetail(dto);

            if (chatDetail.getErrCode() != 0) {
                return;
            }

            chatLibService.addOrUpdateChat(chatDetail.getGroup_chat(), byCorpId, null);
            return;
        }

        // Reached only when the versions line up, so the incremental change applies to the state
        // it was computed from.
        chatMemberService.updateBatchChatMember(chatDetailById.getId(), updateUserIds, sceneWay, type);

        // The version advances for every type. Only add_member and del_member also adjust the
        // counters, by the number of ids in the event.
        chatDetailById.setMemberVersion(curMemVer);
        if ("add_member".equals(type)) {
            // 加入群
            chatDetailById.setTotalMemberNum(chatDetailById.getTotalMemberNum()+updateUserIds.size());
            chatDetailById.setAccumulateAddNum(chatDetailById.getAccumulateAddNum()+updateUserIds.size());
        } else if ("del_member".equals(type)) {
            // 离开群
            chatDetailById.setTotalMemberNum(chatDetailById.getTotalMemberNum()-updateUserIds.size());
            chatDetailById.setAccumulateLeaveNum(chatDetailById.getAccumulateLeaveNum()+updateUserIds.size());
        }
        chatLibService.updateById(chatDetailById);
    }

    /**
     * Fetches contacts followed by the given members and upserts each one with its follow info. If
     * errMsg contains "limit", it calls again, up to two more times. While a page returns 100
     * entries and a next cursor, it recurses with that cursor. Example: 230 contacts gives pages
     * of 100, 100 and 30, and stops after the third.
     */
    private void batchExternalContact(HospitalOrgDO orgInfo, List<HospitalUserDO> pageList, String cursor){
        List<String> userIds = pageList.stream().map(HospitalUserDO::getWechatId).collect(Collectors.toList());
        WeCustomerListRespDTO  customerList = listChat(orgInfo.getWechatId(), userIds, cursor);

        if (customerList.getErrMsg().contains("limit")) {
            customerList = listChat(orgInfo.getWechatId(), userIds, cursor);
            log.info("group 调用上限，重试两次依然失败 corpId : {}, userId : {}", orgInfo.getWechatId(), userIds.get(0));
            if (customerList.getErrMsg().contains("limit")) {
                customerList = listChat(orgInfo.getWechatId(), userIds, cursor);
                log.info("group 调用上限，重试三次依然失败 corpId : {}, userId : {}", orgInfo.getWechatId(), userIds.get(0));
            }
        }

        int size = 0;
        if (customerList.getExternalContactList() != null && customerList.getExternalContactList().size() > 0) {
            size = customerList.getExternalContactList().size();

            customerList.getExternalContactList().forEach(c -> {
                WeCustomerRespDTO.ExternalContact externalContact = c.getExternalContact();
                WeCustomerRespDTO.FollowInfo followInfo = c.getFollowInfo();

                // Entries without an external contact are skipped, but they still count toward
                // size, which decides whether the next page is fetched.
                if (externalContact != null) {
                    PatientsWxUsersDO pwudo = new PatientsWxUsersDO();
                    pwudo.setWxUserId(externalContact.getExternalUserId());
                    pwudo.setName(externalContact.getName());
                    pwudo.setSex(String.valueOf(externalContact.getGender()));
                    pwudo.setAvatar(externalContact.getAvatar());
                    pwudo.setType(String.valueOf(externalContact.getType()));
                    pwudo.setUnionId(externalContact.getUnionid());
                    pwudo.setHospId(orgInfo.getId());
                    pwudo.setLastInteractionDate(LocalDateTime.now());

                    patientsWxUsersService.editExternal(pwudo, followInfo);
                }
            });
        }

        // 满页且有下一页游标时继续拉取
        if (size == 100 && StringUtils.isNotEmpty(customerList.getNextCursor())) {
            batchExternalContact(orgInfo, pageList, customerList.getNextCursor());
        }
    }

    /**
     * Builds one list request for the corp, the member ids and the cursor; a null cursor requests
     * the first page.
     */
    private WeCustomerListRespDTO listChat(String corpId, List<String> userIds, String cursor){
        WeCustomerListReqDTO weCustomerListReqDTO = new WeCustomerListReqDTO();
        weCustomerListReqDTO.setCorpid(corpId);
        weCustomerListReqDTO.setUserid_list(userIds);
        weCustomerListReqDTO.setCursor(cursor);
        return wxCustomerService.getCustomerList(weCustomerListReqDTO);
    }
}
