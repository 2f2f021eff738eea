/*
 * Carries one template_id for a template detail request, with chained Lombok setters.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyTemplateDetailParam implements Serializable {
    private String template_id;
}
