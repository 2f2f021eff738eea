/*
 * Adjusts the service item counts of one order in bulk, with one detail per item. Each detail can
 * also backfill service records at the same time.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 批量调整订单服务项目次数（可同时补录服务记录）
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单项目次数调整 - 请求")
public class ServiceProjectCountReqDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "项目调整明细")
    private List<ServiceProjectDetailReqDTO> detailList;

    /**
     * 单个项目的调整
     */
    @Data
    @Accessors(chain = true)
    @Schema(description = "项目调整明细")
    public static class ServiceProjectDetailReqDTO {

        @Schema(description = "服务项目id")
        private String projectId;

        @Schema(description = "项目类型")
        private String projectType;

        /**
         * Being boxed, null here means the total is left unchanged, while 0 is a real new total.
         */
        @Schema(description = "总次数，为空不修改")
        private Integer useCount;

        @Schema(description = "是否不限次数 1=不限，为空不修改")
        private String unlimited;

        /**
         * This is independent of useCount. useCount sets a new total, while this value adds
         * backfilled service entries, and reason explains them.
         */
        @Schema(description = "新增（补录）的服务次数")
        private Integer addServiceCount;

        @Schema(description = "补录原因")
        private String reason;
    }
}
