/*
 * Kinds of external-interface failure, each with a display description; access failure is the only
 * one defined.
 */
package np.edc.enums;

/**
 * 外部接口异常类型
 */
public enum ExInterExceptionType {
    /**
     * 访问外部接口失败（连接不上、超时、取不到响应码等）
     */
    AssessError("外部接口访问异常");

    private final String desc;

    ExInterExceptionType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
