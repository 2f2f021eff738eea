/*
 * Carries the single auth_code value for a permanent code request, with chained Lombok setters.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyPermanentCodeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String auth_code;
}
