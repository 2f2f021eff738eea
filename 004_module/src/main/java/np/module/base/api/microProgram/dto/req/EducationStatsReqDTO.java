/*
 * Sets the date range and grouping unit for an education statistics query, with no paging.
 */
package np.module.base.api.microProgram.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 宣教统计查询 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "宣教统计查询 - 请求")
public class EducationStatsReqDTO {

    @Schema(description = "开始日期 yyyy-MM-dd")
    private String startTime;

    @Schema(description = "结束日期 yyyy-MM-dd")
    private String endTime;

    /**
     * Free text; month, quarter and year are the listed values, and nothing here checks them.
     */
    @Schema(description = "统计维度（month / quarter / year）")
    private String type;
}
