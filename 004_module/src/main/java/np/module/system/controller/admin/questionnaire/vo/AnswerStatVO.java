/*
 * Carries one answer-statistics entry: a category, a list of attributes and a title, with Lombok
 * accessors whose setters return the object for chaining.
 */
package np.module.system.controller.admin.questionnaire.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@Accessors(chain = true)
public class AnswerStatVO {
    @Schema(description = "分类")
    private String type;
    @Schema(description = "属性")
    private List<String> extra;
    @Schema(description = "标题")
    private String value;
}
