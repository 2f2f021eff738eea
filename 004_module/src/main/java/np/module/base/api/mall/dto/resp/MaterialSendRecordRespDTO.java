/*
 * One material sent through an order's plan, recording who received it, when it was sent, and how
 * the recipient responded.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 订单计划发送过的素材
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单发送素材 - 响应")
public class MaterialSendRecordRespDTO {

    @Schema(description = "发送记录id")
    private String id;

    @Schema(description = "素材id")
    private String materialId;

    @Schema(description = "素材标题")
    private String materialTitle;

    @Schema(description = "素材类型")
    private String materialType;

    @Schema(description = "发送时间")
    private LocalDateTime sendDate;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    /**
     * The meaning of this value depends on materialType. For a questionnaire it is a fill state,
     * and for an article "1" means read and "0" unread, so only interpret it together with the
     * type.
     */
    @Schema(description = "状态（问卷：填写状态；文章：1=已读 0=未读）")
    private String status;

    @Schema(description = "提交时间")
    private LocalDateTime submitTime;

    /**
     * A text flag, "1" or "0", not a Boolean.
     */
    @Schema(description = "是否阳性 1=是 0=否")
    private String positive;
}
