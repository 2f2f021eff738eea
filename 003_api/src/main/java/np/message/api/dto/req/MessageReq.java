/*
 * Request payload holding one message's sender, content, flags, receivers, attachments and timing;
 * Lombok generates accessors, equality and text output from the fields, with no other logic.
 */
package np.message.api.dto.req;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.message.api.dto.MessageFileBean;
import np.message.api.dto.MessageTimeBean;
import np.message.api.dto.ReceiverBean;

@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class MessageReq {
    private String messageId;
    private String sender;
    private String senderName;
    private String senderEmail;
    private String senderEmailPwd;
    private String signMailFlag;
    private String title;
    private String messageBody;
    private String messageLevel;
    /**
     * Flags such as this are plain strings, and the class checks no allowed values.
     */
    private String isDraft;
    private String isTiming;
    private String sendType;
    private String sendTime;
    private String needClaimant;
    private String claimant;
    private String isRead;
    private String isCollect;
    private String enable;

    private List<ReceiverBean> receiverList;
    private String curLogin;
    private List<MessageFileBean> messageFileList;

    /**
     * A single timing entry kept beside the list below; neither is filled from the other here.
     */
    private MessageTimeBean messageTime;
    private List<MessageTimeBean> messageTimeList;

    private List<String> msgType;

    private String linkText;

    private String path;

    private String firstCatg;

    private String secondCatg;

    private String alertContent;
}
