/*
 * Holds one question, its answer and any supplement text as a column object for the questionnaire
 * Excel export.
 */
package np.module.system.controller.admin.questionnaire.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "问卷导出excel - 列对象")
@Data
@Accessors(chain = true)
public class QuestionnaireAnswerExcelVO {

    private String question;
    private String answer;
    private String supplement;

}
