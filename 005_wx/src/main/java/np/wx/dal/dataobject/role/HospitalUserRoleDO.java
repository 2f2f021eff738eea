/*
 * Maps one row of the hospital_user_role table through MyBatis-Plus, linking one user id to one
 * role id under a string key, with the shared columns coming from BaseDO.
 */
package np.wx.dal.dataobject.role;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 系统角色用户列表 DO 对象
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
@TableName("hospital_user_role")
public class HospitalUserRoleDO extends BaseDO {

    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * Kept as a plain string, with no mapping to another entity, so the link to a user holds only
     * by value.
     */
    private String userId;
    /**
     * 角色表id
     */
    private String roleId;


}
