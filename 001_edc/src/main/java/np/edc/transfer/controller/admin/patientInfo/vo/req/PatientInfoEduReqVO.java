/*
 * Request object that pairs a patient-education message with a service category id; Lombok
 * generates its accessors and constructors.
 */
package np.edc.transfer.controller.admin.patientInfo.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import np.edc.transfer.api.patient.dto.RequestMessageDTO;

/**
 * Chained accessors make setters return this, so both fields can be set in one expression.
 */
@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@Schema(description = "数据转换层 - 患者信息宣教护理 Request VO")
public class PatientInfoEduReqVO {
    @Schema(description = "宣教护理", requiredMode = Schema.RequiredMode.REQUIRED, example = "")
    private RequestMessageDTO requestMessage;

    /**
     * The schema documents 19 as this category id's value.
     */
    @Schema(description = "宣教服务分类ID值=19")
    private String serverId;

}
