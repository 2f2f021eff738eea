/*
 * Two-way conversion between the stored status code and the exposed constant name. Both directions
 * go through one private lookup that accepts either form.
 */
package np.module.base.enums.hospital;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 通用启用/停用状态：库中保存 status（"1" 启用，"0" 停用），对外展示为枚举名（ENABLE / DISABLE）
 */
@Getter
@AllArgsConstructor
public enum StatusEnum {

    /**
     * 启用
     */
    ENABLE("1", "启用"),
    /**
     * 停用
     */
    DISABLE("0", "停用"),
    ;

    /**
     * 库中保存的状态值
     */
    private final String status;
    /**
     * 描述
     */
    private final String desc;

    /**
     * 由库中的状态值得到对外展示的名称（ENABLE / DISABLE），未知值返回 null
     */
    public static String getMessage(String status) {
        StatusEnum e = of(status);
        return e == null ? null : e.name();
    }

    /**
     * 由对外的名称（ENABLE / DISABLE，也接受状态值本身）得到库中保存的状态值，未知值返回 null
     */
    public static String getStatus(String name) {
        StatusEnum e = of(name);
        return e == null ? null : e.getStatus();
    }

    /**
     * Trims the value and matches it exactly against the stored code, or against the constant name
     * ignoring case. Null or unmatched input yields null, which both public methods pass on.
     */
    private static StatusEnum of(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        for (StatusEnum e : values()) {
            // Because both forms are accepted, getMessage("enable") also returns "ENABLE" and
            // getStatus("0") returns "0", so each conversion can be applied twice safely.
            if (e.status.equals(v) || e.name().equalsIgnoreCase(v)) {
                return e;
            }
        }
        return null;
    }

}
