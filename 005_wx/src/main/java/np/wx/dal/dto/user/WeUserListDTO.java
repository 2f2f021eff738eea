/*
 * Holds a list of WeUserDetailDTO records alongside the inherited result fields, so equals and
 * toString cover both the list and those fields.
 */
package np.wx.dal.dto.user;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

@Getter
@Setter
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeUserListDTO extends WxResultDTO {


    private List<WeUserDetailDTO> userList;

}
