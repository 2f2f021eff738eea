/*
 * Wraps one group chat's details under group_chat and extends WxResultDTO, so the result fields of
 * that base class come along and take part in equals and toString.
 */
package np.wx.dal.dto.chat;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WxResultDTO;

/**
 * DTO for getting group chat details from wechat open api
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatDetailRespDTO extends WxResultDTO {

    private WeChatDetailDTO group_chat;

    public WeChatDetailDTO getGroup_chat() {
        return group_chat;
    }

    public WeChatDetailRespDTO setGroup_chat(WeChatDetailDTO group_chat) {
        this.group_chat = group_chat;
        return this;
    }
}
