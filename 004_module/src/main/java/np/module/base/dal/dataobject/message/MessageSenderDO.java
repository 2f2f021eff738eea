/*
 * Maps one row of the message_sender table through MyBatis-Plus, recording the sending user, a
 * status, the message id and a WeChat message id.
 */
package np.module.base.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Same Lombok setup as the receiver record: setters chain, equality and toString take in the
 * BaseDO fields, and id is the primary key.
 */
@TableName("message_sender")
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MessageSenderDO extends BaseDO {

    /**
    * id
    */
    @TableId
    private String id;

    /**
    * 发送方用户id
    */
    private String userId;

    /**
    * 状态
    */
    private String status;

    /**
    * 消息id
    */
    private String msgId;

    /**
    * 微信消息id
    */
    private String wxMsgId;
}
