/*
 * MyBatis-Plus entity for the hospital_user table, built on BaseDO. Lombok generates the
 * accessors, and its setters return this so they can be chained. equals, hashCode and toString
 * also cover the fields inherited from BaseDO. The id field is the primary key. deptIds is marked
 * as not being a table column, so it can carry comma-separated department IDs with a row without
 * being read or written by the mapper. The static isAdmin check takes any Long, not this object's
 * own userId.
 */
package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * DO 数据对象
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("hospital_user")
public class HospitalUserDO extends BaseDO {

    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 用户ID
     */
    private String wechatId;

    /**
     * 名称
     */
    private String name;

    /**
     * 部门
     */
    private String department;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 别名
     */
    private String alias;

    /**
     * 性别
     */
    private String gender;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 职务
     */
    private String position;

    /**
     * 外部名称
     */
    private String externalName;

    /**
     * 可以添加好友
     */
    private String canFriends;

    /**
     * 医院id
     */
    private String hospId;

    /**
     * 描述
     */
    private String userDesc;

    /**
     * 微信状态
     */
    private Integer wxStatus;

    /**
     * 状态
     */
    private String status;

    /**
     * 租户号
     */
    private String tenantId;

    /**
     * 修订版本
     */
    private Integer revision;

    /**
     * 头像资源ID
     */
    private String avatarId;

    /**
     * 用户ID
     */
    private Long userId;

    /**
     * 小程序配置ID
     */
    private String mpConfigId;

    /**
     * 小程序二维码
     */
    private String mpQrCode;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 地址
     */
    private String address;

    /**
     * 扩展属性
     */
    private String extAttr;

    /**
     * 企业微信激活状态
     */
    private Integer wechatStatus;

    /**
     * 员工个人二维码
     */
    private String qrCode;

    /**
     * 对外属性
     */
    private String externalProfile;

    /**
     * 对外职务
     */
    private String externalPosition;

    /**
     * 用户类型
     */
    private String userType;

    /**
     * 所属部门ID，逗号分隔
     */
    @TableField(exist = false)
    private String deptIds;

    /**
     * 是否超级管理员（用户ID为1）
     */
    public static boolean isAdmin(Long userId) {
        // The null test must come first, because comparing 1L with a Long unboxes it and would
        // throw NullPointerException on null. For example, isAdmin(1L) is true, while isAdmin(2L)
        // and isAdmin(null) are false.
        return userId != null && 1L == userId;
    }

}
