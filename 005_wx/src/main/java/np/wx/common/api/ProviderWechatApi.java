package np.wx.common.api;

import com.github.lianjiatech.retrofit.spring.boot.core.RetrofitClient;
import com.github.lianjiatech.retrofit.spring.boot.retry.Retry;

import np.wx.common.annotation.WechatToken;
import np.wx.common.enums.TokenSenderEnum;
import np.wx.common.model.param.QyProviderTokenParam;
import np.wx.common.model.param.QyQrUserInfoParam;
import np.wx.common.model.result.QyProviderTokenResult;
import np.wx.common.model.result.QyQrUserInfoResult;
import np.wx.self.user.model.param.SelfCorpParam;
import np.wx.self.user.model.result.SelfCorpResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 企微服务商接口：请求附加服务商凭证 provider_access_token（服务商 corpid 与 secret 取自配置 qywx.corpId、qywx.providerSecret）
 */
@RetrofitClient(baseUrl = "${qywx.host-prefix}")
@Retry(maxRetries = 0)
@WechatToken(tokenSender = TokenSenderEnum.PROVIDER, corpId = "${qywx.corpId:}", corpSecret = "${qywx.providerSecret:}",
        exclude = "/cgi-bin/service/get_provider_token")
public interface ProviderWechatApi {

    /**
     * 获取服务商凭证
     * corpid	string	是	服务商的corpid
     * provider_secret	string	是	服务商的secret，在服务商管理后台可见
     */
    @POST("/cgi-bin/service/get_provider_token")
    QyProviderTokenResult getToken(@Body QyProviderTokenParam param);

    /**
     * 获取扫码登录用户信息
     * auth_code	string	是	oauth2.0授权企业微信管理员登录产生的code
     */
    @POST("/cgi-bin/service/get_login_info")
    QyQrUserInfoResult getQrUserInfo(@Body QyQrUserInfoParam param);

    /**
     * 明文corpid转换为加密corpid
     * corpid	string	是	待获取的企业ID
     */
    @POST("/cgi-bin/service/corpid_to_opencorpid")
    SelfCorpResult getCorpId(@Body SelfCorpParam param);
}
