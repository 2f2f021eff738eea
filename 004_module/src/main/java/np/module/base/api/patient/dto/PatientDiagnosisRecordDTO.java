/*
 * One diagnosis entry for a patient, identified by outpatient index and visit card, with diagnosis
 * class, name, date and diagnosing staff. tagLibRecordId holds the id of the tag record this entry
 * matched, so it can be null when nothing matched.
 */
package np.module.base.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者诊断记录（用于匹配主诊标签）
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者诊断记录")
public class PatientDiagnosisRecordDTO {

    @Schema(description = "诊断记录id")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "门诊索引号")
    private String outhospIndexNo;

    @Schema(description = "就诊卡号")
    private String visitCardNo;

    @Schema(description = "诊断类别编码")
    private String diagnosisClassCode;

    @Schema(description = "诊断类别名称")
    private String diagnosisClassName;

    /**
     * Uses java.util.Date, which is an instant, unlike the LocalDateTime in PatientCaseDTO, so
     * showing a calendar date needs a time zone.
     */
    @Schema(description = "诊断日期")
    private Date diagDate;

    @Schema(description = "诊断名称")
    private String diagName;

    @Schema(description = "诊断医生编码")
    private String operStaffCode;

    @Schema(description = "诊断医生名称")
    private String operStaffName;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "匹配到的标签记录id")
    private String tagLibRecordId;
}
