/*
 * The scope a tag belongs to (system, hospital or team), with a null-safe alias accessor.
 */
package np.module.base.enums.tag;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 标签属性（归属范围，库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum TagAttrEnum {

    /**
     * 系统标签
     */
    SYSTEM("系统标签"),
    /**
     * 医院（全院）标签
     */
    HOSPITAL("医院标签"),
    /**
     * 团队标签
     */
    TEAM("团队标签"),
    ;

    private final String alias;

    /**
     * 得到属性名称，属性为空返回 null
     */
    public static String getAliasByType(TagAttrEnum type) {
        // Lets callers pass a possibly null attribute without a null check of their own.
        return type == null ? null : type.getAlias();
    }

}
