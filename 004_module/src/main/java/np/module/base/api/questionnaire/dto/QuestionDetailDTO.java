/*
 * One node of a questionnaire's content tree. A question node has its options in children, which
 * are the same type, so the tree can nest. Scoring and answer fields are filled per question when
 * showing a submitted questionnaire.
 */
package np.module.base.api.questionnaire.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷题目（问卷内容 JSON 的节点）
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷题目（问卷内容 JSON 的节点）")
public class QuestionDetailDTO {

    @Schema(description = "节点类型（subject 题目）")
    private String type;

    @Schema(description = "题目/选项文本")
    private String value;

    /**
     * A list is used because one node may carry several extra strings, such as a question-type
     * note or an option's score.
     */
    @Schema(description = "附加信息（题型说明或选项分值）")
    private List<String> extra;

    @Schema(description = "选项")
    private List<QuestionDetailDTO> children;

    @Schema(description = "题号")
    private Integer questionNum;

    @Schema(description = "题型（单选题/多选题/问答题）")
    private String questionType;

    /**
     * maxScore and score are Doubles, while QuestionResultDTO keeps its score as an Integer.
     */
    @Schema(description = "题目满分")
    private Double maxScore;

    @Schema(description = "回答")
    private String answer;

    @Schema(description = "得分")
    private Double score;
}
