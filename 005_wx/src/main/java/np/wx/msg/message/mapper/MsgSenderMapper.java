package np.wx.msg.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.message.entity.MsgSender;

/**
 * <p>
 * 消息发送人 Mapper 接口
 * </p>
 *
 */
public interface MsgSenderMapper extends BaseMapper<MsgSender> {

}
