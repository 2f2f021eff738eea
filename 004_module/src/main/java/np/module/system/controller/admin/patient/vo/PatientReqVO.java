/*
 * Holds the filters a patient request can carry: a single id, an id list, the archive type and the
 * patient name.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * callSuper on a class that extends only Object adds Object's identity string to the generated
 * toString.
 */
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@Schema(description = "客户中心模块 - 患者请求")
public class PatientReqVO {

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "建档方式")
    private String archiveType;

    @Schema(description = "患者姓名")
    private String patientName;

    /**
     * Sits beside the single patientId, so a request can name several patients at once.
     */
    @Schema(description = "患者Id列表")
    private List<String> patientIdList;
}
