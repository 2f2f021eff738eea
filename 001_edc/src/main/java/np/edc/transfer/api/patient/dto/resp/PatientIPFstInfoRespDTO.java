/*
 * Carries an admission certificate record: its serial number, the patient, the issuing doctor, the
 * diagnosis and the approval time. Age is kept as text rather than as a number.
 */
package np.edc.transfer.api.patient.dto.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者入院证（住院首页预约）信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 入院证信息 Response DTO")
public class PatientIPFstInfoRespDTO {

    @Schema(description = "入院证序号")
    private String approvedXh;

    @Schema(description = "门诊号（患者ID）")
    private String patId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "性别")
    private String sex;

    @Schema(description = "年龄")
    private String age;

    @Schema(description = "开证医生姓名")
    private String staffName;

    @Schema(description = "开证医生工号")
    private String staffId;

    @Schema(description = "诊断")
    private String diagnosis;

    /**
     * Jackson formats approvedTime in this pattern at UTC+8 whatever the server's zone; for
     * example, an instant at 00:30 UTC is written with the time 08:30:00.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Schema(description = "审批时间")
    private Date approvedTime;
}
