/*
 * A MyBatis-Plus row holding one member's profile within a company (trueCorpId): identifiers,
 * contact details, main department and activation status typed as StatusEnum. Lombok generates
 * accessors, chained setters and equality. Through a registered fill handler, MyBatis-Plus sets
 * createTime on insert and lastUpdateTime on update, while createBy and lastUpdateBy must be set
 * by the caller.
 */
package np.wx.self.user.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.msg.warn.enums.StatusEnum;

/**
 * Equality covers all fields, including id and lastUpdateTime, so the same member read before and
 * after an update compares unequal.
 */
@Data
@EqualsAndHashCode
@Accessors(chain = true)
public class SelfUserInfo implements Serializable {
    /**
     * The version id is fixed, so serialized copies stay readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is null until insert, when the database auto-increment assigns it and MyBatis-Plus
     * copies the generated key into this field.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 成员UserID。对应管理端的帐号
     */
    private String userId;
    /**
     * 成员的open_userid
     */
    private String openUserid;
    /**
     * 企业标识
     */
    private String trueCorpId;
    /**
     * 激活状态: 1=已激活，2=已禁用，4=未激活 5=退出企业
     */
    private StatusEnum status;
    /**
     * 成员名称
     */
    private String name;
    /**
     * 头像url
     */
    private String avatar;
    /**
     * 职位信息
     */
    private String position;
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 性别。0表示未定义，1表示男性，2表示女性
     */
    private Integer gender;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 成员的企业微信邮箱
     */
    private String bizMail;
    /**
     * 座机
     */
    private String telephone;
    /**
     * 别名
     */
    private String alias;
    /**
     * 地址
     */
    private String address;
    /**
     * 主部门
     */
    private Integer mainDepartment;
    /**
     * 创建时间
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    /**
     * 创建人
     */
    private String createBy;
    /**
     * 最后一次更新时间
     */
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    /**
     * 最后一次更新人
     */
    private String lastUpdateBy;
}
