package np.wx.msg.task.service;

import np.wx.common.model.result.QyMessageRecordResult;
import np.wx.msg.corp.entity.CorpInfo;

/**
 * 定时任务Service
 */
public interface TaskService {
    /**
     * 发送群发任务
     */
    void batchSend();

    /**
     * 补拉预警消息
     * @param msgId
     */
    void warnSend(QyMessageRecordResult.GroupMsg msgId, String corpId, CorpInfo corpInfo);

    /**
     * 同步发送结果
     */
    void sendResult();

    /**
     * 消息补拉
     * @param msg
     * @param corpId
     * @param corpInfo
     */
    void warnSendCopy(QyMessageRecordResult.GroupMsg msg, String corpId, CorpInfo corpInfo);
}
