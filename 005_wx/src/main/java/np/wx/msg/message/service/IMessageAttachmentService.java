package np.wx.msg.message.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.message.entity.MessageAttachment;

/**
 * <p>
 * 消息附件 服务类
 * </p>
 *
 */
public interface IMessageAttachmentService extends IService<MessageAttachment> {

    /**
     * 删除消息的全部附件
     *
     * @param messageId 消息id
     */
    void removeByMessage(Integer messageId);

    /**
     * 消息的全部附件
     *
     * @param messageId 消息id
     * @return 附件
     */
    List<MessageAttachment> listByMessage(Integer messageId);
}
