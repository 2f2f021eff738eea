/*
 * Wraps a department member list: each entry carries the member's userid, name, department ids and
 * open_userid, together with the inherited CommonResult status fields.
 */
package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyUserListResult extends CommonResult implements Serializable {

    /**
     * 部门成员列表
     */
    private List<QyUser> userlist;

    /**
     * One list entry, with only the short profile fields rather than the full detail record.
     */
    @Data
    @Accessors(chain = true)
    public static class QyUser {

        /**
         * 成员UserID。对应管理端的帐号
         */
        private String userid;
        /**
         * 成员名称
         */
        private String name;
        /**
         * 成员所属部门id列表
         */
        private List<Integer> department;
        /**
         * 成员的open_userid
         */
        private String open_userid;
    }
}
