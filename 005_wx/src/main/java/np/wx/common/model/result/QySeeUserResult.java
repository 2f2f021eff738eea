/*
 * Holds one application's settings on top of the CommonResult fields: identity and display data,
 * reporting flags, home page, and the admin scope split into three nested holders for members,
 * departments and tags. Lombok generates getters, setters that return this so calls can be
 * chained, and equals, hashCode and toString that also take in the CommonResult fields.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <pre>
 *  赋权信息
 * </pre>
 */
@SuppressWarnings("ALL")
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class QySeeUserResult extends CommonResult {

    /**
     * 应用id
     */
    private String agentid;

    /**
     * 应用名字
     */
    private String name;

    /**
     * 应用方形头像
     */
    private String square_logo_url;

    /**
     * 应用详情
     */
    private String description;

    /**
     * 设置的可使用管理端的管理员范围
     */
    private AllowUserInfo allow_userinfos;

    /**
     * 设置的可使用管理端的部门范围
     */
    private AllowParty allow_partys;

    /**
     * 设置的可使用管理端的标签范围
     */
    private AllowTag allow_tags;

    /**
     * As a boxed Integer this stays null when never set, so callers must check for null before
     * unboxing.
     */
    private Integer close;

    /**
     * 企业应用可信域名
     */
    private String redirect_domain;

    /**
     * 企业应用是否打开地理位置上报0：不上报1：进入会话上报
     */
    private Integer report_location_flag;

    /**
     * 是否上报用户进入应用事件。0：不接收；1：接收
     */
    private Integer isreportenter;

    /**
     * 企业应用主页url
     */
    private String home_url;

    /**
     * 定制化应用发布状态信息。0：已被定制；1：可以定制
     */
    private Integer customized_publish_status;

    /**
     * Wraps the member list in its own object, so a member id is reached as
     * allow_userinfos.user[i].userid rather than through a flat list.
     */
    @Data
    @Accessors(chain = true)
    public static class AllowUserInfo {

        /**
         * 可使用管理端成员的userid
         */
        private List<AllowUser> user;

        @Data
        @Accessors(chain = true)
        public static class AllowUser {

            private String userid;
        }
    }

    @Data
    @Accessors(chain = true)
    public static class AllowParty {

        /**
         * Department and tag scopes keep bare Integer ids straight in a list, with no per-entry
         * wrapper as members have.
         */
        private List<Integer> partyid;
    }

    @Data
    @Accessors(chain = true)
    public static class AllowTag {

        private List<Integer> tagid;
    }
}
