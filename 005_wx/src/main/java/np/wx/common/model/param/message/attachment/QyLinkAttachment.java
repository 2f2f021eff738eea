/*
 * Link attachment: the inherited msgtype plus a link object with title, cover picurl, desc and
 * target url. Because callSuper is true, msgtype takes part in equals, hashCode and toString, so
 * two links that differ only in type are not equal.
 */
package np.wx.common.model.param.message.attachment;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.common.model.param.message.QyAttachment;

/**
 * 图文链接附件
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class QyLinkAttachment extends QyAttachment implements Serializable {

    private QyLink link;

    @Data
    @Accessors(chain = true)
    public static class QyLink implements Serializable {

        /**
         * 图文消息标题
         */
        private String title;

        /**
         * 图文消息封面的url
         */
        private String picurl;

        /**
         * 图文消息的描述
         */
        private String desc;

        /**
         * 图文消息的链接
         */
        private String url;
    }
}
