/*
 * Hospital grading levels run from tier three down to tier one, with A/B/C grades and a bare tier
 * for each, then UNRATED; alias holds the Chinese label.
 */
package np.module.base.enums.hospital;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 机构深度（医院等级）
 */
@Getter
@AllArgsConstructor
public enum HospitalLevelEnum {

    LEVEL_3A("三级甲等"),
    LEVEL_3B("三级乙等"),
    LEVEL_3C("三级丙等"),
    LEVEL_3("三级"),
    LEVEL_2A("二级甲等"),
    LEVEL_2B("二级乙等"),
    LEVEL_2C("二级丙等"),
    LEVEL_2("二级"),
    LEVEL_1A("一级甲等"),
    LEVEL_1B("一级乙等"),
    LEVEL_1C("一级丙等"),
    LEVEL_1("一级"),
    UNRATED("未定级"),
    ;

    /**
     * 名称
     */
    private final String alias;

}
