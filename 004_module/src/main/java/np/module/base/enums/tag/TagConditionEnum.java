/*
 * Comparison operators for filtering by tag, each with a short code and display name, plus a
 * parser that accepts either form.
 */
package np.module.base.enums.tag;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 标签筛选条件
 */
@Getter
@AllArgsConstructor
public enum TagConditionEnum {

    EQUALS("eq", "等于"),
    NOT_EQUALS("ne", "不等于"),
    INCLUDE("include", "包含"),
    EXCLUDE("exclude", "不包含"),
    /**
     * 无此标签
     */
    NONE("none", "为空"),
    /**
     * 有此标签
     */
    NO_NONE("not_none", "不为空"),
    EARLIER_THAN("earlier", "早于"),
    LATER_THAN("later", "晚于"),
    LESS_THAN("lt", "小于"),
    GREATER_THAN("gt", "大于"),
    LESS_OR_EQUALS_THAN("le", "小于等于"),
    GREATER_OR_EQUALS_THAN("ge", "大于等于"),
    ;

    /**
     * 条件编码
     */
    private final String code;
    /**
     * 名称
     */
    private final String name;

    /**
     * 由条件编码（也接受枚举名，忽略大小写）得到枚举；为空时视为“等于”，未知编码返回 null
     */
    public static TagConditionEnum castFromCode(String code) {
        // A null or blank code defaults to EQUALS rather than null, so a request with no condition
        // filters by equality.
        if (code == null || code.isBlank()) {
            return EQUALS;
        }
        String v = code.trim();
        for (TagConditionEnum e : values()) {
            // Code and name are both compared ignoring case. "GE" and "greater_or_equals_than"
            // both give GREATER_OR_EQUALS_THAN, while an unknown code such as "between" returns
            // null.
            if (e.code.equalsIgnoreCase(v) || e.name().equalsIgnoreCase(v)) {
                return e;
            }
        }
        return null;
    }

}
