/*
 * Records incoming messages and moves them through status changes using MessageManager's mapper.
 * The two update paths differ in their guard: the main-thread path only overwrites a message whose
 * stored status is UNHAND or SUCCESS, while the async path overwrites any message that exists. The
 * status is written as the enum's name together with its text.
 */
package np.edc.receive.common.service;

import np.edc.receive.common.constant.MsgStatus;
import np.edc.receive.common.dal.dataobject.Message;
import np.edc.receive.common.dal.mysql.MessageMapper;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息服务实现
 */
@Service
public class MessageManagerImpl implements MessageManager {

    private MessageMapper messageMapper;

    public MessageManagerImpl(MessageMapper messageMapper, Environment environment){
        this.messageMapper = messageMapper;
    }

    @Override
    public int selectDealSucMsgCount(String msgKey) {
        // Fetches the matching messages and takes the list size, so the counting happens in
        // memory.
        return messageMapper.selectDealSucMsg(msgKey).size();
    }

    /**
     * 保存消息
     * @param msg 消息
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void save(Message msg) {
        messageMapper.insert(msg);
    }

    /**
     * 更新消息状态
     * @param msg 消息
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update4MainThread(Message msg) {
        //校验消息状态更新的合法性
        Message message = messageMapper.selectOne("id", msg.getId());
        if (message == null) {
            return;
        }
        MsgStatus msgStatus = message.getMsgStatus();
        // A message stored in any other status keeps it, and this call then changes nothing.
        if (msgStatus == MsgStatus.UNHAND || msgStatus == MsgStatus.SUCCESS) {
            // Calls name() on the incoming status, so msg must carry one.
            messageMapper.updateMsgStatus(msg.getId(), msg.getMsgStatus().name(), msg.getMsgStatusText());
        }
    }

    /**
     * 消息状态更新失败或处理失败，更新该消息的状态为 失败状态
     * @param msg 需要更新状态的消息
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update4AsyncThread(Message msg) {
        //校验消息状态更新的合法性
        Message message = messageMapper.selectOne("id", msg.getId());
        // Only existence is checked here; unlike the main-thread path, the current status does not
        // block the write.
        if (message == null) {
            return;
        }
        messageMapper.updateMsgStatus(msg.getId(), msg.getMsgStatus().name(), msg.getMsgStatusText());
    }

    /**
     * 删除所有处理成功的消息
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteSucMsg() {
        messageMapper.deleteSucMsg();
    }

}
