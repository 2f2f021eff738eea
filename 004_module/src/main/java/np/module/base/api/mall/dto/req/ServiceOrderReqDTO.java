/*
 * Paged filter for service orders by category, status, keyword, ordering WeChat user and a
 * pay-date range, with paging inherited from PageParam.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 服务订单分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "服务订单分页查询 - 请求")
public class ServiceOrderReqDTO extends PageParam {

    @Schema(description = "服务分类id")
    private String categoryId;

    @Schema(description = "订单状态")
    private String status;

    @Schema(description = "检索关键字（订单号、服务包名称、患者姓名）")
    private String keyword;

    @Schema(description = "下单的微信用户id")
    private String wxUserId;

    /**
     * The pay bounds are date-only strings, unlike the datetime strings in the comment filter.
     * They are not parsed or checked here.
     */
    @Schema(description = "支付开始日期 yyyy-MM-dd")
    private String payStartTime;

    @Schema(description = "支付结束日期 yyyy-MM-dd")
    private String payEndTime;
}
