/*
 * Describes one questionnaire question as a tree node holding a category, extra attributes and a
 * title.
 */
package np.module.system.controller.admin.questionnaire.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * 问卷题目
  */
@Data
@Accessors(chain = true)
public class QuestionnaireSubjectVO {

    @Schema(description = "分类")
    private String type;

    @Schema(description = "属性")
    private List<String> extra;

    @Schema(description = "标题")
    private String value;

    /**
     * Each option is itself a QuestionnaireSubjectVO, so options can nest.
     */
    @Schema(description = "选项列表")
    private List<QuestionnaireSubjectVO> children;
}
