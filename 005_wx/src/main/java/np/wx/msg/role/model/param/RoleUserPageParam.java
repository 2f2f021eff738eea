/*
 * Paged user filter by name, role and corp id; equals, hashCode and toString also cover the
 * inherited PageParam fields.
 */
package np.wx.msg.role.model.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.core.page.PageParam;
import np.wx.msg.role.enums.RoleEnum;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class RoleUserPageParam extends PageParam {

    private String name;

    private RoleEnum role;

    private String corpId;
}
