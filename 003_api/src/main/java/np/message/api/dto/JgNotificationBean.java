/*
 * Notification body holding only the alert text, with chained setters.
 */
package np.message.api.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JgNotificationBean implements Serializable {

    /**
     * 推送内容
     */
    private String alert;
}
