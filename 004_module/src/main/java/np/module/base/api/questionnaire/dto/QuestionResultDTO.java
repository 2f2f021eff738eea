/*
 * Holds one sub-result of a scored questionnaire: which result type it is, the result text and the
 * score.
 */
package np.module.base.api.questionnaire.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷分项结果
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷分项结果")
public class QuestionResultDTO {

    @Schema(description = "结果类型")
    private String resultType;

    @Schema(description = "结果")
    private String result;

    @Schema(description = "得分")
    private Integer score;
}
