/*
 * Result of checking an access token: the owner by numeric id and by uid, the user type, the
 * client id and the granted scopes. userId is a Long and userType an Integer, unlike the string
 * ids used elsewhere.
 */
package np.module.base.api.oauth2.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * OAuth2 访问令牌校验 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "OAuth2 访问令牌校验 - 响应")
public class OAuth2AccessTokenCheckRespDTO {

    @Schema(description = "用户编号")
    private Long userId;

    @Schema(description = "用户 uid")
    private String userUid;

    @Schema(description = "用户类型")
    private Integer userType;

    @Schema(description = "客户端编号")
    private String clientId;

    @Schema(description = "授权范围")
    private List<String> scopes;
}
