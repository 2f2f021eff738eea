/*
 * Relationship of the chat contact to the patient, with a lookup that accepts either the Chinese
 * label or the constant name.
 */
package np.module.base.enums.hospital;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 微信用户与患者的关系（“微信联系人是TA的”）
 */
@Getter
@AllArgsConstructor
public enum RelationEnum {

    SELF("本人"),
    CHILDREN("子女"),
    PARENTS("父母"),
    SPOUSE("配偶"),
    SIBLINGS("兄弟姐妹"),
    RELATIVES("亲属"),
    FRIEND("朋友"),
    OTHER("其他"),
    ;

    /**
     * 关系名称
     */
    private final String annotation;

    /**
     * 由关系名称（也接受枚举名）得到枚举，未知值返回 null
     */
    public static RelationEnum castFromAnnotation(String annotation) {
        if (annotation == null) {
            return null;
        }
        String v = annotation.trim();
        for (RelationEnum e : values()) {
            // The label must match exactly after trimming, while the constant name is compared
            // ignoring case. So "配偶" and "spouse" both give SPOUSE, and unknown text returns null.
            if (e.annotation.equals(v) || e.name().equalsIgnoreCase(v)) {
                return e;
            }
        }
        return null;
    }

}
