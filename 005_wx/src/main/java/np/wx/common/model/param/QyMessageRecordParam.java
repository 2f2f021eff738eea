/*
 * Request body for listing mass-send records of one chat_type within a window whose start_time and
 * end_time are in seconds, not milliseconds.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 获取群发记录列表请求参数
 */
@Data
@Accessors(chain = true)
public class QyMessageRecordParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 群发任务的类型，默认为single，表示发送给客户，group表示发送给客户群
     */
    private String chat_type;

    /**
     * 群发任务记录开始时间（秒）
     */
    private Long start_time;

    /**
     * 群发任务记录结束时间（秒）
     */
    private Long end_time;
}
