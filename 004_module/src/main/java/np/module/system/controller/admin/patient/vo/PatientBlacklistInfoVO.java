/*
 * Holds one patient row for a list from which patients are added to a camera block list. Lombok
 * generates its accessors, equals, hashCode, toString, and setters that return the instance so
 * calls can be chained.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode(callSuper = false)
@Data
@ToString(callSuper = true)
@Accessors(chain = true)
@Schema(description = "客户中心模块 - 计划 - 摄像头屏蔽 - 添加患者列表")
public class PatientBlacklistInfoVO {
    private String id;

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "姓名")
    private String patientName;

    @Schema(description = "身份证号")
    private String idNumber;

    @Schema(description = "住院号")
    private String inHospIndexNo;

    @Schema(description = "门诊号 - outhosp_index_no")
    private String outHospIndexNo;

    /**
     * A Boolean wrapper, so it may be null as well as true or false.
     */
    @Schema(description = "是否已添加到屏蔽名单")
    private Boolean disabled;

}
