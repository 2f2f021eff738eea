/*
 * Reminder send modes (immediate, scheduled, cyclic) with display descriptions, plus a forgiving
 * name lookup that returns null rather than throwing as valueOf would.
 */
package np.module.base.enums.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息提醒（发送）类型
 */
@Getter
@AllArgsConstructor
public enum SendTypeEnum {

    /**
     * 立即发送
     */
    IMMEDIATELY("立即发送"),
    /**
     * 定时发送
     */
    REGULAR("定时发送"),
    /**
     * 周期发送
     */
    CYCLE("周期发送"),
    ;

    private final String desc;

    /**
     * 按名称获取枚举，找不到返回 null
     */
    public static SendTypeEnum getEnumByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (SendTypeEnum value : values()) {
            // The name is trimmed and compared ignoring case, so " cycle " resolves to CYCLE; a
            // whitespace-only name passes the empty check but matches nothing and yields null.
            if (value.name().equalsIgnoreCase(name.trim())) {
                return value;
            }
        }
        return null;
    }

}
