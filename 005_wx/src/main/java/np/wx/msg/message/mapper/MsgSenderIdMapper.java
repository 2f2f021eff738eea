package np.wx.msg.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.message.entity.MsgSenderId;

/**
 * <p>
 * 发送人信息 Mapper 接口
 * </p>
 *
 */
public interface MsgSenderIdMapper extends BaseMapper<MsgSenderId> {

}
