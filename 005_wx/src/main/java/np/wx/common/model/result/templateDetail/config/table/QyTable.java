/*
 * Wraps a list of QyChild rows; Lombok supplies chained accessors and list-based equality.
 */
package np.wx.common.model.result.templateDetail.config.table;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyTable implements Serializable{
    private List<QyChild> children;
}
