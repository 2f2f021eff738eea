/*
 * Holds the reply listing a group-message sending task per user: a paging cursor and Task entries.
 * Lombok adds chained setters, and equality that includes the CommonResult fields.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 企业微信获取客户群发消息发送结果，Group msg sending task info
 *
 */
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyMsgTaskResult extends CommonResult {
    /**
     * Cursor for requesting the next page of tasks.
     */
    private String next_cursor;

    private List<Task> task_list;

    /**
     * Unlike Send, this uses camelCase userId, so the two entry types do not share one field name.
     */
    @Data
    @Accessors(chain = true)
    public static class Task {
        /**
         * 外部客户userid/群主userid
         */
        private String userId;
        /**
         * 发送状态
         * 0 - 未发送
         * 1 - 已发送
         * 2 - 因客户不是好友导致发送失败
         * 3 - 因客户已经收到其他群发消息导致发送失败。
         * 仅当涉及外部客户且为发送任务时返回。
         */
        private Integer status;

        /**
         * 所有任务类型都将返回实际发送时间，未发送状态下，该字段为0
         */
        private Long send_time;
    }
}
