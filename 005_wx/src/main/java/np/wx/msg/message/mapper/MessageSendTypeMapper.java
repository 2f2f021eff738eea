package np.wx.msg.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.message.entity.MessageSendType;

/**
 * <p>
 * 消息发送到哪些对象 Mapper 接口
 * </p>
 *
 */
public interface MessageSendTypeMapper extends BaseMapper<MessageSendType> {

}
