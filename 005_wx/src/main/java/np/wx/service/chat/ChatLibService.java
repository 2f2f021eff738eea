/*
 * Service contract over stored group-chat records: lookup by chat id, insert or update from
 * fetched chat detail with its hospital organisation, and a full sync.
 */
package np.wx.service.chat;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.chat.ChatLibDO;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.wx.dal.dto.chat.WeChatDetailDTO;

public interface ChatLibService extends IService<ChatLibDO> {


    /**
     * 根据用户云客服的群ID查询详情
     * @param chatId
     * @return
     */
    ChatLibDO getChatDetailById(String chatId);
    void addOrUpdateChat(WeChatDetailDTO dto, HospitalOrgDO orgDO, String s);

    void syncAllChat(String makeUpCode);
}
