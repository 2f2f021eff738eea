/*
 * List of member userids who carry out a moments post; nested under QyJobVisibleRange as
 * sender_list.
 */
package np.wx.common.model.param.job;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 朋友圈发表任务的执行者
 */
@Data
@Accessors(chain = true)
public class QyJobSender implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 发表任务的执行者用户列表
     */
    private List<String> user_list;
}
