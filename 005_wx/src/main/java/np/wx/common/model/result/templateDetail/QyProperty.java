/*
 * Describes the property block of one control as plain chained-setter fields.
 */
package np.wx.common.model.result.templateDetail;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class QyProperty implements Serializable {
    private String control;

    private String id;

    private Integer require;

    private Integer un_print;

    /**
     * Title and placeholder are each a list of QyValue text and lang pairs.
     */
    private List<QyValue> title;

    private List<QyValue> placeholder;

}
