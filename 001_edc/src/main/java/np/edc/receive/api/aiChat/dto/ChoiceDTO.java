/*
 * One candidate reply within a chat completion response: its position, the message and why
 * generation stopped.
 */
package np.edc.receive.api.aiChat.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * AI 对话 - 候选回复
 */
@Data
@Accessors(chain = true)
@Schema(description = "AI 对话 - 候选回复")
public class ChoiceDTO {

    /**
     * A boxed Integer, so an absent index reads as null rather than 0.
     */
    @Schema(description = "序号", example = "0")
    private Integer index;

    @Schema(description = "回复消息")
    private AiChatMessageDTO message;

    /**
     * 结束原因（字段名与模型接口一致）
     */
    @Schema(description = "结束原因", example = "stop")
    private String finish_reason;
}
