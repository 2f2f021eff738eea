/*
 * Keeps per-organisation user records, keyed by user id, corp id and suite id, in a MyBatis-Plus
 * table, and reads them back for role pages and department lists. A full sync goes through
 * userBatch. It first disables every record of the corp and suite and clears their admin flag.
 * Then each incoming user is either inserted with the NORMAL role or, if a row with the same key
 * exists, re-enabled. Most read methods filter on ENABLE status, so users a sync left disabled
 * drop out of them. Names and avatars are not stored here; they are fetched per row from the self
 * user service by open user id.
 */
package np.wx.msg.user.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.msg.role.enums.RoleEnum;
import np.wx.msg.role.model.param.RoleUserPageParam;
import np.wx.msg.role.model.result.RoleUserResult;
import np.wx.msg.user.entity.DepartmentUser;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.mapper.UserInfoMapper;
import np.wx.msg.user.model.result.DepartmentResult;
import np.wx.msg.user.service.IDepartmentUserService;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.msg.warn.enums.StatusEnum;
import np.wx.self.user.entity.SelfUserInfo;
import np.wx.self.user.service.ISelfUserInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * 用户信息表  服务实现类
 *
 */
@Service
public class UserInfoServiceImpl extends ServiceImpl<UserInfoMapper, UserInfo> implements IUserInfoService {

    private static final Logger log = LoggerFactory.getLogger(UserInfoServiceImpl.class);

    @Resource
    private ISelfUserInfoService selfUserInfoService;
    @Resource
    private IDepartmentUserService departmentUserService;

    @Override
    public void saveUser(UserInfo userInfo) {
        // Matches on the full key of user id, corp id and suite id. The plain getOne throws when
        // more than one row matches, so duplicate keys in the table make this fail.
        QueryWrapper<UserInfo> wrapper = new QueryWrapper<>();
        wrapper.lambda()
                .eq(UserInfo::getUserId, userInfo.getUserId())
                .eq(UserInfo::getCorpId, userInfo.getCorpId())
                .eq(UserInfo::getSuiteId, userInfo.getSuiteId());
        UserInfo one = super.getOne(wrapper);
        if (null == one) {
            // New rows always start as NORMAL, whatever role the incoming object carries.
            userInfo.setRole(RoleEnum.NORMAL);
            super.save(userInfo);
        } else {
            one.setLastUpdateBy("系统更新");
            one.setStatus(StatusEnum.ENABLE);
            super.updateById(one);
        }
    }

    @Override
    public UserInfo getByUserId(String userId) {
        QueryWrapper<UserInfo> wrapper = new QueryWrapper<>();
        wrapper.lambda()
                .eq(UserInfo::getUserId, userId)
                .orderByDesc(UserInfo::getId);
        // The false flag returns the first row instead of throwing on several matches. Because of
        // the descending id order, this is the newest row for that user id across all corps and
        // suites.
        return super.getOne(wrapper, false);
    }

    @Override
    public List<DepartmentResult.UserSimple> userSimpleList(String corpId, List<String> userIds, String suiteId) {
        LambdaQueryWrapper<UserInfo> wrapper = new QueryWrapper<UserInfo>().lambda();
        wrapper.eq(UserInfo::getCorpId, corpId)
                .eq(UserInfo::getStatus, StatusEnum.ENABLE)
                .eq(UserInfo::getSuiteId, suiteId)
                .orderByAsc(UserInfo::getId);
        // A null list means no filter on users. Note that the list is matched against open user
        // ids, not user ids.
        if (null != userIds) {
            wrapper.in(UserInfo::getOpenUserId, userIds);
        }
        return super.list(wrapper).stream().map(info -> {
            DepartmentResult.UserSimple simple = new DepartmentResult.UserSimple();
            simple.setUserId(info.getUserId());
            simple.setRole(info.getRole());
            // Each row makes its own lookup, so a list of N users costs N extra calls. Name and
            // avatar stay unset when no self user record exists.
            SelfUserInfo byOpenId = selfUserInfoService.getByOpenId(info.getOpenUserId());
            if (null != byOpenId) {
                simple.setName(byOpenId.getName());
                simple.setAvatar(byOpenId.getAvatar());
            }
            return simple;
        }).collect(Collectors.toList());
    }

    @Override
    public IPage<RoleUserResult> page(RoleUserPageParam param, String suiteId) {
        LambdaQueryWrapper<UserInfo> wrapper = new QueryWrapper<UserInfo>().lambda();
        // A null role lists users of every role.
        if (null != param.getRole()) {
            wrapper.eq(UserInfo::getRole, param.getRole());
        }
        wrapper.eq(UserInfo::getCorpId, param.getCorpId())
                .eq(UserInfo::getStatus, StatusEnum.ENABLE)
                .eq(UserInfo::getSuiteId, suiteId);
        wrapper.orderByAsc(UserInfo::getId);
        return super.page(param.getPage(), wrapper)
                .convert(info -> {
                    RoleUserResult result = new RoleUserResult();
                    result.setUserId(info.getUserId());
                    SelfUserInfo byOpenId = selfUserInfoService.getByOpenId(info.getOpenUserId());
                    if (null != byOpenId) {
                        result.setName(byOpenId.getName());
                        result.setAvatar(byOpenId.getAvatar());
                    }
                    // Takes the department from the department-user link that matches the row's
                    // corp, user and suite.
                    DepartmentUser byUser = departmentUserService.getByUser(info.getCorpId(), info.getUserId(), info.getSuiteId());
                    result.setDepartmentId(byUser.getDepartmentId());
                    result.setRole(info.getRole());
                    return result;
                });
    }

    @Override
    public void setDisable(String corpId, String suiteId) {
        List<UserInfo> list = super.list(new QueryWrapper<UserInfo>().lambda()
                .eq(UserInfo::getCorpId, corpId)
                .eq(UserInfo::getSuiteId, suiteId));
        // Skips the batch update when the corp and suite have no rows.
        if (!list.isEmpty()) {
            list.forEach(info -> {
                info.setStatus(StatusEnum.DISABLE);
                // Admin rights are removed together with the status. After a sync, saveUser
                // re-enables users but leaves admin false, so admin must be restored through
                // setAdmin.
                info.setAdmin(false);
            });
            super.updateBatchById(list);
        }
    }

    @Override
    public List<UserInfo> listByCorp(String corpId, String suiteId) {
        return super.list(new QueryWrapper<UserInfo>().lambda()
                .eq(UserInfo::getCorpId, corpId)
                .eq(UserInfo::getSuiteId, suiteId)
                .eq(UserInfo::getStatus, StatusEnum.ENABLE)
                .orderByDesc(UserInfo::getId)
        );
    }

    @Override
    public boolean existsOperator(String corpId) {
        // Unlike the other corp queries, this count ignores the suite, so an enabled operator in
        // any suite of the corp counts.
        long count = super.count(new QueryWrapper<UserInfo>().lambda()
                .eq(UserInfo::getCorpId, corpId)
                .eq(UserInfo::getStatus, StatusEnum.ENABLE)
                .eq(UserInfo::getRole, RoleEnum.OPERATOR));
        return count > 0;
    }

    @Override
    public List<String> openIds(List<String> userIds, String corpId) {
        // Status and suite are not filtered. A user present in several suites therefore yields
        // several open ids, and the result follows query order, not input order.
        List<UserInfo> userInfos = super.list(new QueryWrapper<UserInfo>().lambda()
                .eq(UserInfo::getCorpId, corpId)
                .in(UserInfo::getUserId, userIds)
        );
        return userInfos.stream().map(UserInfo::getOpenUserId).collect(Collectors.toList());
    }

    @Override
    public List<String> listByOpenIds(List<String> openUserIds, String corpId) {
        List<UserInfo> userInfos = super.list(new QueryWrapper<UserInfo>().lambda()
                .eq(UserInfo::getCorpId, corpId)
                .in(UserInfo::getOpenUserId, openUserIds)
        );
        return userInfos.stream().map(UserInfo::getUserId).collect(Collectors.toList());
    }

    @Override
    public UserInfo getByOpenId(String openUserId, String suiteId) {
        // Throws if more than one row shares this open user id and suite.
        return super.getOne(new QueryWrapper<UserInfo>().lambda()
                .eq(UserInfo::getOpenUserId, openUserId)
                .eq(UserInfo::getSuiteId, suiteId)
        );
    }

    @Override
    public void setAdmin(String openUserId, String suiteId) {
        LambdaUpdateWrapper<UserInfo> userInfoLambdaUpdateWrapper = new UpdateWrapper<UserInfo>().lambda()
                .eq(UserInfo::getOpenUserId, openUserId)
                .eq(UserInfo::getSuiteId, suiteId)
                .set(UserInfo::getAdmin, true);
        // Passing a null entity applies only the set clause, which marks every matching row as
        // admin.
        super.update(null, userInfoLambdaUpdateWrapper);
    }

    /**
     * The disable step and all saves run in one transaction. If any saveUser throws, the disable
     * is rolled back too, so the corp is never left fully disabled.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void userBatch(List<UserInfo> userInfos, String corpId, String suiteId) {
        log.info("设置禁用.. : {}", corpId);
        this.setDisable(corpId, suiteId);
        userInfos.forEach(this::saveUser);
    }

    @Override
    public long countByCorp(String corpId, String suiteId) {
        return super.count(new QueryWrapper<UserInfo>().lambda()
                .eq(UserInfo::getCorpId, corpId)
                .eq(UserInfo::getSuiteId, suiteId)
                .eq(UserInfo::getStatus, StatusEnum.ENABLE)
        );
    }
}
