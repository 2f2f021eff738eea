/*
 * Login result holding the numeric user id, a string user identifier, the access and refresh
 * tokens and their expiry. Builder is paired with both constructors because Lombok's Builder needs
 * an all-args constructor once NoArgsConstructor is declared. The no-args constructor keeps plain
 * instantiation possible.
 */
package np.module.system.controller.admin.auth.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(description = "管理后台 - 登录 Response VO")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class AuthLoginRespVO {

    @Schema(description = "用户编号", requiredMode = Schema.RequiredMode.REQUIRED, example = "1024")
    private Long userId;

    @Schema(description = "用户标识（医院用户 id / 微信用户 id）", requiredMode = Schema.RequiredMode.REQUIRED)
    private String userUid;

    @Schema(description = "访问令牌", requiredMode = Schema.RequiredMode.REQUIRED, example = "happy")
    private String accessToken;

    @Schema(description = "刷新令牌", requiredMode = Schema.RequiredMode.REQUIRED, example = "nice")
    private String refreshToken;

    /**
     * LocalDateTime carries no zone or offset.
     */
    @Schema(description = "过期时间", requiredMode = Schema.RequiredMode.REQUIRED)
    private LocalDateTime expiresTime;

}
