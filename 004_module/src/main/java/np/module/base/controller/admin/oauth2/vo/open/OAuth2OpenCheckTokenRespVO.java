/*
 * Response of the open token-check endpoint. It reports which user and user type an access token
 * belongs to, the client it was issued to, its scopes and its expiry, with snake_case JSON keys
 * set through @JsonProperty.
 */
package np.module.base.controller.admin.oauth2.vo.open;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description = "管理后台 - 【开放接口】校验令牌 Response VO")
@Data
public class OAuth2OpenCheckTokenRespVO {

    @Schema(description = "用户编号", requiredMode = Schema.RequiredMode.REQUIRED, example = "666")
    @JsonProperty("user_id")
    private Long userId;

    @Schema(description = "用户类型，参见 UserTypeEnum 枚举", requiredMode = Schema.RequiredMode.REQUIRED, example = "2")
    @JsonProperty("user_type")
    private Integer userType;

    @Schema(description = "客户端编号", requiredMode = Schema.RequiredMode.REQUIRED, example = "car")
    @JsonProperty("client_id")
    private String clientId;

    /**
     * Serialized as a JSON array under the key scopes, unlike the single space-separated scope
     * string in the access-token response.
     */
    @Schema(description = "授权范围", requiredMode = Schema.RequiredMode.REQUIRED, example = "user_info")
    private List<String> scopes;

    @Schema(description = "访问令牌", requiredMode = Schema.RequiredMode.REQUIRED, example = "tudou")
    @JsonProperty("access_token")
    private String accessToken;

    /**
     * An absolute epoch time in seconds, unlike the relative expires_in; an epoch-millisecond
     * value such as 1593092157000 becomes 1593092157 after dividing by 1000.
     */
    @Schema(description = "过期时间，时间戳 / 1000，即单位：秒", requiredMode = Schema.RequiredMode.REQUIRED, example = "1593092157")
    private Long exp;

}
