/*
 * Request to add or delete a patient case: adding names the patient and team, and deleting also
 * needs the case id.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者病例 新增/删除
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者病例保存 - 请求")
public class PatientCaseSaveReqVO {

    @Schema(description = "病例id（删除时必填）")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "团队id")
    private String teamId;
}
