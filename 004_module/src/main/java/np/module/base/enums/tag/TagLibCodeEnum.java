/*
 * Fixed system tags, each with a constant tag_lib code string and display name, plus a lookup by
 * constant name.
 */
package np.module.base.enums.tag;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 固定编码的系统标签（tag_lib.code）
 */
@Getter
@AllArgsConstructor
public enum TagLibCodeEnum {

    /**
     * 身份证号
     */
    ID_NUMBER("7d350a98ff514997ad6c4c5f2f125af8", "身份证号"),
    /**
     * 住院号
     */
    IN_HOSP_INDEX_NO("c2b0a8e4d6f14f3e9a7b5c1d3e5f7a91", "住院号"),
    /**
     * 门诊号
     */
    OUT_HOSP_INDEX_NO("e4d2c0b8a6f94e1c8b7a5d3f1e9c7b52", "门诊号"),
    ;

    /**
     * 标签编码
     */
    private final String code;
    /**
     * 标签名称
     */
    private final String name;

    /**
     * 按枚举名获取，找不到返回 null
     */
    public static TagLibCodeEnum getByType(String type) {
        if (type == null) {
            return null;
        }
        for (TagLibCodeEnum e : values()) {
            // Matches the trimmed constant name ignoring case, not the code field. So "id_number"
            // gives ID_NUMBER, while passing the code string itself returns null.
            if (e.name().equalsIgnoreCase(type.trim())) {
                return e;
            }
        }
        return null;
    }

}
