/*
 * Handles third-party app authorization callbacks for WeChat Work corporations. createAuth
 * exchanges the callback's auth code for a permanent code and stores the authorized corporation
 * with that code as its secret. It then deletes the corporation's cached token. changeAuth looks
 * up the stored corporation and reloads its users on a background thread.
 */
package np.wx.service.self.callback;

import com.alibaba.fastjson.JSONObject;

import javax.annotation.Resource;

import np.wx.common.model.result.QyPermanentCodeResult;
import np.wx.core.utils.RedisUtils;
import np.wx.self.user.entity.SelfCorpInfo;
import np.wx.self.user.service.ISelfCorpInfoService;
import np.wx.self.user.service.ISelfUserInfoService;
import np.wx.self.user.service.SelfWxService;
import np.wx.service.common.Wx.WxService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SelfCallbackServiceImpl implements SelfCallbackService {

    private static final Logger log = LoggerFactory.getLogger(SelfCallbackServiceImpl.class);

    @Resource
    private ISelfCorpInfoService corpInfoService;

    @Resource
    private WxService wxService;

    @Resource
    private RedisUtils redisUtils;

    @Resource
    private SelfWxService selfWxService;

    @Resource
    private ISelfUserInfoService selfUserInfoService;

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void createAuth(JSONObject jsonObject) {
        String authCode =  jsonObject.getString("AuthCode");
        QyPermanentCodeResult result = wxService.getPermanentCode("ctr",authCode);
        // Nothing is saved when the permanent code is null or empty.
        if(StringUtils.isNoneEmpty(result.getPermanent_code())){
            SelfCorpInfo corpInfo = new SelfCorpInfo();
            corpInfo.setTrueCorpId(result.getAuth_corp_info().getCorpid());
            corpInfo.setCorpSecret(result.getPermanent_code());
            corpInfo.setName(result.getAuth_corp_info().getCorp_name());
            corpInfo.setFullName(result.getAuth_corp_info().getCorp_full_name());
            corpInfo.setCreateBy(result.getAuth_user_info().getUserid());
            // Only the first agent in the authorization info is kept.
            corpInfo.setAgentId(result.getAuth_info().getAgent().get(0).getAgentid());
            corpInfoService.addCorp(corpInfo);
            // Deleting the cached token keyed by the corporation id prevents a token cached before
            // this authorization from being reused.
            redisUtils.delete("self_corp_token_"+corpInfo.getTrueCorpId());

        }
    }

    @Override
    public void changeAuth(JSONObject jsonObject) {
        String authCorpId =  jsonObject.getString("AuthCorpId");
        SelfCorpInfo info = corpInfoService.getByCorp(authCorpId);
        // The user sync runs on a new thread, so changeAuth returns before the sync finishes and
        // the caller never sees its failures.
        new Thread(() -> {
            selfUserInfoService.batchSave(info.getTrueCorpId(),info.getAgentId());
        }).start();

    }
}
