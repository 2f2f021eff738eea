/*
 * Manages follow records that link an external contact or group to a corp and a member, with soft
 * deletion through delFlag and an ENABLE or DISABLE status. editExternal upserts a record, and for
 * a new USER record it calls setDisable so that among the contact's live records in the corp only
 * the newest stays enabled. updateStatus applies the same rule to every contact that has more than
 * one record. listExternalUsers builds the filtered, ordered page that listUsers turns into
 * display names.
 */
package np.wx.msg.external.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.msg.external.entity.FollowExternalUser;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.mapper.FollowExternalUserMapper;
import np.wx.msg.external.model.param.NewExternalUserParam;
import np.wx.msg.external.model.result.NewExternalListResult;
import np.wx.msg.external.service.IFollowExternalUserService;
import np.wx.msg.warn.enums.StatusEnum;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FollowExternalUserServiceImpl extends ServiceImpl<FollowExternalUserMapper, FollowExternalUser> implements IFollowExternalUserService {


    private static final Logger log = LoggerFactory.getLogger(FollowExternalUserServiceImpl.class);

    @Override
    public boolean exists(String userId, String corpId) {
        // True when the member has at least one record in the corp marked as coming from a batch.
        // The match uses openUserId, not userId.
        return count(new QueryWrapper<FollowExternalUser>().lambda()
                .eq(FollowExternalUser::getOpenUserId, userId)
                .eq(FollowExternalUser::getCorpId, corpId)
                .eq(FollowExternalUser::getFromBatch, true)
        ) > 0;
    }

    @Override
    public void updateStatus(String corpId) {
        // Selects only external_user_id with the GROUP BY appended raw, so each result names one
        // contact with two or more records in the corp, soft-deleted records included.
        List<FollowExternalUser> followExternalUserList = list(
                new QueryWrapper<FollowExternalUser>()
                        .lambda().select(FollowExternalUser::getExternalUserId)
                        .eq(FollowExternalUser::getCorpId, corpId)
                        .last("GROUP BY external_user_id HAVING COUNT(*) > 1")
        );
        if (!followExternalUserList.isEmpty()) {
            // Each duplicated contact gets its own query and then one update per record.
            followExternalUserList.forEach(v -> setDisable(v.getExternalUserId(), corpId));
        }
    }

    /**
     * Loads the contact's non-deleted records in the corp, newest createDate first, then enables
     * the first and disables the rest. Example: records created at t3 > t2 > t1 become ENABLE,
     * DISABLE, DISABLE. Every record is written back even if its status is unchanged, and on equal
     * createDate the database order decides which record stays enabled.
     */
    private void setDisable(String externalUserId, String corpId) {
        List<FollowExternalUser> followExternalUserList = list(new QueryWrapper<FollowExternalUser>().lambda().eq(FollowExternalUser::getExternalUserId, externalUserId).eq(FollowExternalUser::getCorpId, corpId).eq(FollowExternalUser::isDelFlag, false).orderByDesc(FollowExternalUser::getCreateDate));
        for (int i = 0; i < followExternalUserList.size(); i++) {
            if (i == 0) {
                followExternalUserList.get(i).setStatus(StatusEnum.ENABLE);
            } else {
                followExternalUserList.get(i).setStatus(StatusEnum.DISABLE);
            }
            updateById(followExternalUserList.get(i));
        }
    }


    @Override
    public IPage<NewExternalListResult> listUsers(NewExternalUserParam param, String corpId) {
        return listExternalUsers(param, corpId).convert(user -> {
            NewExternalListResult result = new NewExternalListResult();
            // The remark serves as the display name; when it is null or empty a fallback label is
            // used, with a separate label for groups.
            String name = user.getRemark();
            if (StringUtils.isEmpty(name)) {
                if (UserTypeEnum.GROUP.equals(user.getUserType())) {
                    name = "未命名群";
                } else {
                    name = "未命名";
                }
            }
            result.setName(name);
            result.setId(user.getExternalUserId());
            result.setUserType(user.getUserType());
            return result;
        });
    }

    @Override
    public IPage<FollowExternalUser> listExternalUsers(NewExternalUserParam param, String corpId) {
        LambdaQueryWrapper<FollowExternalUser> wrapper = new QueryWrapper<FollowExternalUser>().lambda()
                .eq(FollowExternalUser::getCorpId, corpId).eq(FollowExternalUser::isDelFlag, false);
        // A null or empty userIds list applies no member filter rather than matching nothing. The
        // name filter matches a substring of the remark.
        if (null != param.getUserIds() && !param.getUserIds().isEmpty()) {
            wrapper.in(FollowExternalUser::getUserId, param.getUserIds());
        }
        if (null != param.getUserType()) {
            wrapper.eq(FollowExternalUser::getUserType, param.getUserType());
        }

        if (StringUtils.isNotEmpty(param.getName())) {
            wrapper.like(FollowExternalUser::getRemark, param.getName());
        }
        // The raw ORDER BY puts GROUP records first, because the comparison sorts true before
        // false when descending, and then orders by id. It is passed through last, so it is
        // written with column names and is appended after all other conditions.
        wrapper.last("ORDER BY user_type = 'GROUP' DESC, id ASC");
        return page(param.getPage(), wrapper);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void editExternal(FollowExternalUser user) {
        // USER records are matched by corp, contact and openUserId. Other types are matched by
        // corp and contact alone, so one group record is updated whichever member sends the edit.
        LambdaQueryWrapper<FollowExternalUser> wrapper = new QueryWrapper<FollowExternalUser>().lambda()
                .eq(FollowExternalUser::getCorpId, user.getCorpId()).eq(FollowExternalUser::getExternalUserId, user.getExternalUserId());
        if (user.getUserType().equals(UserTypeEnum.USER)) {
            wrapper.eq(FollowExternalUser::getOpenUserId, user.getOpenUserId());
        }

        // getOne with a single argument raises an error when more than one row matches.
        FollowExternalUser one = getOne(wrapper);
        if (null != one) {
                // Setting a false fromBatch to null makes updateById skip that column, so a
                // non-batch edit does not clear an earlier true value. A null fromBatch fails here
                // when it is unboxed.
                if (!user.getFromBatch()){
                    user.setFromBatch(null);
                }
                // The caller's createBy is recorded as the updater, and the matched id is copied
                // so that the update targets the existing row.
                user.setLastUpdateBy(user.getCreateBy());
                user.setId(one.getId());
                updateById(user);
        } else {
            // A new USER record can duplicate an earlier record of the same contact under another
            // member, so the statuses are recomputed at once. Other types are left as saved.
            save(user);
            if (user.getUserType().equals(UserTypeEnum.USER)) {
                setDisable(user.getExternalUserId(), user.getCorpId());
            }
        }
    }

    @Override
    public void delExternal(String corpId, String externalUserId, String userId) {
        // Matches on userId, unlike editExternal, which uses openUserId. The row is soft-deleted
        // by setting delFlag, so queries that filter on delFlag skip it, and nothing happens when
        // no record matches.
        FollowExternalUser one = getOne(new QueryWrapper<FollowExternalUser>().lambda()
                .eq(FollowExternalUser::getCorpId, corpId)
                .eq(FollowExternalUser::getExternalUserId, externalUserId).eq(FollowExternalUser::getUserId, userId));
        if (null != one) {
            one.setDelFlag(true);
            updateById(one);
        }
    }

    @Override
    public void delGroup(String corpId, String groupId) {
        // No member is given, so getOne raises an error if the corp holds more than one record for
        // this group.
        FollowExternalUser one = getOne(new QueryWrapper<FollowExternalUser>().lambda()
                .eq(FollowExternalUser::getCorpId, corpId).eq(FollowExternalUser::getExternalUserId, groupId));
        if (null != one) {
            one.setDelFlag(true);
            updateById(one);
        }
    }

    @Override
    public Long countByCorp(String corpId, UserTypeEnum userType) {
        // COUNT(DISTINCT external_user_id) counts each contact once however many members follow
        // it, and it includes soft-deleted records because delFlag is not filtered. getObj takes
        // the first column of the first row, and the cast expects the driver to return a Long for
        // COUNT.
        return getObj(new QueryWrapper<FollowExternalUser>().select("COUNT(DISTINCT external_user_id)").lambda()
                .eq(FollowExternalUser::getCorpId, corpId)
                .eq(FollowExternalUser::getUserType, userType),o -> (Long)o);

    }
}
