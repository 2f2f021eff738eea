/*
 * Role types named in lower case so that each constant's name equals its code; valueOf on a stored
 * role_type code therefore resolves directly.
 */
package np.module.base.enums.role;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 角色类型（库中 role_type 保存编码，编码与枚举名一致）
 */
@Getter
@AllArgsConstructor
public enum RoleTypeEnum {

    /**
     * 系统管理员：可查看全院数据
     */
    sys_admin("sys_admin", "系统管理员"),
    /**
     * 团队管理者：可管理所在团队
     */
    team_manager("team_manager", "团队管理者"),
    /**
     * 团队成员
     */
    team_member("team_member", "团队成员"),
    ;

    private final String code;
    private final String name;

}
