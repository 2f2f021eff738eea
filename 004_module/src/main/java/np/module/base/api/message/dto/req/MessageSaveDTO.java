/*
 * Carries a message to be saved for group sending: the content, attached material ids, enum names
 * for message type, send mode and reminder type, and times given as formatted strings.
 */
package np.module.base.api.message.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 群发消息保存 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "群发消息保存 - 请求")
public class MessageSaveDTO {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "消息内容")
    private String content;

    @Schema(description = "附件素材id列表")
    private List<String> attachments;

    /**
     * msgType, sendMode and reminderType hold enum constant names as strings; reminderType takes
     * SendTypeEnum names despite its field name.
     */
    @Schema(description = "消息类型（MsgTypeEnum 名称）")
    private String msgType;

    /**
     * A "1"/"0" string here, but a Boolean in MessageDetailRespDTO.
     */
    @Schema(description = "是否允许选择（1 是 0 否）")
    private String allowSelect;

    @Schema(description = "发送方式（SendModeEnum 名称）")
    private String sendMode;

    @Schema(description = "发送对象")
    private String sendTarget;

    @Schema(description = "发送类型（SendTypeEnum 名称）")
    private String reminderType;

    /**
     * Times are strings here, while the detail and list responses hold LocalDateTime.
     */
    @Schema(description = "定时发送时间 yyyy-MM-dd HH:mm:ss")
    private String reminderTime;

    @Schema(description = "截止时间 yyyy-MM-dd HH:mm:ss")
    private String finishTime;

    @Schema(description = "创建人")
    private String creator;
}
