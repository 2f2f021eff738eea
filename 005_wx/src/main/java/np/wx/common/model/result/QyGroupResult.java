/*
 * Holds a list of GroupChat entries, each only a chat_id and a status, together with a next_cursor
 * string and CommonResult's shared fields.
 */
package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyGroupResult extends CommonResult {
    private List<GroupChat> group_chat_list;
    private String next_cursor;

    @Data
    @Accessors(chain = true)
    public static class GroupChat{
        private String chat_id;
        private Integer status;
    }

}
