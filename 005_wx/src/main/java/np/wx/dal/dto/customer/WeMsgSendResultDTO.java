/*
 * Result wrapper carrying the per-entry send results of a mass message. send_list is null until it
 * is set, and setSend_list returns this so calls can be chained.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WxResultDTO;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeMsgSendResultDTO extends WxResultDTO {
    /**
     * 发送结果列表
     */
    private List<WeSendListRespDTO> send_list;

    public List<WeSendListRespDTO> getSend_list() {
        return send_list;
    }

    public WeMsgSendResultDTO setSend_list(List<WeSendListRespDTO> send_list) {
        this.send_list = send_list;
        return this;
    }
}
