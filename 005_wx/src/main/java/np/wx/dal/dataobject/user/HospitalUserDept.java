/*
 * Maps one row of the hospital_user_dept table, linking a user and their WeChat identifiers to a
 * department in one hospital, with the user's order, leader status and validity in that
 * department; Lombok generates chainable accessors and MyBatis-Plus does the mapping.
 */
package np.wx.dal.dataobject.user;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dataobject.BaseEntity;

/**
 * Equality, hashing and toString include the BaseEntity fields, so two links match only when the
 * inherited fields also match.
 */
@TableName("hospital_user_dept")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class HospitalUserDept extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The key is stored in user_dept_id and MyBatis-Plus treats it as database-assigned.
     */
    @TableId(type = IdType.AUTO)
    @TableField("user_dept_id")
    private String userDeptId;

    @TableField("user_id")
    private String userId;

    /**
     * 微信id
     */
    @TableField("we_user_id")
    private String weUserId;

    /**
     * 企信id
     */
    @TableField("open_userid")
    private String openUserid;

    /**
     * 科室id
     */
    @TableField("dept_id")
    private String deptId;

    /**
     * 企微部门id
     */
    @TableField("we_dept_id")
    private String weDeptId;

    /**
     * This field and deptEnName have no column here, so MyBatis-Plus leaves them out of the SQL it
     * generates.
     */
    @TableField(exist = false)
    private String deptName;

    @TableField(exist = false)
    private String deptEnName;

    /**
     * 科室下顺序
     */
    @TableField("order_in_dept")
    private String orderInDept;

    /**
     * 在科室是否是领导
     */
    @TableField("leader_in_dept")
    private Integer leaderInDept;

    @TableField("del_flag")
    private String delFlag;

    /**
     * Identifies the hospital this link belongs to.
     */
    @TableField("hosp_id")
    private String hospId;

    /**
     * 在本部门是否有效
     */
    @TableField("valid_flag")
    private Integer validFlag;
}
