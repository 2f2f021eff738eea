/*
 * Request body pairing a user id with the role to set; Lombok makes its setters return the object
 * for chaining.
 */
package np.wx.msg.role.model.param;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.msg.role.enums.RoleEnum;

@Data
@Accessors(chain = true)
public class RoleSetParam implements Serializable {
    @NotNull(message = "用户id错误")
    private String userId;

    private RoleEnum role;
}
