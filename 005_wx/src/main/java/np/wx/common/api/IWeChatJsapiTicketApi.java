package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.Retry;
import com.dtflys.forest.annotation.Var;

import np.wx.common.inteceptor.WeAccessTokenInterceptor;
import np.wx.core.retry.WeChatRetryWhen;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.WxJsapiTicketDTO;

/**
 * 企业微信 JS-SDK 的 jsapi_ticket
 */
@BaseRequest(baseURL = "${qwServerUrl}", interceptor = WeAccessTokenInterceptor.class)
@Retry(maxRetryCount = "3",
        maxRetryInterval = "1000",
        condition = WeChatRetryWhen.class)
public interface IWeChatJsapiTicketApi {

    /**
     * 获取企业的jsapi_ticket（用于 wx.config）
     * @param dto 企业（corpid）
     * @return
     */
    @Get(url = "/get_jsapi_ticket")
    WxJsapiTicketDTO getCorpTicket(@Var("query") WxBaseDTO dto);

    /**
     * 获取应用的jsapi_ticket（用于 wx.agentConfig）
     * @param dto 企业（corpid）
     * @return
     */
    @Get(url = "/ticket/get?type=agent_config")
    WxJsapiTicketDTO getSuiteTicket(@Var("query") WxBaseDTO dto);
}
