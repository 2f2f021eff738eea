/*
 * One row of the send-record list. It holds the patient and their contact details, the team, what
 * was sent, by whom and how, its source and status, and the send and action times. Lombok
 * generates the accessors, and the setters return this for chaining.
 */
package np.module.base.api.record.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 发送记录 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "发送记录 - 响应")
public class RecordListRespDTO {

    @Schema(description = "记录id")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    /**
     * patientWxUserId identifies the linked WeChat user, while patientWxUser holds that user's
     * relation to the patient as text.
     */
    @Schema(description = "患者微信用户id")
    private String patientWxUserId;

    @Schema(description = "微信用户与患者关系")
    private String patientWxUser;

    @Schema(description = "手机号")
    private String phone;

    @Schema(description = "住院号")
    private String inHospNo;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "内容")
    private String content;

    /**
     * sender holds an id; the display name travels separately in senderName.
     */
    @Schema(description = "发送人id")
    private String sender;

    @Schema(description = "发送人名称")
    private String senderName;

    @Schema(description = "发送方式")
    private String sendType;

    @Schema(description = "来源")
    private String source;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "是否阳性")
    private String positive;

    @Schema(description = "发送时间")
    private LocalDateTime sendTime;

    /**
     * A read time and a submit time share this one field, so the record type decides which one it
     * means.
     */
    @Schema(description = "阅读/提交时间")
    private LocalDateTime actionTime;
}
