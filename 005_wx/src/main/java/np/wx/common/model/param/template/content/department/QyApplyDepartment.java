/*
 * Carries a department entry as two strings, with Lombok accessors whose setters return the object
 * for chaining.
 */
package np.wx.common.model.param.template.content.department;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyApplyDepartment implements Serializable {

    private String openapi_id;

    /**
     * 名字
     */
    private String name;
}
