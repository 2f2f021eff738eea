package np.wx.dal.mapper.chat;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.chat.ChatMemberDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 群成员关系表（chat_member）Mapper
 */
@Mapper
public interface ChatMemberMapper extends BaseMapper<ChatMemberDO> {

}
