/*
 * Request body for a chat completion call: the model name, the message history and an enhancement
 * switch.
 */
package np.edc.receive.api.aiChat.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * AI 对话 - 发送请求（对话补全接口 /chat/completions 的请求体）
 */
@Data
@Accessors(chain = true)
@Schema(description = "AI 对话 - 发送请求")
public class AiChatMessageSendReqDTO {

    @Schema(description = "模型名称", example = "hunyuan-t1-latest")
    private String model;

    /**
     * Each element is an AiChatMessageDTO, the same type the reply choices carry back.
     */
    @Schema(description = "对话消息列表")
    private List<AiChatMessageDTO> messages;

    /**
     * 是否开启增强（字段名与模型接口一致）
     */
    @Schema(description = "是否开启增强", example = "true")
    private Boolean enable_enhancement;
}
