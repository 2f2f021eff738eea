/*
 * Adds a suite_access_token query parameter to each outgoing Feign request. The token is read from
 * Redis; on a miss, a new one is fetched through WxService using the suite id and secret plus a
 * suite ticket that is also cached in Redis. The fresh token is then cached for reuse by later
 * requests.
 */
package np.wx.core.config;

import cn.hutool.extra.spring.SpringUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.module.system.enums.ErrorCodeConstants;
import np.wx.common.model.param.QySuiteTokenParam;
import np.wx.common.model.result.QySuiteTokenResult;
import np.wx.core.utils.RedisUtils;
import np.wx.service.common.Wx.WxService;
import np.wx.service.hospital.HospitalOrgService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;

@Slf4j
@DependsOn("redisUtils")
public class FeignClientInterceptorConfig implements RequestInterceptor {

    @Value("${qywx.suiteId}")
    private String suiteId;
    @Value("${qywx.suiteSecret}")
    private String suiteSecret;
    private String corpId;
    @Setter
    private String corpSecret;

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }


    @Override
    public void apply(RequestTemplate requestTemplate) {

        log.info("Feign 拦截器");
        // Beans are looked up by name on every call, so the Spring bean names redisUtils,
        // wxServiceImpl and hospitalOrgServiceImpl must stay as written.
        RedisUtils redisUtils = (RedisUtils) SpringUtil.getBean("redisUtils");
        WxService wxService = (WxService) SpringUtil.getBean("wxServiceImpl");
        HospitalOrgService hospitalOrgService = (HospitalOrgService) SpringUtil.getBean("hospitalOrgServiceImpl");
        // The key is scoped per suite; a suiteId of abc gives suite_token_abc.
        String suiteTokenKey = "suite_token_" + suiteId;
        String suiteToken = (String) redisUtils.get(suiteTokenKey);

        // isEmpty treats both a missing key (null) and a cached empty string as a miss.
        if(StringUtils.isEmpty(suiteToken)){

            QySuiteTokenParam qySuiteTokenParam = new QySuiteTokenParam();
            qySuiteTokenParam.setSuite_id(suiteId);
            qySuiteTokenParam.setSuite_secret(suiteSecret);
            String suiteTicket = (String) redisUtils.get("suite_ticket_" + suiteId);
            // No token can be requested without a cached ticket, so the request fails here with
            // WX_SUITE_TICKER_NOT_EXIST before it is sent.
            if(null == suiteTicket){
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_SUITE_TICKER_NOT_EXIST);
            }
            log.info("suiteTicket loaded");
            qySuiteTokenParam.setSuite_ticket(suiteTicket);

            QySuiteTokenResult qySuiteTokenResult = wxService.getSuiteToken("msg",qySuiteTokenParam);
            log.info("suiteToken refreshed");

            suiteToken = qySuiteTokenResult.getSuite_access_token();
            // The cache lifetime is 60 shorter than the reported expires_in, for example 7200
            // becomes 7140, so the cached token is dropped before the remote side stops accepting
            // it.
            redisUtils.set(suiteTokenKey,suiteToken,qySuiteTokenResult.getExpires_in()-60);
        }

        requestTemplate.query("suite_access_token",suiteToken);


    }

}
