/*
 * Three questionnaire kinds (follow-up, scale and satisfaction), each carrying a short Chinese
 * annotation read through getAnnotation.
 */
package np.module.base.enums.questionnaire;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 问卷类型（库中保存枚举名，与随访记录 / 屏蔽功能点的类型一致）
 */
@Getter
@AllArgsConstructor
public enum QuestionnaireTypeEnum {

    /**
     * 随访问卷
     */
    SUI_FANG("随访"),
    /**
     * 量表
     */
    SHEET("量表"),
    /**
     * 满意度调查
     */
    SATISFACTION("满意度"),
    ;

    /**
     * 名称
     */
    private final String annotation;

}
