/*
 * Adds a mini-program access_token query parameter to each Forest request it intercepts. The token
 * comes from Redis; on a miss it is fetched through IWxCommonApi with the mini-program appid and
 * secret of the account that getCorpAccountByCorpId(null) returns, then cached. Beans are looked
 * up through SpringUtils on each call.
 */
package np.wx.common.inteceptor;

import com.dtflys.forest.http.ForestRequest;
import com.dtflys.forest.interceptor.Interceptor;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import np.wx.api.dto.weixin.WxTokenDTO;
import np.wx.common.api.IWxCommonApi;
import np.wx.common.utils.StringUtils;
import np.wx.common.utils.spring.SpringUtils;
import np.wx.core.exception.WeComException;
import np.wx.core.redis.RedisService;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.service.user.IHospitalCorpAccountService;

import org.springframework.stereotype.Component;

/**
 * 微信小程序接口的 access_token 拦截器：令牌缓存在 Redis（键 wx_applet_access_token），
 * 没有时用默认企业账号配置的小程序 appid / secret 获取
 */
@Component
public class WxAppletAccessTokenInterceptor implements Interceptor<Object> {

    /**
     * 缓存键，与发送订阅消息时使用的缓存一致
     */
    public static final String CACHE_KEY = "wx_applet_access_token";

    private static final String GRANT_TYPE = "client_credential";

    @Override
    public boolean beforeExecute(ForestRequest request) {
        request.replaceOrAddQuery("access_token", getAccessToken());
        return true;
    }

    private String getAccessToken() {
        RedisService redisService = SpringUtils.getBean(RedisService.class);
        String token = redisService.getCacheObject(CACHE_KEY);
        if (StringUtils.isNotEmpty(token)) {
            return token;
        }
        HospitalCorpAccount account = SpringUtils.getBean(IHospitalCorpAccountService.class).getCorpAccountByCorpId(null);
        if (Objects.isNull(account)) {
            throw new WeComException("未配置小程序账号");
        }
        WxTokenDTO tokenDTO = SpringUtils.getBean(IWxCommonApi.class).getToken(GRANT_TYPE, account.getMiniAppId(), account.getMiniSecret());
        if (tokenDTO == null || StringUtils.isEmpty(tokenDTO.getAccessToken())) {
            // A null response becomes code -1 with a fixed message; otherwise the response's own
            // errcode and errmsg are passed on.
            throw new WeComException(tokenDTO == null ? -1 : tokenDTO.getErrCode(),
                    tokenDTO == null ? "获取小程序access_token失败" : tokenDTO.getErrMsg());
        }
        // A missing expires_in falls back to 7200 seconds. The cache entry lives 200 seconds less
        // so it lapses before the server's token, but never under 60 seconds: 7200 gives 7000,
        // while 150 gives 60.
        long expiresIn = tokenDTO.getExpiresIn() == null ? 7200L : tokenDTO.getExpiresIn();
        redisService.setCacheObject(CACHE_KEY, tokenDTO.getAccessToken(), Math.max(expiresIn - 200, 60), TimeUnit.SECONDS);
        return tokenDTO.getAccessToken();
    }
}
