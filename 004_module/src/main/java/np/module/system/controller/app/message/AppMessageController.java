/*
 * Exposes one POST endpoint under /system/message that passes the message-save body to
 * MessageService.saveMessage and answers with a success result.
 */
package np.module.system.controller.app.message;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.message.dto.req.MessageSaveDTO;
import np.module.base.service.message.MessageService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "群发内容")
@RestController
@RequestMapping("/system/message")
@Validated
public class AppMessageController {
    @Resource
    private MessageService messageService;


    @PostMapping("/saveMessage")
    public CommonResult<String> saveMessage(@RequestBody MessageSaveDTO saveDTO){
        messageService.saveMessage(saveDTO);
        // The service call's outcome is not used, so the payload is always an empty string; any
        // error reaches the caller only as an exception thrown by saveMessage.
        return CommonResult.success("");
    }
}
