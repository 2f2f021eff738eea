/*
 * One case-intake record linking a patient to the member who took the case, the team and the
 * hospital, with the intake time as a LocalDateTime; all ids are strings.
 */
package np.module.base.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者病例（收案）记录
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者病例")
public class PatientCaseDTO {

    @Schema(description = "病例id")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "收案成员id")
    private String addUserId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "收案时间")
    private LocalDateTime addTime;

    @Schema(description = "医院id")
    private String hospId;
}
