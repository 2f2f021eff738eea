/*
 * Wraps the ordered list of QyControl entries that make up a template's content.
 */
package np.wx.common.model.result.templateDetail;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class QyTemplateContent implements Serializable {
    private List<QyControl> controls;
}
