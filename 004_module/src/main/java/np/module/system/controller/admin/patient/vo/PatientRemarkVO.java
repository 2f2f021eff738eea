/*
 * Holds one remark written about a patient: the text, when it was written, and the id, name and
 * avatar of the member who wrote it. Lombok generates its chainable accessors.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class PatientRemarkVO implements Serializable {

    /**
     * The remark's own identifier; it is the only field without a schema description.
     */
    private String id;

    /**
     * 患者id
     */
    @Schema(description = "患者id")
    private String patientId;

    /**
     * 备注信息
     */
    @Schema(description = "备注信息")
    private String remark;

    /**
     * 备注时间
     */
    @Schema(description = "备注时间")
    private String createTime;

    /**
     * 添加备注人员Id
     */
    @Schema(description = "添加备注人员Id")
    private String userId;

    /**
     * 成员名称
     */
    @Schema(description = "成员名称")
    private String userName;

    /**
     * 成员头像
     */
    @Schema(description = "成员头像")
    private String userAvatar;
}
