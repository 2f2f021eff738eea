/*
 * Paged query for a plan's patients, filtered by plan id, status and a name keyword.
 */
package np.module.base.api.plan.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 计划患者分页查询 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "计划患者分页查询 - 请求")
public class PlanPatientPageReqDTO {

    @Schema(description = "计划id")
    private String planId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "患者姓名关键字")
    private String keyword;

    /**
     * These field defaults apply only when nothing sets the field. A request that omits both gets
     * page 1 with 10 rows, but an explicit null replaces the default.
     */
    @Schema(description = "页码")
    private Integer pageNum = 1;

    @Schema(description = "每页条数")
    private Integer pageSize = 10;
}
