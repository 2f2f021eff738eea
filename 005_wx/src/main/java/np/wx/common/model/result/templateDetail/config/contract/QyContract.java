/*
 * Data holder whose chained Lombok setters return this; type and mode are unchecked strings.
 */
package np.wx.common.model.result.templateDetail.config.contract;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyContract implements Serializable{
    private String type;
    private String mode;
}
