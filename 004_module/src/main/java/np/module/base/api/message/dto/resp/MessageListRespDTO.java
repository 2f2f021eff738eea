/*
 * Describes one group message in a list with its send settings, team, progress counts and times;
 * the setters chain.
 */
package np.module.base.api.message.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 群发消息列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "群发消息列表 - 响应")
public class MessageListRespDTO {

    @Schema(description = "消息id")
    private String id;

    @Schema(description = "消息内容")
    private String content;

    /**
     * A single comma-separated string; for example, "a,b" split on commas gives two ids, where
     * MessageSaveDTO sends them as a two-element list.
     */
    @Schema(description = "附件素材id（逗号分隔）")
    private String attachments;

    /**
     * A list, unlike attachments above, so the two fields do not share a format.
     */
    @Schema(description = "附件素材类型")
    private List<String> attachmentType;

    @Schema(description = "消息类型")
    private String msgType;

    @Schema(description = "是否允许选择")
    private String allowSelect;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "发送方式")
    private String sendMode;

    @Schema(description = "发送对象")
    private String sendTarget;

    @Schema(description = "发送分组名称")
    private String groupName;

    @Schema(description = "发送人数")
    private Integer personNum;

    @Schema(description = "已发送人数")
    private Integer sendNum;

    @Schema(description = "待办人数")
    private Integer todoNum;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "发送时间")
    private LocalDateTime reminderTime;

    @Schema(description = "截止时间")
    private LocalDateTime finishTime;

    /**
     * Records when sending finished, kept apart from the planned reminderTime and the finishTime
     * deadline.
     */
    @Schema(description = "完成时间")
    private LocalDateTime completeTime;

    @Schema(description = "发送类型")
    private String reminderType;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
