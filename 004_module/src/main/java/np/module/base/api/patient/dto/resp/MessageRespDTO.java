/*
 * Holds one message a patient received, joining the receipt record id with the message's id, text,
 * attachment ids and execution time. Lombok adds getters and setters, and chained setters let
 * callers fill it in one expression.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者收到的消息（消息接收记录 + 消息内容）
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者消息记录 - 响应")
public class MessageRespDTO {

    @Schema(description = "消息接收记录id")
    private String id;

    @Schema(description = "消息id")
    private String msgId;

    @Schema(description = "消息内容")
    private String content;

    /**
     * This is one raw String, not a list, so readers must split it themselves.
     */
    @Schema(description = "消息附件（素材id，逗号分隔）")
    private String messageAttachments;

    @Schema(description = "执行时间")
    private LocalDateTime executionTime;
}
