/*
 * Names two kinds of target, group and user, each with a fixed display alias.
 */
package np.wx.msg.external.enums;

public enum UserTypeEnum {

    /**
     * 群组
     */
    GROUP("群组"),

    /**
     * 用户
     */
    USER("用户"),
    ;
    private final String alias;

    UserTypeEnum(final String alias) {
        this.alias = alias;
    }
}
