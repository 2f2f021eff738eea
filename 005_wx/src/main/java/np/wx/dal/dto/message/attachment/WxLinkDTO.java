/*
 * Link attachment whose nested WxLink holds a title, a description text, a target URL, and picture
 * and media references. Through callSuper, equality and toString also include the inherited
 * msgtype.
 */
package np.wx.dal.dto.message.attachment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dto.message.WxAttachmentDTO;

/**
 * WxLinkDTO
 *
 *          图文链接消息体
 *          Eg.
 *          "msgtype": "link",
 *          "link": {
 *           "title": "图文链接标题",
 *           "description": "图文链接描述",
 *           "url": "图文链接url",
 *           "picurl": "图文链接图片url、多个图片以;分隔",
 *           "media_id": "多个media_id字段用;分隔"
 *          }
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class WxLinkDTO extends WxAttachmentDTO{
    private WxLink link;

    @Data
    @Accessors(chain = true)
    public static class WxLink{
        private String title;
        private String desc;
        private String url;
        /**
         * Kept as one unsplit string even when it lists several values, so any splitting is left
         * to the caller.
         */
        private String picurl;
        /**
         * Like picurl, this may hold several ids in a single string and is never split here.
         */
        private String media_id;
    }
}
