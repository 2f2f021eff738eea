package np.module.system.api.aiChat;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import np.edc.receive.api.aiChat.dto.AiChatMessageDTO;
import np.framework.common.pojo.CommonResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * RPC 服务 - AI 对话（wx-server：np.wx.controller.admin.chat.AiChatController）
 */
@FeignClient(name = "wx-server")
@Tag(name = "RPC 服务 - AI 对话")
public interface AiChatMessageApi {

    /**
     * 发送对话消息，返回模型的回复内容
     */
    @PostMapping("/api/web/wx/chat/sendAiChatMessage")
    @Operation(summary = "发送 - 对话信息")
    CommonResult<String> executeSendAiChatMessage(@RequestBody List<AiChatMessageDTO> reqDTOS);

}
