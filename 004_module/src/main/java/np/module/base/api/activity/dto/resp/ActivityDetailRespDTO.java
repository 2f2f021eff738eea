/*
 * Carries the full view of one activity. It combines the base activity record, keyed by
 * activityId, with its extension record, keyed by infoId, so both keys travel together. Chained
 * Lombok setters let a mapper copy from both sources in one pass.
 */
package np.module.base.api.activity.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 活动详情（活动基本信息 + 扩展信息）
 */
@Data
@Accessors(chain = true)
@Schema(description = "活动详情 - 响应")
public class ActivityDetailRespDTO {

    @Schema(description = "活动id")
    private String activityId;

    @Schema(description = "活动扩展信息id")
    private String infoId;

    @Schema(description = "活动名称")
    private String name;

    @Schema(description = "活动类型")
    private String type;

    @Schema(description = "参与人数")
    private Integer joinNum;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "关联场景id")
    private String sceneId;

    @Schema(description = "发送客户分组id")
    private String groupId;

    /**
     * A string flag rather than a Boolean, so its values are whatever codes the producer writes.
     */
    @Schema(description = "是否允许成员选择发送客户")
    private String allowSelect;

    @Schema(description = "活动链接")
    private String url;

    @Schema(description = "活动状态 0=停用 1=未发布 2=已发布 3=已结束")
    private String status;

    /**
     * A LocalDateTime has no zone, so this end time means whatever local zone the producer
     * assumed.
     */
    @Schema(description = "结束时间")
    private LocalDateTime finishTime;

    @Schema(description = "医院id")
    private String hospId;

    @Schema(description = "活动地址")
    private String address;

    @Schema(description = "活动内容")
    private String content;

    /**
     * linkCoverId and linkCoverUrl describe the same cover image: one by resource id, the other by
     * its address.
     */
    @Schema(description = "链接封面资源id")
    private String linkCoverId;

    @Schema(description = "链接封面地址")
    private String linkCoverUrl;

    @Schema(description = "链接标题")
    private String linkTitle;

    @Schema(description = "链接描述")
    private String linkDesc;

    @Schema(description = "链接内容")
    private String linkContent;
}
