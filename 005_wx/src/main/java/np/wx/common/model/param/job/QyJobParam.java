/*
 * Carries the request body for creating a customer Moments publishing task: message text, a
 * loosely typed attachment list and the visible range. Null fields are left out of the JSON, and
 * the chained setters let callers build it in one expression.
 */
package np.wx.common.model.param.job;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.common.model.param.message.QyText;

/**
 * 创建客户朋友圈发表任务请求参数
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QyJobParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 文本消息
     */
    private QyText text;

    /**
     * 附件（图片 / 视频 / 链接）
     */
    private List<Object> attachments;

    /**
     * 指定的发表范围
     */
    private QyJobVisibleRange visible_range;
}
