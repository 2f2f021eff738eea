/*
 * Declares the MyBatis-Plus service for ChatLibDO records. It covers paged listing, chat group
 * options for a hospital filtered by keyword, save-or-update, detail by id, QR code config from an
 * auth code, chat message creation, and PatientChatLibDTO lookup for a list of ids.
 */
package np.module.base.service.chat;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.chat.dto.req.ChatListReqDTO;
import np.module.base.api.chat.dto.req.ChatSaveReqDTO;
import np.module.base.api.chat.dto.resp.ChatListRespDTO;
import np.module.base.api.chat.dto.resp.ChatSaveRespDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.message.dto.req.MessageSaveDTO;
import np.module.base.api.patient.dto.PatientChatLibDTO;
import np.module.base.dal.dataobject.chat.ChatLibDO;
import np.module.system.controller.admin.chat.vo.resp.ChatDetailRespVO;

public interface ChatLibService extends IService<ChatLibDO> {
    PageResult<ChatListRespDTO> queryChatPage(ChatListReqDTO req);

    /**
     * Group options come back in the HospitalEnumRespDTO shape.
     */
    List<HospitalEnumRespDTO> getChatGroupList(String hospId, String keyword);

    ChatSaveRespDTO saveOrUpdateChat(ChatSaveReqDTO req);

    String addQrCodeChatConfig(String authCode, String qrCode);

    ChatDetailRespVO queryChatDetailById(String id);

    String createChatMessage(MessageSaveDTO req);

    List<PatientChatLibDTO> queryChatLibList(List<String> collect);
}
