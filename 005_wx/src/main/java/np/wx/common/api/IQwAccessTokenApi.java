package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.Query;

import np.wx.common.model.result.QyCorpTokenResult;

/**
 * 企业微信获取 access_token 接口（不经过令牌拦截器）
 */
@BaseRequest(baseURL = "${qwServerUrl}")
public interface IQwAccessTokenApi {

    /**
     * 获取企业的 access_token
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     */
    @Get(url = "/gettoken")
    QyCorpTokenResult getToken(@Query("corpid") String corpId, @Query("corpsecret") String corpSecret);
}
