package np.wx.service.qw;

/**
 * 企业微信 access_token 服务：令牌缓存在 Redis，过期或失效时重新获取
 */
public interface IQwAccessTokenService {

    /**
     * 取企业的 access_token（缓存中没有时调用企业微信接口获取并缓存）
     *
     * @param corpId 企业ID，为空时取默认企业
     */
    String findCommonAccessToken(String corpId);

    /**
     * 删除缓存的 access_token（令牌失效时调用，下次取用时重新获取）
     *
     * @param corpId 企业ID，为空时取默认企业
     */
    void removeCommonAccessToken(String corpId);
}
