/*
 * Value and label pair for a group option: value holds the group id and label the group name.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 客户分组选项
 */
@Data
@Accessors(chain = true)
@Schema(description = "客户分组名称列表 - 响应")
public class GroupNameListRespDTO {

    @Schema(description = "分组id")
    private String value;

    @Schema(description = "分组名称")
    private String label;
}
