/*
 * Four processing states, each holding a Chinese display label in the private alias field set by
 * the constructor.
 */
package np.wx.msg.warn.enums;

public enum DealStatusEnum {
    /**
     * 待处理
     */
    WAIT("待处理"),
    /**
     * 待指定
     */
    APPOINT("待指定"),
    /**
     * 待查看
     */
    WATCH("待查看"),
    /**
     * 已完成
     */
    FINISH("已完成");
    
    private final String alias;
    
    DealStatusEnum(String alias)
    {
        this.alias = alias;
    }
}
