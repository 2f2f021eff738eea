/*
 * Links a member's WeCom mass-send id or moments job id to a message and a target type, so one
 * member can have several rows for one message. A null realSendTime marks a row as not yet sent,
 * which the unsent-count query depends on.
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
 * 发送人信息：成员在企业微信中创建的群发（msgid / 朋友圈 jobid）
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class MsgSenderId implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment id; per-member lookups sort by it in descending order to return the newest
     * rows first.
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
     * 企业微信群发消息id / 朋友圈任务id
     */
    private String msgId;

    /**
     * 发送到的对象类型
     */
    private SendToTypeEnum sendToType;

    /**
     * 实际发送时间，为空表示未发送
     */
    private Date realSendTime;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * createTime is filled on insert and lastUpdateTime on update.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;

    private String lastUpdateBy;

}
