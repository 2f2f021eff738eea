/*
 * One vacation entry: an id plus a list of QyValue names. Lombok generates getters, chained
 * setters, equals/hashCode and the no-arg constructor.
 */
package np.wx.common.model.result.templateDetail.config.vacation;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.QyValue;

@Data
@Accessors(chain = true)
@NoArgsConstructor
@EqualsAndHashCode
public class QyItem implements Serializable {

    private String id;

    private List<QyValue> name;
}
