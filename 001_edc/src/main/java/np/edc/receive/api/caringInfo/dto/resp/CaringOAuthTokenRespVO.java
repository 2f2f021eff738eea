/*
 * Token response mapped field for field from the OAuth token endpoint, hence the snake_case names.
 */
package np.edc.receive.api.caringInfo.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Caring OAuth - 令牌（字段名与 Caring /oauth/token 接口返回一致）
 */
@Data
@Accessors(chain = true)
@Schema(description = "Caring OAuth - 令牌")
public class CaringOAuthTokenRespVO {

    @Schema(description = "访问令牌")
    private String access_token;

    @Schema(description = "令牌类型", example = "bearer")
    private String token_type;

    /**
     * Lifetime in seconds, so 7200 means the token expires two hours after issue.
     */
    @Schema(description = "有效期（秒）", example = "7200")
    private Long expires_in;

    @Schema(description = "刷新令牌")
    private String refresh_token;

    @Schema(description = "授权范围")
    private String scope;
}
