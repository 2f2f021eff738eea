package np.wx.dal.dto.chat;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WxResultDTO;

/**
 * DTO for getting group chat join way details from wechat open api
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatJoinWayDetailRespDTO extends WxResultDTO {

   private WeChatJoinWayReqDTO join_way;

    public WeChatJoinWayReqDTO getJoin_way() {
        return join_way;
    }

    public WeChatJoinWayDetailRespDTO setJoin_way(WeChatJoinWayReqDTO join_way) {
        this.join_way = join_way;
        return this;
    }
}
