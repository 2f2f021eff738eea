package np.edc.receive.api.aiChat;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;

import np.edc.receive.api.aiChat.dto.AiChatMessageReceiveRespDTO;
import np.edc.receive.api.aiChat.dto.AiChatMessageSendReqDTO;

/**
 * AI 对话模型 api（OpenAI 兼容的对话补全接口）
 * <p>
 * 地址取 Forest 变量 {@code aiChatServerUrl}（如 https://api.hunyuan.cloud.tencent.com/v1，
 * 测试时指向 127.0.0.1 上的替身），密钥取 Forest 变量 {@code aiChatApiKey}。
 */
@BaseRequest(baseURL = "${aiChatServerUrl}",
        headers = {"Authorization: Bearer ${aiChatApiKey}"},
        contentType = "application/json")
public interface IAiChatCustomerApi {

    /**
     * 发送对话消息，返回模型回复
     */
    @Post(url = "/chat/completions")
    AiChatMessageReceiveRespDTO sendMessage(@JSONBody AiChatMessageSendReqDTO req);
}
