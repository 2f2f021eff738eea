package np.wx.msg.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.message.entity.Message;

/**
 * <p>
 * 消息管理 Mapper 接口
 * </p>
 *
 */
public interface MessageMapper extends BaseMapper<Message> {

}
