/*
 * Wraps the single patient identifier sent to the education and nursing lookup; the schema marks
 * it required, but nothing here enforces that.
 */
package np.edc.transfer.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 宣教护理查询 - 请求消息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 宣教护理查询请求消息")
public class RequestMessageDTO {

    @Schema(description = "患者住院号", requiredMode = Schema.RequiredMode.REQUIRED, example = "ZY010000123456")
    private String patientId;
}
