/*
 * Serializable row of approval history holding a status, a user, sent and unsent counts and an
 * operation time, with setters that return this for chaining.
 */
package np.wx.msg.apply.model.result;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ApplyHistoryResult implements Serializable {

    private Integer status;

    private String userId;

    private Long sendNum;

    private Long unSendNum;

    private Date operatorDate;

    /**
     * 是否当前用户
     */
    private boolean isCurrent = false;

}
