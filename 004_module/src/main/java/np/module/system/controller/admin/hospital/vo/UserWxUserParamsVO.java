/*
 * Holds filter values for users and their WeChat contacts: each ID alone or as a list, a status,
 * and an add-friend time range; Lombok generates a builder, getters, equals and hashCode, and
 * setters that return this for chaining.
 */
package np.module.system.controller.admin.hospital.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@Builder
@Data
@Accessors(chain = true)
public class UserWxUserParamsVO implements Serializable {

    @Schema(description = "微信联系人ID")
    private String patientUserId;

    @Schema(description = "微信联系人ID列表")
    private List<String> patientUserIds;

    @Schema(description = "用户ID")
    private String userId;

    @Schema(description = "用户ID列表")
    private List<String> userIds;

    @Schema(description = "状态")
    private String status;

    /**
     * With addEndTime this bounds the add-friend time; fields left unset in the builder stay null.
     */
    @Schema(description = "添加好友开始时间")
    private LocalDateTime addStartTime;

    @Schema(description = "添加好友结束时间")
    private LocalDateTime addEndTime;

}
