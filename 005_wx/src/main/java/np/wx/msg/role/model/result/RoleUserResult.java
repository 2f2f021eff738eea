/*
 * One user row in role listings: id, name, avatar, department id and assigned role, with chainable
 * setters.
 */
package np.wx.msg.role.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.msg.role.enums.RoleEnum;

@Data
@Accessors(chain = true)
public class RoleUserResult implements Serializable {

    private String userId;

    private String name;

    private String avatar;

    private Integer departmentId;

    private RoleEnum role;
}
