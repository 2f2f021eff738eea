/*
 * Query criteria for patient synchronisation, with single values or pre-quoted comma lists for
 * names and ward codes, plus a debug switch. @Builder needs the all-args constructor, which has to
 * be declared explicitly once @NoArgsConstructor is present.
 */
package np.edc.receive.api.patientInfo.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 患者信息同步请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "数据对接层 - 患者信息同步 Request VO")
public class PatientInfoReqVO {

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "患者姓名（多个时为 '张三','李四' 形式）")
    private String patientName;

    @Schema(description = "门诊号（诊断查询用）")
    private String patientDiagnosisNo;

    @Schema(description = "处方号（处方查询用）")
    private String patientPrescriptionNo;

    @Schema(description = "患者主索引号")
    private String patIndexNo;

    @Schema(description = "患者状态编码")
    private String patientStatusCode;

    @Schema(description = "病区编码（多个时为 '248','270' 形式）")
    private String wardCode;

    /**
     * A boxed Boolean, so an unset flag is null, not false.
     */
    @Schema(description = "是否开启调试模式")
    private Boolean isDebug;
}
