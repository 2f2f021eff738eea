/*
 * Carries an admission-certificate approval request as three plain strings (a record key, an
 * approval flag and the operator's staff ID), with Lombok accessors.
 */
package np.edc.receive.controller.app.patientInfo.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "数据对接层 - 入院证信息 Request VO")
@Data
@Accessors(chain = true)
public class PatientIPFstInfoReqVO {

    private String approvedXh;
    /**
     * 审批标识
     */
    private String approvedFlag;
    /**
     * 执行操作人员
     */
    private String staffId;

}
