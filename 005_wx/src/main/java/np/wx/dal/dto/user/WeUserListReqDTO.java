/*
 * Request holding a department id as a string plus the inherited WxBaseDTO fields; its chained
 * setters return this for fluent building.
 */
package np.wx.dal.dto.user;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dto.WxBaseDTO;

@Getter
@Setter
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeUserListReqDTO extends WxBaseDTO {

	private String deptId;
}
