/*
 * Parameter object holding a list of userids, with chainable setters.
 */
package np.wx.self.user.model.param;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SelfGetUserIdParam {

    private List<String> userid_list;

}
