package np.wx.common.model.param.message.attachment;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.param.message.QyAttachment;

/**
 * @发送视频请求参数
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class QyVideoAttachment extends QyAttachment implements Serializable {
    private QyVideo video;

    @EqualsAndHashCode
    @Accessors(chain = true)
    @Data
    public static class QyVideo {
        private String media_id;
    }
    /*
    {
    "access_token":"xxxxxxxxxxxxxxxxxxxxxxx",
    "touser": "@all",
    "tousers": ["wangqing", "zhangshan", "lisi"],
    "toparty" : " PartyID1 | PartyID2 ",
    "totag" : " TagID1 | TagID2 ",
    "msgtype": "video",
    "video": {
       "media_id": "MEDIA_ID",
       "title": "Title",
       "description": "Description"
    },
    "agentid": "1",
    "safe":0,
    "enable_id_trans": 0,
    "enable_duplicate_check": 0,
    "duplicate_check_interval": 1800
    }
     */
}
