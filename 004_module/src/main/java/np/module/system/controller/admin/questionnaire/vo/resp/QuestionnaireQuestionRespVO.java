/*
 * Holds one month's score rate for a questionnaire, with Lombok-generated accessors whose setters
 * return this so calls can chain.
 */
package np.module.system.controller.admin.questionnaire.vo.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * @title: QuestionnaireQuestionRespVO
 */
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
@Data
public class QuestionnaireQuestionRespVO {
    @Schema(description = "月份")
    @JsonFormat(pattern = "yyyy-MM", timezone = "GMT+8")
    private Date month;

    @Schema(description = "得分率值")
    private Double scoreRate;
}
