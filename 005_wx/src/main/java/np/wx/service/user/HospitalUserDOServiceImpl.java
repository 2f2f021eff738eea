/*
 * Looks up, counts, pages and upserts hospital staff rows through MyBatis-Plus, matching members
 * mainly by their WeCom user id (wechatId) within a hospital. Each single lookup returns the most
 * recently created match. batchUser first loads the hospital's existing staff keyed by wechatId
 * and splits the incoming list into inserts and updates. For each update it points that member's
 * department relations from the freshly generated id to the stored id. It then hands all relations
 * to the lazily injected department service, and the whole sync runs in one transaction.
 */
package np.wx.service.user;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.common.utils.StringUtils;
import np.wx.dal.dataobject.user.HospitalUserDept;
import np.wx.dal.mapper.HospitalUserDOMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 医院员工（企业微信成员）服务实现
 */
@Service
public class HospitalUserDOServiceImpl extends ServiceImpl<HospitalUserDOMapper, HospitalUserDO> implements IHospitalUserDOService {

    @Autowired
    @Lazy
    private IHospitalUserDeptService hospitalUserDeptService;

    /**
     * No hospital filter, so one wechatId can match rows in several hospitals. Ordering by create
     * time descending with limit 1 returns the newest, and it keeps getOne from meeting more than
     * one row, which it rejects by default.
     */
    @Override
    public HospitalUserDO selectUserByWechatId(String wechatId) {
        // A null or empty id returns null without running a query.
        if (StringUtils.isEmpty(wechatId)) {
            return null;
        }
        return getOne(new QueryWrapper<HospitalUserDO>().lambda()
                .eq(HospitalUserDO::getWechatId, wechatId)
                .orderByDesc(HospitalUserDO::getCreateTime)
                .last("limit 1"));
    }

    @Override
    public HospitalUserDO getByWeChatId(String wechatId, String hospId) {
        if (StringUtils.isEmpty(wechatId)) {
            return null;
        }
        // The hospital condition is only added when hospId is non-empty. Without it this query
        // behaves like selectUserByWechatId.
        return getOne(new QueryWrapper<HospitalUserDO>().lambda()
                .eq(StringUtils.isNotEmpty(hospId), HospitalUserDO::getHospId, hospId)
                .eq(HospitalUserDO::getWechatId, wechatId)
                .orderByDesc(HospitalUserDO::getCreateTime)
                .last("limit 1"));
    }

    @Override
    public Long getTotal(String hospId) {
        return count(new QueryWrapper<HospitalUserDO>().lambda().eq(HospitalUserDO::getHospId, hospId));
    }

    @Override
    public Page<HospitalUserDO> getPageList(String hospId, Page<HospitalUserDO> page) {
        // Ordering by id gives a stable row order, so consecutive pages neither overlap nor skip
        // rows.
        return page(page, new QueryWrapper<HospitalUserDO>().lambda()
                .eq(HospitalUserDO::getHospId, hospId)
                .orderByAsc(HospitalUserDO::getId));
    }

    @Override
    public Map<String, HospitalUserDO> getWeUserIdMapByWeUserIds(List<String> weUserIds, String hospId) {
        // Returning early also avoids building an IN clause with no values.
        if (weUserIds == null || weUserIds.isEmpty()) {
            return new HashMap<>();
        }
        List<HospitalUserDO> users = list(new QueryWrapper<HospitalUserDO>().lambda()
                .eq(StringUtils.isNotEmpty(hospId), HospitalUserDO::getHospId, hospId)
                .in(HospitalUserDO::getWechatId, weUserIds));
        // The merge function keeps the first row when two share a wechatId, which can happen when
        // hospId is empty and several hospitals hold the member. Without it toMap would throw.
        return users.stream().collect(Collectors.toMap(HospitalUserDO::getWechatId, Function.identity(), (a, b) -> a));
    }

    /**
     * rollbackFor Exception also rolls back on checked exceptions, so inserts, updates and
     * department relations are committed together or not at all.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUser(List<HospitalUserDO> userList, Map<String, HospitalUserDept> userDepts, String hospId) {
        // An empty user list returns before any department relations are saved, even if userDepts
        // has entries.
        if (userList == null || userList.isEmpty()) {
            return;
        }
        // Only this hospital's rows are indexed, and rows with an empty wechatId are dropped so
        // they can never match an incoming member.
        Map<String, HospitalUserDO> existing = list(new QueryWrapper<HospitalUserDO>().lambda()
                .eq(HospitalUserDO::getHospId, hospId))
                .stream()
                .filter(u -> StringUtils.isNotEmpty(u.getWechatId()))
                .collect(Collectors.toMap(HospitalUserDO::getWechatId, Function.identity(), (a, b) -> a));

        List<HospitalUserDO> toInsert = new ArrayList<>();
        List<HospitalUserDO> toUpdate = new ArrayList<>();
        for (HospitalUserDO user : userList) {
            user.setHospId(hospId);
            // An incoming member with a null wechatId finds nothing here and is inserted.
            HospitalUserDO old = existing.get(user.getWechatId());
            if (old == null) {
                toInsert.add(user);
                continue;
            }
            // 已有员工：沿用原 id 与系统用户关联，并把部门关系指向原 id
            String newId = user.getId();
            user.setId(old.getId());
            user.setUserId(old.getUserId());
            // 保留原创建人
            user.setCreator(null);
            // The caller's map entries are changed in place, and the rewired userIds are the ones
            // saved below.
            if (userDepts != null && newId != null) {
                userDepts.values().stream()
                        .filter(dept -> newId.equals(dept.getUserId()))
                        .forEach(dept -> dept.setUserId(old.getId()));
            }
            toUpdate.add(user);
        }
        if (!toInsert.isEmpty()) {
            saveBatch(toInsert);
        }
        if (!toUpdate.isEmpty()) {
            updateBatchById(toUpdate);
        }
        // Relations are saved only after every id has been rewired, so none of them points at a
        // generated id that was never inserted.
        if (userDepts != null && !userDepts.isEmpty()) {
            hospitalUserDeptService.batchUserDept(new ArrayList<>(userDepts.values()), hospId);
        }
    }
}
