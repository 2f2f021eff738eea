/*
 * Declares the outbound calls this module makes. getToken takes a corp id and secret, getCorp
 * takes only a corp id, and every other method takes an access token as its first argument.
 */
package np.wx.self.user.service;

import java.util.List;

import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.model.result.QySeeUserResult;
import np.wx.common.model.result.QyUserDetailResult;
import np.wx.self.user.model.result.SelfCorpResult;
import np.wx.self.user.model.result.SelfDepartUserListResult;
import np.wx.self.user.model.result.SelfDepartmentListResult;
import np.wx.self.user.model.result.SelfGetUserIdResult;

public interface SelfWxService {

    QyCorpTokenResult getToken(String corpId, String corpSecret);

    SelfDepartmentListResult getDepartments(String accessToken, Integer id);

    SelfDepartUserListResult getDepartUser(String accessToken, Integer departmentId, Integer fetchChild);

    SelfCorpResult getCorp(String corpId);

    /**
     * Takes phoneList and returns its results as userid and open_userid pairs in
     * SelfGetUserIdResult.
     */
    SelfGetUserIdResult getUserId(String accessToken, List<String> phoneList);

    QySeeUserResult getSeeUser(String accessToken, String permanentCode);

    QyUserDetailResult getUserDetail(String accessToken, String ticket);

}
