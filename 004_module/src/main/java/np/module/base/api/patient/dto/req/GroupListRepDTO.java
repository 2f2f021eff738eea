/*
 * Paged filter for customer groups by hospital, team, name keyword and status; the inherited
 * PageParam fields also count in equals and hashCode.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 客户分组分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "客户分组分页查询 - 请求")
public class GroupListRepDTO extends PageParam {

    @Schema(description = "医院id")
    private String hospId;

    /**
     * The value -1 selects public groups and is distinct from an empty team.
     */
    @Schema(description = "团队id，-1 表示公共分组，为空时按登录用户可见团队")
    private String teamId;

    @Schema(description = "检索关键字（分组名称）")
    private String keywords;

    @Schema(description = "分组状态")
    private String status;
}
