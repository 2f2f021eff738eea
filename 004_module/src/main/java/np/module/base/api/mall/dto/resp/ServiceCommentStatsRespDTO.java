/*
 * Aggregate figures for service comments: the total count, the count awaiting audit, the average
 * score and the share of five-star ratings.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务评价统计
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务评价统计 - 响应")
public class ServiceCommentStatsRespDTO {

    @Schema(description = "总评价数")
    private Long totalCount;

    @Schema(description = "待审核数")
    private Long waitAuditCount;

    @Schema(description = "平均分")
    private BigDecimal avgScore;

    /**
     * Expressed as a percentage, so 8 five-star comments out of 10 gives 80, not 0.8.
     */
    @Schema(description = "五星评价占比（百分比）")
    private BigDecimal fiveStarRate;
}
