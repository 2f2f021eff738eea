/*
 * Asks for the consultation status of one online hospital order, using the caller's login token
 * forwarded as the Authorization header.
 */
package np.edc.receive.api.caringInfo.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Caring - 查询订单接诊状态请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "Caring - 查询订单接诊状态请求")
public class CaringPrivilegeStatusReqDTO {

    @Schema(description = "Caring 登录令牌（原样作为 Authorization 请求头转发）", requiredMode = Schema.RequiredMode.REQUIRED)
    private String authorization;

    @Schema(description = "互联网医院订单号", requiredMode = Schema.RequiredMode.REQUIRED)
    private String orderNo;
}
