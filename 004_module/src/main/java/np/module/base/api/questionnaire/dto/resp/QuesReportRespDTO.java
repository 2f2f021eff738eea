/*
 * One team's row in a questionnaire report. It gives the team's send and reclaim totals and its
 * reclaim and score rates, followed by a list of per-questionnaire statistics.
 */
package np.module.base.api.questionnaire.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 问卷报表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "问卷报表 - 响应")
public class QuesReportRespDTO {

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "团队发送量")
    private Integer teamSendNum;

    @Schema(description = "团队回收量")
    private Integer teamReclaimNum;

    /**
     * Rates are given as percentages: 40 sent and 30 reclaimed should read 75.0, not 0.75.
     */
    @Schema(description = "团队回收率（%）")
    private Double teamReclaimRate;

    @Schema(description = "团队得分率（%）")
    private Double teamScorePercent;

    /**
     * The team totals are stored next to this list, not computed from it.
     */
    @Schema(description = "问卷统计列表")
    private List<QuestionnaireStatsRespDTO> quesStatsList;
}
