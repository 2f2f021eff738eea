package np.wx.msg.message.model.result;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.common.enums.AttachmentTypeEnum;

/**
 * @description 附件
 */
@Data
@Accessors(chain = true)
public class AttachmentResult {
    /**
     * 附件内容
     */
    private MessageContentResult messageContent;
    /**
     * 附件类型
     */
    private AttachmentTypeEnum messageType;
}
