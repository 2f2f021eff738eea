/*
 * Paged filter for moment posts that extends PageParam and adds account set, team, keyword,
 * status, forward and query-type filters. Lombok's equals and hashCode also include the inherited
 * fields.
 */
package np.module.base.api.moment.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 朋友圈分页查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "朋友圈分页查询 - 请求")
public class MomentListReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "关键字")
    private String keyword;

    @Schema(description = "状态")
    private String status;

    /**
     * The forward flag is the string 1 or 0, not a Boolean.
     */
    @Schema(description = "是否转发（1 是 0 否）")
    private String isForward;

    @Schema(description = "查询类型（square 广场）")
    private String queryType;

    /**
     * Unlike isForward, this is a boxed Boolean, so it may be null.
     */
    @Schema(description = "是否返回附件详情")
    private Boolean isAttachDetail;
}
