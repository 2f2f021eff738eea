/*
 * One chat message, a role paired with its text, used both in the outgoing message list and inside
 * each returned choice.
 */
package np.edc.receive.api.aiChat.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * AI 对话 - 单条消息
 */
@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "AI 对话 - 消息")
public class AiChatMessageDTO {

    @Schema(description = "角色：system / user / assistant", example = "user")
    private String role;

    @Schema(description = "消息内容", example = "你好")
    private String content;
}
