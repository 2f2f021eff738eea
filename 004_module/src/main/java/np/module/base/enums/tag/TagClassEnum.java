/*
 * Five tag classes, each a short upper-case constant with a Chinese alias. Resolving a stored
 * class_code needs the exact constant name with valueOf.
 */
package np.module.base.enums.tag;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 标签分类（库中 class_code 保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum TagClassEnum {

    /**
     * 基础标签（姓名、手机号、身份证号等患者档案基础信息）
     */
    JCBQ("基础标签"),
    /**
     * 管理标签
     */
    GLBQ("管理标签"),
    /**
     * 诊断标签
     */
    ZDBQ("诊断标签"),
    /**
     * 治疗标签
     */
    ZLBQ("治疗标签"),
    /**
     * 群分组标签（社群使用，不在标签分类中展示）
     */
    QFZBQ("群分组标签"),
    ;

    private final String alias;

}
