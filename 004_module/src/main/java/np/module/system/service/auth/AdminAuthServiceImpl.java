/*
 * Turns a WeChat or enterprise WeChat login code into an access token for this system. The wx API
 * client resolves the code to a user; the service checks that a user came back, chooses the user
 * type, and issues a token through OAuth2TokenService with the default client. The redirect, token
 * and corp-info methods only pass their arguments to the same client and return its checked data.
 */
package np.module.system.service.auth;

import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import java.util.Map;

import np.framework.common.enums.UserTypeEnum;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.module.base.dal.dataobject.oauth2.OAuth2AccessTokenDO;
import np.module.base.service.oauth2.OAuth2TokenService;
import np.module.system.api.wx.WxAuthApi;
import np.module.system.controller.admin.auth.vo.AuthLoginRespVO;
import np.module.system.enums.ErrorCodeConstants;
import np.wx.api.dto.CorpConfigRespDTO;
import np.wx.api.dto.weixin.WxTokenDTO;

import org.springframework.stereotype.Service;

/**
 * 认证 Service 实现：微信 / 企业微信授权由 wx-server 完成，本服务据其识别的用户发放访问令牌
 */
@Service
public class AdminAuthServiceImpl implements AdminAuthService {

    /**
     * 发放令牌使用的 OAuth2 客户端
     */
    private static final String CLIENT_ID = "default";

    /**
     * 企业微信工作台中打开小程序的环境
     */
    private static final String ENV_WXWORK = "wxwork";

    @Resource
    private WxAuthApi wxAuthApi;

    @Resource
    private OAuth2TokenService oauth2TokenService;

    /**
     * The login map from the wx API must carry an "id"; if the map is null or has no id, the call
     * fails with USER_NOT_EXISTS.
     */
    @Override
    public AuthLoginRespVO weComLogin(String code) {
        Map<String, Object> loginUser = wxAuthApi.getLoginUser(code).getCheckedData();
        if (loginUser == null || loginUser.get("id") == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.USER_NOT_EXISTS);
        }
        // The uid is the text form of the id whatever its type, so an Integer 12345 becomes
        // "12345".
        String userUid = String.valueOf(loginUser.get("id"));
        // user_id is used only when it is a Number, so a Long 7 gives 7L while a string "7" or a
        // missing key gives null. A token is still issued with only the uid.
        Long userId = loginUser.get("user_id") instanceof Number n ? n.longValue() : null;
        // This path always issues ADMIN-type tokens.
        return createToken(userId, userUid, UserTypeEnum.ADMIN.getValue());
    }

    @Override
    public AuthLoginRespVO wxLogin(String code, String env) {
        // Unlike weComLogin, a missing user here fails with WX_USER_NOT_AUTH, and the uid is read
        // from the token DTO.
        WxTokenDTO token = wxAuthApi.getWxUid(code, env).getCheckedData();
        if (token == null || StrUtil.isEmpty(token.getUserUid())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_USER_NOT_AUTH);
        }
        // Only env exactly equal to "wxwork" gives ADMIN; any other value, including null, gives
        // MEMBER.
        Integer userType = ENV_WXWORK.equals(env) ? UserTypeEnum.ADMIN.getValue() : UserTypeEnum.MEMBER.getValue();
        return createToken(token.getSysUserId(), token.getUserUid(), userType);
    }

    @Override
    public String getWeChatRedirect(String redirectUrl) {
        return wxAuthApi.getWeChatRedirect(redirectUrl).getCheckedData();
    }

    @Override
    public String getWcRedirect(String redirectUrl) {
        return wxAuthApi.getWcRedirect(redirectUrl).getCheckedData();
    }

    @Override
    public WxTokenDTO getToken(String code) {
        return wxAuthApi.getToken(code).getCheckedData();
    }

    @Override
    public CorpConfigRespDTO getQwCorpInfo(String url) {
        return wxAuthApi.getQwCorpInfo(url).getCheckedData();
    }

    private AuthLoginRespVO createToken(Long userId, String userUid, Integer userType) {
        // Every login uses the client "default" and passes null as the last argument; the response
        // is built from the stored token's fields, not from the inputs.
        OAuth2AccessTokenDO accessToken = oauth2TokenService.createAccessToken(userId, userUid, userType, CLIENT_ID, null);
        return AuthLoginRespVO.builder()
                .userId(accessToken.getUserId())
                .userUid(accessToken.getUserUid())
                .accessToken(accessToken.getAccessToken())
                .refreshToken(accessToken.getRefreshToken())
                .expiresTime(accessToken.getExpiresTime())
                .build();
    }

}
