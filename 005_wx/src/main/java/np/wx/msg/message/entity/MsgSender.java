/*
 * Lists each corp member who sends a given mass message, with the time the enterprise mass send
 * was created and the time the member finished sending. The sender service treats rows whose
 * realSendTime is null as still pending.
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


/**
 * <p>
 * 消息发送人
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class MsgSender implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment id; sender lists sort by it, which keeps the order in which senders were
     * saved.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 群发消息id
     */
    private Integer messageId;

    /**
     * 发送人（成员 userid）
     */
    private String userId;

    /**
     * 企业群发创建时间
     */
    private Date sendTime;

    /**
     * 成员全部发送完成时间
     */
    private Date realSendTime;

    /**
     * 企业ID
     */
    private String corpId;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;

    private String lastUpdateBy;

}
