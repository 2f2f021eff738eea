/*
 * Mini-program attachment that wraps a nested WxMiniProgram with a title, a picture media id, an
 * app id and a page. The inherited msgtype is part of equals, hashCode and toString through
 * callSuper.
 */
package np.wx.dal.dto.message.attachment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dto.message.WxAttachmentDTO;

/**
 * WxMiniProgram
 *
 *          小程序消息体
 *          Eg.
 *              "msgtype": "miniprogrampage",
 *               "miniprogram": {
 *                    "title": "会议室资源预定",
 *                    "pic_media_id": "6543545",
 *                    "appid": "APPID",
 *                    "page": "?type=meeting_room"
 *                }
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class WxMiniProgramDTO extends WxAttachmentDTO {
    private WxMiniProgram miniprogram;

    @Data
    @Accessors(chain = true)
    public static class WxMiniProgram {
        private String title;
        /**
         * Snake_case naming yields accessors named getPic_media_id and setPic_media_id.
         */
        private String pic_media_id;
        private String appid;
        /**
         * The page string is stored as given, with no validation, and may be only a query string
         * as in the example.
         */
        private String page;
    }
}
