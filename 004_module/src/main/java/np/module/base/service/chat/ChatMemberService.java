/*
 * Declares the MyBatis-Plus service for ChatMemberDO rows. It queries members by a
 * ChatMemberReqDTO filter, either as a full list or as a page. It also returns a map from String
 * keys to member lists for a list of chat ids.
 */
package np.module.base.service.chat;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.chat.dto.ChatMemberDTO;
import np.module.base.api.chat.dto.req.ChatMemberReqDTO;
import np.module.base.dal.dataobject.chat.ChatMemberDO;
import np.module.system.controller.admin.chat.vo.resp.ChatMemberRespVO;

public interface ChatMemberService extends IService<ChatMemberDO> {
    List<ChatMemberDTO> queryChatMemberList(ChatMemberReqDTO req);

    PageResult<ChatMemberRespVO> queryChatMemberListByPage(ChatMemberReqDTO req);

    Map<String, List<ChatMemberDO>> queryChatMemberMapList(List<String> chatIds);
}
