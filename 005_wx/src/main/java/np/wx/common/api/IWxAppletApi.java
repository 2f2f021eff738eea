package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;

import np.wx.api.dto.req.WxAppletPhoneInfoReqDTO;
import np.wx.common.inteceptor.WxAppletAccessTokenInterceptor;
import np.wx.common.model.result.WxAppletPhoneInfoResult;

/**
 * 微信小程序服务端接口（请求附加小程序 access_token），地址取自配置 wxServerUrl
 */
@BaseRequest(baseURL = "${wxServerUrl}", interceptor = WxAppletAccessTokenInterceptor.class)
public interface IWxAppletApi {

    /**
     * 用 getPhoneNumber 返回的 code 换取用户手机号
     * @param dto code
     * @return
     */
    @Post(url = "/wxa/business/getuserphonenumber")
    WxAppletPhoneInfoResult getUserPhoneNumber(@JSONBody WxAppletPhoneInfoReqDTO dto);
}
