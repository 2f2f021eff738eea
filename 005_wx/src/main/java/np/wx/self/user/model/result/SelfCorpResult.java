/*
 * Result adding open_corpid to CommonResult's fields; equals, hashCode and toString include the
 * inherited ones.
 */
package np.wx.self.user.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.common.model.result.CommonResult;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class SelfCorpResult extends CommonResult {
    private String open_corpid;
}
