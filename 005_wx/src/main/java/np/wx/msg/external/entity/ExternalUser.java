/*
 * Records one recipient of a mass message as a MyBatis-Plus entity keyed by messageId. The
 * recipient is either an external contact or a customer group, as userType tells. externalUserid
 * is mapped explicitly to the external_userid column.
 */
package np.wx.msg.external.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.msg.external.enums.UserTypeEnum;

/**
 * <p>
 * 群发消息接收的外部联系人/客户群
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class ExternalUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment surrogate key; the recipient's own id is in externalUserid.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 群发消息id
     */
    private Integer messageId;

    /**
     * 外部联系人id / 客户群id
     */
    @TableField(value = "external_userid")
    private String externalUserid;

    /**
     * 外部联系人名称 / 群名称
     */
    private String externalName;

    /**
     * 类型：用户、群组
     */
    private UserTypeEnum userType;

    /**
     * Marked for MyBatis-Plus fill on insert only; this entity has no update time or updater
     * field.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

}
