/*
 * Exposes the plan center's bulk-message endpoints over HTTP. Each handler passes its request data
 * to the injected MessageService and wraps the outcome in CommonResult. Query handlers return the
 * service's result as the payload, and action handlers return an empty string once the service
 * call completes. The controller keeps no state beyond the service reference, so each request must
 * carry every identifier the service needs.
 */
package np.module.system.controller.admin.message;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.message.api.dto.req.MessageRequest;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.api.message.dto.req.MessageSaveDTO;
import np.module.base.api.message.dto.resp.MessageDetailRespDTO;
import np.module.base.api.message.dto.resp.MessageListRespDTO;
import np.module.base.api.message.dto.resp.PatientMessageRespDTO;
import np.module.base.service.message.MessageService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "计划中心 - 群发模块")
@RestController
@RequestMapping("/system/plan/message")
@Validated
public class MessageController {

    /**
     * Injected by the container; every handler below calls it, so this controller cannot serve
     * requests without a MessageService bean.
     */
    @Resource
    private MessageService messageService;


    @PostMapping("/createMessage")
    public CommonResult<String> createMessage(@RequestBody MessageSaveDTO reqDTO) {
        messageService.createMessage();
        // Action endpoints put no data in the payload; callers rely on the result wrapper alone.
        return CommonResult.success("");
    }

    @PostMapping("/saveMessage")
    public CommonResult<String> saveMessage(@RequestBody MessageSaveDTO saveDTO) {
        // The posted DTO reaches the service unchanged; the parameter has no constraint
        // annotation, so any field checks happen in the service.
        messageService.saveMessage(saveDTO);
        return CommonResult.success("");
    }

    @PostMapping("/getMessageList")
    public CommonResult<List<MessageListRespDTO>> getMessageList(@RequestBody MessageListReqDTO reqDTO) {
        // Filter criteria arrive in a POST body rather than as query parameters, and the service's
        // list is returned as is.
        return success(messageService.getMessageList(reqDTO));
    }

    @GetMapping("/getMessageDetail")
    public CommonResult<MessageDetailRespDTO> getMessageDetail(@RequestParam String messageId) {
        // messageId is a required query parameter, so Spring rejects a request without it before
        // the service is called.
        return success(messageService.getMessageById(messageId));
    }

    @GetMapping("/changeStatus")
    public CommonResult<String> changeStatus(@RequestParam String messageId, @RequestParam String status) {
        // Both parameters are required, and status is passed as a raw string, so the service
        // decides which values are accepted.
        messageService.changeStatus(messageId, status);
        return CommonResult.success("");
    }

    @GetMapping("/cancelMessage")
    public CommonResult<String> cancelMessage(@RequestParam String messageId) {
        messageService.cancelMessage(messageId);
        return CommonResult.success("");
    }

    @GetMapping("/remindMessage")
    public CommonResult<String> remindMessage(@RequestParam String msgSenderId, @RequestParam(required = false) String type) {
        // type is optional and reaches the service as null when the query omits it.
        messageService.remindMessage(msgSenderId, type);
        return CommonResult.success("");
    }

    @GetMapping("/remindBatchMessage")
    @Operation(summary = "批量提醒")
    public CommonResult<String> remindBatchMessage(@RequestParam String messageId) {
        messageService.remindBatchMessage(messageId);
        return CommonResult.success("");
    }

    @PostMapping("/executeMessageById")
    @Operation(summary = "根据消息Id执行消息")
    public CommonResult<String> executeMessageById(@RequestBody MessageRequest messageRequest) {
        // Only the message id is read from the request body, and any other fields of
        // MessageRequest are ignored here.
        messageService.executeMessageById(messageRequest.getMessageId());
        return CommonResult.success("");
    }

    @GetMapping("/batchReminderFiling")
    @Operation(summary = "批量提醒建档消息")
    public CommonResult<String> batchReminderFiling(@RequestParam String hospId,String userId,String teamId){
        // Only hospId is annotated. Spring binds userId and teamId, which are unannotated simple
        // types, from query parameters of the same name as optional values, so the service may
        // receive null for either.
        messageService.batchReminderFilingMessage(hospId,userId,teamId);
        return CommonResult.success("");
    }

    @GetMapping("/addSmsMessage")
    @Operation(summary = "追加短信")
    public CommonResult<String> addSmsMessage(@RequestParam String patientId,String userId,String recordId){
        // Binding works as above: patientId is required, and userId and recordId are optional and
        // may be null.
        messageService.addSmsMessage(patientId,userId,recordId);
        return CommonResult.success("");
    }

    @GetMapping("/queryPatientMessageByPatientId")
    @Operation(summary = "根据患者Id查询消息列表")
    public CommonResult<PatientMessageRespDTO> queryListByPatientId(@RequestParam String patientId){
        // The mapped path differs from the method name, so clients call
        // queryPatientMessageByPatientId, and the service result becomes the payload.
        return success(messageService.getPatientMessageByPatientId(patientId));
    }




}
