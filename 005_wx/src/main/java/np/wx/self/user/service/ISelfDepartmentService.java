/*
 * Declares department persistence beyond generic MyBatis-Plus CRUD: single upserts and lookups,
 * plus per-corp removal and a replace-all batch, each scoped by the true corp id.
 */
package np.wx.self.user.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.self.user.entity.SelfDepartment;

public interface ISelfDepartmentService extends IService<SelfDepartment> {

    void saveDepartment(SelfDepartment selfDepartment);

    SelfDepartment getByCorp(String trueCorpId, Integer id);

    void removeByCorp(String trueCorpId);

    void departmentBatch(String trueCorpId, List<SelfDepartment> departments);

}
