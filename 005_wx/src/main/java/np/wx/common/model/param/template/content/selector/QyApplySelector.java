/*
 * Describes a selector as a type string plus a list of QyApplyOption entries.
 */
package np.wx.common.model.param.template.content.selector;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyApplySelector implements Serializable {

    private String type;

    /**
     * Stays null until set, because the field has no initializer.
     */
    private List<QyApplyOption> options;
}
