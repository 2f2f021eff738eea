/*
 * MyBatis-Plus entity for one row of the hospital_user_dept table. It does not extend BaseDO, so
 * it declares its own creator, updater and timestamp fields and implements Serializable itself.
 */
package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("hospital_user_dept")
public class HospitalUserDeptDO implements Serializable {

    /**
     * Marks userDeptId as the primary key that the mapper's by-id operations use.
     */
    @TableId
    private String userDeptId;
    private String weUserId;
    private String openUserid;
    private String deptId;
    private String orderInDept;
    private String leaderInDept;
    /**
     * 删除标识
     */
    private String delFlag;
    private String createBy;
    private Long createById;

    private LocalDateTime createTime;

    private String updateBy;
    private Long updateById;

    private LocalDateTime updateTime;
    private String userId;
    private Integer validFlag;
    private String weDeptId;
    private String hospId;

    /**
     * Excluded from column mapping so the serialization constant is never treated as table data.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
