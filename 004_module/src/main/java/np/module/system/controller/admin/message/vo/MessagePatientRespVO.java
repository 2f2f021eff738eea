/*
 * Extends the stored message record with receiver-side fields. Lombok's callSuper settings make
 * equals, hashCode and toString include the inherited MessageDO fields, and setters return this
 * for chaining.
 */
package np.module.system.controller.admin.message.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.module.base.dal.dataobject.message.MessageDO;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MessagePatientRespVO extends MessageDO {



    /** --消息接收状态 */
    private String receiverStatus;

    /** --患者Id */
    private String patientId;

    /** --接收人的微信id */
    private String receiverWxUserId;


}
