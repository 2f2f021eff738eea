/*
 * Carries one ward-transfer record: the patient who moved, plus the ward code and time on each
 * side of the move. Chained Lombok setters let a mapper fill it in a single expression.
 */
package np.edc.transfer.api.hospital.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 转科患者（字段名即接口配置的实体属性，见 GlobalConfig.transfer_*_alias）
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 转科患者 Response DTO")
public class IPatientTransferRespDTO {

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "住院号")
    private String mrn;

    @Schema(description = "姓名")
    private String name;

    @Schema(description = "转入病区编码")
    private String turnInWardCode;

    @Schema(description = "转出病区编码")
    private String turnOutWardCode;

    @Schema(description = "转入时间")
    private Date turnInTime;

    @Schema(description = "转出时间")
    private Date turnOutTime;
}
