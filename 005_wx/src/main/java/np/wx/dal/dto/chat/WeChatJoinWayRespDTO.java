package np.wx.dal.dto.chat;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WxResultDTO;

/**
 * DTO for the group chat join way response of wechat open api
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatJoinWayRespDTO extends WxResultDTO {

    private String config_id;

    public String getConfig_id() {
        return config_id;
    }

    public WeChatJoinWayRespDTO setConfig_id(String config_id) {
        this.config_id = config_id;
        return this;
    }
}
