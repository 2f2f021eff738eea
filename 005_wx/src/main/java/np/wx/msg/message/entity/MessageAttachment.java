/*
 * Stores one attachment of a mass message: its messageId, an attachment type enum, and the
 * attachment body as a JSON string, scoped by corpId. The attachment service deletes and lists
 * these rows by messageId.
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

import np.wx.common.enums.AttachmentTypeEnum;

/**
 * <p>
 * 消息附件
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class MessageAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 群发消息id
     */
    private Integer messageId;

    /**
     * 附件类型
     */
    private AttachmentTypeEnum msgType;

    /**
     * 附件内容（JSON）
     */
    private String messageContent;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * Filled on insert only; attachments have no update audit fields.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

}
