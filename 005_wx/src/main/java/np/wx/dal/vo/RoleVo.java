/*
 * Carries only a role's id, name and type, with no hospital or member data.
 */
package np.wx.dal.vo;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 角色基础信息
 */
@Data
@Accessors(chain = true)
public class RoleVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 角色ID
     */
    private String id;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色类型
     */
    private String roleType;
}
