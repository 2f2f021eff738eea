/*
 * Image attachment: the inherited msgtype plus an image object holding a media_id. Because
 * callSuper is true, msgtype takes part in equals, hashCode and toString alongside the image.
 */
package np.wx.common.model.param.message.attachment;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.common.model.param.message.QyAttachment;

/**
 * 图片附件
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class QyImageAttachment extends QyAttachment implements Serializable {

    private QyImage image;

    @Data
    @Accessors(chain = true)
    public static class QyImage implements Serializable {

        /**
         * 图片的media_id
         */
        private String media_id;
    }
}
