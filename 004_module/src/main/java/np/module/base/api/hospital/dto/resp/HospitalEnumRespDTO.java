/*
 * A generic value/label option, optionally tagged with a type and a flag marking the caller's own
 * entry.
 */
package np.module.base.api.hospital.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 通用 选项（值 - 名称）
 */
@Data
@NoArgsConstructor
@Accessors(chain = true)
@Schema(description = "选项 - 响应")
public class HospitalEnumRespDTO {

    @Schema(description = "值")
    private String value;

    @Schema(description = "名称")
    private String label;

    @Schema(description = "类型")
    private String type;

    @Schema(description = "是否为自身所在")
    private Boolean isSelf;

    public HospitalEnumRespDTO(String value, String label) {
        this.value = value;
        this.label = label;
    }
}
