/*
 * Carries one send of a message: the sender, the receivers or group chats it targets, its content
 * and attachments, and the questionnaire record ids used for SMS sends.
 */
package np.module.base.api.message.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息发送 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "消息发送 - 请求")
public class MessageSendReqDTO {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "消息id")
    private String messageId;

    @Schema(description = "消息类型")
    private String msgType;

    @Schema(description = "发送者企业微信id")
    private String senderId;

    @Schema(description = "接收者id列表")
    private List<String> receiverIds;

    @Schema(description = "是否允许选择")
    private String allowSelect;

    @Schema(description = "正文信息")
    private String content;

    /**
     * attachmentIds refer to materials by id, while attachmentList carries attachments already
     * described by type, title and addresses; both can be filled.
     */
    @Schema(description = "附件素材id列表")
    private List<String> attachmentIds;

    @Schema(description = "附件信息")
    private List<MsgAttachmentReqDTO> attachmentList;

    @Schema(description = "群聊id列表")
    private List<String> chatIdList;

    /**
     * LocalDateTime has no zone, so its meaning depends on the zone that producer and consumer
     * both assume.
     */
    @Schema(description = "发送时间")
    private LocalDateTime sendTime;

    @Schema(description = "问卷发送记录id列表（短信）")
    private List<String> recordIdList;
}
