/*
 * Carries one receiver's delivery data for a message as a serializable bean. Lombok generates
 * getters, setters that return this so calls can be chained, and equals, hashCode and toString
 * over every field.
 */
package np.message.api.dto;

import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.io.Serializable;

import static lombok.AccessLevel.PRIVATE;

@Data
@Accessors(chain = true)
@FieldDefaults(level = PRIVATE)
public class ReceiverBean implements Serializable {
    private String id;
    private String receiver;
    private String receiverName;
    private String receiverType;
    private String messageId;
    private String phoneNo;
    private String email;
    private String enable;
    private String isReceived;
    private String isWsSuccess;
    private String isOsSuccess;
    private String isSmsSuccess;
    private String isMailSuccess;
    private String isRead;
    private String isCollect;
    private String isDelete;
    /**
     * Retry counters are boxed Integers, so an unset count reads as null rather than zero.
     */
    private Integer smsTryTimes;
    private Integer wsTryTimes;
    private Integer osTryTimes;
    private Integer mailTryTimes;
}
