/*
 * Carries one role's id, name, type and hospital, together with the ids of the staff who hold the
 * role. The chained Lombok setters let the whole object be built in one expression.
 */
package np.wx.dal.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 角色详情：角色信息及拥有该角色的成员
 */
@Data
@Accessors(chain = true)
public class RoleDetailVo implements Serializable {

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

    /**
     * 所属医院
     */
    private String hospId;

    /**
     * 拥有该角色的员工ID
     */
    private List<String> userIds;
}
