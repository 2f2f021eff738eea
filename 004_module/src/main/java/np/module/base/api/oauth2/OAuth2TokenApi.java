/*
 * Declares a Spring Cloud OpenFeign client whose methods become HTTP calls to the service
 * registered as system-server. It covers creating, checking, removing and refreshing OAuth2 access
 * tokens. Every path starts with PREFIX, and every call returns a CommonResult wrapping a DTO.
 * Creation sends a JSON body, while the other three pass tokens as query parameters.
 */
package np.module.base.api.oauth2;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.oauth2.dto.OAuth2AccessTokenCheckRespDTO;
import np.module.base.api.oauth2.dto.OAuth2AccessTokenCreateReqDTO;
import np.module.base.api.oauth2.dto.OAuth2AccessTokenRespDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * OAuth2.0 Token API 接口（由 system-server 的 OAuth2TokenApiImpl 提供）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - OAuth2.0 令牌")
public interface OAuth2TokenApi {

    /**
     * Interface fields are implicitly public static final, which lets this constant appear in the
     * mapping annotations below; changing it moves all four endpoints together.
     */
    String PREFIX = "/rpc-api/system/oauth2/token";

    /**
     * Sends the DTO as the JSON body of a POST to PREFIX/create.
     */
    @PostMapping(PREFIX + "/create")
    @Operation(summary = "创建访问令牌")
    CommonResult<OAuth2AccessTokenRespDTO> createAccessToken(@Valid @RequestBody OAuth2AccessTokenCreateReqDTO reqDTO);

    /**
     * A GET with the token in the query string; the result describes the user, client and scopes
     * rather than returning token strings.
     */
    @GetMapping(PREFIX + "/check")
    @Operation(summary = "校验访问令牌")
    @Parameter(name = "accessToken", description = "访问令牌", required = true)
    CommonResult<OAuth2AccessTokenCheckRespDTO> checkAccessToken(@RequestParam("accessToken") String accessToken);

    /**
     * Uses HTTP DELETE with the token as a query parameter, and reuses the token DTO as its
     * response type.
     */
    @DeleteMapping(PREFIX + "/remove")
    @Operation(summary = "移除访问令牌")
    @Parameter(name = "accessToken", description = "访问令牌", required = true)
    CommonResult<OAuth2AccessTokenRespDTO> removeAccessToken(@RequestParam("accessToken") String accessToken);

    /**
     * A PUT that needs both the refresh token and the client id, and returns the same token DTO as
     * creation.
     */
    @PutMapping(PREFIX + "/refresh")
    @Operation(summary = "刷新访问令牌")
    @Parameter(name = "refreshToken", description = "刷新令牌", required = true)
    @Parameter(name = "clientId", description = "客户端编号", required = true)
    CommonResult<OAuth2AccessTokenRespDTO> refreshAccessToken(@RequestParam("refreshToken") String refreshToken,
                                                              @RequestParam("clientId") String clientId);
}
