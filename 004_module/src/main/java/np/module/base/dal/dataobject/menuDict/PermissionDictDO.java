/*
 * Maps one row of system_permission_dict: a permission code and name linked to a menu dictionary
 * entry through menuDictId, ordered by sort.
 */
package np.module.base.dal.dataobject.menuDict;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * IdType.INPUT means no key is generated, so callers must set id before insert; equality and
 * toString include the BaseDO fields.
 */
@TableName("system_permission_dict")
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class PermissionDictDO extends BaseDO {
    /**
     * id
     */
    @TableId(type = IdType.INPUT)
    private String id;
    /**
     * 权限编码
     */
    private String permissionCode;
    /**
     * 权限名称
     */
    private String permissionName;
    /**
     * 菜单字典id
     */
    private String menuDictId;
    /**
     * 顺序
     */
    private Integer sort;
}
