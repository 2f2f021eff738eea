/*
 * Maps a row of message_delay, recording a delayed send: the message id, the send time and the
 * request held as a string.
 */
package np.module.base.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("message_delay")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MessageDelayDO extends BaseDO {
    /**
     * The key is a database auto-increment Long, filled in after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private String messageId;
    private LocalDateTime sendDelayTime;
    private String messageRequest;
}
