/*
 * Request body pairing a mass-send msgid with a sending member's userid; both are plain strings
 * and either may be left null.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 获取群发成员发送任务列表 / 群发任务执行结果请求参数
 */
@Data
@Accessors(chain = true)
public class QyMsgSendParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 群发消息的id
     */
    private String msgid;

    /**
     * 发送成员userid
     */
    private String userid;
}
