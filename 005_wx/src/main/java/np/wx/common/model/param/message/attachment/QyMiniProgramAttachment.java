/*
 * Mini-program attachment: the inherited msgtype plus a miniprogram object with a title, a cover
 * given as a media id rather than a URL, the appid and the page path. Because callSuper is true,
 * msgtype takes part in equals, hashCode and toString.
 */
package np.wx.common.model.param.message.attachment;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.common.model.param.message.QyAttachment;

/**
 * 小程序消息附件
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class QyMiniProgramAttachment extends QyAttachment implements Serializable {

    private QyMiniProgram miniprogram;

    @Data
    @Accessors(chain = true)
    public static class QyMiniProgram implements Serializable {

        /**
         * 小程序消息标题
         */
        private String title;

        /**
         * 小程序消息封面的mediaid
         */
        private String pic_media_id;

        /**
         * 小程序appid
         */
        private String appid;

        /**
         * 小程序page路径
         */
        private String page;
    }
}
