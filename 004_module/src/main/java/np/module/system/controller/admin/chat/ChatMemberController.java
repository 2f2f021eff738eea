/*
 * Serves group-member endpoints under /system/chatMember by delegating to ChatMemberService. One
 * endpoint returns the full member list for a chat, converted to ChatMemberRespVO. The other
 * returns the service's page result unchanged.
 */
package np.module.system.controller.admin.chat;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.chat.dto.req.ChatMemberReqDTO;
import np.module.base.service.chat.ChatMemberService;
import np.module.system.controller.admin.chat.vo.resp.ChatMemberRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群成员
 *
 */
@Tag(name = "群成员")
@RestController
@RequestMapping("/system/chatMember")
@Validated
public class ChatMemberController {

    @Resource
    private ChatMemberService chatMemberService;

    /**
     * 群成员列表
     *
     * @param chatId
     * @return
     */
    @GetMapping("/getChatMemberList")
    public CommonResult<List<ChatMemberRespVO>> getChatMemberList(@RequestParam String chatId){
        // Builds the service request from the single chatId parameter, so callers of this endpoint
        // cannot filter by keyword.
        ChatMemberReqDTO dto = new ChatMemberReqDTO();
        dto.setChatId(chatId);
        // Keywords is set to the empty string rather than left null, so the service always
        // receives a non-null value here.
        dto.setKeywords("");
        // BeanUtils.toBean maps each element of the returned list to ChatMemberRespVO by matching
        // properties.
        return CommonResult.success(BeanUtils.toBean(chatMemberService.queryChatMemberList(dto),ChatMemberRespVO.class));
    }

    /**
     * 群成员分页列表
     *
     * @param reqDTO
     * @return
     */
    @PostMapping("/queryChatMemberPage")
    public CommonResult<PageResult<ChatMemberRespVO>> queryChatMemberPage(@RequestBody ChatMemberReqDTO reqDTO){
        // Unlike the list endpoint, the page result is returned as the service builds it, with no
        // conversion step here.
        return CommonResult.success(chatMemberService.queryChatMemberListByPage(reqDTO));
    }
}
