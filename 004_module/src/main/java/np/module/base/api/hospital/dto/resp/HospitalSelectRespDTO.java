/*
 * A value/label pair for hospital dropdowns such as departments and positions; unlike
 * HospitalEnumRespDTO it has no type or self flag.
 */
package np.module.base.api.hospital.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 医院下拉选项（科室、职位）
 */
@Data
@Accessors(chain = true)
@Schema(description = "医院下拉选项 - 响应")
public class HospitalSelectRespDTO {

    @Schema(description = "值")
    private String value;

    @Schema(description = "名称")
    private String label;
}
