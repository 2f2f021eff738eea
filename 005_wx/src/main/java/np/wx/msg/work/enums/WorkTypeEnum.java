/*
 * Two kinds of work item, each constant storing a fixed alias.
 */
package np.wx.msg.work.enums;

public enum WorkTypeEnum {
    /**
     * 预警
     */
    WARN("预警"),
    /**
     * 群发
     */
    MESSAGE("群发");

    private final String alias;

    WorkTypeEnum(String alias) {
        this.alias = alias;
    }
}
