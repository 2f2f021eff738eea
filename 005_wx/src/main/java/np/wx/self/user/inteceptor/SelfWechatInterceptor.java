/*
 * Adds an access_token query parameter to each outgoing HTTP request this path-matching
 * interceptor handles. It reads the request's corpid query parameter and looks up a cached token
 * in Redis under "self_corp_token_" plus that corpid. On a cache miss it asks SelfWxService for a
 * new token using the corp secret stored for that corpid, then caches the token.
 */
package np.wx.self.user.inteceptor;

import cn.hutool.extra.spring.SpringUtil;

import com.github.lianjiatech.retrofit.spring.boot.interceptor.BasePathMatchInterceptor;

import java.io.IOException;

import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.core.utils.RedisUtils;
import np.wx.self.user.entity.SelfCorpInfo;
import np.wx.self.user.service.ISelfCorpInfoService;
import np.wx.self.user.service.SelfWxService;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SelfWechatInterceptor extends BasePathMatchInterceptor {

    @Override
    public Response doIntercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        String corpid = request.url().queryParameter("corpid");

        String cacheKey = "self_corp_token_" + corpid;
        // The beans are looked up by name from the Spring context on every request, so those bean
        // names must exist.
        RedisUtils redisUtils = SpringUtil.getBean("redisUtils");
        SelfWxService selfWxService = SpringUtil.getBean("selfWxServiceImpl");
        ISelfCorpInfoService selfCorpInfoService = SpringUtil.getBean("selfCorpInfoServiceImpl");

        String condition = (String) redisUtils.get(cacheKey);
        // The corp record is loaded even when the token is cached, although its secret is only
        // used on a miss.
        SelfCorpInfo byCorp = selfCorpInfoService.getByCorp(corpid);

        // Token not cached: fetch a new one and cache it slightly shorter than its lifetime
        if (StringUtils.isEmpty(condition)) {
            QyCorpTokenResult token = selfWxService.getToken(corpid, byCorp.getCorpSecret());
            condition = token.getAccess_token();
            // The cache TTL is expires_in minus 60 seconds; for example, an expires_in of 7200
            // gives a TTL of 7140.
            redisUtils.set(cacheKey, condition, token.getExpires_in().intValue() - 60);
        }
        HttpUrl url = request.url()
                .newBuilder().addQueryParameter("access_token", condition)
                .build();

        // The original request is rebuilt with the extended URL, and other headers and body carry
        // over.
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
