/*
 * Exposes a POST endpoint that forwards one chat message to the AI chat client API and returns the
 * text of the first reply. The model name and the enhancement flag come from configuration
 * properties that have defaults. The role defaults to user, and a missing or empty reply still
 * gives a success result carrying an empty string.
 */
package np.edc.receive.controller.admin.aiChat;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.receive.api.aiChat.IAiChatCustomerApi;
import np.edc.receive.api.aiChat.dto.AiChatMessageDTO;
import np.edc.receive.api.aiChat.dto.AiChatMessageReceiveRespDTO;
import np.edc.receive.api.aiChat.dto.AiChatMessageSendReqDTO;
import np.framework.common.pojo.CommonResult;
import np.framework.common.util.string.StrUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "AI对话模块 - 文生文信息发送")
@RestController
@RequestMapping("/edc/chat")
@Validated
public class AiChatController {

    private static final Logger log = LoggerFactory.getLogger(AiChatController.class);

    public AiChatController() {
    }

    /**
     * These defaults apply when ai.model or ai.enable_enhancement is not set.
     */
    @Value("${ai.model:hunyuan-t1-latest}")
    protected String aiModel;
    @Value("${ai.enable_enhancement:true}")
    protected Boolean aiEnableEnhancement;

    @Resource
    private IAiChatCustomerApi iAiChatCustomerApi;

    @PostMapping("/sendAiChatMessage")
    @Operation(summary = "发送 - 对话信息")
    public CommonResult<String> sendAiChatMessage(@RequestBody AiChatMessageDTO reqDTO) {
        AiChatMessageSendReqDTO sendReqDTO = new AiChatMessageSendReqDTO();
        sendReqDTO.setModel(this.aiModel);
        sendReqDTO.setEnable_enhancement(this.aiEnableEnhancement);

        AiChatMessageDTO messageDTO = new AiChatMessageDTO();
        // Only role and content are copied from the request; a null or empty role becomes "user".
        if (StrUtils.isEmpty(reqDTO.getRole())) {
            messageDTO.setRole("user");
        } else {
            messageDTO.setRole(reqDTO.getRole());
        }
        messageDTO.setContent(reqDTO.getContent());

        // Sends a single-message, immutable list, so no earlier conversation turns are included.
        sendReqDTO.setMessages(List.of(messageDTO));
        AiChatMessageReceiveRespDTO respDTO = iAiChatCustomerApi.sendMessage(sendReqDTO);
        // A null response, null choices or an empty choice list all give success with "" rather
        // than an error; only the first choice's content is returned.
        if (respDTO != null && respDTO.getChoices() != null && !respDTO.getChoices().isEmpty()) {
            return CommonResult.success(respDTO.getChoices().get(0).getMessage().getContent());
        }
        return CommonResult.success("");
    }

}
