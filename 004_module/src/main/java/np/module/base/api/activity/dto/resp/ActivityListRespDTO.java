/*
 * Carries one row of the activity list: the activity's own fields plus display-only values, the
 * team name and the creator's name.
 */
package np.module.base.api.activity.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 活动列表项
 */
@Data
@Accessors(chain = true)
@Schema(description = "活动列表 - 响应")
public class ActivityListRespDTO {

    /**
     * The activity key is called id here but activityId in ActivityDetailRespDTO, so mappers
     * between the two must rename it.
     */
    @Schema(description = "活动id")
    private String id;

    @Schema(description = "活动名称")
    private String name;

    @Schema(description = "活动类型")
    private String type;

    @Schema(description = "参与人数")
    private Integer joinNum;

    @Schema(description = "所属团队")
    private String teamId;

    /**
     * Both the team key and its readable name are carried: filters use teamId, and display uses
     * teamName.
     */
    @Schema(description = "所属团队名称")
    private String teamName;

    @Schema(description = "关联场景id")
    private String sceneId;

    @Schema(description = "发送客户分组id")
    private String groupId;

    @Schema(description = "是否允许成员选择发送客户")
    private String allowSelect;

    @Schema(description = "活动链接")
    private String url;

    @Schema(description = "活动状态 0=停用 1=未发布 2=已发布 3=已结束")
    private String status;

    @Schema(description = "结束时间")
    private LocalDateTime finishTime;

    @Schema(description = "医院id")
    private String hospId;

    /**
     * Holds a name, not an id, so it cannot serve as a key for filtering by user.
     */
    @Schema(description = "创建人（名称）")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
