/*
 * Serializable SMS request holding a phone number, template code, string array of params and type;
 * Lombok generates chained setters and equality.
 */
package np.message.api.dto.req;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class SendSmsReq implements Serializable {

    private String receivePhoneNo;

    private String templateCode;

    private String[] params;

    private String smsType;

}
