/*
 * Hands out a WeCom access token per corp, cached in Redis. Both public methods first resolve the
 * corp account, so an unconfigured corp fails before Redis is touched. The cache key uses the
 * account's own corpId, so a blank argument that resolves to the default account shares that
 * account's entry. On a miss the token API is called with the corp secret, and the answer is
 * cached for a little less than its lifetime.
 */
package np.wx.service.qw;

import jakarta.annotation.Resource;

import np.wx.common.api.IQwAccessTokenApi;
import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.utils.StringUtils;
import np.wx.core.exception.WeComException;
import np.wx.core.utils.RedisUtils;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.service.user.IHospitalCorpAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class QwAccessTokenServiceImpl implements IQwAccessTokenService {

    private static final Logger log = LoggerFactory.getLogger(QwAccessTokenServiceImpl.class);

    /**
     * 缓存键前缀
     */
    private static final String CACHE_KEY_PREFIX = "qw_access_token:";

    /**
     * 缓存比令牌有效期提前失效的秒数
     */
    private static final int EXPIRE_AHEAD_SECONDS = 200;

    @Resource
    private RedisUtils redisUtils;

    @Resource
    private IQwAccessTokenApi accessTokenApi;

    @Lazy
    @Resource
    private IHospitalCorpAccountService corpAccountService;

    @Override
    public String findCommonAccessToken(String corpId) {
        HospitalCorpAccount account = getAccount(corpId);
        String cacheKey = CACHE_KEY_PREFIX + account.getCorpId();
        String token = (String) redisUtils.get(cacheKey);
        if (StringUtils.isNotEmpty(token)) {
            return token;
        }
        QyCorpTokenResult result = accessTokenApi.getToken(account.getCorpId(), account.getCorpSecret());
        // A zero errcode with an empty token also counts as failure; a null result reports code
        // -1.
        if (result == null || result.getErrcode() != 0 || StringUtils.isEmpty(result.getAccess_token())) {
            String msg = result == null ? "获取access_token失败" : result.getErrmsg();
            log.error("获取企业微信access_token失败 corpId:{}, result:{}", account.getCorpId(), result);
            throw new WeComException(result == null ? -1 : result.getErrcode(), msg);
        }
        // The lifetime defaults to 7200 when absent: 7200 caches for 7000, and a lifetime of 200
        // or less still caches for the floor of 60.
        int expiresIn = result.getExpires_in() == null ? 7200 : result.getExpires_in();
        redisUtils.set(cacheKey, result.getAccess_token(), Math.max(expiresIn - EXPIRE_AHEAD_SECONDS, 60));
        return result.getAccess_token();
    }

    @Override
    public void removeCommonAccessToken(String corpId) {
        HospitalCorpAccount account = getAccount(corpId);
        // Dropping the entry makes the next findCommonAccessToken call fetch a fresh token.
        redisUtils.delete(CACHE_KEY_PREFIX + account.getCorpId());
    }

    private HospitalCorpAccount getAccount(String corpId) {
        HospitalCorpAccount account = corpAccountService.getCorpAccountByCorpId(corpId);
        if (account == null || StringUtils.isEmpty(account.getCorpId())) {
            throw new WeComException("企业微信账号未配置: " + corpId);
        }
        return account;
    }
}
