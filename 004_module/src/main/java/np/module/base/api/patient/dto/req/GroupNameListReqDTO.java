/*
 * Unpaged filter for group name options by hospital, team and status; unlike GroupListRepDTO, it
 * has no keyword and no paging.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 客户分组名称列表查询
 */
@Data
@Accessors(chain = true)
@Schema(description = "客户分组名称列表 - 请求")
public class GroupNameListReqDTO {

    @Schema(description = "医院id")
    private String hospId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "分组状态")
    private String status;
}
