package np.wx.msg.message.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.message.entity.MessageSendType;
import np.wx.msg.message.enums.SendToTypeEnum;

/**
 * <p>
 * 消息发送到哪些对象 服务类
 * </p>
 *
 */
public interface IMessageSendTypeService extends IService<MessageSendType> {

    /**
     * 覆盖保存消息的发送对象类型
     *
     * @param messageId   消息id
     * @param corpId      企业ID
     * @param createBy    创建人
     * @param sendToTypes 发送对象类型
     */
    void saveByMessage(Integer messageId, String corpId, String createBy, List<SendToTypeEnum> sendToTypes);

    /**
     * 消息的发送对象类型
     *
     * @param messageId 消息id
     * @return 发送对象类型
     */
    List<SendToTypeEnum> listTypeByMessage(Integer messageId);
}
