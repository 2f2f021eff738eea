/*
 * Returns the outcome of creating a weight-loss user's record: the patient id from the outside
 * system and the health status derived from BMI.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 减重用户建档结果
 */
@Data
@Accessors(chain = true)
@Schema(description = "减重用户 - 响应")
public class PatientWeightRespDTO {

    @Schema(description = "患者id（第三方id）")
    private String patientId;

    @Schema(description = "健康状态（BMI 结果）")
    private String healthStatus;
}
