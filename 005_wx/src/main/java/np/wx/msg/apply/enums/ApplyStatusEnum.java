/*
 * Approval and sending states for an apply record, each with a numeric code kept in the database
 * and a Chinese display alias.
 */
package np.wx.msg.apply.enums;

public enum ApplyStatusEnum {

    //发起
    CREATE(0,"发起"),
    //审批中
    CHECKING(1,"审批中"),
    //已同意
    AGREE(2,"已同意"),
    //已驳回
    REFUSE(3,"已驳回"),
    //转审
    TURN(4,"转审"),
    //已退回
    BACK(11,"已退回"),
    //待发送
    WAIT_SEND(30,"待发送"),
    //已发送
    SEND(31,"已发送"),
    //即将发送成功
    BEFORE_SUCCESS(32,"即将发送成功"),
    //已发送成功
    SEND_SUCCESS(33,"已发送成功");

    /**
     * Only the code has a getter, and queries compare it with the stored status column.
     */
    private final int code;
    private final String alias;

    public int getCode() {
        return code;
    }

    ApplyStatusEnum(int code, String alias) {
        this.code = code;
        this.alias = alias;
    }

}
