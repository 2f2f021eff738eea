/*
 * Carries a WeChat user's rating and written review of an ordered service package. The score is a
 * BigDecimal, so a fractional rating keeps its exact value.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 用户评价服务包
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务评价 - 请求")
public class ServiceEvaluationReqDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "评价的微信用户id（需为下单用户）")
    private String userId;

    @Schema(description = "评分")
    private BigDecimal score;

    @Schema(description = "评价内容")
    private String content;
}
