package np.wx.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 消息发送对象
 */
@TableName(value = "message_sender")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MessageSenderDO extends BaseDO {

    /**
     * 主键ID
     */
    @TableId
    private String id;

    /**
     * 发送人ID
     */
    private String userId;

    /**
     * 发送状态 0未发送 1发送中 2发送完成
     * SendStatusEnum
     */
    private String status;

    /**
     * 消息ID，关联message表msg_id
     */
    private String msgId;

    /**
     * 微信消息ID
     */
    private String wxMsgId;
}
