/*
 * Carries the fields of a message send request as one serializable object; Lombok generates
 * getters, setters, equals, hashCode and toString, and chained accessors make each setter return
 * this so fields can be set in one expression.
 */
package np.wx.dal.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @description : 消息发送请求
 */
@Accessors(chain = true)
@Data
public class MessageSendReqDTO implements Serializable {

    /**
     * 医院id
     */
    private String hospId;

    /**
     * 消息类型
     */
    private String msgType;

    /**
     * 发送者ID
     */
    private String senderId;

    /**
     * 接收者ID
     */
    private List<String> receiverIds;

    /**
     * 是否可以标注选中
     */
    private String allowSelect;

    /**
     * 正文信息
     */
    private String content;

    /**
     * 附件信息
     */
    private List<String> attachmentIds;

    /**
     * 发送时间
     */
    private LocalDateTime sendTime;

    /**
     * 消息Id
     */
    private String messageId;

    /**
     * Attachment details as MsgAttachmentReqDTO objects, kept apart from the plain attachmentIds
     * strings.
     */
    private List<MsgAttachmentReqDTO> attachmentList;

    /**
     * Chat id strings; like every list field here it has no default, so it stays null until set.
     */
    private List<String> chatIdList;

}
