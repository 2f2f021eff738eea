/*
 * Whether a service package is delivered by one user or by a team, with a code and Chinese name
 * per option.
 */
package np.module.base.enums.mall;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 服务包服务人员类型：按个人或按团队提供服务
 */
@Getter
@AllArgsConstructor
public enum ServicePackageUserTypeEnum {

    /**
     * 个人（取 user_id）
     */
    USER("1", "个人"),
    /**
     * 团队（取 team_id）
     */
    TEAM("2", "团队"),
    ;

    private final String code;
    private final String name;

}
