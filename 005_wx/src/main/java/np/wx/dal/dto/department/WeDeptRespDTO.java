/*
 * Chainable result wrapper that adds one nested department record to the inherited result fields;
 * equals, hashCode and toString cover both.
 */
package np.wx.dal.dto.department;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeDeptRespDTO extends WxResultDTO {

    private WeDeptDTO department;

}
