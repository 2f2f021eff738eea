/*
 * Result wrapper holding the list of member ids returned as follow users. The setter stores the
 * list reference as given and returns this for chaining.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WxResultDTO;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeFollowUserDTO extends WxResultDTO {
    private List<String> followUser;

    public WeFollowUserDTO setFollowUser(List<String> followUser) {
        this.followUser = followUser;
        return this;
    }

    public List<String> getFollowUser() {
        return followUser;
    }
}
