/*
 * Shared base for WeCom Forest request interceptors. Subclasses call setProxy to route a request
 * through the configured HTTP proxy, getCorpId to decide which company the call is for, and
 * saveWeErrorMsg to persist a failed errcode. Beans are looked up through SpringUtils at call time
 * rather than injected, and errorCodeRetry lists the errcodes marked for retry.
 */
package np.wx.common.inteceptor;

import com.alibaba.fastjson.JSON;
import com.dtflys.forest.http.ForestProxy;
import com.dtflys.forest.http.ForestRequest;

import java.lang.reflect.Method;
import java.util.Map;

import np.wx.common.enums.WeErrorCodeEnum;
import np.wx.common.utils.StringUtils;
import np.wx.common.utils.spring.SpringUtils;
import np.wx.core.config.WeComeProxyConfig;
import np.wx.dal.dataobject.SysErrorMsgDO;
import np.wx.framework.qw.config.NpWeChatProperties;
import np.wx.service.qw.IQwAccessTokenService;
import np.wx.service.qw.IQwErrorMsgService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 企业微信 Forest 接口拦截器的公共部分：代理设置、从请求中取企业 id、记录错误信息
 */
public abstract class WeForestInterceptor {

    private static final Logger log = LoggerFactory.getLogger(WeForestInterceptor.class);

    /**
     * 需要重试的错误码：系统繁忙、access_token 不合法 / 缺失 / 过期（后三者重试前刷新令牌）
     */
    public static final Integer[] errorCodeRetry = {-1, 40014, 41001, 42001};

    /**
     * 访问令牌服务，首次使用时从 Spring 容器获取
     */
    protected IQwAccessTokenService iQwAccessTokenService;

    /**
     * 按配置为请求设置 HTTP 代理
     */
    protected void setProxy(ForestRequest request) {
        WeComeProxyConfig proxyConfig;
        try {
            // Any failure looking up the properties bean leaves the request without a proxy
            // instead of failing it.
            proxyConfig = SpringUtils.getBean(NpWeChatProperties.class).getWeComeProxyConfig();
        } catch (Exception e) {
            return;
        }
        // A proxy is set only when it is enabled and an IP is configured.
        if (proxyConfig == null || !proxyConfig.isStartProxy() || StringUtils.isEmpty(proxyConfig.getProxyIp())) {
            return;
        }
        ForestProxy proxy = ForestProxy.http(proxyConfig.getProxyIp(), proxyConfig.getProxyPort());
        // Credentials are attached only when the user name is non-empty; the password is then
        // copied as it is, even if empty.
        if (StringUtils.isNotEmpty(proxyConfig.getProxyUserName())) {
            proxy.setUsername(proxyConfig.getProxyUserName());
            proxy.setPassword(proxyConfig.getProxyPassword());
        }
        request.setProxy(proxy);
    }

    /**
     * 请求所属企业的 corpid：先取 query 参数 corpid，再取方法参数中的 corpid（DTO 的 getCorpid() 或 Map 的 corpid 键）；
     * 都没有时返回 null（使用默认企业）
     */
    protected String getCorpId(ForestRequest request) {
        // The corpid query parameter takes priority over anything in the method arguments.
        Object query = request.getQuery("corpid");
        if (query != null && StringUtils.isNotEmpty(query.toString())) {
            return query.toString();
        }
        Object[] arguments = request.getArguments();
        if (arguments == null) {
            return null;
        }
        // Arguments are scanned in order, and the first non-empty corpid wins.
        for (Object arg : arguments) {
            String corpId = corpIdOf(arg);
            if (StringUtils.isNotEmpty(corpId)) {
                return corpId;
            }
        }
        return null;
    }

    /**
     * 记录企业微信接口返回的错误
     */
    protected void saveWeErrorMsg(WeErrorCodeEnum wece, ForestRequest request) {
        // Failures are logged and swallowed, so recording an error does not interrupt the request
        // that reported it.
        try {
            SysErrorMsgDO errorMsg = new SysErrorMsgDO();
            errorMsg.setUrl(request.getUrl());
            errorMsg.setErrorCode(wece.getErrorCode().longValue());
            errorMsg.setErrorMsg(wece.getErrorMsg());
            errorMsg.setWeParams(JSON.toJSONString(request.getArguments()));
            SpringUtils.getBean(IQwErrorMsgService.class).save(errorMsg);
        } catch (Exception e) {
            log.warn("保存企业微信错误信息失败 url:{}, errcode:{}", request.getUrl(), wece.getErrorCode(), e);
        }
    }

    private static String corpIdOf(Object arg) {
        if (arg == null) {
            return null;
        }
        // Maps are read by key, since they have no getCorpid method.
        if (arg instanceof Map) {
            Object v = ((Map<?, ?>) arg).get("corpid");
            return v == null ? null : v.toString();
        }
        try {
            // getMethod sees public methods, inherited ones included, so any DTO exposing
            // getCorpid, such as a WeBaseDTO subclass, is found.
            Method getter = arg.getClass().getMethod("getCorpid");
            Object v = getter.invoke(arg);
            return v == null ? null : v.toString();
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            log.debug("读取参数 corpid 失败: {}", e.getMessage());
            return null;
        }
    }
}
