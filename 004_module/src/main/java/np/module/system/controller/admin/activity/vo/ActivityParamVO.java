/*
 * Query parameters for activity lookups. Paging fields are inherited from PageParam, and equals
 * and toString include those parent fields. Instances come from the builder or chained setters.
 */
package np.module.system.controller.admin.activity.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

@Data
@Builder
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ActivityParamVO extends PageParam {

    private String id;

    /**
     * Single-id and id-list filters sit side by side, as do teamId and teamIdList.
     */
    private List<String> idList;

    @Schema(description = "所属团队ID")
    private String teamId;

    @Schema(description = "活动类型")
    private String type;

    @Schema(description = "活动状态")
    private String status;

    @Schema(description = "活动名称")
    private String name;

    @Schema(description = "医院ID")
    private String hospId;

    @Schema(description = "团队ID列表")
    private List<String> teamIdList;

    private List<String> neTeamIdList;
}
