/*
 * Persists department-user rows per corp, keyed by true corp id, and replaces a corp's full set in
 * one transaction.
 */
package np.wx.self.user.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.self.user.entity.SelfDepartmentUser;
import np.wx.self.user.mapper.SelfDepartmentUserMapper;
import np.wx.self.user.service.ISelfDepartmentUserService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SelfDepartmentUserServiceImpl extends ServiceImpl<SelfDepartmentUserMapper, SelfDepartmentUser> implements ISelfDepartmentUserService {

    @Override
    public void removeByCorp(String trueCorpId) {
        remove(new QueryWrapper<SelfDepartmentUser>().lambda()
            .eq(SelfDepartmentUser::getTrueCorpId, trueCorpId));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void departmentUserBatch(String trueCorpId, List<SelfDepartmentUser> departmentUsers) {
        // The rows are deleted, then the new ones inserted. rollbackFor = Exception.class makes a
        // failure of either kind, checked or unchecked, undo the delete when called through the
        // Spring proxy, so a failed insert leaves the previous rows in place.
        removeByCorp(trueCorpId);
        saveBatch(departmentUsers);
    }
}
