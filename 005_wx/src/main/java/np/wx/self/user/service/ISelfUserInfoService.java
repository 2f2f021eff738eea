/*
 * Declares the service contract for SelfUserInfo records, extending MyBatis-Plus IService CRUD
 * operations with saves, lookups and open-id updates keyed by trueCorpId, userId or openId.
 */
package np.wx.self.user.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.self.user.entity.SelfUserInfo;

public interface ISelfUserInfoService extends IService<SelfUserInfo> {

    void batchSave(String trueCorpId, String userId);

    void saveUser(SelfUserInfo userInfo);

    SelfUserInfo getUser(String userId);

    SelfUserInfo getByOpenId(String trueId);

    void setOpenId(String trueCorpId, String userId, String openId);

    List<String> batchUserIds(String trueCorpId);
}
