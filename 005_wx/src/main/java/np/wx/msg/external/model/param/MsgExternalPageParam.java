/*
 * Page request carrying a message task id; equality and toString include inherited PageParam
 * fields, and an unset messageId stays 0.
 */
package np.wx.msg.external.model.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.core.page.PageParam;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MsgExternalPageParam extends PageParam {

    /**
     * 消息任务id
     */
    private int messageId;
}
