/*
 * One bed row in a ward's education list. It joins bed and patient identity with days in hospital
 * and the counts of education items pushed and read. The status string follows the three-value
 * code in its schema, and wxUserId links the row to a WeChat user.
 */
package np.module.base.api.microProgram.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 病区患者宣教 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "病区患者宣教 - 响应")
public class PatientEducationListRespDTO {

    @Schema(description = "床位号")
    private String bedCode;

    @Schema(description = "状态（0 待入住 1 待激活 2 已激活）")
    private String status;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    /**
     * Age is typed as a String, unlike inHospDays, which is an Integer.
     */
    @Schema(description = "年龄")
    private String age;

    @Schema(description = "住院号")
    private String inHospNo;

    @Schema(description = "身份证号")
    private String idNumber;

    @Schema(description = "手机号")
    private String mobile;

    @Schema(description = "住院天数")
    private Integer inHospDays;

    @Schema(description = "推送宣教数")
    private Integer sendEducationNum;

    @Schema(description = "已读宣教数")
    private Integer readNum;

    /**
     * Expressed in percent per its schema, so one in four reads as 25.0, not 0.25.
     */
    @Schema(description = "阅读率（%）")
    private Double readRate;

    @Schema(description = "微信用户id")
    private String wxUserId;
}
