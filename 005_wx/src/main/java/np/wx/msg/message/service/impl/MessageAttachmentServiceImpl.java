/*
 * Deletes and lists the attachment rows of one mass message through MyBatis-Plus lambda queries on
 * messageId.
 */
package np.wx.msg.message.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.msg.message.entity.MessageAttachment;
import np.wx.msg.message.mapper.MessageAttachmentMapper;
import np.wx.msg.message.service.IMessageAttachmentService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 消息附件 服务实现类
 * </p>
 *
 */
@Service
public class MessageAttachmentServiceImpl extends ServiceImpl<MessageAttachmentMapper, MessageAttachment> implements IMessageAttachmentService {

    @Override
    public void removeByMessage(Integer messageId) {
        // Removes every attachment row of the message in one delete; when the message has no
        // attachments, nothing is removed and no error is raised.
        remove(new QueryWrapper<MessageAttachment>().lambda()
                .eq(MessageAttachment::getMessageId, messageId));
    }

    @Override
    public List<MessageAttachment> listByMessage(Integer messageId) {
        // Ascending id returns attachments in the order they were inserted.
        return list(new QueryWrapper<MessageAttachment>().lambda()
                .eq(MessageAttachment::getMessageId, messageId)
                .orderByAsc(MessageAttachment::getId));
    }
}
