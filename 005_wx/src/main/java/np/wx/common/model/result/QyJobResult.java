/*
 * Adds a single jobid string to CommonResult's shared fields, with chained setters and equality
 * that includes the parent.
 */
package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyJobResult extends CommonResult {

    private String jobid;

}
