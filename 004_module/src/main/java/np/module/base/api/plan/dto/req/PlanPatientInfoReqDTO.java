/*
 * Request to update a patient's enrollment in a plan. It carries the record id, the patient, a new
 * status and a new plan start time. Any field may be null.
 */
package np.module.base.api.plan.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 计划患者信息修改 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "计划患者信息修改 - 请求")
public class PlanPatientInfoReqDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "计划开始时间")
    private LocalDateTime startTime;
}
