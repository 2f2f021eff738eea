package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.Query;

import np.wx.api.dto.weixin.WxTokenDTO;

/**
 * 微信（公众号网页授权 / 小程序登录）授权接口，地址取自配置 wxServerUrl
 */
@BaseRequest(baseURL = "${wxServerUrl}")
public interface IWxAuthApi {

    /**
     * 公众号网页授权：通过 code 换取网页授权 access_token 与 openid
     * @param appid     公众号的 appid
     * @param secret    公众号的 appsecret
     * @param code      授权 code
     * @param grantType 填 authorization_code
     * @return
     */
    @Get(url = "/sns/oauth2/access_token")
    WxTokenDTO getAuthToken(@Query("appid") String appid, @Query("secret") String secret,
                            @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * 小程序登录：通过 wx.login 的 code 换取 openid、unionid 与 session_key
     * @param appid     小程序 appId
     * @param secret    小程序 appSecret
     * @param code      登录时获取的 code
     * @param grantType 填 authorization_code
     * @return
     */
    @Get(url = "/sns/jscode2session")
    WxTokenDTO getMiniprogramAuthToken(@Query("appid") String appid, @Query("secret") String secret,
                                       @Query("js_code") String code, @Query("grant_type") String grantType);
}
