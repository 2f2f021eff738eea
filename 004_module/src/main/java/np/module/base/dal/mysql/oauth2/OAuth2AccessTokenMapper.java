/*
 * Looks up stored OAuth2 access tokens, either by the token string or by the refresh token they
 * were issued with.
 */
package np.module.base.dal.mysql.oauth2;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.oauth2.OAuth2AccessTokenDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * OAuth2 访问令牌 Mapper
 */
@Mapper
public interface OAuth2AccessTokenMapper extends BaseMapperX<OAuth2AccessTokenDO> {

    /**
     * selectOne expects at most one row for a given access-token string.
     */
    default OAuth2AccessTokenDO selectByAccessToken(String accessToken) {
        return selectOne(OAuth2AccessTokenDO::getAccessToken, accessToken);
    }

    /**
     * Returns a list because more than one access-token row may carry the same refresh token.
     */
    default List<OAuth2AccessTokenDO> selectListByRefreshToken(String refreshToken) {
        return selectList(OAuth2AccessTokenDO::getRefreshToken, refreshToken);
    }

}
