/*
 * Declares the service for message extension rows: generic MyBatis-Plus CRUD plus batch sync,
 * lookup and removal of rows keyed by message ID and plan ID.
 */
package np.module.base.service.message;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.message.MessageExtendInfoDO;

/**
 * <p>
 * 消息扩展数据表 服务类
 * </p>
 *
 */
public interface MessageExtendInfoService extends IService<MessageExtendInfoDO> {
    /**
     * 批量新增、修改、删除
     *
     * @param msgIds
     * @param deleteMsgIds
     * @param extendInfoList
     */
    void saveOrUpdateBatchInMsgIds(List<String> msgIds, List<String> deleteMsgIds,
                                   List<MessageExtendInfoDO> extendInfoList);

    /**
     * The map is keyed by message ID, so the implementation needs at most one row per message
     * within a plan.
     */
    Map<String, MessageExtendInfoDO> mapMsgIdInPlanId(String planId);

    MessageExtendInfoDO getByMessageId(String messageId);

    void removeInMsgId(List<String> msgIds);
}
