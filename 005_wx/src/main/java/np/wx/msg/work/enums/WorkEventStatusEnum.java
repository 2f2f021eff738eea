/*
 * Event states a work item can carry, each constant holding a text alias stored once by its
 * constructor.
 */
package np.wx.msg.work.enums;

public enum WorkEventStatusEnum {

    CHECKING("审核中"),
    CHECK("待审核"),
    CHECKED("已审核"),
    SENDING("待发送"),
    SEND("已发送"),
    REFUSE("审核失败"),
    WAIT("待处理"),
    APPOINT("待指定"),
    WATCH("待查看"),
    CANCEL("撤销"),
    FINISH("撤销");

    private final String alias;

    WorkEventStatusEnum(String alias) {
        this.alias = alias;
    }
}
