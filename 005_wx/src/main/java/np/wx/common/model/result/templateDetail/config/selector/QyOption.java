/*
 * Pairs a string key with a list of QyValue entries; Lombok adds chained setters and equality.
 */
package np.wx.common.model.result.templateDetail.config.selector;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.QyValue;

@Data
@Accessors(chain = true)
public class QyOption {
    private String key;
    private List<QyValue> value;
}
