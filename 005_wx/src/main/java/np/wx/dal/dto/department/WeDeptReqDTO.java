/*
 * Chainable request holding one department id as a string, plus the inherited base fields, which
 * equality and toString also cover.
 */
package np.wx.dal.dto.department;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dto.WxBaseDTO;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeDeptReqDTO extends WxBaseDTO {

    private String deptId;

}
