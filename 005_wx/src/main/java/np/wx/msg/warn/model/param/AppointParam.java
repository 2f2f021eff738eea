/*
 * Request body for appointing: the target record id, the chosen user id and advice text.
 */
package np.wx.msg.warn.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class AppointParam implements Serializable {
    private Integer id;
    private String userId;
    private String advice;
}
