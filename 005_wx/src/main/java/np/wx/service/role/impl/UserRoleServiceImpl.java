/*
 * Maintains user-to-role link rows. One method grants a role to a list of users and skips users
 * who already hold it. The other loads every link for a set of users, grouped by user id. Both
 * return early on null or empty input, which also keeps an empty IN list out of the query.
 */
package np.wx.service.role.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.wx.common.utils.uuid.IdUtils;
import np.wx.dal.dataobject.role.HospitalUserRoleDO;
import np.wx.dal.mapper.role.HospitalUserRoleMapper;
import np.wx.service.role.UserRoleService;

import org.springframework.stereotype.Service;

@Service
public class UserRoleServiceImpl extends ServiceImpl<HospitalUserRoleMapper, HospitalUserRoleDO> implements UserRoleService {


    @Override
    public void batchUserRoleAndRoleId(List<String> userIds, String roleId) {
        if (userIds == null || userIds.size() == 0) {
            return;
        }
        // Finds which of the given users already hold this role, so only missing links are
        // inserted; for users [a, b, c] where b already has the role, new rows are made for a and
        // c only.
        LambdaQueryWrapper<HospitalUserRoleDO> eq = new QueryWrapper<HospitalUserRoleDO>().lambda()
                .eq(HospitalUserRoleDO::getRoleId, roleId)
                .in(HospitalUserRoleDO::getUserId, userIds);
        List<String> userIdList = list(eq).stream().map(HospitalUserRoleDO::getUserId).toList();
        List<HospitalUserRoleDO> upd = new ArrayList<>();
        userIds.forEach(s -> {
            // The existing list is not updated inside the loop, so an unlinked user id that
            // appears twice in the input gets one new row for each occurrence.
            if (!userIdList.contains(s)) {
                HospitalUserRoleDO r = new HospitalUserRoleDO();
                r.setUserId(s);
                r.setRoleId(roleId);
                // Each new link row gets a freshly generated id before the batch insert.
                r.setId(IdUtils.fastSimpleUUID());
                upd.add(r);
            }
        });
        if (upd.size() > 0) {
            saveBatch(upd);
        }
    }


    /*
     * 通过员工id查询用户，roleId
     * */
    @Override
    public Map<String, List<HospitalUserRoleDO>> mapByUserIds(List<String> allUserIds) {
        if (allUserIds == null || allUserIds.size() == 0) {
            return Map.of();
        }
        List<HospitalUserRoleDO> list = list(new QueryWrapper<HospitalUserRoleDO>().lambda().in(HospitalUserRoleDO::getUserId, allUserIds));
        // Users with no links are absent from the map; they are not mapped to an empty list.
        return list.stream().collect(Collectors.groupingBy(HospitalUserRoleDO::getUserId));

    }
}
