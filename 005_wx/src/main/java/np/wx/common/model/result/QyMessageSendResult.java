/*
 * Adds a msgid string and a fail_list of strings to CommonResult's shared fields, with chained
 * setters and equality that includes the parent's fields.
 */
package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyMessageSendResult extends CommonResult implements Serializable {
    private String msgid;
    private List<String> fail_list;
}
