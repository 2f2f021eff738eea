/*
 * Pairs an external contact or customer group with the corp member who follows it; for a group
 * that member is the owner. Each row stores profile data, remark and description, the deletion and
 * batch-sync flags, and userType and corpId. When one contact has several followers, status keeps
 * only the newest row enabled. delFlag is a primitive and defaults to false, while fromBatch is a
 * Boolean that may be null.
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
import np.wx.msg.warn.enums.StatusEnum;

/**
 * <p>
 * 成员跟进的外部联系人 / 客户群
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class FollowExternalUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key. The contact's own id is in externalUserId and can repeat across rows
     * that have different followers.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 外部联系人id / 客户群id
     */
    private String externalUserId;

    /**
     * 名称
     */
    private String name;

    /**
     * 职位
     */
    private String position;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 所在企业简称
     */
    private String corpName;

    /**
     * 所在企业全称
     */
    private String corpFullName;

    /**
     * 外部联系人类型：1-微信用户，2-企业微信用户
     */
    private Integer type;

    /**
     * 性别：0-未知，1-男性，2-女性
     */
    private Integer gender;

    /**
     * 微信 unionid
     */
    private String unionid;

    /**
     * 跟进成员 userid（群为群主）
     */
    private String userId;

    /**
     * 跟进成员 open_userid
     */
    private String openUserId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 描述
     */
    private String description;

    /**
     * 添加时间
     */
    private Date createDate;

    /**
     * 是否已删除
     */
    private boolean delFlag;

    /**
     * 是否批量同步而来
     */
    private Boolean fromBatch;

    /**
     * 同一外部联系人多个跟进人时，仅最新一条启用
     */
    private StatusEnum status;

    /**
     * 类型：用户、群组
     */
    private UserTypeEnum userType;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * Audit timestamps use MyBatis-Plus fill: createTime on insert and lastUpdateTime on update.
     * The createBy and lastUpdateBy strings carry no fill annotation.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;

    private String lastUpdateBy;

}
