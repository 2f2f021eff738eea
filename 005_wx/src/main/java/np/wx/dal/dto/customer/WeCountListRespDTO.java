/*
 * Result wrapper that carries a list of count entries alongside the inherited result fields. The
 * setter stores the caller's list reference as given and returns this for chaining.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.customer.CustomerCountRespDTO;

@EqualsAndHashCode(callSuper=true)
@ToString(callSuper=true)
public class WeCountListRespDTO extends WxResultDTO {
    /**
     * Null until set. No empty-list default is supplied.
     */
    private List<CustomerCountRespDTO> behaviorData;

    public List<CustomerCountRespDTO> getBehaviorData() {
        return behaviorData;
    }

    public WeCountListRespDTO setBehaviorData(List<CustomerCountRespDTO> behaviorData) {
        this.behaviorData = behaviorData;
        return this;
    }
}
