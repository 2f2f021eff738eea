/*
 * Links a corp member, identified by open_userid, to a department, with a leader flag, the corp id
 * and the third-party suite id. A member who belongs to several departments needs one row for
 * each.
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

/**
 * <p>
 * 部门用户关联表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class DepartmentUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment surrogate key.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 部门id
     */
    private Integer departmentId;

    /**
     * 成员 open_userid
     */
    private String openUserId;

    /**
     * 是否部门负责人
     */
    private Boolean isLeader;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * 第三方应用 suiteId
     */
    private String suiteId;

    /**
     * Filled on insert; this row has no update audit fields.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

}
