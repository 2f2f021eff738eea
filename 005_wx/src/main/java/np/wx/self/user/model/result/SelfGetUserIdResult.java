/*
 * Holds a user id lookup response: the inherited CommonResult fields plus a list of entries, each
 * pairing a userid with its open_userid.
 */
package np.wx.self.user.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.result.CommonResult;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SelfGetUserIdResult extends CommonResult {

    private List<OpenUserId> open_userid_list;

    @Data
    @Accessors(chain = true)
    public static class OpenUserId {

        private String userid;

        private String open_userid;

    }

}
