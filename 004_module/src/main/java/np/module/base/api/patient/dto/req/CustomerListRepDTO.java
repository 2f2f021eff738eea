/*
 * Team and date range for patient statistics; both dates are yyyy-MM-dd strings, so the bounds
 * arrive as text with no time, zone or parsing.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者数据统计 查询条件
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者数据统计 - 请求")
public class CustomerListRepDTO {

    @Schema(description = "团队id，为空或 -1 时按登录用户可见团队")
    private String teamId;

    @Schema(description = "开始日期 yyyy-MM-dd")
    private String startDate;

    @Schema(description = "结束日期 yyyy-MM-dd")
    private String endDate;
}
