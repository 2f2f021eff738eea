/*
 * Assembles an order's service detail for the user side: the order and package summary, the
 * patient, the paid amount, the service items included, and per-type counts of plan materials held
 * in the nested PlanMaterialCount. Both classes get Lombok accessors with chained setters.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.mall.dto.MallServiceItemDTO;

/**
 * 用户端 订单服务详情
 */
@Data
@Accessors(chain = true)
@Schema(description = "用户订单服务详情 - 响应")
public class UserOrderServiceRespDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "服务包名称")
    private String packageName;

    @Schema(description = "服务天数")
    private Integer serviceDays;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "服务人员名称")
    private String userName;

    /**
     * BigDecimal keeps the paid amount exact, with no binary floating-point rounding.
     */
    @Schema(description = "支付金额")
    private BigDecimal amount;

    @Schema(description = "订单状态")
    private String status;

    @Schema(description = "服务项目")
    private List<MallServiceItemDTO> serviceItems;

    /**
     * One entry per material type; for example, entries (A, 3) and (B, 1) mean four materials
     * across two types. Nothing here stops two entries from sharing a type.
     */
    @Schema(description = "计划素材数量（按素材类型）")
    private List<PlanMaterialCount> planMaterialCount;

    /**
     * 计划中某类素材的数量
     */
    @Data
    @Accessors(chain = true)
    @Schema(description = "计划素材数量")
    public static class PlanMaterialCount {

        @Schema(description = "素材类型")
        private String materialType;

        @Schema(description = "数量")
        private Integer count;
    }
}
