package np.edc.enums;

/**
 * 日志类型（LogUtil 输出日志时的分类前缀）
 */
public enum LogType {
    /**
     * 取数 SQL
     */
    FETCH_SQL,
    /**
     * 取数条数
     */
    FETCH_NUM,
    /**
     * 耗时
     */
    TIME_CONSUME,
    /**
     * 更新条数
     */
    UPDATE_NUM,
    /**
     * 系统属性
     */
    SYS_PROP,
    /**
     * 系统消息
     */
    SYS_MSG,
    /**
     * 系统错误
     */
    SYS_ERROR,
    /**
     * 异常堆栈
     */
    ERROR_TRACE
}
