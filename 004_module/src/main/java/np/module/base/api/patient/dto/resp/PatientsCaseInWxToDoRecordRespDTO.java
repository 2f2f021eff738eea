/*
 * Pairs an enrolled patient with one pending to-do: the patient id, the to-do event id and when
 * that to-do is due.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 有计划待办的收案患者
 */
@Data
@Accessors(chain = true)
@Schema(description = "收案患者的计划待办 - 响应")
public class PatientsCaseInWxToDoRecordRespDTO {

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "待办事件id")
    private String eventId;

    @Schema(description = "待办执行时间")
    private LocalDateTime executionTime;
}
