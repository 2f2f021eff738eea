/*
 * Records a patient's answer to one question. Alongside the number, the question text, a positive
 * flag and a note, it keeps answers, scores and several ratings as lists of strings.
 */
package np.module.base.api.questionnaire.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷题目回答
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷题目回答")
public class QuestionResultInfoDTO {

    @Schema(description = "题号")
    private Integer questionNum;

    @Schema(description = "题目")
    private String question;

    @Schema(description = "阳性标识")
    private String positive;

    @Schema(description = "补充说明")
    private String supplement;

    /**
     * Each list holds strings rather than numbers, so callers parse scores and ratings themselves.
     * Nothing here links the lists to each other by index.
     */
    @Schema(description = "回答")
    private List<String> answerList;

    @Schema(description = "得分")
    private List<String> scoreList;

    @Schema(description = "评分")
    private List<String> rateList;

    @Schema(description = "总体评分")
    private List<String> overallRateList;

    @Schema(description = "推荐评分")
    private List<String> recommendRateList;
}
