/*
 * Records one recipient of a warning, either an external contact or a customer group as userType
 * tells, linked to the warning by warnId; the id column for externalUserid is mapped explicitly to
 * external_userid.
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

import np.wx.msg.external.enums.UserTypeEnum;

/**
 * 预警消息的接收人（外部联系人 / 客户群）
 */
@Data
@Accessors(chain = true)
public class WarnDealExternalUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the key on insert, and MyBatis-Plus writes it back afterwards.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 预警id
     */
    private Integer warnId;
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
     * Filled on insert only; recipient rows keep no update audit columns.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    private String createBy;

}
