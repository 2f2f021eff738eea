/*
 * One node of a questionnaire's content tree used for statistics. It keeps the same node fields as
 * QuestionDetailDTO but replaces answers and scores with a per-node fill count and rate.
 */
package np.module.base.api.questionnaire.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷题目统计（问卷内容 JSON 的节点）
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷题目统计（问卷内容 JSON 的节点）")
public class QuestionnaireSubjectDTO {

    @Schema(description = "节点类型（subject 题目）")
    private String type;

    @Schema(description = "题目/选项文本")
    private String value;

    @Schema(description = "附加信息")
    private List<String> extra;

    @Schema(description = "选项")
    private List<QuestionnaireSubjectDTO> children;

    /**
     * The rate is a Double stored next to the count; nothing here derives it from patientNum.
     */
    @Schema(description = "填写人数")
    private Integer patientNum;

    @Schema(description = "填写率")
    private Double patientRate;
}
