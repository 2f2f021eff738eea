/*
 * Exposes one POST endpoint that forwards a chat history to the AI chat client and returns the
 * text of the first reply choice. Incoming messages are copied into new DTOs, with an empty role
 * replaced by "user", and then wrapped in a request carrying the model name and enhancement flag
 * from configuration. A null response or an empty choice list still yields a success result, with
 * an empty string as its data.
 */
package np.wx.controller.admin.chat;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import np.edc.receive.api.aiChat.IAiChatCustomerApi;
import np.edc.receive.api.aiChat.dto.AiChatMessageDTO;
import np.edc.receive.api.aiChat.dto.AiChatMessageReceiveRespDTO;
import np.edc.receive.api.aiChat.dto.AiChatMessageSendReqDTO;
import np.edc.receive.api.aiChat.dto.ChoiceDTO;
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

/**
 * 文信息发送
 */
@Tag(name = "AI对话模块 - 文生文信息发送")
@RestController
@RequestMapping("/wx/chat")
@Validated
public class AiChatController {

    private static final Logger log = LoggerFactory.getLogger(AiChatController.class);

    /**
     * The default applies only when the property is absent; the value is injected once, so every
     * request uses the same model.
     */
    @Value("${ai.model:hunyuan-t1-latest}")
    protected String aiModel;

    /**
     * Defaults to true when the property is unset; it is copied unchanged into each request.
     */
    @Value("${ai.enable_enhancement:true}")
    protected Boolean aiEnableEnhancement;

    @Resource
    private IAiChatCustomerApi iAiChatCustomerApi;

    @PostMapping("/sendAiChatMessage")
    @Operation(summary = "发送 - 对话信息")
    public CommonResult<String> sendAiChatMessage(@RequestBody List<AiChatMessageDTO> reqDTOS) {
        AiChatMessageSendReqDTO req = new AiChatMessageSendReqDTO();
        req.setModel(aiModel);
        req.setEnable_enhancement(aiEnableEnhancement);
        List<AiChatMessageDTO> aiChatMessageDTOs = new ArrayList<>();
        // List order is kept, so the history reaches the client in the order the caller sent it.
        // Only role and content are copied.
        reqDTOS.forEach(reqDTO -> {
            AiChatMessageDTO dto = new AiChatMessageDTO();
            // For example, a message with a null or "" role is sent as role "user", while any
            // non-empty role passes through unchanged.
            if (StrUtils.isEmpty(reqDTO.getRole())) {
                dto.setRole("user");
            } else {
                dto.setRole(reqDTO.getRole());
            }
            dto.setContent(reqDTO.getContent());
            aiChatMessageDTOs.add(dto);
        });
        req.setMessages(aiChatMessageDTOs);
        AiChatMessageReceiveRespDTO respDTO = iAiChatCustomerApi.sendMessage(req);
        // All three checks are needed before get(0): the response may be null, and the choice list
        // may be null or empty.
        if (respDTO != null && Objects.nonNull(respDTO.getChoices()) && !respDTO.getChoices().isEmpty()) {
            ChoiceDTO choice = respDTO.getChoices().get(0);
            // Only the first choice is read; any further choices are ignored.
            return CommonResult.success(choice.getMessage().getContent());
        } else {
            return CommonResult.success("");
        }
    }
}
