package np.wx.common.model.param.message;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息附件基类，msgtype 为 image / link / miniprogram / video / file
 */
@Data
@Accessors(chain = true)
public class QyAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 附件类型
     */
    private String msgtype;
}
