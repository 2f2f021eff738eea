/*
 * Finds or deletes stored OAuth2 refresh tokens by the token string.
 */
package np.module.base.dal.mysql.oauth2;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.oauth2.OAuth2RefreshTokenDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * OAuth2 刷新令牌 Mapper
 */
@Mapper
public interface OAuth2RefreshTokenMapper extends BaseMapperX<OAuth2RefreshTokenDO> {

    /**
     * Returns the number of rows deleted, which is 0 when no row holds that token.
     */
    default int deleteByRefreshToken(String refreshToken) {
        return delete(OAuth2RefreshTokenDO::getRefreshToken, refreshToken);
    }

    /**
     * selectOne expects at most one row per refresh-token string.
     */
    default OAuth2RefreshTokenDO selectByRefreshToken(String refreshToken) {
        return selectOne(OAuth2RefreshTokenDO::getRefreshToken, refreshToken);
    }

}
