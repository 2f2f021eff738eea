/*
 * Query filter for paging through activities. Extending PageParam adds the paging fields, and
 * @EqualsAndHashCode(callSuper = true) makes equality compare those inherited fields too, so
 * requests for different pages are not equal.
 */
package np.module.base.api.activity.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 活动分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "活动分页查询 - 请求")
public class ActivityListReqDTO extends PageParam {

    @Schema(description = "检索关键字（活动名称）")
    private String keyword;

    @Schema(description = "所属团队，为空或 -1 时按登录用户可见团队")
    private String teamId;

    @Schema(description = "活动类型")
    private String type;

    /**
     * Kept as a string code, so a filter for published activities carries the text 2, not an
     * integer.
     */
    @Schema(description = "活动状态 0=停用 1=未发布 2=已发布 3=已结束")
    private String status;

    @Schema(description = "医院id")
    private String hospId;

    @Schema(description = "是否排除团队：true 时查询 teamId（或登录用户所在团队）以外的活动")
    private Boolean excludeTeamFlag;
}
