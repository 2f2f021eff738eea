package np.wx.msg.message.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.message.entity.MsgSenderId;
import np.wx.msg.message.enums.SendToTypeEnum;

/**
 * <p>
 * 发送人信息 服务类
 * </p>
 *
 */
public interface IMsgSenderIdService extends IService<MsgSenderId> {

    /**
     * 发送人在该消息下尚未发送的群发数
     *
     * @param corpId    企业ID
     * @param messageId 消息id
     * @param userId    发送人
     * @return 未发送数
     */
    Long unSendCount(String corpId, Integer messageId, String userId);

    /**
     * 按发送对象类型查询发送人的群发记录（最新的在前）
     *
     * @param corpId 企业ID
     * @param userId 发送人
     * @param types  发送对象类型
     * @return 群发记录
     */
    List<MsgSenderId> getByType(String corpId, String userId, SendToTypeEnum... types);
}
