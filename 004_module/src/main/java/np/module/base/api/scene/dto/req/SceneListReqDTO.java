/*
 * Filters for listing scenes by hospital, team, staff member, status, keyword or an explicit id
 * list. Unlike the record and tag list requests, it does not extend PageParam, so it carries no
 * paging fields.
 */
package np.module.base.api.scene.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 场景查询 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "场景查询 - 请求")
public class SceneListReqDTO {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "员工id（只返回包含该员工的场景）")
    private String userId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "关键字")
    private String keyword;

    @Schema(description = "场景id列表")
    private List<String> idList;
}
