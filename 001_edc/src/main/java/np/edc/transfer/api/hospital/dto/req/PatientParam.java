/*
 * Identifies one hospital visit for lab report lookup by patient ID, inpatient number and
 * admission count.
 */
package np.edc.transfer.api.hospital.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者就诊参数（检验报告查询）
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 患者就诊参数")
public class PatientParam {

    @Schema(description = "患者ID")
    private String pid;

    @Schema(description = "住院号")
    private String mrn;

    /**
     * A primitive int, so a missing value becomes 0, not null.
     */
    @Schema(description = "住院次数")
    private int series;
}
