/*
 * File attachment: the inherited msgtype plus a file object holding a media_id. Because callSuper
 * is true, msgtype takes part in equals, hashCode and toString alongside the file.
 */
package np.wx.common.model.param.message.attachment;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.common.model.param.message.QyAttachment;

/**
 * 文件附件
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class QyFileAttachment extends QyAttachment implements Serializable {

    private QyFile file;

    @Data
    @Accessors(chain = true)
    public static class QyFile implements Serializable {

        /**
         * 文件的media_id
         */
        private String media_id;
    }
}
