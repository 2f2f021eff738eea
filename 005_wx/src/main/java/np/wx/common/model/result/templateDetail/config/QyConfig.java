/*
 * Empty base for config types; subclasses add their own fields.
 */
package np.wx.common.model.result.templateDetail.config;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyConfig {

}
