/*
 * Holds an external-contact result on top of CommonResult's fields as Lombok data with chained
 * setters, and nests per-follower and contact details.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyExternalContractResult extends CommonResult {

    /**
     * Single follower record, separate from the follow_user list; both stay null until set.
     */
    private FollowInfo follow_info;

    private ExternalContract external_contact;

    private List<FollowInfo> follow_user;

    @Data
    @Accessors(chain = true)
    public static class FollowInfo {
        private String userid;
        private String remark;
        private String description;
        private String createtime;
        private List<String> tagid;
        private List<String> remark_mobiles;
        private Integer add_way;
        private String oper_userid;
    }

    @Data
    @Accessors(chain = true)
    public static class ExternalContract {
        private String external_userid;
        private String name;
        private String position;
        private String avatar;
        private String corp_name;
        private String corp_full_name;
        private Integer type;
        private Integer gender;
        private String unionid;
        /**
         * Typed as Object, so its structure is not fixed here.
         */
        private Object external_profile;
    }
}
