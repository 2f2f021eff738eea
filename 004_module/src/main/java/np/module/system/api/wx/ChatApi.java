/*
 * Feign client to wx-server for customer-group setup. It saves the group welcome-message material
 * and the group join method. Both calls are POSTs with a JSON body, and each one either adds or
 * edits depending on the request.
 */
package np.module.system.api.wx;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;
import np.wx.api.dto.chat.ChatJoinWayReqDTO;
import np.wx.api.dto.chat.ChatJoinWayRespDTO;
import np.wx.api.dto.chat.ChatWelcomeReqDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * RPC 服务 - 企业微信客户群（wx-server：np.wx.controller.admin.chat.QwChatController）
 */
@FeignClient(name = "wx-server")
@Tag(name = "RPC 服务 - 企业微信客户群")
public interface ChatApi {

    /**
     * Returns just the template id as a plain string.
     */
    @PostMapping("/api/web/wx/chat/addOrEditChatWelcomeTemplate")
    @Operation(summary = "新增或编辑入群欢迎语素材，返回模板 id")
    CommonResult<String> addOrEditChatWelcomeTemplate(@RequestBody ChatWelcomeReqDTO reqDTO);

    /**
     * Returns a structured ChatJoinWayRespDTO rather than a bare id.
     */
    @PostMapping("/api/web/wx/chat/addOrEditChatJoinWay")
    @Operation(summary = "新增或编辑客户群进群方式")
    CommonResult<ChatJoinWayRespDTO> addOrEditChatJoinWay(@RequestBody ChatJoinWayReqDTO reqDTO);

}
