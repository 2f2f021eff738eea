/*
 * Looks up an OAuth2 client registration by its client id string.
 */
package np.module.base.dal.mysql.oauth2;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.oauth2.OAuth2ClientDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * OAuth2 客户端 Mapper
 */
@Mapper
public interface OAuth2ClientMapper extends BaseMapperX<OAuth2ClientDO> {

    /**
     * selectOne expects the client id to match at most one row.
     */
    default OAuth2ClientDO selectByClientId(String clientId) {
        return selectOne(OAuth2ClientDO::getClientId, clientId);
    }

}
