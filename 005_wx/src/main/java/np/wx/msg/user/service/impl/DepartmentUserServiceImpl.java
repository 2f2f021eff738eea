/*
 * Stores and queries the rows that link users, by open user id, to departments, filtering every
 * query by corp id and suite id through MyBatis-Plus lambda wrappers. A full sync goes through
 * batchSaveDepartUser, which deletes the corp's links and reinserts the given list in one
 * transaction. Leaders are then flagged per department by the map form of setLeader. That method
 * only updates rows that already exist, and a later batchSaveDepartUser deletes them again, so it
 * belongs after the links are saved.
 */
package np.wx.msg.user.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.msg.user.entity.DepartmentUser;
import np.wx.msg.user.mapper.DepartmentUserMapper;
import np.wx.msg.user.model.result.DepartUserResult;
import np.wx.msg.user.service.IDepartmentUserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * 部门用户关联表  服务实现类
 *
 */
@Service
public class DepartmentUserServiceImpl extends ServiceImpl<DepartmentUserMapper, DepartmentUser> implements IDepartmentUserService {

    private static final Logger log = LoggerFactory.getLogger(DepartmentUserServiceImpl.class);

    /**
     * Used only for the custom getAllUser query; the other methods go through the inherited
     * ServiceImpl helpers.
     */
    @Resource
    private DepartmentUserMapper departmentUserMapper;

    @Override
    public void deleteByCorpId(String corpId, String suiteId) {
        // Removes every link for the corp within this suite only; rows for the same corp under
        // other suites stay.
        super.remove(new QueryWrapper<DepartmentUser>().lambda()
                .eq(DepartmentUser::getCorpId, corpId)
                .eq(DepartmentUser::getSuiteId, suiteId)
        );
    }

    @Override
    public void setLeader(List<String> openUserIds, String corpId, Integer departmentId, String suiteId) {
        // Returns early when there is no one to mark, so the IN filter below never receives an
        // empty list.
        if (openUserIds.isEmpty()) return;
        List<DepartmentUser> departmentUsers = super.list(new QueryWrapper<DepartmentUser>().lambda()
                .eq(DepartmentUser::getCorpId, corpId)
                .eq(DepartmentUser::getDepartmentId, departmentId)
                .eq(DepartmentUser::getSuiteId, suiteId)
                .in(DepartmentUser::getOpenUserId, openUserIds));
        // Only users already linked to this department are flagged; open ids without a link row
        // are ignored, and this code never clears a flag.
        if (!departmentUsers.isEmpty()) {
            departmentUsers.forEach(user -> user.setIsLeader(true));
            super.updateBatchById(departmentUsers);
        }
    }

    @Override
    public List<String> listUserId(String corpId, Integer departmentId, String suiteId) {
        List<DepartmentUser> departmentUsers = super.list(new QueryWrapper<DepartmentUser>().lambda()
                .eq(DepartmentUser::getCorpId, corpId)
                .eq(DepartmentUser::getDepartmentId, departmentId)
                .eq(DepartmentUser::getSuiteId, suiteId)
        );
        return departmentUsers.stream().map(DepartmentUser::getOpenUserId).collect(Collectors.toList());
    }

    @Override
    public DepartmentUser getByUser(String corpId, String userId, String suiteId) {
        List<DepartmentUser> list = super.list(new QueryWrapper<DepartmentUser>().lambda()
                .eq(DepartmentUser::getCorpId, corpId)
                .eq(DepartmentUser::getOpenUserId, userId)
                .eq(DepartmentUser::getSuiteId, suiteId)
        );
        if (!list.isEmpty()) {
            // When a user sits in several departments, the first row in the database's return
            // order is used.
            return list.get(0);
        }
        // With no link, an empty entity is returned rather than null, so callers must check its
        // fields, such as a null department id.
        return new DepartmentUser();
    }

    @Override
    public List<Integer> getUserDepartments(String corpId, String userId, String suiteId) {
        List<DepartmentUser> departmentUsers = super.list(new QueryWrapper<DepartmentUser>().lambda()
                .eq(DepartmentUser::getCorpId, corpId)
                .eq(DepartmentUser::getOpenUserId, userId)
                .eq(DepartmentUser::getSuiteId, suiteId)
        );
        return departmentUsers.stream().map(DepartmentUser::getDepartmentId).collect(Collectors.toList());
    }


    @Override
    public Set<String> listUserByDeparts(String corpId, List<Integer> departs, String suiteId) {
        LambdaQueryWrapper<DepartmentUser> wrapper = new QueryWrapper<DepartmentUser>().lambda()
                .eq(DepartmentUser::getCorpId, corpId)
                .eq(DepartmentUser::getSuiteId, suiteId);
        // A null list drops the department filter, returning the users of every department in the
        // corp and suite.
        if (null != departs) {
            wrapper.in(DepartmentUser::getDepartmentId, departs);
        }
        List<DepartmentUser> departmentUsers = super.list(wrapper);
        // Collected into a set, so a user linked to several of the given departments appears once.
        return departmentUsers.stream().map(DepartmentUser::getOpenUserId).collect(Collectors.toSet());
    }


    @Override
    public List<DepartUserResult> getAllUser(String corpId, String suiteId) {
        return departmentUserMapper.getAllUser(corpId, suiteId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveDepartUser(List<DepartmentUser> departmentUsers, String corpId, String suiteId) {
        log.info("删除部门用户关系.. : {}", corpId);
        // The delete runs before the insert, so the saved list becomes the complete set of links.
        // If saving fails, the transaction rolls back the delete.
        deleteByCorpId(corpId, suiteId);
        super.saveBatch(departmentUsers);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setLeader(Map<Integer, List<String>> leaderMap, String corpId, String suiteId) {
        log.info("设置部门领导.. : {}", corpId);
        // Each entry runs the single-department setLeader, with one query and one batch update per
        // department, all within this transaction.
        for (Map.Entry<Integer, List<String>> entry : leaderMap.entrySet()) {
            this.setLeader(entry.getValue(), corpId, entry.getKey(), suiteId);
        }
    }
}
