/*
 * Enabled or disabled switch; the constants carry no data beyond their names.
 */
package np.wx.msg.warn.enums;

public enum StatusEnum {
    /**
     * 启用
     */
    ENABLE,
    /**
     * 停用
     */
    DISABLE,
}
