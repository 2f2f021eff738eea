/*
 * Request to bind an inpatient, naming the patient by id together with the identity number and the
 * inpatient number, all as strings with chained Lombok setters.
 */
package np.module.base.api.microProgram.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 住院患者绑定 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "住院患者绑定 - 请求")
public class PatientEducationReqDTO {

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "身份证号")
    private String idNumber;

    @Schema(description = "住院号")
    private String inHospitalIndexNo;
}
