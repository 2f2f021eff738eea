/*
 * Request holding the id of a message to cancel. setMsgid returns this for chaining, and equals,
 * hashCode and toString include the inherited fields.
 */
package np.wx.dal.dto.customer;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WeBaseDTO;

/**
 * 撤回消息发送请求
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeCancelMessageReqDTO extends WeBaseDTO {
    /**
     * 消息ID
     */
    private String msgid;

    public String getMsgid() {
        return msgid;
    }
    public WeCancelMessageReqDTO setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }
}
