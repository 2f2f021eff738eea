/*
 * One person's entry on a moment post: their identity, avatar and department, their publish status
 * and remark, and the forwarder. It has two timestamps, completeTime for publishing and
 * interactionTime for interaction.
 */
package np.module.base.api.moment.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 朋友圈人员 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "朋友圈人员 - 响应")
public class MomentUserRespDTO {

    @Schema(description = "朋友圈id")
    private String momentId;

    @Schema(description = "用户id")
    private String userId;

    /**
     * userType is a string that tells kinds of user apart, and this class fixes no set of values
     * for it.
     */
    @Schema(description = "用户类型")
    private String userType;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "头像")
    private String avatar;

    @Schema(description = "科室")
    private String dept;

    @Schema(description = "发布状态")
    private String status;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "转发人")
    private String forwarder;

    @Schema(description = "发布时间")
    private LocalDateTime completeTime;

    @Schema(description = "互动时间")
    private LocalDateTime interactionTime;
}
