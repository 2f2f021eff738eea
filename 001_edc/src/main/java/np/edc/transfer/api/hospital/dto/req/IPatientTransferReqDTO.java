/*
 * Criteria for querying patients who transferred between departments, either by ward or by one
 * patient keyword, within a time window given as text.
 */
package np.edc.transfer.api.hospital.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 转科患者查询请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 转科患者查询 Request DTO")
public class IPatientTransferReqDTO {

    @Schema(description = "病区编码")
    private String wardCode;

    @Schema(description = "患者关键字（住院号 / 患者ID / 姓名）")
    private String keyword;

    @Schema(description = "开始时间", example = "2025-01-01 00:00:00")
    private String startTime;

    @Schema(description = "结束时间", example = "2025-01-31 23:59:59")
    private String endTime;

    /**
     * Plain text, so values other than single or ward are not rejected here.
     */
    @Schema(description = "查询类型：single=单个患者，ward=按病区", example = "ward")
    private String type;
}
