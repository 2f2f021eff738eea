/*
 * Copies a corp's members and departments from the remote service behind selfWxService into local
 * tables. batchSave gathers members from two sources, the agent's visible-user list and each
 * department's member list, and writes departments, then department-user links, then members. It
 * then points the matching corp record at corpId and asks for open user ids in batches of 100,
 * storing each one through setOpenId. The shared userIds list removes duplicate members across
 * both sources and later drives those batches. saveUser inserts or updates one member; the other
 * methods look members up in the same table.
 */
package np.wx.self.user.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.common.model.result.QySeeUserResult;
import np.wx.common.model.result.QyUserDetailResult;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.warn.enums.StatusEnum;
import np.wx.self.user.entity.SelfDepartment;
import np.wx.self.user.entity.SelfDepartmentUser;
import np.wx.self.user.entity.SelfUserInfo;
import np.wx.self.user.mapper.SelfUserInfoMapper;
import np.wx.self.user.model.result.SelfCorpResult;
import np.wx.self.user.model.result.SelfDepartUserListResult;
import np.wx.self.user.model.result.SelfDepartmentListResult;
import np.wx.self.user.model.result.SelfGetUserIdResult;
import np.wx.self.user.service.ISelfDepartmentService;
import np.wx.self.user.service.ISelfDepartmentUserService;
import np.wx.self.user.service.ISelfUserInfoService;
import np.wx.self.user.service.SelfWxService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 企业成员 服务实现类
 * </p>
 */
@Service
public class SelfUserInfoServiceImpl extends ServiceImpl<SelfUserInfoMapper, SelfUserInfo> implements ISelfUserInfoService {

    private static final Logger log = LoggerFactory.getLogger(SelfUserInfoServiceImpl.class);

    @Resource
    private SelfWxService selfWxService;
    @Resource
    private ISelfDepartmentService departmentService;
    @Resource
    private ISelfDepartmentUserService departmentUserService;
    @Resource
    private ICorpInfoService corpInfoService;

    /**
     * Gives corpId as trueCorpId to every record it builds, so each row is tied to this corp.
     */
    @Override
    public void batchSave(String corpId, String agentId) {
        QySeeUserResult seeUser = selfWxService.getSeeUser(corpId, agentId);
        log.info("可见性 : {}", JSON.toJSONString(seeUser));
        // Keeps the order in which users are first seen; the open-id batches later follow that
        // order.
        List<String> userIds = new ArrayList<>();
        List<SelfUserInfo> userInfos = new ArrayList<>();
        List<SelfDepartmentUser> departmentUsers = new ArrayList<>();
        List<SelfDepartment> selfDepartments = new ArrayList<>();
        // Visible users are skipped when the result or its allow_userinfos is null, or the user
        // list is empty. A null user list inside allow_userinfos is not guarded.
        if (null != seeUser && null != seeUser.getAllow_userinfos() && seeUser.getAllow_userinfos().getUser().size() > 0) {
            seeUser.getAllow_userinfos().getUser().forEach(user -> {
                userIds.add(user.getUserid());
                // Makes one remote detail call per visible user, so these records carry more
                // fields than the ones built from department lists.
                QyUserDetailResult detailResult = selfWxService.getUserDetail(corpId, user.getUserid());
                SelfUserInfo userInfo = new SelfUserInfo();
                userInfo.setUserId(detailResult.getUserid());
                userInfo.setTrueCorpId(corpId);
                userInfo.setStatus(StatusEnum.ENABLE);
                userInfo.setName(detailResult.getName());
                userInfo.setAvatar(detailResult.getAvatar());
                userInfo.setPosition(detailResult.getPosition());
                userInfo.setMobile(detailResult.getMobile());
                userInfo.setGender(detailResult.getGender());
                userInfo.setEmail(detailResult.getEmail());
                userInfo.setBizMail(detailResult.getBiz_mail());
                userInfo.setTelephone(detailResult.getTelephone());
                userInfo.setAlias(detailResult.getAlias());
                userInfo.setAddress(detailResult.getAddress());
                userInfo.setMainDepartment(detailResult.getMain_department());
                // Only records from the visibility list get this createBy marker;
                // department-sourced records leave it unset.
                userInfo.setCreateBy("可见性初始化");
                userInfos.add(userInfo);
                // Adds one link per department id, so a user in departments 2 and 5 gives two
                // links.
                departmentUsers.addAll(detailResult.getDepartment().stream().map(integer -> {
                    SelfDepartmentUser departmentUser = new SelfDepartmentUser();
                    departmentUser.setDepartmentId(integer);
                    departmentUser.setTrueUserId(userInfo.getUserId());
                    departmentUser.setTrueCorpId(corpId);
                    return departmentUser;
                }).collect(Collectors.toList()));
            });
        }
        // Passes null as the second argument. The result's department list is used without a null
        // check.
        SelfDepartmentListResult departments = selfWxService.getDepartments(corpId, null);
        if (departments.getDepartment().size() > 0) {
            departments.getDepartment().forEach(department -> {
                SelfDepartment selfDepartment = new SelfDepartment();
                selfDepartment.setDepartmentId(department.getId());
                selfDepartment.setParentId(department.getParentid());
                selfDepartment.setDepartmentName(department.getName());
                selfDepartment.setOrders(department.getOrder());
                selfDepartment.setTrueCorpId(corpId);
                selfDepartment.setNameEn(department.getName_en());
                selfDepartments.add(selfDepartment);


                // Makes one remote member-list call per department.
                SelfDepartUserListResult departUserListResult = selfWxService.getDepartUser(corpId, selfDepartment.getDepartmentId(), null);
                if (null != departUserListResult.getUserlist()) {
                    departUserListResult.getUserlist().forEach(user -> {
                        // Skips a user already taken from the visibility list or an earlier
                        // department. The richer detail record wins, and that user's links are not
                        // added twice. contains is a linear scan of userIds.
                        if (!userIds.contains(user.getUserid())) {
                            userIds.add(user.getUserid());
                            SelfUserInfo userInfo = new SelfUserInfo();
                            userInfo.setUserId(user.getUserid());
                            userInfo.setTrueCorpId(corpId);
                            userInfo.setStatus(StatusEnum.ENABLE);
                            userInfo.setName(user.getName());
                            userInfo.setAvatar(user.getAvatar());
                            userInfo.setMainDepartment(user.getMain_department());
                            userInfo.setMobile(user.getMobile());
                            userInfo.setPosition(user.getPosition());
                            userInfos.add(userInfo);
                            departmentUsers.addAll(user.getDepartment().stream().map(integer -> {
                                SelfDepartmentUser departmentUser = new SelfDepartmentUser();
                                departmentUser.setDepartmentId(integer);
                                departmentUser.setTrueUserId(userInfo.getUserId());
                                departmentUser.setTrueCorpId(corpId);
                                return departmentUser;
                            }).collect(Collectors.toList()));
                        }
                    });
                }
            });
        }
        // Departments are written first, then links, then members; each batch call is given corpId
        // along with its list.
        departmentService.departmentBatch(corpId, selfDepartments);
        departmentUserService.departmentUserBatch(corpId, departmentUsers);
        // New members are inserted with every field set above. For existing members, saveUser
        // refreshes only some of these fields.
        userInfos.forEach(this::saveUser);
        // The corp is first looked up by the open_corpid returned here, then by the plain corpId
        // as a fallback.
        SelfCorpResult corpResult = selfWxService.getCorp(corpId);
        String corpid = corpResult.getOpen_corpid();

        CorpInfo corpInfo = corpInfoService.getByCorpId(corpid);
        if (null == corpInfo) {
            corpInfo = corpInfoService.getByCorpId(corpId);
            if (null == corpInfo) {
                // With no corp record under either id, the method ends here: members are saved,
                // but no open ids are fetched.
                return;
            }
        }
        corpInfo.setTrueCorpId(corpId);
        corpInfoService.updateById(corpInfo);
        int totalNum = userIds.size();
        // Steps through userIds in windows of 100; for 250 ids the windows are 0-100, 100-200 and
        // 200-250, and the last end is clamped to totalNum.
        for (int i = 0; i < totalNum; i += 100) {
            int end = i + 100;
            if (end > totalNum) {
                end = totalNum;
            }
            // subList is a view of userIds, which is not changed inside this loop.
            List<String> subList = userIds.subList(i, end);
            // The remote call uses the stored corp record's corpId, while each result is saved
            // under the trueCorpId passed in as corpId.
            SelfGetUserIdResult userIdResult = selfWxService.getUserId(corpInfo.getCorpId(), subList);
            userIdResult.getOpen_userid_list().forEach(c2wToUserResult -> {
                setOpenId(c2wToUserResult.getUserid(), c2wToUserResult.getOpen_userid(), corpId);
            });
        }
    }


    /**
     * Matches on userId plus trueCorpId. If a row exists, only name, userId, avatar, main
     * department, mobile and position are overwritten, so stored fields such as email keep their
     * values. Only the first match is updated when several rows match. Otherwise the whole record
     * is inserted.
     */
    @Override
    public void saveUser(SelfUserInfo userInfo) {
        List<SelfUserInfo> userInfos = this.list(new QueryWrapper<SelfUserInfo>().lambda()
                .eq(SelfUserInfo::getUserId, userInfo.getUserId())
                .eq(SelfUserInfo::getTrueCorpId, userInfo.getTrueCorpId())
        );
        if (userInfos.size() > 0) {
            SelfUserInfo userInfo1 = userInfos.get(0);
            userInfo1.setName(userInfo.getName());
            userInfo1.setUserId(userInfo.getUserId());
            userInfo1.setAvatar(userInfo.getAvatar());
            userInfo1.setMainDepartment(userInfo.getMainDepartment());
            userInfo1.setMobile(userInfo.getMobile());
            userInfo1.setPosition(userInfo.getPosition());
            this.updateById(userInfo1);
        } else {
            this.save(userInfo);
        }
    }

    /**
     * Filters on userId alone, across all corps. Passing false makes getOne return the first match
     * instead of throwing when several rows match.
     */
    @Override
    public SelfUserInfo getUser(String userId) {
        return this.getOne(new QueryWrapper<SelfUserInfo>().lambda()
                .eq(SelfUserInfo::getUserId, userId), false
        );
    }

    /**
     * Uses getOne's default, which throws when more than one row has this open user id and returns
     * null when none has it.
     */
    @Override
    public SelfUserInfo getByOpenId(String openId) {
        return this.getOne(new QueryWrapper<SelfUserInfo>().lambda()
                .eq(SelfUserInfo::getOpenUserid, openId)
        );
    }

    /**
     * Passes no entity, so only the openUserid column is set. Every row matching both userId and
     * trueCorpId is updated; no match changes nothing.
     */
    @Override
    public void setOpenId(String userId, String openUserId, String trueCorpId) {
        this.update(null, new UpdateWrapper<SelfUserInfo>().lambda()
                .eq(SelfUserInfo::getUserId, userId)
                .eq(SelfUserInfo::getTrueCorpId, trueCorpId)
                .set(SelfUserInfo::getOpenUserid, openUserId)
        );
    }

    /**
     * Returns the user ids in this corp whose openUserid is still null, meaning the users
     * setOpenId has not yet filled in.
     */
    @Override
    public List<String> batchUserIds(String trueCorpId) {
        return this.list(new QueryWrapper<SelfUserInfo>().lambda()
                .eq(SelfUserInfo::getTrueCorpId, trueCorpId)
                .isNull(SelfUserInfo::getOpenUserid)
		).stream().map(SelfUserInfo::getUserId).collect(Collectors.toList());
	}

}
