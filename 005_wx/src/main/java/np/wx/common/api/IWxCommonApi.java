package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.Query;

import np.wx.api.dto.weixin.WxTokenDTO;

/**
 * 微信（公众号 / 小程序）基础接口，地址取自配置 wxServerUrl
 */
@BaseRequest(baseURL = "${wxServerUrl}")
public interface IWxCommonApi {

    /**
     * 获取接口调用凭据 access_token
     * @param grantType 填 client_credential
     * @param appid     appId
     * @param secret    appSecret
     * @return
     */
    @Get(url = "/cgi-bin/token")
    WxTokenDTO getToken(@Query("grant_type") String grantType, @Query("appid") String appid,
                        @Query("secret") String secret);
}
