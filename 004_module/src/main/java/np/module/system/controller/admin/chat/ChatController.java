/*
 * Exposes admin HTTP endpoints under /system/chat for group chats: paged listing, group lookup,
 * create and edit, details, QR-code config and chat messages. Every handler passes its input
 * straight to the injected ChatLibService and wraps the returned value in CommonResult.success.
 * All business rules and persistence therefore sit in that service. No state is kept here apart
 * from the service reference.
 */
package np.module.system.controller.admin.chat;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.chat.dto.req.ChatListReqDTO;
import np.module.base.api.chat.dto.req.ChatSaveReqDTO;
import np.module.base.api.chat.dto.resp.ChatListRespDTO;
import np.module.base.api.chat.dto.resp.ChatSaveRespDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.message.dto.req.MessageSaveDTO;
import np.module.base.service.chat.ChatLibService;
import np.module.system.controller.admin.chat.vo.resp.ChatDetailRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群聊
 *
 */
@Tag(name = "群聊")
@RestController
@RequestMapping("/system/chat")
@Validated
public class ChatController {

    @Resource
    private ChatLibService chatLibService;

    /**
     * 群聊列表
     *
     * @param reqDTO
     * @return
     */
    @PostMapping("/queryChatPage")
    public CommonResult<PageResult<ChatListRespDTO>> queryChatPage(@RequestBody ChatListReqDTO reqDTO){
        return CommonResult.success(chatLibService.queryChatPage(reqDTO));
    }

    /**
     * 查询群分组信息
     *
     * @param hospId
     * @param search
     * @return
     */
    @GetMapping("/queryChatGroupList")
    public CommonResult<List<HospitalEnumRespDTO>> getChatGroupList(@RequestParam String hospId,@RequestParam String search){
        // Both query parameters are declared required, so a request missing either is rejected
        // before reaching the service; an empty value still passes through.
        return CommonResult.success(chatLibService.getChatGroupList(hospId,search));
    }

    /**
     * 新增群聊
     *
     * @param reqDTO
     * @return
     */
    @PostMapping("/addChat")
    public CommonResult<ChatSaveRespDTO> addChat(@RequestBody ChatSaveReqDTO reqDTO){
        // Shares saveOrUpdateChat with updateChat below. Whether a save inserts or updates is
        // decided inside the service from the request body, not by which path was called.
        return CommonResult.success(chatLibService.saveOrUpdateChat(reqDTO));
    }

    /**
     * 编辑群聊
     *
     * @param reqDTO
     * @return
     */
    @PostMapping("/updateChat")
    public CommonResult<ChatSaveRespDTO> updateChat(@RequestBody ChatSaveReqDTO reqDTO){
        return CommonResult.success(chatLibService.saveOrUpdateChat(reqDTO));
    }

    /**
     * 群聊详情
     *
     * @param chatId
     * @return
     */
    @GetMapping("/getChatDetail")
    public CommonResult<ChatDetailRespVO> getChatDetail(@RequestParam String chatId){
        return CommonResult.success(chatLibService.queryChatDetailById(chatId));
    }

    /**
     * 群活码
     *
     * @param chatId
     * @param wxChatId
     * @return
     */
    @GetMapping("/addQrCodeChatConfig")
    public CommonResult<String> updateChat(@RequestParam String chatId, @RequestParam String wxChatId){
        // Overloads the Java name updateChat with a different parameter list. Spring routes by the
        // /addQrCodeChatConfig path, so the method name plays no part in dispatch.
        return CommonResult.success(chatLibService.addQrCodeChatConfig(chatId,wxChatId));
    }

    /**
     * 群消息
     *
     * @param reqDTO
     * @return
     */
    @PostMapping("/createChatMessage")
    public CommonResult<String> createChatMessage(@RequestBody MessageSaveDTO reqDTO){
        // Returns the string the service produces for the created message inside the success
        // envelope.
        return CommonResult.success(chatLibService.createChatMessage(reqDTO));
    }
}
