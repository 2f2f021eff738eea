/*
 * Request that advances a patient's registration records by one status step. The records are
 * located by patient ID together with the diagnosis-lookup or prescription-lookup number.
 */
package np.edc.receive.api.patientInfo.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者挂号（入院）数据状态更新请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "RPC 服务 - 患者挂号数据状态更新 Request DTO")
public class PatientInfoRegisterStatusReqDTO {

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "门诊号（诊断查询用）")
    private String patientDiagnosisNo;

    @Schema(description = "处方号（处方查询用）")
    private String patientPrescriptionNo;

    @Schema(description = "新状态：1=已建档 2=诊断、处方已同步；更新的是状态为（新状态-1）的记录", example = "2")
    private String status;
}
