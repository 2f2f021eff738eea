/*
 * One entry in the list of patients excluded from push messages. It identifies the patient by ID,
 * name, ID card, and inpatient or outpatient number, and records why the patient was added.
 */
package np.edc.receive.api.patientInfo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者推送屏蔽名单 DTO（与 system-server 的 /system/patient/blacklist/addPatient 请求体一致）
 */
@Data
@Accessors(chain = true)
@Schema(description = "RPC 服务 - 患者推送屏蔽名单")
public class PatientsBlacklistDTO {

    @Schema(description = "名单ID")
    private String id;

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "身份证号")
    private String idNumber;

    @Schema(description = "住院号")
    private String inHospIndexNo;

    @Schema(description = "门诊号")
    private String outHospIndexNo;

    /**
     * Stored as free text rather than an enum, so any source value passes through unchanged.
     */
    @Schema(description = "屏蔽来源，如 DEATH_DISCHARGE（死亡出院）")
    private String sourceType;
}
