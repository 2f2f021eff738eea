/*
 * Records one target type of a mass message, one SendToTypeEnum per row. The send-type service
 * replaces the whole set for a message at once and removes duplicates before inserting.
 */
package np.wx.msg.message.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.msg.message.enums.SendToTypeEnum;

/**
 * <p>
 * 消息发送到哪些对象
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class MessageSendType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment id; listings sort by it, so target types come back in insertion order.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 群发消息id
     */
    private Integer messageId;

    /**
     * 发送到的对象类型
     */
    private SendToTypeEnum sendToType;

    /**
     * 企业ID
     */
    private String corpId;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

}
