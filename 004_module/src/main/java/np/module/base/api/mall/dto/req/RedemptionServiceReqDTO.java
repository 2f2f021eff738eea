/*
 * Request to redeem uses of one service item on an order and record a service entry with its
 * content, images, consultation details and a linked business id. Some fields are described as
 * defaulting when left null, such as one use and the current time.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 核销服务（生成服务记录）
 */
@Data
@Accessors(chain = true)
@Schema(description = "核销服务 - 请求")
public class RedemptionServiceReqDTO {

    @Schema(description = "订单id")
    private String orderId;

    @Schema(description = "服务项目id")
    private String projectId;

    /**
     * Being boxed, an absent count arrives as null, which stays distinct from an explicit 0.
     */
    @Schema(description = "核销次数，默认 1")
    private Integer useCount;

    @Schema(description = "服务人员id")
    private String userId;

    @Schema(description = "服务时间，默认当前时间")
    private LocalDateTime initTime;

    @Schema(description = "服务内容")
    private String content;

    /**
     * Holds resource ids, not image addresses.
     */
    @Schema(description = "内容图片资源id")
    private List<String> imageIds;

    @Schema(description = "就诊时间")
    private LocalDateTime consultTime;

    @Schema(description = "就诊科室")
    private String consultDept;

    @Schema(description = "就诊医生")
    private String consultDoctor;

    @Schema(description = "关联业务id（如发送的素材、复诊申请）")
    private String targetId;

    @Schema(description = "原因")
    private String reason;
}
