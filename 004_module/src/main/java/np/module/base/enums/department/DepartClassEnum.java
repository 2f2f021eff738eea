/*
 * Lists the broad department categories; each constant's name is its code and alias its display
 * name. getByCode resolves a code string leniently and returns null when nothing matches.
 */
package np.module.base.enums.department;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 科室大类（编码即枚举名）
 */
@Getter
@AllArgsConstructor
public enum DepartClassEnum {

    /**
     * getByCode matches against name(), not alias, so "InternalMedicine" resolves but "内科" returns
     * null.
     */
    InternalMedicine("内科"),
    Surgery("外科"),
    ObstetricsGynecology("妇产科"),
    Paediatrics("儿科"),
    FiveSenseOrgans("五官科"),
    TraditionalChineseMedicine("中医科"),
    MedicalTechnology("医技科室"),
    Other("其他科室"),
    ;

    /**
     * 名称
     */
    private final String alias;

    /**
     * 按编码（枚举名，忽略大小写）获取，找不到返回 null
     */
    public static DepartClassEnum getByCode(String code) {
        // A null code returns null instead of throwing on trim().
        if (code == null) {
            return null;
        }
        for (DepartClassEnum e : values()) {
            // Trims and ignores case, so " surgery " resolves to Surgery.
            if (e.name().equalsIgnoreCase(code.trim())) {
                return e;
            }
        }
        // Unknown codes yield null rather than an exception, so callers must check the result.
        return null;
    }

}
