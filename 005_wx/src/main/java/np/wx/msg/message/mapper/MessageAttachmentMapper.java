package np.wx.msg.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.message.entity.MessageAttachment;

/**
 * <p>
 * 消息附件 Mapper 接口
 * </p>
 *
 */
public interface MessageAttachmentMapper extends BaseMapper<MessageAttachment> {

}
