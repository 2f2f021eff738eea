/*
 * Adds a WeChat Work access token to outgoing HTTP requests, picking the kind of token by the
 * tokenSender setting. Each of the three token kinds is read from Redis first. If it is absent, it
 * is fetched through WxService and cached for its reported lifetime minus 60. The request URL is
 * then rewritten: helper query parameters that only served to find the token are removed, the
 * token parameter is added, and the chain proceeds. The setters must be called before requests
 * pass through, since doIntercept reads the fields on every call.
 */
package np.wx.common.inteceptor;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSON;
import com.github.lianjiatech.retrofit.spring.boot.exception.RetrofitException;
import com.github.lianjiatech.retrofit.spring.boot.interceptor.BasePathMatchInterceptor;

import java.io.IOException;

import np.wx.common.entity.Application;
import np.wx.common.enums.TokenSenderEnum;
import np.wx.common.model.param.QySuiteTokenParam;
import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.model.result.QyProviderTokenResult;
import np.wx.common.model.result.QySuiteTokenResult;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.service.common.Wx.WxService;
import np.wx.service.common.application.IApplicationService;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * 根据tokenSender为请求附加企业微信访问令牌，令牌缓存在Redis中
 */
@Component
@DependsOn("redisUtils")
public class WechatInterceptor extends BasePathMatchInterceptor {

    private static final Logger log = LoggerFactory.getLogger(WechatInterceptor.class);

    /**
     * Selects the branch in doIntercept; if null or any other value, the request passes through
     * unchanged.
     */
    private TokenSenderEnum tokenSender;

    /**
     * Used only in the PROVIDER branch, together with corpSecret, to fetch the provider token.
     */
    private String corpId;

    private String corpSecret;

    public void setCorpSecret(String corpSecret) {
        this.corpSecret = corpSecret;
    }

    public void setTokenSender(TokenSenderEnum tokenSender) {
        this.tokenSender = tokenSender;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    @Override
    public Response doIntercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        // Beans are looked up from the Spring context on every call instead of being injected into
        // fields.
        RedisUtils redisUtils = (RedisUtils) SpringUtil.getBean("redisUtils");
        WxService wxService = (WxService) SpringUtil.getBean("wxServiceImpl");
        IApplicationService applicationService = (IApplicationService) SpringUtil.getBean("applicationServiceImpl");
        ICorpInfoService corpInfoService = (ICorpInfoService) SpringUtil.getBean("corpInfoServiceImpl");
        if (TokenSenderEnum.APP.equals(tokenSender)) {
            // The caller puts a "path" query parameter on the request; it identifies the
            // Application whose suite id and secret are used.
            String path = request.url().queryParameter("path");
            Application application = applicationService.getByPath(path);
            String suiteTokenKey = "suite_token_" + application.getSuiteId();
            String suiteAccessToken = (String) redisUtils.get(suiteTokenKey);
            if (StringUtils.isEmpty(suiteAccessToken)) {
                QySuiteTokenParam param = new QySuiteTokenParam();
                param.setSuite_id(application.getSuiteId());
                param.setSuite_secret(application.getSuiteSecret());

                String suiteTicket = (String) redisUtils.get("suite_ticket_" + application.getSuiteId());
                // Only a missing ticket is rejected here; the exception message asks the caller to
                // contact the service provider to refresh the suite ticket.
                if (null == suiteTicket) {
                    throw new RetrofitException("请联系服务商刷新suiteTicket");
                }

                param.setSuite_ticket(suiteTicket);
                QySuiteTokenResult suiteToken = wxService.getSuiteToken("msg", param);
                log.info("suiteToken : {}", JSON.toJSONString(suiteToken));

                suiteAccessToken = suiteToken.getSuite_access_token();
                // Caches for 60 less than the reported lifetime, so a cached token expires before
                // WeChat's does; for example, expires_in 7200 gives 7140.
                redisUtils.set(suiteTokenKey, suiteAccessToken, suiteToken.getExpires_in() - 60);
            }
            // The helper "path" parameter is stripped so it is not forwarded, and the suite token
            // is appended as suite_access_token.
            HttpUrl httpUrl = request.url().newBuilder().removeAllQueryParameters("path").addQueryParameter("suite_access_token", suiteAccessToken).build();
            response = chain.proceed(request.newBuilder().url(httpUrl).build());
        } else if (TokenSenderEnum.CORP.equals(tokenSender)) {
            // The "corpid" query parameter keys the cache, so each corporation keeps its own
            // token.
            String corpid = request.url().queryParameter("corpid");
            String tokenKey = "corp_token_" + corpid;

            String corpAccessToken = (String) redisUtils.get(tokenKey);
            if (StringUtils.isEmpty(corpAccessToken)) {
                CorpInfo corpInfo = corpInfoService.getByCorpId(corpid);
                // The corp token is fetched with the corporation's permanent code, using the path
                // of the Application found by the corporation's suite id.
                QyCorpTokenResult corpToken = wxService.getCorpToken(applicationService.getBySuiteId(corpInfo.getSuiteId()).getPath(), corpInfo.getCorpId(), corpInfo.getPermanentCode());
                log.info("corp token result : {}", JSON.toJSONString(corpToken));
                corpAccessToken = corpToken.getAccess_token();
                redisUtils.set(tokenKey, corpAccessToken, corpToken.getExpires_in().intValue() - 60);
            }
            // The helper corpid parameter is replaced by access_token.
            HttpUrl httpUrl = request.url().newBuilder().removeAllQueryParameters("corpid").addQueryParameter("access_token", corpAccessToken).build();
            response = chain.proceed(request.newBuilder().url(httpUrl).build());
        } else if (TokenSenderEnum.PROVIDER.equals(tokenSender)) {
            // One fixed key means every request shares a single provider token, whatever the URL.
            String tokenKey = "provider_token";
            String accessToken = (String) redisUtils.get(tokenKey);
            if (StringUtils.isEmpty(accessToken)) {
                QyProviderTokenResult providerToken = wxService.getProviderToken(corpId, corpSecret);
                accessToken = providerToken.getProvider_access_token();
                redisUtils.set(tokenKey, accessToken, providerToken.getExpires_in().intValue() - 60);
            }
            String tokenParamName = "provider_access_token";
            // The get_login_info endpoint takes the provider token under the name access_token;
            // every other URL receives it as provider_access_token.
            if (request.url().url().toString().contains("/cgi-bin/service/get_login_info")) {
                tokenParamName = "access_token";
            }
            // Unlike the other branches, no query parameter is removed here; the token is only
            // appended.
            HttpUrl httpUrl = request.url().newBuilder().addQueryParameter(tokenParamName, accessToken).build();
            response = chain.proceed(request.newBuilder().url(httpUrl).build());
        } else {
            response = chain.proceed(request);
        }
        return response;
    }
}
