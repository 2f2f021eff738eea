/*
 * Holds a result made of a token, its expiry, a code, a state string and nested records for a
 * dealer corp, an authorizing corp with its agents, an admin user and register-code data. Lombok
 * generates getters and setters, and the setters return this, so several fields can be set in one
 * chained expression. Each nested type is a static member with the same Lombok setup, so it can be
 * built without an outer instance. Field names are snake_case, so a mapper that binds by field
 * name needs no renaming.
 */
package np.wx.common.model.result;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Setter
@Getter
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyPermanentCodeResult extends CommonResult implements Serializable {
    /**
     * A fixed serial version keeps the serialized form readable across rebuilds while the fields
     * stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String access_token;

    /**
     * Boxed Integer, so an absent value stays null instead of defaulting to 0.
     */
    private Integer expires_in;

    private String permanent_code;

    /**
     * 渠道专员所属企业信息
     */
    private DealerCorpInfo dealer_corp_info;

    /**
     * 授权方企业信息
     */
    private AuthCorpInfo auth_corp_info;

    /**
     * 授权信息
     */
    private AuthInfo auth_info;

    private AuthUserInfo auth_user_info;

    private RegisterCodeInfo register_code_info;

    private String state;

    @Setter
    @Getter
    @Accessors(chain = true)
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class AuthUserInfo {
        /**
         * 授权管理员的userid
         */
        private String userid;

        /**
         * 授权管理员的open_userid
         */
        private String open_userid;

        /**
         * 授权管理员的名字
         */
        private String name;

        /**
         * 授权管理员的头像url
         */
        private String avatar;
    }

    @Setter
    @Getter
    @Accessors(chain = true)
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class RegisterCodeInfo {
        private String register_code;

        private String template_id;

        private String status;

    }

    @Setter
    @Getter
    @Accessors(chain = true)
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class DealerCorpInfo {
        private String corpid;

        private String name;
    }

    @Setter
    @Getter
    @Accessors(chain = true)
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class AuthCorpInfo {
        private String corpid;

        private String corp_name;

        private String corp_type;

        private String corp_square_logo_url;

        private Integer corp_user_max;

        private String corp_full_name;

        private String verified_end_time;

        private Integer subject_type;

        private String corp_wxqrcode;

        private String corp_scale;

        private String corp_industry;

        private String corp_sub_industry;

    }

    @Setter
    @Getter
    @Accessors(chain = true)
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class AuthInfo {
        /**
         * Holds null rather than an empty list when never set, so callers must check before
         * iterating.
         */
        private List<Agent> agent;

        @Setter
        @Getter
        @Accessors(chain = true)
        @EqualsAndHashCode(callSuper = false)
        @ToString
        public static class Agent {
            /**
             * 授权方应用id
             */
            private String agentid;

            /**
             * 授权方应用名字
             */
            private String name;

            /**
             * 授权方应用圆形头像
             */
            private String round_logo_url;

            /**
             * 授权方应用方形头像
             */
            private String square_logo_url;
        }
    }
}
