/*
 * Holds a list of GroupMsg entries and a next_cursor string on top of CommonResult's shared
 * fields; each entry has an id, creator, creation time and type, and a nested Text.
 */
package np.wx.common.model.result;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyMessageRecordResult extends CommonResult implements Serializable {

    private String next_cursor;
    private List<GroupMsg> group_msg_list;

    @Data
    @Accessors(chain = true)
    public static class GroupMsg{
        private String msgid;
        private String creator;
        /**
         * create_time is a String here, unlike the Long used in the group detail result.
         */
        private String create_time;
        private Integer create_type;
        private Text text;
        private JSONArray attachments;

        @Data
        @Accessors(chain = true)
        public static class Text{
            private String content;
        }

    }


}
