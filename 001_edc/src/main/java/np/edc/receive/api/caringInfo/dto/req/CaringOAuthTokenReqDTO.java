/*
 * Carries the authorization code to trade for a token, together with the callback address from the
 * authorization step.
 */
package np.edc.receive.api.caringInfo.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Caring OAuth - 授权码换取令牌请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "Caring OAuth - 授权码换取令牌请求")
public class CaringOAuthTokenReqDTO {

    @Schema(description = "授权码", requiredMode = Schema.RequiredMode.REQUIRED)
    private String code;

    @Schema(description = "授权时使用的回调地址")
    private String redirectUri;
}
