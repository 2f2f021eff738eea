/*
 * Response body of a chat completion call, holding identifiers, the model name and the list of
 * candidate replies.
 */
package np.edc.receive.api.aiChat.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * AI 对话 - 接收响应（对话补全接口 /chat/completions 的响应体）
 */
@Data
@Accessors(chain = true)
@Schema(description = "AI 对话 - 接收响应")
public class AiChatMessageReceiveRespDTO {

    @Schema(description = "本次对话 ID")
    private String id;

    @Schema(description = "对象类型", example = "chat.completion")
    private String object;

    /**
     * Seconds since the epoch, so multiply by 1000 before building a millisecond-based date.
     */
    @Schema(description = "创建时间（秒级时间戳）")
    private Long created;

    @Schema(description = "模型名称")
    private String model;

    @Schema(description = "候选回复列表")
    private List<ChoiceDTO> choices;
}
