/*
 * Declares department-user persistence scoped by true corp id: removing a corp's rows, and
 * replacing all of them in one batch.
 */
package np.wx.self.user.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.self.user.entity.SelfDepartmentUser;

public interface ISelfDepartmentUserService extends IService<SelfDepartmentUser> {

    void removeByCorp(String trueCorpId);

    void departmentUserBatch(String trueCorpId, List<SelfDepartmentUser> departmentUsers);

}
