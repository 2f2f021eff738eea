/*
 * Lombok data holder with one string field, type, and chained setters returning this.
 */
package np.wx.common.model.result.templateDetail.config.date;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyDate implements Serializable{
    private String type;
}
