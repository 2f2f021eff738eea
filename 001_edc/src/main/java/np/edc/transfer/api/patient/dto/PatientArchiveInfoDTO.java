/*
 * Holds one name/value pair of patient archive information, such as a label and the value shown
 * for it.
 */
package np.edc.transfer.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者档案信息项（名称 - 值）
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 患者档案信息项")
public class PatientArchiveInfoDTO {

    @Schema(description = "信息名称", example = "患者姓名")
    private String name;

    @Schema(description = "信息值", example = "张三")
    private String value;
}
