/*
 * Holds the publishing range of a Moments task. It pairs the list of senders who carry out the
 * task with the list of external customers allowed to see the post.
 */
package np.wx.common.model.param.job;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 朋友圈发表范围
 */
@Data
@Accessors(chain = true)
public class QyJobVisibleRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 发表任务的执行者列表
     */
    private QyJobSender sender_list;

    /**
     * 可见到该朋友圈的客户列表
     */
    private QyJobExternal external_contact_list;
}
