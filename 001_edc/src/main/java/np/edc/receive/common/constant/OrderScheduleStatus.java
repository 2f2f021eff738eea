/*
 * Lists the states of an order schedule, from in use or cancelled through dispensing, preparing,
 * administering and checking to ending, plus blood-transfusion steps; each constant carries a
 * Chinese display name.
 */
package np.edc.receive.common.constant;

public enum OrderScheduleStatus {
    USING("在用"),
    CANCEL("撤销"),
    ALL("全部"),
    SPLITED("已拆分"),
    STOPED("停止"),
    RECEIVED("收药"),
    COLLOCATED("已摆药"),
    COLLOCATECHECKED("摆药复核"),
    BEFOREEXECUTED("执行前核对"),
    PREPARED("配药"),
    PREPARECHECKED("配药复合"),
    EXECUTED("用药"),
    EXECUTECHECKED("执行复核"),
    PAUSED("暂停"),
    FINISHED("结束用药"),
    FINALLY("终结"),
    EXEFINISHED("执行并终止"),
    BLOODFINISHED("输血结束"),
    REBACKED("血袋回收"),
    TAKEBLOODED("取血"),
    ;

    private String viewName;

    OrderScheduleStatus(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }
}
