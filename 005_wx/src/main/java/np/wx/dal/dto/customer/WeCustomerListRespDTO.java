/*
 * Result wrapper that carries the returned external contacts next to the inherited result fields.
 * The list is null until setExternalContactList is called, and that setter returns this for
 * chaining.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.customer.WeCustomerRespDTO;

@EqualsAndHashCode(callSuper=true)
@ToString(callSuper=true)
public class WeCustomerListRespDTO extends WxResultDTO {
    private List<WeCustomerRespDTO> externalContactList;

    public List<WeCustomerRespDTO> getExternalContactList() {
        return externalContactList;
    }

    public WeCustomerListRespDTO setExternalContactList(List<WeCustomerRespDTO> externalContactList) {
        this.externalContactList = externalContactList;
        return this;
    }
}
