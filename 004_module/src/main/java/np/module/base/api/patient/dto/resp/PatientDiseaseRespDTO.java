/*
 * Flattens one entry in a patient's course-of-disease timeline. The class code and name tell
 * whether the row is a diagnosis, registration or prescription, and diseaseValue carries the
 * matching content for that class.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者全病程记录（诊断、挂号、处方）
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者全病程记录 - 响应")
public class PatientDiseaseRespDTO {

    @Schema(description = "科室名称")
    private String deptName;

    @Schema(description = "类别编码")
    private String diseaseClassCode;

    @Schema(description = "类别名称")
    private String diseaseClassName;

    /**
     * This uses java.util.Date, while most DTOs in this package use LocalDateTime, so code that
     * mixes the two must convert.
     */
    @Schema(description = "日期")
    private Date diseaseDate;

    @Schema(description = "内容（诊断名称、处方项目）")
    private String diseaseValue;

    @Schema(description = "医生名称")
    private String drName;

    @Schema(description = "医生编码")
    private String drCode;
}
