/*
 * Two work states, each holding a text alias fixed at construction.
 */
package np.wx.msg.work.enums;

/**
 * 工作状态
 */
public enum WorkStatusEnum {
    /**
     * 已完成
     */
    FINISH("已完成"),
    /**
     * 待处理
     */
    WAIT("待处理");

    private final String alias;

    WorkStatusEnum(String alias) {
        this.alias = alias;
    }

}
