/*
 * Service view of one order, covering its time span, its plan tasks and its service items. Two
 * task lists exist: one is filled from the patient's plan once the order has started its plan, and
 * the other from the package's tasks otherwise. Normally only one of the two is meaningful.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.mall.dto.MallServiceItemDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.plan.dto.resp.PlanTaskMessageRespDTO;

/**
 * 订单服务详情
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单服务详情 - 响应")
public class MallServiceDetailRespDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "订单号")
    private String orderNo;

    @Schema(description = "服务开始时间")
    private LocalDateTime startTime;

    @Schema(description = "服务结束时间")
    private LocalDateTime finishTime;

    @Schema(description = "患者计划任务（订单已开启计划时）")
    private List<PlanTaskMessageRespDTO> taskMessageRespDTOS;

    /**
     * Uses MessageTaskRespDTO, the same task type that ServicePackageRespDTO lists.
     */
    @Schema(description = "服务包计划任务（订单未开启计划时）")
    private List<MessageTaskRespDTO> taskList;

    @Schema(description = "服务项目")
    private List<MallServiceItemDTO> serviceItems;
}
