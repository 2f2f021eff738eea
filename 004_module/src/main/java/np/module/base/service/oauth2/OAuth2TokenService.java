package np.module.base.service.oauth2;

import java.util.List;

import np.module.base.dal.dataobject.oauth2.OAuth2AccessTokenDO;

/**
 * OAuth2.0 Token Service 接口
 * <p>
 * 负责访问令牌、刷新令牌的创建、刷新、校验与删除
 */
public interface OAuth2TokenService {

    /**
     * 创建访问令牌（同时创建刷新令牌）
     *
     * @param userId   用户编号
     * @param userType 用户类型
     * @param clientId 客户端编号
     * @param scopes   授权范围
     * @return 访问令牌
     */
    OAuth2AccessTokenDO createAccessToken(Long userId, Integer userType, String clientId, List<String> scopes);

    /**
     * 创建访问令牌（同时创建刷新令牌），并记录用户标识
     *
     * @param userId   用户编号
     * @param userUid  用户标识（医院用户 id / 微信用户 id）
     * @param userType 用户类型
     * @param clientId 客户端编号
     * @param scopes   授权范围
     * @return 访问令牌
     */
    OAuth2AccessTokenDO createAccessToken(Long userId, String userUid, Integer userType, String clientId, List<String> scopes);

    /**
     * 刷新访问令牌
     *
     * @param refreshToken 刷新令牌
     * @param clientId     客户端编号
     * @return 新的访问令牌
     */
    OAuth2AccessTokenDO refreshAccessToken(String refreshToken, String clientId);

    /**
     * 校验访问令牌：不存在或已过期时抛出业务异常
     *
     * @param accessToken 访问令牌
     * @return 访问令牌
     */
    OAuth2AccessTokenDO checkAccessToken(String accessToken);

    /**
     * 删除访问令牌（及其刷新令牌）
     *
     * @param accessToken 访问令牌
     * @return 被删除的访问令牌；不存在时返回 null
     */
    OAuth2AccessTokenDO removeAccessToken(String accessToken);

}
