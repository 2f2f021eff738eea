/*
 * Status of one order: the order number, a status code and its readable explanation, named as the
 * external response names them.
 */
package np.edc.receive.api.caringInfo.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Caring - 订单接诊状态（字段名与 Caring /public/third/query_privilege_use_status 接口返回一致）
 */
@Data
@Accessors(chain = true)
@Schema(description = "Caring - 订单接诊状态")
public class CaringPrivilegeStatusRespVO {

    @Schema(description = "互联网医院订单号")
    private String order_no;

    @Schema(description = "接诊状态")
    private String status;

    @Schema(description = "接诊状态说明")
    private String status_desc;
}
