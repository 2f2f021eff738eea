/*
 * Declares the user-information operations over UserInfo records: lookups, paging, bulk saving and
 * flag changes, added to the generic CRUD inherited from MyBatis-Plus IService. Most methods are
 * scoped by both corp id and suite id, but some take only one of the two.
 */
package np.wx.msg.user.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.role.model.param.RoleUserPageParam;
import np.wx.msg.role.model.result.RoleUserResult;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.model.result.DepartmentResult;

/**
 *
 * 用户信息表  服务类
 *
 */
public interface IUserInfoService extends IService<UserInfo> {

    void saveUser(UserInfo userInfo);

    /**
     * Takes neither a corp id nor a suite id, unlike the other lookups declared here.
     */
    UserInfo getByUserId(String userId);

    List<DepartmentResult.UserSimple> userSimpleList(String corpId, List<String> userIds, String suiteId);

    IPage<RoleUserResult> page(RoleUserPageParam param, String suiteId);

    void setDisable(String corpId, String suiteId);

    List<UserInfo> listByCorp(String corpId, String suiteId);

    boolean existsOperator(String corpId);

    List<String> openIds(List<String> userIds, String corpId);

    List<String> listByOpenIds(List<String> openUserIds, String corpId);

    UserInfo getByOpenId(String openUserId, String suiteId);

    void setAdmin(String openUserId, String suiteId);

    void userBatch(List<UserInfo> userInfos, String corpId, String suiteId);

    long countByCorp(String corpId, String suiteId);
}
