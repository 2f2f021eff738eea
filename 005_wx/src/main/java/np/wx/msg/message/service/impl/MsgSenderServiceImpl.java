/*
 * Manages the members who send each mass message. Saving replaces a message's sender rows with a
 * deduplicated list inside one transaction. The read methods return all senders, the senders not
 * yet finished, the count, or just the userids, and every list is ordered by id.
 */
package np.wx.msg.message.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import np.wx.msg.message.entity.MsgSender;
import np.wx.msg.message.mapper.MsgSenderMapper;
import np.wx.msg.message.service.IMsgSenderService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 消息发送人 服务实现类
 * </p>
 *
 */
@Service
public class MsgSenderServiceImpl extends ServiceImpl<MsgSenderMapper, MsgSender> implements IMsgSenderService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveByMessage(String corpId, Integer messageId, String createBy, List<String> senderIds) {
        // The message's old senders are deleted first; the transaction rolls the delete back if
        // the batch insert fails.
        remove(new QueryWrapper<MsgSender>().lambda().eq(MsgSender::getMessageId, messageId));
        // A null or empty list leaves the message with no senders.
        if (null == senderIds || senderIds.isEmpty()) {
            return;
        }
        // Duplicate userids are dropped in first-seen order, so [u1, u2, u1] saves u1 then u2.
        // sendTime and realSendTime stay null on the new rows.
        List<MsgSender> senders = new LinkedHashSet<>(senderIds).stream().map(userId -> {
            MsgSender sender = new MsgSender();
            sender.setMessageId(messageId);
            sender.setUserId(userId);
            sender.setCorpId(corpId);
            sender.setCreateBy(createBy);
            return sender;
        }).collect(Collectors.toList());
        saveBatch(senders);
    }

    @Override
    public List<MsgSender> listByMessage(Integer messageId) {
        return list(new QueryWrapper<MsgSender>().lambda()
                .eq(MsgSender::getMessageId, messageId)
                .orderByAsc(MsgSender::getId));
    }

    @Override
    public List<MsgSender> listNotSend(Integer messageId) {
        // A null realSendTime marks a sender who has not finished sending.
        return list(new QueryWrapper<MsgSender>().lambda()
                .eq(MsgSender::getMessageId, messageId)
                .isNull(MsgSender::getRealSendTime)
                .orderByAsc(MsgSender::getId));
    }

    @Override
    public long countByMessage(Integer messageId) {
        // Counts every sender of the message, whatever its send state.
        return count(new QueryWrapper<MsgSender>().lambda().eq(MsgSender::getMessageId, messageId));
    }

    @Override
    public List<String> simpleByMessage(Integer messageId) {
        // Reuses listByMessage, so the userids come back in the same id order.
        return listByMessage(messageId).stream().map(MsgSender::getUserId).collect(Collectors.toList());
    }
}
