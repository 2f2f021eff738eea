/*
 * Declares the operations on follow records, which link an external contact or group to a corp and
 * a member. Callers check for batch records, upsert and soft-delete records, page through them
 * with filters, count contacts, and keep only the newest of duplicate records enabled.
 */
package np.wx.msg.external.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.msg.external.entity.FollowExternalUser;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.model.param.NewExternalUserParam;
import np.wx.msg.external.model.result.NewExternalListResult;

public interface IFollowExternalUserService extends IService<FollowExternalUser> {

    boolean exists(String userId, String corpId);

    void updateStatus(String corpId);

    IPage<NewExternalListResult> listUsers(NewExternalUserParam param, String corpId);

    IPage<FollowExternalUser> listExternalUsers(NewExternalUserParam param, String corpId);

    void editExternal(FollowExternalUser user);

    void delExternal(String corpId, String externalUserId, String userId);

    void delGroup(String corpId, String groupId);

    Long countByCorp(String corpId, UserTypeEnum userType);
}
