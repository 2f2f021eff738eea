/*
 * Syncs user-to-department link rows. buildSysUserDept fills each incoming row's user id from a
 * WeChat-id lookup over all users, deletes the stored rows for those WeChat users and inserts the
 * incoming ones. batchUserDept first marks every row of one hospital as invalid, then matches each
 * incoming row to a stored one. A matched row is updated under the stored row's id; an unmatched
 * row is inserted, so stored rows that are never matched stay marked.
 */
package np.wx.service.user;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.user.HospitalUserDept;
import np.wx.dal.mapper.SysUserDeptMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户部门关联表 服务实现类
 *
 */
@Service
public class HospitalUserDeptServiceImpl
        extends ServiceImpl<SysUserDeptMapper,
        HospitalUserDept>
        implements IHospitalUserDeptService {

    /**
     * Injected as a lazy proxy, so this bean can be built before the user service exists; the
     * target is resolved on the first call.
     */
    @Autowired
    @Lazy
    private HospitalUserDOServiceImpl sysUserService;

    /**
     * 根据员工id
     * 所有部门信息
     *
     * @param sysUserDeptList 用户部门关联信息
     */
    @Override
    @Transactional
    public void buildSysUserDept(List<HospitalUserDept> sysUserDeptList) {
        // An empty or null list does nothing: no lookup, no delete, no insert.
        if (CollectionUtil.isNotEmpty(sysUserDeptList)) {
            // Loads every user so each WeChat id can be mapped to its user id; if two users share
            // a WeChat id, the later one wins in the map.
            List<HospitalUserDO> userList = sysUserService.list();
            if (CollectionUtil.isNotEmpty(userList)) {
                //用户信息
                Map<String, Long> sysUserMap = userList.stream().collect(HashMap::new,
                        (m, u) -> m.put(u.getWechatId(), u.getUserId()), HashMap::putAll);
                sysUserDeptList.stream().forEach(dept -> {
                    // A WeChat id with no matching user yields a null lookup, which String.valueOf
                    // turns into the text "null".
                    dept.setUserId(String.valueOf(sysUserMap.get(dept.getWeUserId())));
                });
            }
            //删除传递过来的用户数据，保留其他用户数据
            this.remove(new LambdaQueryWrapper<HospitalUserDept>().in(HospitalUserDept::getWeUserId, sysUserDeptList.stream().map(HospitalUserDept::getWeUserId).collect(Collectors.toList())));
            //新增从数据库查询出来的用户数据
            this.saveBatch(sysUserDeptList);
        }
    }

    /**
     * 批量存储在用户已及相关医院下的信息，更新时，保留业务附加字段信息
     *
     * @param userDeptDOList 用户与部门关系对象
     * @param hospId         医院id
     */
    @Override
    public void batchUserDept(List<HospitalUserDept> userDeptDOList,
                              String hospId) {
        // Returns before the bulk update, so the hospital's stored rows keep their flags.
        if (userDeptDOList == null || userDeptDOList.isEmpty()) {
            return;
        }

        // 按 weUserId 分组，保留重复的 weUserId（可能对应同一用户的不同部门）
        Map<String,
                List<HospitalUserDept>> existingUserDeptMap = this.list(
                new QueryWrapper<HospitalUserDept>().lambda().eq(HospitalUserDept::getHospId,
                                hospId))
                .stream()
                .collect(Collectors.groupingBy(HospitalUserDept::getWeUserId));

        // 将该医院下所有记录的 valid_flag 置为 0
        LambdaUpdateWrapper<HospitalUserDept> updateWrapper = new LambdaUpdateWrapper<>();
        // The existing-row map was read before this update, so it still holds the pre-update rows
        // and their ids.
        updateWrapper.eq(HospitalUserDept::getHospId, hospId)
                .set(HospitalUserDept::getDelFlag, "2")
                .set(HospitalUserDept::getValidFlag, 0);
        this.update(updateWrapper);

        // 准备待插入和待更新的数据
        List<HospitalUserDept> toInsert = new ArrayList<>();
        List<HospitalUserDept> toUpdate = new ArrayList<>();
        // Lets each stored row be claimed once. For example, one stored row for u1 and incoming u1
        // rows for departments A and B: both pick that row, A claims its id, and B is inserted.
        Set<String> usedUserDeptIds = new HashSet<>();

        userDeptDOList.forEach(dept -> {
            if (existingUserDeptMap.containsKey(dept.getWeUserId())) {
                // 该用户在数据库中已存在记录
                HospitalUserDept existingDept;
                // With a single stored row for the user, it is reused even if its department
                // differs.
                if (existingUserDeptMap.get(dept.getWeUserId()).size() == 1) {
                    existingDept = existingUserDeptMap.get(dept.getWeUserId()).get(0);
                } else {
                    // 可能有多个部门，找到对应 weDeptId 的记录
                    existingDept =
                            existingUserDeptMap.get(dept.getWeUserId()).stream().filter(existing -> {
                                // With several stored rows, only an equal weDeptId matches; if
                                // none matches, the row is inserted.
                                return existing.getWeDeptId().equals(dept.getWeDeptId());
                            }).findFirst().orElse(null);
                }

                if (existingDept != null
                        && StringUtil.isNotEmpty(existingDept.getUserDeptId())
                        && usedUserDeptIds.add(existingDept.getUserDeptId())) {
                    // 同一用户同一部门，直接更新
                    dept.setUserDeptId(existingDept.getUserDeptId());
                    dept.setValidFlag(1);
                    // 更新时，delFlag改为0
                    dept.setDelFlag("0");
                    // 保留原创建人，更新人是此次同步人
                    dept.setUpdateBy(dept.getCreateBy());
                    // The incoming creator is recorded as updater, and the stored creator is kept.
                    dept.setCreateBy(existingDept.getCreateBy());
                    toUpdate.add(dept);
                } else {
                    // 同一用户不同部门，作为新记录插入
                    toInsert.add(dept);
                }
            } else {
                // 新用户，作为新记录插入
                toInsert.add(dept);
            }
        });

        // 批量插入
        if (!toInsert.isEmpty()) {
            this.saveBatch(toInsert);
        }

        // 批量更新
        if (!toUpdate.isEmpty()) {
            // Updates by the reused userDeptId, which also clears the marks set above.
            this.updateBatchById(toUpdate);
        }
    }
}
