/*
 * Maps the hospital_user_role table onto the fields inherited from HospitalUserRoleDO and adds
 * only the table binding; Lombok equality and toString include the inherited fields.
 */
package np.wx.dal.dataobject.user;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.dal.dataobject.role.HospitalUserRoleDO;

/**
 * 用户角色表（hospital_user_role，字段同 {@link HospitalUserRoleDO}）
 */
@TableName("hospital_user_role")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class HospitalUserRole extends HospitalUserRoleDO {

    private static final long serialVersionUID = 1L;
}
