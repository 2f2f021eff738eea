/*
 * Text body with a single content string, used by both QyMessageSendParam and QyJobParam.
 */
package np.wx.common.model.param.message;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 文本消息内容
 */
@Data
@Accessors(chain = true)
public class QyText implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 消息文本内容
     */
    private String content;
}
