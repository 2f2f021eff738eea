/*
 * Exposes access-token operations as a REST API. Each method passes its arguments to
 * OAuth2TokenService, copies the returned object into a response DTO with BeanUtils.toBean, and
 * wraps it in a successful CommonResult. Any failure from the service reaches the caller as an
 * exception, not as a failed result.
 */
package np.module.base.api.oauth2;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.oauth2.dto.OAuth2AccessTokenCheckRespDTO;
import np.module.base.api.oauth2.dto.OAuth2AccessTokenCreateReqDTO;
import np.module.base.api.oauth2.dto.OAuth2AccessTokenRespDTO;
import np.module.base.service.oauth2.OAuth2TokenService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

/**
 * OAuth2.0 Token API 实现类
 *
 */
@RestController
@Validated
public class OAuth2TokenApiImpl implements OAuth2TokenApi {

    @Resource
    private OAuth2TokenService oauth2TokenService;

    /**
     * Only userId, userType, clientId and scopes are read from the request DTO and handed to the
     * service.
     */
    @Override
    @Operation(summary = "创建访问令牌")
    public CommonResult<OAuth2AccessTokenRespDTO> createAccessToken(OAuth2AccessTokenCreateReqDTO reqDTO) {
        return CommonResult.success(BeanUtils.toBean(oauth2TokenService.createAccessToken(reqDTO.getUserId(), reqDTO.getUserType(),
                reqDTO.getClientId(), reqDTO.getScopes()), OAuth2AccessTokenRespDTO.class));
    }

    @Override
    public CommonResult<OAuth2AccessTokenCheckRespDTO> checkAccessToken(String accessToken) {
        // The service's check result is converted to OAuth2AccessTokenCheckRespDTO, so only the
        // fields both types share by name are filled.
        return CommonResult.success(BeanUtils.toBean(oauth2TokenService.checkAccessToken(accessToken), OAuth2AccessTokenCheckRespDTO.class));
    }

    @Override
    public CommonResult<OAuth2AccessTokenRespDTO> removeAccessToken(String accessToken) {
        // The result is whatever token object the service returns for the removed token, converted
        // to the normal token response.
        return CommonResult.success(BeanUtils.toBean(oauth2TokenService.removeAccessToken(accessToken), OAuth2AccessTokenRespDTO.class));
    }

    @Override
    public CommonResult<OAuth2AccessTokenRespDTO> refreshAccessToken(String refreshToken, String clientId) {
        // The refresh token and client id are passed in that order, and the newly issued token
        // comes back in the same response type as create.
        return CommonResult.success(BeanUtils.toBean(oauth2TokenService.refreshAccessToken(refreshToken, clientId), OAuth2AccessTokenRespDTO.class));
    }
}
