/*
 * Declares the operations on department-to-user link rows, each scoped by a corp id and a suite
 * id, on top of the generic CRUD inherited from MyBatis-Plus IService; DepartmentUserServiceImpl
 * implements it.
 */
package np.wx.msg.user.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import np.wx.msg.user.entity.DepartmentUser;
import np.wx.msg.user.model.result.DepartUserResult;

/**
 *
 * 部门用户关联表  服务类
 *
 */
public interface IDepartmentUserService extends IService<DepartmentUser> {

    void deleteByCorpId(String corpId, String suiteId);

    void setLeader(List<String> openUserIds, String corpId, Integer departmentId, String suiteId);

    List<String> listUserId(String corpId, Integer departmentId, String suiteId);

    DepartmentUser getByUser(String corpId, String userId, String suiteId);

    List<Integer> getUserDepartments(String corpId, String userId, String suiteId);

    Set<String> listUserByDeparts(String corpId, List<Integer> departs, String suiteId);

    List<DepartUserResult> getAllUser(String corpId, String suiteId);

    void batchSaveDepartUser(List<DepartmentUser> departmentUsers, String corpId, String suiteId);

    /**
     * Map form of setLeader: each key is a department id and its value lists the open user ids to
     * flag as leaders in that department.
     */
    void setLeader(Map<Integer, List<String>> leaderMap, String corpId, String suiteId);
}
