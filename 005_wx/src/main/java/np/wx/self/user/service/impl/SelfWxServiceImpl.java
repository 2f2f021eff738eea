/*
 * Spring service answering corporate WeChat lookups (tokens, departments, department members,
 * visible users, user details, corp info, user-ID lookup) by handing each call to one of three
 * injected API clients. Most calls go to SelfCorpWechatApi. The corp lookup goes to
 * ProviderWechatApi, and the user-ID lookup goes to CorpWechatApi. No state is kept besides the
 * injected clients, and each client result is returned as is.
 */
package np.wx.self.user.service.impl;

import jakarta.annotation.Resource;
import java.util.List;

import np.wx.common.api.CorpWechatApi;
import np.wx.common.api.ProviderWechatApi;
import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.model.result.QySeeUserResult;
import np.wx.common.model.result.QyUserDetailResult;
import np.wx.self.user.api.SelfCorpWechatApi;
import np.wx.self.user.model.param.SelfCorpParam;
import np.wx.self.user.model.param.SelfGetUserIdParam;
import np.wx.self.user.model.result.SelfCorpResult;
import np.wx.self.user.model.result.SelfDepartUserListResult;
import np.wx.self.user.model.result.SelfDepartmentListResult;
import np.wx.self.user.model.result.SelfGetUserIdResult;
import np.wx.self.user.service.SelfWxService;

import org.springframework.stereotype.Service;

@Service
public class SelfWxServiceImpl implements SelfWxService {

    @Resource
    private SelfCorpWechatApi selfCorpWechatApi;
    @Resource
    private ProviderWechatApi providerWechatApi;
    @Resource
    private CorpWechatApi corpWechatApi;

    @Override
    public QyCorpTokenResult getToken(String corpId, String secret) {
        return selfCorpWechatApi.getToken(corpId, secret);
    }

    @Override
    public SelfDepartmentListResult getDepartments(String corpId, Integer id) {
        return selfCorpWechatApi.getDepartmentList(corpId,null);
    }

    @Override
    public SelfDepartUserListResult getDepartUser(String corpId, Integer departId, Integer fetchChild) {
        return selfCorpWechatApi.getDepartUserList(corpId, departId, fetchChild);
    }

    @Override
    public SelfCorpResult getCorp(String corpId) {
        // The provider lookup takes its corp ID inside a request object rather than as a plain
        // argument, so a fresh one is built on every call.
        SelfCorpParam param = new SelfCorpParam();
        param.setCorpid(corpId);
        return providerWechatApi.getCorpId(param);
    }

    @Override
    public SelfGetUserIdResult getUserId(String corpId, List<String> userIds) {
        // Only the user list goes into the request body, while the corp ID is passed to the client
        // as a separate argument.
        SelfGetUserIdParam param = new SelfGetUserIdParam();
        param.setUserid_list(userIds);
        return corpWechatApi.getUserId(corpId, param);
    }

    @Override
    public QySeeUserResult getSeeUser(String corpId, String agentId) {
        return selfCorpWechatApi.getSeeUser(corpId, agentId);
    }

    @Override
    public QyUserDetailResult getUserDetail(String corpid, String userId) {
        return selfCorpWechatApi.getUserDetail(corpid, userId);
    }
}
