/*
 * Paged result holding a cursor and a set of group chats, each with an id and a name.
 */
package np.wx.common.model.result;

import java.io.Serializable;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 对接学习群
 */
@Accessors(chain = true)
@Data
public class GroupChatResult implements Serializable
{
    /**
     * 记录游标
     */
    private String cursor;
    /**
     * 群学习对象
     */
    private Set<GroupDetail> groups;

    /**
     * Lombok's equals and hashCode use chatId and chatName, so the set keeps one entry per
     * id-and-name pair.
     */
    @Data
    @Accessors(chain = true)
    public static class GroupDetail{
        /**
         * 群聊id
         */
        private String chatId;

        /**
         * 群名
         */
        private String chatName;
    }
}
