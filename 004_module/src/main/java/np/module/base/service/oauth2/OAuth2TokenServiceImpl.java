/*
 * Issues, refreshes, checks and removes OAuth2 tokens through three MyBatis mappers. Creating a
 * token validates the client and inserts a refresh token whose lifetime comes from that client. It
 * then derives an access token from it, copying the user, the scopes and the refresh-token string.
 * Refreshing checks that the same enabled client is asking, deletes the access tokens already
 * issued from that refresh token, and mints a new one. Checking and removing look an access token
 * up by its string, and removal also deletes the linked refresh token.
 */
package np.module.base.service.oauth2;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import np.framework.common.exception.enums.GlobalErrorCodeConstants;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.module.base.dal.dataobject.oauth2.OAuth2AccessTokenDO;
import np.module.base.dal.dataobject.oauth2.OAuth2ClientDO;
import np.module.base.dal.dataobject.oauth2.OAuth2RefreshTokenDO;
import np.module.base.dal.mysql.oauth2.OAuth2AccessTokenMapper;
import np.module.base.dal.mysql.oauth2.OAuth2ClientMapper;
import np.module.base.dal.mysql.oauth2.OAuth2RefreshTokenMapper;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * OAuth2.0 Token Service 实现：令牌保存在 system_oauth2_access_token / system_oauth2_refresh_token，
 * 有效期取自客户端（system_oauth2_client）的配置
 */
@Service
public class OAuth2TokenServiceImpl implements OAuth2TokenService {

    /**
     * 客户端启用状态
     */
    private static final Integer CLIENT_STATUS_ENABLE = 0;

    @Resource
    private OAuth2AccessTokenMapper accessTokenMapper;
    @Resource
    private OAuth2RefreshTokenMapper refreshTokenMapper;
    @Resource
    private OAuth2ClientMapper clientMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public OAuth2AccessTokenDO createAccessToken(Long userId, Integer userType, String clientId, List<String> scopes) {
        // Passes a null userUid, so tokens from this overload carry no user identifier.
        return createAccessToken(userId, null, userType, clientId, scopes);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public OAuth2AccessTokenDO createAccessToken(Long userId, String userUid, Integer userType, String clientId, List<String> scopes) {
        // Runs before any insert, so an unknown or disabled client leaves no refresh token row
        // behind.
        OAuth2ClientDO client = validClient(clientId);
        OAuth2RefreshTokenDO refreshToken = new OAuth2RefreshTokenDO()
                .setRefreshToken(generateToken())
                .setUserId(userId).setUserUid(userUid).setUserType(userType)
                .setClientId(client.getClientId()).setScopes(scopes)
                .setExpiresTime(LocalDateTime.now().plusSeconds(client.getRefreshTokenValiditySeconds()));
        // Inserted before the access token in the same transaction; if the access token insert
        // throws, this row rolls back too.
        refreshTokenMapper.insert(refreshToken);
        return createAccessToken(refreshToken, client);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public OAuth2AccessTokenDO refreshAccessToken(String refreshToken, String clientId) {
        // Looked up before the client, so an unknown refresh token gives a bad-request error
        // whatever client id is sent.
        OAuth2RefreshTokenDO refreshTokenDO = refreshTokenMapper.selectByRefreshToken(refreshToken);
        if (refreshTokenDO == null) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.BAD_REQUEST.getCode(), "无效的刷新令牌");
        }
        OAuth2ClientDO client = validClient(clientId);
        // A refresh token serves only the client it was issued to; StrUtil.equals compares
        // null-safely.
        if (!StrUtil.equals(client.getClientId(), refreshTokenDO.getClientId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.OAUTH2_REFRESH_TOKEN_CLIENT_ID_ERROR);
        }
        // 移除该刷新令牌发放的访问令牌
        accessTokenMapper.selectListByRefreshToken(refreshToken)
                .forEach(token -> accessTokenMapper.deleteById(token.getId()));
        // Uses isBefore, so a refresh token whose expiry equals the current instant is still
        // accepted.
        if (refreshTokenDO.getExpiresTime().isBefore(LocalDateTime.now())) {
            refreshTokenMapper.deleteById(refreshTokenDO.getId());
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.UNAUTHORIZED.getCode(), "刷新令牌已过期");
        }
        // Mints a new access token from the same refresh token row; the refresh token keeps its
        // string and expiry.
        return createAccessToken(refreshTokenDO, client);
    }

    @Override
    public OAuth2AccessTokenDO checkAccessToken(String accessToken) {
        // A null or empty string skips the query and goes straight to the not-found error.
        OAuth2AccessTokenDO accessTokenDO = StrUtil.isEmpty(accessToken) ? null : accessTokenMapper.selectByAccessToken(accessToken);
        if (accessTokenDO == null) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.UNAUTHORIZED.getCode(), "访问令牌不存在");
        }
        // Read-only: an expired token is reported, and its row stays in place.
        if (accessTokenDO.getExpiresTime().isBefore(LocalDateTime.now())) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.UNAUTHORIZED.getCode(), "访问令牌已过期");
        }
        return accessTokenDO;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public OAuth2AccessTokenDO removeAccessToken(String accessToken) {
        OAuth2AccessTokenDO accessTokenDO = StrUtil.isEmpty(accessToken) ? null : accessTokenMapper.selectByAccessToken(accessToken);
        if (accessTokenDO == null) {
            return null;
        }
        accessTokenMapper.deleteById(accessTokenDO.getId());
        // Rows without a refresh token string skip the second delete.
        if (StrUtil.isNotEmpty(accessTokenDO.getRefreshToken())) {
            refreshTokenMapper.deleteByRefreshToken(accessTokenDO.getRefreshToken());
        }
        return accessTokenDO;
    }

    private OAuth2AccessTokenDO createAccessToken(OAuth2RefreshTokenDO refreshToken, OAuth2ClientDO client) {
        // Copies user, type and scopes from the refresh token, so a refreshed access token keeps
        // the original grant. Expiry is now plus the client's accessTokenValiditySeconds; for
        // example, 1800 gives 30 minutes.
        OAuth2AccessTokenDO accessToken = new OAuth2AccessTokenDO()
                .setAccessToken(generateToken())
                .setRefreshToken(refreshToken.getRefreshToken())
                .setUserId(refreshToken.getUserId()).setUserUid(refreshToken.getUserUid())
                .setUserType(refreshToken.getUserType())
                .setClientId(client.getClientId()).setScopes(refreshToken.getScopes())
                .setExpiresTime(LocalDateTime.now().plusSeconds(client.getAccessTokenValiditySeconds()));
        accessTokenMapper.insert(accessToken);
        return accessToken;
    }

    private OAuth2ClientDO validClient(String clientId) {
        // An empty client id is reported as a missing client without a query.
        OAuth2ClientDO client = StrUtil.isEmpty(clientId) ? null : clientMapper.selectByClientId(clientId);
        if (client == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.OAUTH2_CLIENT_NOT_EXISTS);
        }
        // Only status 0 passes; a null status also fails the equals check.
        if (!CLIENT_STATUS_ENABLE.equals(client.getStatus())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.OAUTH2_CLIENT_DISABLE);
        }
        return client;
    }

    private static String generateToken() {
        // Hutool simpleUUID: a random UUID written as 32 hex characters without hyphens.
        return IdUtil.simpleUUID();
    }

}
