/*
 * Binds the role_dict table to the fields of RoleDictDO; autoResultMap makes MyBatis-Plus build a
 * result map so that field type handlers also apply when reading.
 */
package np.wx.dal.dataobject.user;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.role.RoleDictDO;

/**
 * 医院角色（role_dict，字段同 {@link RoleDictDO}）
 */
@TableName(value = "role_dict", autoResultMap = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class SysRole extends RoleDictDO {

    private static final long serialVersionUID = 1L;
}
