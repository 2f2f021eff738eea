/*
 * One lookup row: id, name and whether it names a group or user.
 */
package np.wx.msg.external.model.result;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.msg.external.enums.UserTypeEnum;

@Setter
@Getter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class NewExternalListResult implements Serializable {

    private String id;

    private String name;

    private UserTypeEnum userType;
}
