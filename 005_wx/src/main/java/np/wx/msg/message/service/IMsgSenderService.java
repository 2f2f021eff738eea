package np.wx.msg.message.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.message.entity.MsgSender;

/**
 * <p>
 * 消息发送人 服务类
 * </p>
 *
 */
public interface IMsgSenderService extends IService<MsgSender> {

    /**
     * 覆盖保存消息的发送人
     *
     * @param corpId    企业ID
     * @param messageId 消息id
     * @param createBy  创建人
     * @param senderIds 发送人 userid
     */
    void saveByMessage(String corpId, Integer messageId, String createBy, List<String> senderIds);

    /**
     * 消息的全部发送人
     *
     * @param messageId 消息id
     * @return 发送人
     */
    List<MsgSender> listByMessage(Integer messageId);

    /**
     * 尚未全部发送完成的发送人
     *
     * @param messageId 消息id
     * @return 发送人
     */
    List<MsgSender> listNotSend(Integer messageId);

    /**
     * 发送人数
     *
     * @param messageId 消息id
     * @return 人数
     */
    long countByMessage(Integer messageId);

    /**
     * 发送人 userid 列表
     *
     * @param messageId 消息id
     * @return userid
     */
    List<String> simpleByMessage(Integer messageId);
}
