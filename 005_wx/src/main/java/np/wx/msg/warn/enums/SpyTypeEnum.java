/*
 * Kinds of watched target: a single member, a department, or everyone.
 */
package np.wx.msg.warn.enums;

public enum SpyTypeEnum {
    USER("成员"),
    DEPART("部门"),
    ALL("全局警员");
    
    private final String alias;
    
    SpyTypeEnum(String alias) {
        this.alias = alias;
    }
}
