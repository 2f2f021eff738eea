/*
 * One shape serves both a payment and a refund on an order. In the refund case payAmount is read
 * as the refund amount, and the amount is kept exact as a BigDecimal.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 订单支付成功/退款
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单支付/退款 - 请求")
public class OrderPayReqDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "订单号（支付流水号）")
    private String orderNo;

    @Schema(description = "支付方式")
    private String payType;

    @Schema(description = "支付金额（退款时为退款金额）")
    private BigDecimal payAmount;
}
