/*
 * Holds the parsed reply for one group chat: CommonResult's shared fields plus a group_chat object
 * with the chat's details and a member_list of Member entries. Lombok generates the accessors, and
 * its chained setters return the object itself.
 */
package np.wx.common.model.result;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyGroupDetailResult extends CommonResult {
    private GroupChat group_chat;

    @Data
    @Accessors(chain = true)
    public static class GroupChat {
        private String chat_id;
        private String name;
        private String owner;
        private Long create_time;
        private String notice;
        private List<Member> member_list;

        @Data
        @Accessors(chain = true)
        public static class Member{
            private String userid;
            private Integer type;
            private Long join_time;
            private Integer join_scene;
            /**
             * invitor stays an untyped JSONObject, so callers read its keys by name.
             */
            private JSONObject invitor;
            private String group_nickname;
            private String name;
        }
    }
}
