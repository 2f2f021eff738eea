/*
 * Image attachment that wraps a nested WxImage holding a media id and a picture URL. The inherited
 * msgtype takes part in equality and toString through callSuper.
 */
package np.wx.dal.dto.message.attachment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dto.message.WxAttachmentDTO;

/**
 * WxImageDTO
 * <p>
 * 图片消息体
 * Eg.
 * "msgtype": "image",
 * "image": {
 * "media_id": "MEDIA_ID",
 * "pic_url": "PICTURE_URL"
 * }
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class WxImageDTO extends WxAttachmentDTO {
    private WxImage image;

    @Data
    @Accessors(chain = true)
    public static class WxImage {
        /**
         * The snake_case names carry through to Lombok, giving accessors such as getMedia_id and
         * setPic_url.
         */
        private String media_id;
        private String pic_url;
    }
}
