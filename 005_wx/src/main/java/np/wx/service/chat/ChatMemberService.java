/*
 * Service contract for group-chat members: replace members from fetched member data with owners,
 * apply a list of added users of one type, or update chat admins.
 */
package np.wx.service.chat;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.chat.ChatMemberDO;
import np.wx.dal.dto.chat.WeChatMemberDTO;

public interface ChatMemberService extends IService<ChatMemberDO> {

    void updateBatchChatMember(String chatId, List<WeChatMemberDTO> ds, String makeUpCode,List<String> ownerIds);


    void updateBatchChatMember(String chatId, List<String> addUserList, String addUserType,String ownerId);

    void updateChatAdmin(String chatId, String makeUpCode, List<String> list);
}
