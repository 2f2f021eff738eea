/*
 * Carries a ticket and its lifetime beyond the CommonResult fields; expires_in is a boxed Integer,
 * so it is null rather than 0 when unset.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <pre>
 *  ticket结果对象
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class QyTicketResult extends CommonResult implements Serializable {

    private String ticket;

    private Integer expires_in;
}
