/*
 * Holds only the caller's login token, which identifies the account whose registered patients are
 * listed.
 */
package np.edc.receive.api.caringInfo.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Caring - 查询账号下就诊人请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "Caring - 查询账号下就诊人请求")
public class CaringPatientReqDTO {

    @Schema(description = "Caring 登录令牌（原样作为 Authorization 请求头转发）", requiredMode = Schema.RequiredMode.REQUIRED)
    private String authorization;
}
