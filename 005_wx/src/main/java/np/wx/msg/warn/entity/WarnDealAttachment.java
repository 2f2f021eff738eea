/*
 * Stores one attachment of a warning message as a row, tied to its warning by warnId and to a
 * corp, with the body kept as a JSON string beside its type.
 */
package np.wx.msg.warn.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.common.enums.AttachmentTypeEnum;

/**
 * 预警消息附件
 */
@Data
@Accessors(chain = true)
public class WarnDealAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 预警id
     */
    private Integer warnId;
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
     * Only a creation time is marked for automatic fill; unlike the warning config entities, this
     * row keeps no update audit columns.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    private String createBy;

}
