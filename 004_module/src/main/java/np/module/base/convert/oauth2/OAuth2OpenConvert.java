/*
 * Maps OAuth2 access tokens and clients into the response shapes of the open OAuth2 endpoints.
 * INSTANCE comes from MapStruct's Mappers.getMapper, but every method here has a default body, so
 * the mapping is written by hand. Matching properties are first copied with BeanUtils.toBean, then
 * token type, expiry and scope fields are filled in explicitly.
 */
package np.module.base.convert.oauth2;

import cn.hutool.core.date.LocalDateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.framework.common.core.KeyValue;
import np.framework.common.enums.UserTypeEnum;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.controller.admin.oauth2.vo.open.OAuth2OpenAccessTokenRespVO;
import np.module.base.controller.admin.oauth2.vo.open.OAuth2OpenAuthorizeInfoRespVO;
import np.module.base.controller.admin.oauth2.vo.open.OAuth2OpenCheckTokenRespVO;
import np.module.base.dal.dataobject.oauth2.OAuth2AccessTokenDO;
import np.module.base.dal.dataobject.oauth2.OAuth2ApproveDO;
import np.module.base.dal.dataobject.oauth2.OAuth2ClientDO;
import np.module.base.util.oauth2.OAuth2Utils;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

/**
 * OAuth2 Open API 转换类
 */
@Mapper
public interface OAuth2OpenConvert {

    OAuth2OpenConvert INSTANCE = Mappers.getMapper(OAuth2OpenConvert.class);

    default OAuth2OpenAccessTokenRespVO convert(OAuth2AccessTokenDO bean) {
        OAuth2OpenAccessTokenRespVO respVO = BeanUtils.toBean(bean, OAuth2OpenAccessTokenRespVO.class);
        // The token type is always sent as lowercase "bearer".
        respVO.setTokenType("Bearer".toLowerCase());
        respVO.setExpiresIn(OAuth2Utils.getExpiresIn(bean.getExpiresTime()));
        respVO.setScope(OAuth2Utils.buildScopeStr(bean.getScopes()));
        return respVO;
    }

    default OAuth2OpenCheckTokenRespVO convert2(OAuth2AccessTokenDO bean) {
        OAuth2OpenCheckTokenRespVO respVO = BeanUtils.toBean(bean, OAuth2OpenCheckTokenRespVO.class);
        // Expiry milliseconds are divided by 1000 with integer division to give epoch seconds; for
        // example, 5500 ms becomes 5.
        respVO.setExp(LocalDateTimeUtil.toEpochMilli(bean.getExpiresTime()) / 1000L);
        // This sets the admin user type, replacing any user type copied from the token.
        respVO.setUserType(UserTypeEnum.ADMIN.getValue());
        return respVO;
    }

    default OAuth2OpenAuthorizeInfoRespVO convert(OAuth2ClientDO client, List<OAuth2ApproveDO> approves) {
        List<KeyValue<String, Boolean>> scopes = new ArrayList<>(client.getScopes().size());
        // 遍历申请的 scope 权限，标记每个 scope 是否已批准
        Map<String, OAuth2ApproveDO> approveMap = CollectionUtils.convertMap(approves, OAuth2ApproveDO::getScope);
        // Output follows the client's scope order. A scope with no approve record counts as not
        // approved. For example, scopes [read, write] with only read approved give read=true and
        // write=false.
        client.getScopes().forEach(scope -> {
            OAuth2ApproveDO approve = approveMap.get(scope);
            scopes.add(new KeyValue<>(scope, approve != null ? approve.getApproved() : false));
        });
        // 拼接返回
        return new OAuth2OpenAuthorizeInfoRespVO(
                new OAuth2OpenAuthorizeInfoRespVO.Client(client.getName(), client.getLogo()), scopes);
    }

}
