/*
 * Lists the medical insurance categories a patient can have, each with a Chinese display alias.
 */
package np.module.system.enums.patient;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 医保类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum MedicalInsuranceTypeEnum {

    /**
     * 城镇职工基本医疗保险
     */
    EMPLOYEE("职工医保"),
    /**
     * 城乡居民基本医疗保险
     */
    RESIDENT("居民医保"),
    /**
     * 新型农村合作医疗
     */
    NEW_RURAL_COOPERATIVE("新农合"),
    /**
     * 公费医疗
     */
    PUBLIC_EXPENSE("公费医疗"),
    /**
     * 商业保险
     */
    COMMERCIAL("商业保险"),
    /**
     * 自费
     */
    SELF_PAY("自费"),
    /**
     * 其他
     */
    OTHER("其他"),
    /**
     * The lone semicolon ends the constant list, so a new constant can be added with a trailing
     * comma without changing other lines.
     */
    ;

    /**
     * The display text for the constant; name() still returns the constant name and not this
     * alias.
     */
    private final String alias;

}
