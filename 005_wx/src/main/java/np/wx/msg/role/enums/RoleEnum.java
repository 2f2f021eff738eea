/*
 * Role values a user can hold, each paired with a display alias.
 */
package np.wx.msg.role.enums;

public enum RoleEnum {

    /**
     * 角色
     */
    NORMAL("普通角色"),
    OPERATOR("运营角色"),
    NONE("无角色");

    private final String alias;

    RoleEnum(String alias) {
        this.alias = alias;
    }
}
