/*
 * Carries one review shown under a service package: the reviewer's id, display name and avatar,
 * plus the review text, time, score and pin flag.
 */
package np.module.base.api.mall.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务包下展示的评价
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务包评价")
public class ServicePackageCommentDTO {

    @Schema(description = "评价id")
    private String id;

    @Schema(description = "评价人（微信用户id）")
    private String commenter;

    @Schema(description = "评价人名称")
    private String commenterName;

    @Schema(description = "评价人头像")
    private String commenterAvatar;

    @Schema(description = "评价内容")
    private String content;

    @Schema(description = "评价时间")
    private LocalDateTime commentTime;

    /**
     * A BigDecimal, so a fractional rating such as 4.5 keeps its exact value.
     */
    @Schema(description = "评分")
    private BigDecimal score;

    /**
     * A string flag rather than a Boolean, compared as text.
     */
    @Schema(description = "是否置顶 1=置顶")
    private String isTop;
}
