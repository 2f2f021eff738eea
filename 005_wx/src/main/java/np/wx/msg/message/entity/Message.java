/*
 * Maps a mass message to the msg_message table. A row holds the title and content, approval
 * template, send mode and scheduled time, and the send-to-all flag. It also holds the review
 * status and approval number, the id of a remade successor, the moments job id and the send
 * timestamps, all scoped by corpId. Attachments, target types, senders and recipients are separate
 * rows that point back here through messageId.
 */
package np.wx.msg.message.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.msg.message.enums.CheckEnum;
import np.wx.msg.message.enums.SendTypeEnum;

/**
 * <p>
 * 群发消息（表名加 msg_ 前缀，避免与会话消息表 message 冲突）
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
@TableName("msg_message")
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment id that the attachment, send-type, sender and recipient rows store as
     * messageId.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 标题
     */
    private String title;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 审批模板id（msg 模板表主键）
     */
    private Integer templateId;

    /**
     * 发送方式
     */
    private SendTypeEnum sendType;

    /**
     * 定时发送时间
     */
    private Date sendTime;

    /**
     * 是否发送给全部客户
     */
    private Boolean sendAll;

    /**
     * 审核状态
     */
    private CheckEnum status;

    /**
     * 审批单号
     */
    private String spNo;

    /**
     * 重新制作后的新消息id
     */
    private Integer afterId;

    /**
     * 朋友圈任务id
     */
    private String jobId;

    /**
     * 创建企业群发的时间
     */
    private Date createSendTime;

    /**
     * 全部发送完成的时间
     */
    private Date realSendTime;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * createTime is filled on insert and lastUpdateTime on update; the creator and updater strings
     * are not annotated.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;

    private String lastUpdateBy;

}
