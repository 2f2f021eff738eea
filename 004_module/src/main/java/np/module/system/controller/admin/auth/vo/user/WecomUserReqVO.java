/*
 * WeCom QR-login request carrying only the authorization code, which is marked required in the
 * schema but not validated.
 */
package np.module.system.controller.admin.auth.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 企业微信扫码登录 Request VO")
@Data
@Accessors(chain = true)
public class WecomUserReqVO {

    @Schema(description = "企业微信授权码", requiredMode = Schema.RequiredMode.REQUIRED)
    private String code;

}
