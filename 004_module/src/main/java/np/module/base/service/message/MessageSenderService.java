/*
 * Declares the data service for MessageSenderDO rows, adding to the generic MyBatis-Plus CRUD
 * operations of IService a set of lookups, counts, updates and deletions filtered by message id,
 * user ids and status.
 */
package np.module.base.service.message;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.message.MessageSenderDO;

public interface MessageSenderService extends IService<MessageSenderDO> {
    List<MessageSenderDO> getSendersByMsgId(String msgId);

    Map<String, MessageSenderDO> mapUserIdByMsgId(String msgId);

    void delByMsgId(String msgId,String updater);

    /**
     * The new message id comes first and the old one second, so callers must not swap them when
     * moving rows to another message.
     */
    void setMsgIdByMsgId(String newMsgId, String oldMsgId, String updater);
    /**
     * 企微用户 获取待办事项
     * @param msgId 消息ID
     * @param wxUserId 微信用户ID
     */
    Map<String, MessageSenderDO> mapToDoWxUserIdByMsgId(String msgId, String wxUserId);

    long unSendCountByMsgId(String msgId);

    void updateByMsgIdAndUserId(List<String> userIds, String msgId, String updater);

    List<MessageSenderDO> listByMsgIdAndStatus(String msgId, String status);

    void saveOrUpdateBatchInMsgIds(List<String> msgIds, List<String> deleteMsgIds, List<MessageSenderDO> senders);

    /**
     * Both id filters take any Collection, unlike the List parameters elsewhere.
     */
    List<MessageSenderDO> listInMsgIdAndUIdAndStatus(Collection<String> msgIds, Collection<String> userIds, String status);

    void removeInMsgIds(List<String> deleteMsgIds);

}
