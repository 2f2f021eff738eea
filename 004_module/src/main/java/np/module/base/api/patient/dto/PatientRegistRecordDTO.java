/*
 * One outpatient registration for a patient, with name, outpatient and patient index numbers,
 * registering department, status and visit date as java.util.Date.
 */
package np.module.base.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者挂号记录
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者挂号记录")
public class PatientRegistRecordDTO {

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "门诊索引号")
    private String outhospIndexNo;

    @Schema(description = "患者索引号")
    private String patIndexNo;

    @Schema(description = "挂号科室名称")
    private String registDeptName;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "就诊日期")
    private Date visitDate;
}
