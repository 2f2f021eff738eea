/*
 * Provides three group-chat endpoints under /wx/chat, the same prefix as the AI chat controller.
 * The template and join-way handlers delegate to QwChatMessageService and turn its errCode into
 * the web result: 0 means success, and any other code becomes an error result carrying the
 * service's own code and message. The sync handler delegates to ChatLibService and reports a fixed
 * success message.
 */
package np.wx.controller.admin.chat;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.wx.api.dto.chat.ChatJoinWayReqDTO;
import np.wx.api.dto.chat.ChatJoinWayRespDTO;
import np.wx.api.dto.chat.ChatWelcomeReqDTO;
import np.wx.dal.dto.chat.WeChatWelcomeRespDTO;
import np.wx.service.chat.ChatLibService;
import np.wx.service.chat.QwChatMessageService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 企微群聊模块
 */
@Tag(name = "企微 - 群聊模块")
@RestController
@RequestMapping("/wx/chat")
public class QwChatController {

    private static final Logger log = LoggerFactory.getLogger(QwChatController.class);

    @Autowired
    private QwChatMessageService chatMessageService;

    @Resource
    private ChatLibService chatLibService;
    /**
     * 群欢迎语管理
     *
     * @param reqDTO 群欢迎语添加请求
     * @return 成功提示信息
     */
    @PostMapping("/addOrEditChatWelcomeTemplate")
    public CommonResult<String> addChatWelcomeTemplate(@RequestBody ChatWelcomeReqDTO reqDTO) {
        WeChatWelcomeRespDTO respDTO = chatMessageService.addOrEditChatWelcomeTemplate(reqDTO);
        // The response must not be null here. On success, only the template id is returned to the
        // caller, not the full response.
        if (respDTO.getErrCode() == 0) {
            return CommonResult.success(respDTO.getTemplate_id());
        } else {
            return CommonResult.error(respDTO.getErrCode(), respDTO.getErrMsg());
        }
    }


    /**
     * 群活码管理
     *
     * @param reqDTO 群活码请求
     * @return 成功信息
     */
    @PostMapping("/addOrEditChatJoinWay")
    public CommonResult<ChatJoinWayRespDTO> addOrEditChatJoinWay(@RequestBody ChatJoinWayReqDTO reqDTO) {
        ChatJoinWayRespDTO result = chatMessageService.addOrEditChatJoinWay(reqDTO);
        // Unlike the template endpoint, success returns the whole response object, so the caller
        // also receives its errCode and errMsg fields.
        if (result.getErrCode() == 0) {
            return CommonResult.success(result);
        } else {
            return CommonResult.error(result.getErrCode(), result.getErrMsg());
        }
    }

    /**
     * 同步所有企微群信息内容
     *
     * @return 成功信息
     */
    @GetMapping("/syncAllChat")
    public CommonResult<String> syncAllChat(@RequestParam String hospId) {
        // hospId is required by @RequestParam's default, so a request without it is rejected
        // before this line runs. The fixed message is returned whenever syncAllChat returns
        // without throwing.
        chatLibService.syncAllChat(hospId);
        return CommonResult.success("同步成功");
    }


}
