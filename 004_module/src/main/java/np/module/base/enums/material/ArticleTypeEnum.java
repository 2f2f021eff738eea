/*
 * Article categories whose constant names are in mixed case rather than upper case. Resolving a
 * stored name with valueOf needs the exact spelling, such as DiseaseKnowledge.
 */
package np.module.base.enums.material;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 文章类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum ArticleTypeEnum {

    HealthPromotion("健康宣教"),
    DiseaseKnowledge("疾病知识"),
    Medication("用药指导"),
    Diet("饮食指导"),
    Exercise("运动指导"),
    Rehabilitation("康复指导"),
    Nursing("护理指导"),
    Examination("检查指导"),
    Surgery("手术指导"),
    Psychology("心理健康"),
    MaternalChild("母婴健康"),
    Prevention("预防保健"),
    Other("其他"),
    ;

    /**
     * 名称
     */
    private final String alias;

}
