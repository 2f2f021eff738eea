/*
 * Carries the time window, code list and debug flag for an inpatient sync, with chainable setters.
 */
package np.edc.receive.controller.admin.patientInfo.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "患者住院信息请求对象")
public class PatientInHospInfoReqVO {
    @Schema(description = "开始日期")
    private String startDate;
    @Schema(description = "结束日期")
    private String endDate;
    @Schema(description = "科室或病区Code")
    private String code;
    @Schema(description = "是否开启调试模式")
    private Boolean isDebug=false;
}
