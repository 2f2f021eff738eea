/*
 * Holds one option key for a selector, and its chained Lombok setter returns the object.
 */
package np.wx.common.model.param.template.content.selector;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyApplyOption implements Serializable {

    private String key;
}
