/*
 * Marks one month in questionnaire statistics: the month value and its first and last moments as
 * LocalDateTime.
 */
package np.module.base.api.questionnaire.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷统计月份段
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷统计月份段")
public class QuestionnaireMonthDTO {

    @Schema(description = "月份")
    private LocalDateTime month;

    @Schema(description = "月初")
    private LocalDateTime startTime;

    @Schema(description = "月末")
    private LocalDateTime endTime;
}
