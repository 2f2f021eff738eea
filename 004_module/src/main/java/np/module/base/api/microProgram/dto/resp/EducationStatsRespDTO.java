/*
 * Per-team education statistics that pair counts held as boxed Integers with rates held as
 * Doubles, so any value may be null when unset.
 */
package np.module.base.api.microProgram.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 宣教统计 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "宣教统计 - 响应")
public class EducationStatsRespDTO {

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "新入院患者数")
    private Integer newPatientNum;

    @Schema(description = "已推送患者数")
    private Integer pushPatientNum;

    /**
     * Expressed in percent per its schema, so half reads as 50.0 rather than 0.5.
     */
    @Schema(description = "宣教率（%）")
    private Double educationRate;

    @Schema(description = "推送课程数")
    private Integer senNum;

    @Schema(description = "阅读课程数")
    private Integer readNum;

    /**
     * Uses the same percent scale as educationRate.
     */
    @Schema(description = "阅读率（%）")
    private Double readRate;
}
