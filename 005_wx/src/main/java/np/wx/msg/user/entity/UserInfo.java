/*
 * Holds one corporate member of a third-party suite as a MyBatis-Plus row: the member's ids within
 * the corp, its role, status and app-admin flag, and the audit columns. Lombok @Data writes the
 * accessors, and chained setters return the object itself.
 */
package np.wx.msg.user.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.msg.role.enums.RoleEnum;
import np.wx.msg.warn.enums.StatusEnum;

/**
 * <p>
 * 用户信息表（企业成员）
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the key on insert, and MyBatis-Plus writes it back into this field
     * afterwards.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * 成员 userid
     */
    private String userId;

    /**
     * 成员 open_userid
     */
    private String openUserId;

    /**
     * 第三方应用 suiteId
     */
    private String suiteId;

    /**
     * 角色
     */
    private RoleEnum role;

    /**
     * 状态
     */
    private StatusEnum status;

    /**
     * 是否应用管理员
     */
    private Boolean admin;

    /**
     * Marked for the fill handler on insert only; lastUpdateTime below is marked for update, and
     * the two *By fields carry no fill mark.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;

    private String lastUpdateBy;

}
