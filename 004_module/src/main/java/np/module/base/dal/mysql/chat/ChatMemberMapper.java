/*
 * Adds one query to BaseMapper's CRUD for chat membership rows, taking a ChatMemberReqDTO filter
 * and returning ChatMemberDTO objects instead of ChatMemberDO entities.
 */
package np.module.base.dal.mysql.chat;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.module.base.api.chat.dto.ChatMemberDTO;
import np.module.base.api.chat.dto.req.ChatMemberReqDTO;
import np.module.base.dal.dataobject.chat.ChatMemberDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 基础-合作-社群成员关系表(ChatMember)数据Mapper
 *
 */
@Mapper
public interface ChatMemberMapper extends BaseMapper<ChatMemberDO> {

    List<ChatMemberDTO> selectChatMemberList(ChatMemberReqDTO reqDTO);
}
