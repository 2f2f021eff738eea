/*
 * Holds the reply to an enterprise WeChat query for per-recipient send results: a paging cursor
 * plus a list of Send entries. Lombok generates getters, setters that return this for chaining,
 * and equals, hashCode and toString that include the CommonResult fields.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 企业微信发送消息返回类
 *
 */
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyMsgSendResult extends CommonResult {

    /**
     * Cursor for requesting the next page of send results.
     */
    private String next_cursor;

    private List<Send> send_list;

    /**
     * Outcome for one recipient. On failure the ID fields are empty and send_time is 0, so read
     * status before trusting the other fields.
     */
    @Data
    @Accessors(chain = true)
    public static class Send {
        /**
         * 外部客户的userid。发送失败时为空。
         */
        private String external_userid;
        /**
         *  外部客户所在群的群id，发送失败或者该外部客户不在群中时，获取不到
         */
        private String chat_id;

        /**
         * 系统提示的昵称来源群主或管理员，发送失败时为空
         */
        private String userid;

        /**
         * 发送状态。0-未发送；1-已发送；2-因客户不是好友导致发送失败；3-因客户已经收到其他群发消息导致发送失败，仅当涉及外部客户且为发送任务时才有该状态
         */
        private Integer status;

        /**
         * 实际发送时间。发送失败时为0。
         */
        private Long send_time;
    }
}
