package np.wx.common.api;

import com.github.lianjiatech.retrofit.spring.boot.core.RetrofitClient;
import com.github.lianjiatech.retrofit.spring.boot.retry.Retry;

import np.wx.common.annotation.WechatToken;
import np.wx.common.enums.TokenSenderEnum;
import np.wx.common.model.param.QyAdminParam;
import np.wx.common.model.param.QyAuthInfoParam;
import np.wx.common.model.param.QyCorpTokenParam;
import np.wx.common.model.param.QyPermanentCodeParam;
import np.wx.common.model.param.QySuiteTokenParam;
import np.wx.common.model.result.QyAdminList;
import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.model.result.QyPermanentCodeResult;
import np.wx.common.model.result.QyPreAuthResult;
import np.wx.common.model.result.QySuiteTokenResult;
import np.wx.common.model.result.QyUserInfoResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 企微开放平台接口
 */
@RetrofitClient(baseUrl = "${qywx.host-prefix}")
@Retry(maxRetries = 0)
@WechatToken(tokenSender = TokenSenderEnum.APP, exclude = "/cgi-bin/service/get_suite_token")
public interface AppWechatApi {

    /**
     * 获取第三方应用凭证
     * suite_id	string	是	第三方应用id
     * suite_secret	string	是	第三方应用secret
     * suite_ticket	string	是	企业微信后台推送的ticket
     * @return
     */
    @POST("/cgi-bin/service/get_suite_token")
    QySuiteTokenResult getSuiteToken(@Query("path") String path, @Body QySuiteTokenParam suiteTokenParam);

    /**
     * 获取预授权码
     * @return
     */
    @GET("/cgi-bin/service/get_pre_auth_code")
    QyPreAuthResult getPreAuth(@Query("path") String path);

    /**
     * 获取企业永久授权码
     * auth_code	string	是	临时授权码，会在授权成功时附加在redirect_uri中跳转回第三方服务商网站，或通过回调推送给服务商。长度为64至512个字节
     * @return
     */
    @POST("/cgi-bin/service/get_permanent_code")
    QyPermanentCodeResult getPermanentAuth(@Query("path") String path, @Body QyPermanentCodeParam qyPermanentCodeParam);

    /**
     * 获取企业授权信息
     * @return
     */
    @POST("/cgi-bin/service/get_auth_info")
    QyPermanentCodeResult getAuthInfo(@Query("path") String path, @Body QyAuthInfoParam qyAuthInfoParam);

    /**
     * 获取企业凭证
     * @return
     */
    @POST("/cgi-bin/service/get_corp_token")
    QyCorpTokenResult getCorpToken(@Query("path") String path, @Body QyCorpTokenParam qyCorpTokenParam);

    /**
     * 通过code获取用户信息
     * @return
     */
    @GET("/cgi-bin/service/getuserinfo3rd")
    QyUserInfoResult getWxUserInfo(@Query("path") String path, @Query("code") String code);

    /**
     * 获取企业管理员信息
     * @return
     */
    @POST("/cgi-bin/service/get_admin_list")
    QyAdminList getAdminList(@Query("path") String path, @Body QyAdminParam qyAdminParam);
}
