/*
 * A group chat a patient belongs to, with owner, notice, member count, WeChat chat id, team, chat
 * group, hospital, QR code and a status string.
 */
package np.module.base.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者所在的群聊
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者所在群聊")
public class PatientChatLibDTO {

    @Schema(description = "群聊id")
    private String id;

    @Schema(description = "群名称")
    private String name;

    @Schema(description = "群主id")
    private String ownerId;

    @Schema(description = "群主名称")
    private String ownerName;

    @Schema(description = "群公告")
    private String notice;

    /**
     * A boxed Integer, so an unset count is null rather than 0.
     */
    @Schema(description = "群成员总数")
    private Integer totalMemberNum;

    /**
     * The WeChat-side chat id, kept apart from id above.
     */
    @Schema(description = "微信群id")
    private String wxChatId;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "群分组id")
    private String chatGroupId;

    @Schema(description = "所属医院")
    private String hospId;

    @Schema(description = "群二维码")
    private String mpQrCode;

    @Schema(description = "群聊状态")
    private String status;
}
