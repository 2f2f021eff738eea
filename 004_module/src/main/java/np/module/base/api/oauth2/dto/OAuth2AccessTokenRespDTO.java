/*
 * Access and refresh token pair returned by token creation, removal and refresh, with the owning
 * user and an expiry held as a LocalDateTime without a zone offset.
 */
package np.module.base.api.oauth2.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * OAuth2 访问令牌 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "OAuth2 访问令牌 - 响应")
public class OAuth2AccessTokenRespDTO {

    @Schema(description = "访问令牌")
    private String accessToken;

    @Schema(description = "刷新令牌")
    private String refreshToken;

    @Schema(description = "用户编号")
    private Long userId;

    @Schema(description = "用户类型")
    private Integer userType;

    @Schema(description = "过期时间")
    private LocalDateTime expiresTime;
}
