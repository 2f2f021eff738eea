/*
 * Student record for the weight-loss program, sent to create or update an entry, keyed by thirdId
 * holding the patient id, with a scene id used to find the team name. School, grade, name,
 * birthday, gender and health status are text, while height, weight and waist are BigDecimal in cm
 * and kg.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 减重用户建档/修改（同步至减重系统）
 */
@Data
@Accessors(chain = true)
@Schema(description = "减重用户 - 请求")
public class PatientWeightReqDTO {

    @Schema(description = "第三方id（患者id）")
    private String thirdId;

    @Schema(description = "场景id，用于取团队名称")
    private String sceneId;

    @Schema(description = "学校名称")
    private String schoolName;

    @Schema(description = "年级")
    private String grade;

    @Schema(description = "学生姓名")
    private String studentName;

    @Schema(description = "出生日期")
    private String birthday;

    @Schema(description = "性别")
    private String gender;

    @Schema(description = "身高（cm）")
    private BigDecimal heightCm;

    @Schema(description = "体重（kg）")
    private BigDecimal weightKg;

    @Schema(description = "腰围（cm）")
    private BigDecimal waistCm;

    @Schema(description = "健康状态（BMI 结果）")
    private String healthStatus;
}
