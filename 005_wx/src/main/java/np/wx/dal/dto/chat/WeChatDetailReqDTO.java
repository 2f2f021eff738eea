/*
 * Request parameters for one group chat's details, pairing a chat id with the need_name flag on
 * top of the WxBaseDTO fields; the setters return this, and toString and equals include the
 * inherited fields.
 */
package np.wx.dal.dto.chat;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.dal.dto.WxBaseDTO;

/**
 * DTO for getting group chat details from wechat open api
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatDetailReqDTO extends WxBaseDTO {

    private String chat_id;
    /**
     * 是否返回群成员名、入群方式。 0-不返回；1-返回。
     */
    private Integer need_name;

    public String getChat_id() {
        return chat_id;
    }

    public Integer getNeed_name() {
        return need_name;
    }

    public WeChatDetailReqDTO setChat_id(String chat_id) {
        this.chat_id = chat_id;
        return this;
    }

    public WeChatDetailReqDTO setNeed_name(Integer need_name) {
        this.need_name = need_name;
        return this;
    }
}
