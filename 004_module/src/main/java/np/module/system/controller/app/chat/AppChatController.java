/*
 * Serves group-chat endpoints under /system/chat. Each one passes a request body or query
 * parameters straight to ChatLibService and wraps the result in CommonResult.success. Paged
 * queries, saves and message creation take JSON bodies via POST, while lookups and the QR-code
 * configuration take query parameters via GET. The addChat and updateChat paths make the identical
 * saveOrUpdateChat call with the same body, so the service receives the same input whichever path
 * is used.
 */
package np.module.system.controller.app.chat;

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

@Tag(name = "群聊")
@RestController
@RequestMapping("/system/chat")
@Validated
public class AppChatController {

    @Resource
    private ChatLibService chatLibService;

    /**
     * 查询群聊信息并分页
     *
     * @param reqDTO 查询参数封装DTO
     * @return 分页后的群聊数据
     */
    @PostMapping("/queryChatPage")
    public CommonResult<PageResult<ChatListRespDTO>> queryChatPage(@RequestBody ChatListReqDTO reqDTO) {
        return CommonResult.success(chatLibService.queryChatPage(reqDTO));
    }

    /**
     * 查询群列表
     *
     * @param hospId 医院编号
     * @param search 搜索关键字
     * @return 群列表
     */
    @GetMapping("/queryChatGroupList")
    public CommonResult<List<HospitalEnumRespDTO>> getChatGroupList(@RequestParam String hospId, @RequestParam String search) {
        return CommonResult.success(chatLibService.getChatGroupList(hospId, search));
    }

    /**
     * 新增、修改群聊信息
     *
     * @param reqDTO 群聊信息
     * @return 保存结果
     */
    @PostMapping("/addChat")
    public CommonResult<ChatSaveRespDTO> addChat(@RequestBody ChatSaveReqDTO reqDTO) {
        return CommonResult.success(chatLibService.saveOrUpdateChat(reqDTO));
    }

    /**
     * 群聊修改
     *
     * @param reqDTO 群聊信息
     * @return 保存结果
     */
    @PostMapping("/updateChat")
    public CommonResult<ChatSaveRespDTO> updateChat(@RequestBody ChatSaveReqDTO reqDTO) {
        return CommonResult.success(chatLibService.saveOrUpdateChat(reqDTO));
    }

    /**
     * 群详情获取
     *
     * @param chatId 群ID
     */
    @GetMapping("/getChatDetail")
    public CommonResult<ChatDetailRespVO> getChatDetail(@RequestParam String chatId) {
        return CommonResult.success(chatLibService.queryChatDetailById(chatId));
    }

    /**
     * 添加群二维码配置
     *
     * @param chatId   群id
     * @param wxChatId 企微群id
     */
    @GetMapping("/addQrCodeChatConfig")
    public CommonResult<String> updateChat(@RequestParam String chatId, @RequestParam String wxChatId) {
        return CommonResult.success(chatLibService.addQrCodeChatConfig(chatId, wxChatId));
    }

    /**
     * 聊天消息创建
     */
    @PostMapping("/createChatMessage")
    public CommonResult<String> createChatMessage(@RequestBody MessageSaveDTO reqDTO) {
        return CommonResult.success(chatLibService.createChatMessage(reqDTO));
    }

}
