/*
 * Video attachment whose nested WxVideo holds only a media id. Callsuper brings the inherited
 * msgtype into equality and toString.
 */
package np.wx.dal.dto.message.attachment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dto.message.WxAttachmentDTO;

/**
 * WxVideoDTO
 * <p>
 * 视频消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class WxVideoDTO extends WxAttachmentDTO {
    private WxVideo video;
    @Data
    @Accessors(chain = true)
    public static class WxVideo{
        /**
         * The snake_case field produces getMedia_id and setMedia_id accessors.
         */
        private String media_id;
    }
}
