/*
 * Filter for paging through group chats by team, keyword, member-count range, creation dates and
 * tags, with a caller-chosen sort. Equality includes the inherited PageParam fields.
 */
package np.module.base.api.chat.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 群聊分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "群聊分页查询 - 请求")
public class ChatListReqDTO extends PageParam {

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "检索关键字（群名称、群分组）")
    private String keywords;

    /**
     * minMemberNum and maxMemberNum are nullable Integers, so either side of the range can be left
     * unset.
     */
    @Schema(description = "最小群成员数")
    private Integer minMemberNum;

    @Schema(description = "最大群成员数")
    private Integer maxMemberNum;

    @Schema(description = "排序字段")
    private String sortField;

    @Schema(description = "排序方式 asc/desc")
    private String sortOrder;

    /**
     * The creation range arrives as date-only strings, not date objects, so parsing happens
     * wherever the filter is applied.
     */
    @Schema(description = "创建开始日期 yyyy-MM-dd")
    private String createStartTime;

    @Schema(description = "创建结束日期 yyyy-MM-dd")
    private String createEndTime;

    /**
     * A chat must carry every listed tag to match, so each id added narrows the result.
     */
    @Schema(description = "群标签id列表（需全部满足）")
    private List<String> tagIdList;
}
