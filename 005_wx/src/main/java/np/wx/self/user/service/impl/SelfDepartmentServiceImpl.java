/*
 * Persists departments per corp, keyed by true corp id plus department id. saveDepartment upserts
 * one row, and getByCorp returns the first match or an empty placeholder. departmentBatch replaces
 * a corp's whole department set inside one transaction, deleting first and then inserting.
 */
package np.wx.self.user.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.self.user.entity.SelfDepartment;
import np.wx.self.user.mapper.SelfDepartmentMapper;
import np.wx.self.user.service.ISelfDepartmentService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SelfDepartmentServiceImpl extends ServiceImpl<SelfDepartmentMapper, SelfDepartment> implements ISelfDepartmentService {

    @Override
    public void saveDepartment(SelfDepartment selfDepartment) {
        // getOne throws if this corp and department pair already has more than one row.
        SelfDepartment one = getOne(new QueryWrapper<SelfDepartment>().lambda()
            .eq(SelfDepartment::getTrueCorpId, selfDepartment.getTrueCorpId())
            .eq(SelfDepartment::getDepartmentId, selfDepartment.getDepartmentId()));
        if (null == one) {
            save(selfDepartment);
        } else {
            one.setDepartmentId(selfDepartment.getDepartmentId());
            one.setParentId(selfDepartment.getParentId());
            one.setDepartmentName(selfDepartment.getDepartmentName());
            one.setNameEn(selfDepartment.getNameEn());
            one.setOrders(selfDepartment.getOrders());
            updateById(one);
        }
    }

    @Override
    public SelfDepartment getByCorp(String trueCorpId, Integer departmentId) {
        List<SelfDepartment> list = list(new QueryWrapper<SelfDepartment>().lambda()
            .eq(SelfDepartment::getTrueCorpId, trueCorpId)
            .eq(SelfDepartment::getDepartmentId, departmentId));
        // Never returns null. When nothing matches, callers get a fresh SelfDepartment, so they
        // must check its fields rather than compare it with null.
        return !list.isEmpty() ? list.get(0) : new SelfDepartment();
    }

    @Override
    public void removeByCorp(String trueCorpId) {
        remove(new QueryWrapper<SelfDepartment>().lambda()
            .eq(SelfDepartment::getTrueCorpId, trueCorpId));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void departmentBatch(String trueCorpId, List<SelfDepartment> departments) {
        // Deleting first keeps old and new rows from piling up. With rollbackFor =
        // Exception.class, a failing saveBatch also restores the deleted rows when the call goes
        // through the Spring proxy.
        removeByCorp(trueCorpId);
        saveBatch(departments);
    }

}
