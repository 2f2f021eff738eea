/*
 * Declares two group-chat setup calls: saving a welcome template with text and an optional
 * attachment, and creating or editing a join-way configuration that can yield a QR code.
 */
package np.wx.service.chat;

import np.wx.api.dto.chat.ChatJoinWayReqDTO;
import np.wx.api.dto.chat.ChatJoinWayRespDTO;
import np.wx.api.dto.chat.ChatWelcomeReqDTO;
import np.wx.dal.dto.chat.WeChatWelcomeRespDTO;

public interface QwChatMessageService {

        /**
         * 设置群聊欢迎语素材
         * @param reqDTO
         * @return
         */
        WeChatWelcomeRespDTO addOrEditChatWelcomeTemplate(ChatWelcomeReqDTO reqDTO);

        /**
         * 企业添加新增联系方式
         * @param reqDTO
         * @return
         */
        ChatJoinWayRespDTO addOrEditChatJoinWay(ChatJoinWayReqDTO reqDTO);
}
