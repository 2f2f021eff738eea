package np.framework.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Who a signed-in user is: a member (patient, through the mini program) or an admin (hospital staff).
 */
@AllArgsConstructor
@Getter
public enum UserTypeEnum {

    MEMBER(1, "会员"),
    ADMIN(2, "管理员");

    private final Integer value;

    private final String name;

    public static UserTypeEnum valueOf(Integer value) {
        for (UserTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
