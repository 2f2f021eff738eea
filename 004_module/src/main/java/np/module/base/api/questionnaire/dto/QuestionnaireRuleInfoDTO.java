/*
 * A scoring rule for a questionnaire: a total between minScore and maxScore maps to a result text
 * and a detail text.
 */
package np.module.base.api.questionnaire.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷结果规则
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷结果规则")
public class QuestionnaireRuleInfoDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "问卷id")
    private String quesId;

    /**
     * The bounds are nullable Integers, and this class does not state whether they are inclusive.
     */
    @Schema(description = "最低分")
    private Integer minScore;

    @Schema(description = "最高分")
    private Integer maxScore;

    @Schema(description = "结果")
    private String result;

    @Schema(description = "结果详情")
    private String detail;
}
