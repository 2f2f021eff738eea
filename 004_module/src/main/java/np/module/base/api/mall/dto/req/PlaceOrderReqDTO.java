/*
 * Request to order a service package, naming the patient, the chosen service person and the WeChat
 * user placing the order. All fields are plain strings with no validation here.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务包下单
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务包下单 - 请求")
public class PlaceOrderReqDTO {

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "服务人员id")
    private String userId;

    @Schema(description = "下单的微信用户id")
    private String patientWxUserId;
}
