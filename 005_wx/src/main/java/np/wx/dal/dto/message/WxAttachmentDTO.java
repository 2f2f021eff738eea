/*
 * Base for message attachments, holding only the msgtype string that every attachment subclass
 * inherits.
 */
package np.wx.dal.dto.message;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * WxAttachmentDTO
 *      消息附件基础类
 */
@Data
@Accessors(chain = true)
public class WxAttachmentDTO {
    private String msgtype;
}
