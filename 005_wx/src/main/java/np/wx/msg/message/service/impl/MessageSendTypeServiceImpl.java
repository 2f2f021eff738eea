/*
 * Keeps the set of target types for each mass message. Saving replaces all rows of a message with
 * a deduplicated list inside one transaction. Listing reads the types back in insertion order.
 */
package np.wx.msg.message.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import np.wx.msg.message.entity.MessageSendType;
import np.wx.msg.message.enums.SendToTypeEnum;
import np.wx.msg.message.mapper.MessageSendTypeMapper;
import np.wx.msg.message.service.IMessageSendTypeService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 消息发送到哪些对象 服务实现类
 * </p>
 *
 */
@Service
public class MessageSendTypeServiceImpl extends ServiceImpl<MessageSendTypeMapper, MessageSendType> implements IMessageSendTypeService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveByMessage(Integer messageId, String corpId, String createBy, List<SendToTypeEnum> sendToTypes) {
        // Existing rows are deleted first, so the saved set replaces the old one instead of adding
        // to it. Because of rollbackFor, a failure in the batch insert also restores the deleted
        // rows.
        remove(new QueryWrapper<MessageSendType>().lambda().eq(MessageSendType::getMessageId, messageId));
        // A null or empty list therefore clears every target type of the message.
        if (null == sendToTypes || sendToTypes.isEmpty()) {
            return;
        }
        // LinkedHashSet drops duplicates but keeps first-seen order, so the input [A, B, A] saves
        // two rows, A then B.
        List<MessageSendType> types = new LinkedHashSet<>(sendToTypes).stream().map(type -> {
            MessageSendType sendType = new MessageSendType();
            sendType.setMessageId(messageId);
            sendType.setSendToType(type);
            sendType.setCorpId(corpId);
            sendType.setCreateBy(createBy);
            return sendType;
        }).collect(Collectors.toList());
        saveBatch(types);
    }

    @Override
    public List<SendToTypeEnum> listTypeByMessage(Integer messageId) {
        // Returns only the enum values, ordered by id; a message with no rows gives an empty list.
        return list(new QueryWrapper<MessageSendType>().lambda()
                .eq(MessageSendType::getMessageId, messageId)
                .orderByAsc(MessageSendType::getId))
                .stream().map(MessageSendType::getSendToType).collect(Collectors.toList());
    }
}
