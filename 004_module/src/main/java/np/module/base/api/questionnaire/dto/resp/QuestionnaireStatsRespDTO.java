/*
 * Carries one row of questionnaire statistics for a team. It holds counts of sent and returned
 * questionnaires, split by who submitted them, along with score figures and a sort value. Lombok
 * generates getters, setters that return this for chaining, equals, hashCode and toString.
 */
package np.module.base.api.questionnaire.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷统计 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷统计 - 响应")
public class QuestionnaireStatsRespDTO {

    @Schema(description = "问卷id")
    private String quesId;

    @Schema(description = "问卷名称")
    private String quesName;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "发送量")
    private Integer sendNum;

    @Schema(description = "回收量")
    private Integer reclaimNum;

    @Schema(description = "患者填写量")
    private Integer patientSubmitNum;

    @Schema(description = "电话随访填写量")
    private Integer userSubmitNum;

    /**
     * No code in this class derives this rate or scorePercent from the counts or scores, so
     * whoever fills the object must set them; the boxed types stay null when unset.
     */
    @Schema(description = "回收率（%）")
    private Double reclaimRate;

    @Schema(description = "得分")
    private Double score;

    @Schema(description = "总分")
    private Double totalScore;

    @Schema(description = "得分率（%）")
    private Double scorePercent;

    @Schema(description = "排序")
    private Integer sorted;
}
