/*
 * Page request for looking up people by ids, user type and name, with PageParam fields counted in
 * equality and toString.
 */
package np.wx.msg.external.model.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.core.page.PageParam;
import np.wx.msg.external.enums.UserTypeEnum;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class NewExternalUserParam extends PageParam implements Serializable {

    private List<String> userIds;

    /**
     * GROUP or USER; null when the caller sets no type.
     */
    private UserTypeEnum userType;

    private String name;
}
