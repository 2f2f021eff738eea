/*
 * Carries one received message back to API callers as a serializable response object. Lombok's
 * @Data generates its accessors, equals, hashCode and toString, and chained accessors make each
 * setter return the instance so fields can be set in one expression.
 */
package np.message.api.dto.res;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ReceiveMessageRes implements Serializable {
    private Long messageId;
    private String sender;
    private String senderName;
    private String senderEmail;
    private String senderEmailPwd;
    /**
     * Yes/no flags like this one are held as strings, and nothing in this class limits their
     * values.
     */
    private String signMailFlag;
    private String title;
    private String messageBody;
    private String messageLevel;
    private String isDraft;
    private String isTiming;
    private String needClaimant;
    private String claimant;
    private String isRead;
    private String isCollect;
    private String isDelete;
    private String enable;
    private String claimantTime;
    private String createTime;
    private String updateTime;
    private String sendTime;
    private String msgType;
    private Long msgTimeId;
    private String path;
    private String linkText;
    private String firstCatg;
    private String secondCatg;

    /**
     * Being a Long rather than a long, this count stays null until set instead of defaulting to
     * zero.
     */
    private Long unReadCount;

    private String alertContent;
}
