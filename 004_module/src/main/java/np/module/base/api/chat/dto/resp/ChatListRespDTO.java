/*
 * Carries one row of the group chat list: the chat's keys and owner, member counters, team and
 * group with their display names, QR code, string status flags and full tag records.
 */
package np.module.base.api.chat.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.tag.dto.TagLibRecordDTO;

/**
 * 群聊列表项
 */
@Data
@Accessors(chain = true)
@Schema(description = "群聊列表 - 响应")
public class ChatListRespDTO {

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
     * totalMemberNum is the current count, while the two accumulate fields count joins and leaves
     * over time.
     */
    @Schema(description = "群成员总数")
    private Integer totalMemberNum;

    @Schema(description = "累计新增群人数")
    private Integer accumulateAddNum;

    @Schema(description = "累计离群人数")
    private Integer accumulateLeaveNum;

    /**
     * The chat's id on the WeChat side, separate from id, which is this system's key.
     */
    @Schema(description = "微信群id")
    private String wxChatId;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "所属团队名称")
    private String teamName;

    @Schema(description = "群分组id")
    private String groupId;

    @Schema(description = "群分组名称")
    private String groupName;

    @Schema(description = "所属医院")
    private String hospId;

    @Schema(description = "群二维码")
    private String mpQrCode;

    /**
     * A string code, unlike the Boolean autoCreate in ChatSaveReqDTO, so mapping between the two
     * needs an explicit conversion.
     */
    @Schema(description = "是否自动创建群聊")
    private String autoCreateFlag;

    @Schema(description = "群聊状态")
    private String status;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * Full TagLibRecordDTO records from the tag module, not just the ids sent in
     * ChatSaveReqDTO.tagList.
     */
    @Schema(description = "群标签")
    private List<TagLibRecordDTO> tagList;
}
