/*
 * One page of customer group chats, with chat ids and follow-up status. When the list is
 * incomplete, next_cursor holds the value for the next request.
 */
package np.wx.common.model.result;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 客户群列表结果
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class QyChatListResult extends CommonResult implements Serializable {
    /**
     * 客户群信息列表
     */
    private List<GroupChat> group_chat_list;

    /**
     * 未拉取完整则为下一次请求所需的游标
     */
    private String next_cursor;

    /**
     * status is a boxed Integer, so it is null when unset; set values are codes 0 to 3, with the
     * meanings given in the field comment.
     */
    @Data
    @Accessors(chain = true)
    public static class GroupChat{
        /**
         * 客户群id
         */
        private String chat_id;
        /**
         * 客户群跟进状态。0-跟进中 1-已离职 2-离职继承中 3-离职继承完成
         */
        private Integer status;
    }
}
