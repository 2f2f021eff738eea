package np.wx.dal.mapper.chat;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.chat.ChatLibDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 群信息表（chat_lib）Mapper
 */
@Mapper
public interface ChatLibMapper extends BaseMapper<ChatLibDO> {

}
