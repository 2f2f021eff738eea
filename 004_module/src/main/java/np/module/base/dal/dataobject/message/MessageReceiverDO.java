/*
 * Maps one row of the message_receiver table to an object through MyBatis-Plus, linking a user, a
 * chat and a message, and keeping that receiver's status, patient, relation, user id in the
 * organisation and the time they joined the chat.
 */
package np.module.base.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.RelationEnum;

/**
 * Lombok generates the accessors, and chain=true makes each setter return this so calls can be
 * chained; equals, hashCode and toString also include the BaseDO fields, and id is the primary
 * key.
 */
@TableName("message_receiver")
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MessageReceiverDO extends BaseDO {

    /**
    * 消息接收id
    */
    @TableId
    private String id;

    /**
    * 用户id
    */
    private String userId;

    /**
    * 会话ID
    */
    private String chatId;

    /**
    * 信息状态
    */
    private String status;

    /**
    * 消息ID
    */
    private String msgId;

    /**
    * 乐观锁
    */
    private Integer revision;

    /**
    * 患者id
    */
    private String patientId;

    /**
    * 用户关系
    */
    private RelationEnum relation;

    /**
    * 用户在机构的id
    */
    private String orgUserId;

    /**
    * 用户加入会话时间
    */
    private LocalDateTime joinTime;
}
