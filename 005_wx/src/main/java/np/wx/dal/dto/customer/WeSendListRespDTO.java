/*
 * Chainable, serializable Lombok data holder pairing an external user or chat id with a user id, a
 * status string and a numeric send time.
 */
package np.wx.dal.dto.customer;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class WeSendListRespDTO implements Serializable {

    private String externalUserid;
    private String chatId;
    private String userid;
    private String status;
    private Long sendTime;

}
