/*
 * Holds one patient row for a case search list. It is Serializable, and Lombok supplies the
 * accessors, equals, hashCode, toString, chainable setters and a no-argument constructor.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
@NoArgsConstructor
public class PatientCaseSearchListVO implements Serializable {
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
     * Because this is a Boolean wrapper, Lombok names the accessors getIsAdded and setIsAdded.
     */
    @Schema(description = "是否已添加到个案管理")
    private Boolean isAdded;
}
