/*
 * Team member roles keyed by the stored leader flag, with a converter from that flag to the
 * constant name.
 */
package np.module.base.enums.hospital;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 团队成员身份
 */
@Getter
@AllArgsConstructor
public enum TeamMemberEnum {

    /**
     * 团队负责人
     */
    LEADER("1", "负责人"),
    /**
     * 团队成员
     */
    MEMBER("0", "成员"),
    ;

    /**
     * 库中保存的 is_leader 值
     */
    private final String isLeader;
    /**
     * 描述
     */
    private final String desc;

    /**
     * 由 is_leader 值得到枚举名（LEADER / MEMBER），未知值返回 null
     */
    public static String getEnumByIsLeader(String isLeader) {
        if (isLeader == null) {
            return null;
        }
        for (TeamMemberEnum e : values()) {
            // Matches the trimmed flag exactly, or the name ignoring case. So "1" and "leader"
            // both give "LEADER", while any other value, such as "2", returns null.
            if (e.isLeader.equals(isLeader.trim()) || e.name().equalsIgnoreCase(isLeader.trim())) {
                return e.name();
            }
        }
        return null;
    }

}
